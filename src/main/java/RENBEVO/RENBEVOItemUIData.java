package RENBEVO;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/// <summary>
/// An instance to strore the gui data.<BR>
/// 界面各状态数据的一个实例<BR>
/// </summary>
public class RENBEVOItemUIData
{
	/// <summary>
	/// Content of the UI.<BR>
	/// UI内容.<BR>
	/// </summary>
	public String Content = "";
	/// <summary>
	/// The pos of the scroll.<BR>
	///  UI内容高度大于UI高度时滚动到的位置X,Y.<BR>
	//// </summary>
	public int[] ScrollPos = new int[2];
	
	/// <summary>
	/// The speed of the scroll.<BR>
	/// UI内容高度大于UI高度时滚动的速度.<BR>
	/// </summary>
	public int ScrollSpeed = 2;  //默认为2
	/// <summary>
	/// UI Content Align style.<BR>
	/// UI数据内容对齐方式.<BR>
	/// </summary>
	public int ContentAlign = 4;

	/// <summary>
	/// UI Frame Align style.<BR>
	/// UI数据动画对齐方式.<BR>
	/// </summary>
	public int IFrameAlign = 4;

	/// <summary>
	/// Displays a multi line Content of the UI.<BR>
	/// 是否显示多行内容.<BR>
	/// </summary>
	public boolean AllowMultiLine = false;

	/// <summary>
	/// Whether draw background or not.<BR>
	/// 选中时是否画背景.<BR>
	/// </summary>
	public int SelectedBackColor = 0xFFFFFF;
	/// <summary>
	///  Whether draw border or not.<BR>
	/// 选中时是否划边框.<BR>
	/// </summary>
	public int SelectedBoundColor = 0xFFFFFF;
	/// <summary>
	/// Whether draw content or not.<BR>
	/// 选中时是否画内容.<BR>
	/// </summary>
	public int SelectedContentColor = 0xFFFFFF;

	/// <summary>
	/// The frame what to be display when selected.<BR>
	/// 选中时显示动画.<BR>
	/// </summary>
	public CWAUIIFrames SelectedIFrame = null;
	/// <summary>
	/// Whether draw background or not.<BR>
	/// 非选中时是否画背景.<BR>
	/// </summary>
	public int UnSelectedBackColor = 0xFFFFFF;
	/// <summary>
	///  Whether draw border or not.<BR>
	/// 非选中时是否划边框.<BR>
	/// </summary>
	public int UnSelectedBoundColor = 0xFFFFFF;
	/// <summary>
	/// Whether draw content or not.<BR>
	/// 非选中时是否画内容.<BR>
	/// </summary>
	public int UnSelectedContentColor = 0xFFFFFF;
	//动画
	/// <summary>
	/// The frame what to be display when unselected.<BR>
	/// 非选中时显示动画.<BR>
	/// </summary>
	public CWAUIIFrames UnSelectedIFrame = null;
	// Ui当前选中状态绘制其动画时的当前帧数，
	//不可配置，内部使用(编辑器中不使用此属性)
	int _iFrameCurPos=0;
	// Ui当前选中状态绘制其动画时的最大帧数，
	//不可配置，内部使用(编辑器中不使用此属性)
	int _iFrameMaxPos=0;
	//上次控件是否为选中状态，
	//不可配置，内部使用(编辑器中不使用此属性)
	boolean _lastSelectedState=false;
	//控件是否是第一次绘制，
	//不可配置，内部使用(编辑器中不使用此属性)
	int _firstTime=0;

	public byte IFramePlayType = -1;

	private static void drawBackColor(Graphics g, RENBEVORectangle bound, int backColor)
	{
		// The top byte of a colour is a draw switch. The default 0xFFFFFF shifts to 0 and draws
		// nothing, while 0xFF000000 shifts to -1 and is drawn. setColor uses only the low 24 bits.
		if (g == null || (backColor >> 24) == 0)
		{
			return;
		}
		g.setColor(backColor);
		g.fillRect(bound.X, bound.Y, bound.Width, bound.Height);
	}
	//设置属性的位置和大小
	private RENBEVORectangle bound = null;
	public void setBound(RENBEVORectangle bound)
	{
		this.bound = bound;
	}
	public void setPosXY()
	{
		// The scroll starts before the visible area. A 120x40 bound gives ScrollPos [-60, -40].
		ScrollPos[1] = -bound.Height;
		ScrollPos[0] = -bound.Width / 2;
		endFlags[1] = endFlags[0] = false;
	}
	//获取边界
	public RENBEVORectangle getBound()
	{
		return bound;
	}
	public boolean isEndX()
	{
		return endFlags[0];
	}
	public boolean isEndY()
	{
		return endFlags[1];
	}
	/**
	 * True only when both the X and Y end flags are set. These flags are passed to drawString
	 * together with ScrollPos.
	 */
	public boolean isEnd()
	{
		if( endFlags[0] && endFlags[1] )
		{
			return true;
		}
		return false;
	}
	/**
	 * The last content drawn, which drawContent compares against to detect a change. It is
	 * separate from the public Content.
	 */
	String lastContent="";
	private boolean[] endFlags = {false, false};
	private void drawContent(Graphics g, RENBEVORectangle bound, String content, int color, int align,
			boolean isShowAll, byte whichLibrary, RENBEVOFonts fonts, byte resort)
	{
		if (g == null || (color >> 24) == 0)
		{
			return;
		}
		//进行百分比数值绘制，第一个字为‘#’，第二字为‘P’，后面接由0~100组成的数值
		if (content.startsWith("#P") && content.length() > 2)
		{
			int perVaule = 0;
			boolean isException = false;
			try
			{
				perVaule = Integer.parseInt(content.substring(2).trim());
			}
			catch (Exception e)
			{
				isException = true;
			}
			if (!isException)
			{
				if (perVaule >= 0 && perVaule <= 100)
				{
					int width = bound.Width * perVaule / 100;
					g.setColor(color);
					g.fillRect(bound.X + 1, bound.Y + 1, width - 1, bound.Height - 1);
					return;
				}
			}
		}

		// The small system font's height is used as the line height for drawString.
		Font fontDef = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		// New text restarts scrolling from the same start as setPosXY.
		if(!this.lastContent.equals(content) )
		{	
			this.ScrollPos[1] = -bound.Height;
			this.ScrollPos[0] = -bound.Width / 2;
		}
		this.lastContent=content;
		CWATools.drawString(g,content,color,bound.X, bound.Y, fontDef.getHeight(), bound.Width, bound.Height, 
				              fontDef,isShowAll, align,ScrollPos,ScrollSpeed,whichLibrary,fonts,resort,endFlags);
		
	}

	/**
	 * drawRect covers width+1 by height+1 pixels, so the border reaches one pixel past the filled
	 * background.
	 */
	private static void drawBound(Graphics g, RENBEVORectangle bound, int boundColor)
	{
		if (g == null || (boundColor >> 24) == 0)
		{
			return;
		}
		g.setColor(boundColor);
		g.drawRect(bound.X, bound.Y, bound.Width, bound.Height);
	}

	/// <summary>
	/// Render all UIs dats.<BR>
	/// Render UI所有数据.<BR>
	/// </summary>
	/// <param name="g">Graphics.</param>
	/// <param name="x">Ui x.<BR></param>
	/// UI X轴值.<BR>
	///<param name="y">Ui y.</param>
	///UI Y轴值.<BR>
	public void RenderUI(Graphics g, int x, int y, int width, int height,
			boolean isSelected,byte library,byte fontFramePattern,RENBEVOFonts fonts)
	{
		// _firstTime 0 means never drawn. The first draw or a change of selection restarts the
		// frame counters.
		if(_lastSelectedState != isSelected || _firstTime==0)
		{
			_firstTime=-1;
			_lastSelectedState=isSelected;
			_iFrameCurPos=0;
			_iFrameMaxPos=0;
		}
		// The bound is rebuilt from the caller's values on every draw, replacing whatever setBound
		// stored.
		setBound(new RENBEVORectangle(x, y, width, height));
		// Clears any clip left by an earlier draw so this item can draw anywhere on screen.
		g.setClip(0,0,CWACommon.getWidth(),CWACommon.getHeight());
		if (isSelected)
		{
			drawBackColor(g, bound, this.SelectedBackColor);
			drawBound(g, bound, this.SelectedBoundColor);
			if ( SelectedIFrame!=null)
			{			
				SelectedIFrame.RenderIFrame(g, bound,  IFrameAlign);
			}
			this.drawContent(g, bound, this.Content, this.SelectedContentColor, this.ContentAlign, this.AllowMultiLine,library,fonts,fontFramePattern);
		}
		else
		{
			drawBackColor(g, bound, this.UnSelectedBackColor);
			drawBound(g, bound, this.UnSelectedBoundColor);
			if (UnSelectedIFrame != null)
			{
				UnSelectedIFrame.RenderIFrame(g, bound, IFrameAlign);
			}
			this.drawContent(g, bound, this.Content, this.UnSelectedContentColor, this.ContentAlign, this.AllowMultiLine,library,fonts,fontFramePattern);
		}
	}

	 /// <summary>
    /// Update UI.<BR>
    /// 更新UI.<BR>
    /// </summary>
    /// <param name="isSelected">指示Ui是否被选中<BR></param>
	public void updataUI(boolean isSelected)
	{
		if (isSelected)
		{
			if (  SelectedIFrame!=null)
			{
				 SelectedIFrame.update();
			}
		}
		else
		{
			if (UnSelectedIFrame != null)
			{
				UnSelectedIFrame.update();
			}
		}
	}
	/// <summary>
	/// Release the reource.<BR>
	/// 释放资源.<BR>
	/// </summary>
	public void ReleaseUI()
	{
		if (SelectedIFrame != null)
		{
			SelectedIFrame.release();
			SelectedIFrame = null;
		}
		if (UnSelectedIFrame != null)
		{
			UnSelectedIFrame.release();
			UnSelectedIFrame = null;
		}
	}

}
