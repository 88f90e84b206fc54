package RENBEVO;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Graphics;

/// <summary>
/// Base type of all UI element .<BR>
/// 所有UI元素的基类.<BR>
/// </summary>
public class RENBEVOItem implements CWAUIIBase
{
	/// <summary>
	/// Ui element name.<BR>
	/// UI元素名字.<BR>
	/// </summary>
	private String name;
	/// <summary>
	/// Unique Identify.<BR>
	/// 唯一ID.<BR>
	/// </summary>
	private int id;
	/// <summary>
	/// Ui element position.<BR>
	/// Ui元素位置.<BR>
	/// </summary>
	private int x;
	private int y;
	/// <summary>
	/// Ui element size.<BR>
	/// Ui元素大小.<BR>
	/// </summary>
	private int width;
	private int height;

	/// <summary>
	/// Indication Ui type .<BR>
	///  Ui类型标识.<BR>
	/// </summary>
	private int type;
	/// <summary>
	/// An instance to strore the gui data.<BR>
	/// 界面各状态数据的一个实例<BR>
	/// </summary>
	private RENBEVOItemUIData uiFrontData;
	/// <summary>
	/// The parent UI unique ID.<BR>
	/// 父UI的ID.<BR>
	/// </summary>
	private int parentId;
	/// <summary>
	/// The position of the UI element in the parent UI.<BR>
	/// 此UI在父UI中的位置.<BR>
	/// </summary>
	private byte uiInParent;
	/// <summary>
	/// The select manager of this UI.<BR>
	/// 此UI的选择管理器.<BR>
	/// </summary>
	private RENBEVOSelectManager controlManager;
	/// <summary>
	/// The child UI reference.<BR>
	/// 子UI的引用.<BR>
	/// </summary>
	private CWAUIIBase[] childUI;
	//字体索引
	public byte fontLibrary=-1;
	//渲染字体的模式
	public byte fontFramePattern=-1;
	RENBEVOFonts font;
	/// <summary>
	/// Ui is visable or not.<BR>
	/// 此UI是否处于可视状态.<BR>
	/// </summary>
	private boolean visable=true;
		
	/**
	 * Sets defaults: ids of -1 mean no id and no parent, and uiInParent 0x09 makes ResetUiPos
	 * leave the position alone until an anchor is set.
	 */
	public RENBEVOItem()
	{		
		this.name = "";
		this.id = -1;
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
		this.type = 1;
		this.uiFrontData = new RENBEVOItemUIData();
		this.parentId = -1;
		this.controlManager = null;
		this.childUI = null;
		this.uiInParent = (byte)0x09;
		visable = true;
	}
	//初始化自身的边界与滚动位置
	public void setBound()
	{
		// Copies the current x, y, width and height into the data object and then resets the
		// scroll start. setBound must run first, because setPosXY reads bound.Height.
		RENBEVORectangle bound = new RENBEVORectangle(x, y, width, height);
		uiFrontData.setBound(bound);
		uiFrontData.setPosXY();
	}
    //获取边界
	public RENBEVORectangle getBound()
	{
		return uiFrontData.getBound();
	}
	/// <summary>
	/// Render all UIs.<BR>
	/// Render所有UI.<BR>
	/// </summary>
	/// <param name="isSelected">The whole UI is selected or not .<BR></param>
	///整个UI是否被选中.<BR>      
	/// <param name="isFull">The parent UI is full sceen or not. <BR></param>
    ///是否是全屏幕<BR>
	/// <param name="parentUI">The parent UI .<BR></param>
	/// 父UI.<BR>
	/// <param name="activeIds">Ids of the active path from the root.<BR></param>
	public void Render(Graphics g, boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds)
	{
		// A hidden item draws nothing, but update still advances its animations.
		if(!visable)
		{
			return;
		}
		if (this.uiFrontData != null)
		{
			this.uiFrontData.RenderUI(g, this.x, this.y, this.width, this.height, isSelected, this.fontLibrary, this.fontFramePattern,font);
		}
	}
	/// <summary>
	///  Update the UI.<BR>
	/// 更新UI的状态.<BR>
	/// </summary>
	/// <param name="isSelected">The whole UI is selected or not .<BR></param>
    ///整个UI是否被选中.<BR>      
	/// <param name="isFull">The parent UI is full sceen or not.<BR></param>
	/// <param name="parentUI">The parent UI .<BR></param>
	/// 父UI.<BR>
	/// <param name="activeIds">Ids of the active path from the root.<BR></param>
	public void update(boolean isSelected, boolean isFull, CWAUIIBase parentUI, int[] activeIds)
	{
		if (this.uiFrontData != null)
		{
			this.uiFrontData.updataUI(isSelected);
		}
	}
	/**
	 * Frees only the display data. Release also frees the children, the font and the select
	 * manager.
	 */
	public void release()
	{
		if (this.uiFrontData != null)
		{
			this.uiFrontData.ReleaseUI();
			this.uiFrontData = null;
		}
	}
	/**
	 * Returns a new default item; no field of this one is copied.
	 */
	public CWAUIIBase Clone()
	{
		return new RENBEVOItem();
	}
	public void setVisable(boolean is)
	{
		visable=is;
	}
	/// <summary>
	///  UI name.<BR>
	///  UI的名字.<BR>
	/// </summary>
	/// <returns></returns>
	public String GetName()
	{
		return name;
	}
	public void SetName(String value)
	{
		name = value;
	}
	public int GetId()
	{
		return id;
	}
	public void SetId(int value)
	{
		id = value;
	}
	public int GetX()
	{
		return x;
	}
	/// <summary>
	/// Need parent UI reference to reset the value.
	/// 设置UI的x或者y坐标时需要父UI的引用来修正坐标.<BR>
	/// </summary>
	/// <param name="value">The value of X postion.<BR></param>
	/// X的值.
	/// <param name="parentUi">The parent UI.<BR></param>
	/// 父UI.<BR>
	public void SetX(int value, CWAUIIBase parentUi)
	{
		x = value;
		// For anchored items ResetUiPos may overwrite this value at once. With uiInParent 0, x
		// becomes the parent's X.
		ResetUiPos(parentUi);
	}
	public int GetY()
	{
		return y;
	}
	/// <summary>
	/// Need parent UI reference to reset the value.
	/// 设置UI的x或者y坐标时需要父UI的引用来修正坐标.<BR>
	/// </summary>
	/// <param name="value">The value of Y postion.<BR></param>
	/// Y的值.
	/// <param name="parentUi">The parent UI.<BR></param>
	/// 父UI.<BR>
	public void SetY(int value, CWAUIIBase parentUi)
	{
		y = value;
		ResetUiPos(parentUi);
	}
	public int GetWidth()
	{
		return width;
	}
	/// <summary>
	/// Need parent UI reference to reset the value.
	/// 设置UI的宽高的宽度时需要父UI的引用来修正尺寸.<BR>
	/// </summary>
    /// <param name="value">The value of width.<BR></param>
	/// 宽
	/// <param name="parentUi">The parent UI.<BR></param>
	/// 父UI.<BR>
	public void SetWidth(int value, CWAUIIBase parentUi)
	{
		width = value;
		ResetUiPos(parentUi);
	}
	public int GetHeight()
	{
		return height;
	}
	/// <summary>
	/// Need parent UI reference to reset the value.
	/// 设置UI的宽高的高度时需要父UI的引用来修正尺寸.<BR>
	/// </summary>
    /// <param name="value">The value of height.<BR></param>
	/// 高
	/// <param name="parentUi">The parent UI.<BR></param>
	/// 父UI.<BR>
	public void SetHeight(int value, CWAUIIBase parentUi)
	{
		height = value;
		ResetUiPos(parentUi);
	}
	public RENBEVOSelectManager GetControlManager()
	{
		return controlManager;
	}
	public void SetControlManager(RENBEVOSelectManager value)
	{
		controlManager = value;
	}
	public CWAUIIBase[] GetChildUI()
	{
		return childUI;
	}
	public void SetChildUI(CWAUIIBase[] value)
	{
		childUI = value;
	}
	public RENBEVOItemUIData GetUiFrontData()
	{
		return uiFrontData;
	}
	public void SetUiFrontData(RENBEVOItemUIData value)
	{
		uiFrontData = value;
	}
	public int GetType()
	{
		return type;
	}
	public void SetType(int value)
	{
		type = value;
	}
	public int GetParentId()
	{
		return parentId;
	}
	/// <summary>
    /// Need to reset the position of the UI in the parent UI.
    /// 当父UI的ID改变后，需要重新设置此UI在父UI中的位置.<BR>
	/// </summary>
	/// <param name="value">
	/// The UI parent unique ID.<BR>
	/// 父UI的ID.<BR>
	/// </param>
	public void SetParentId(int value)
	{
		parentId = value;
	}
	public byte GetUiInParent()
	{
		return uiInParent;
	}
	/// <summary>
	/// Need to reset the position of the UI in the parent UI.
	/// 设置此UI在父UI中的位置时需要父UI的引用来修正在父UI中的坐标.<BR>
	/// </summary>
	/// <param name="value">The position of the UI in the parent UI.<BR></param>
	/// 此UI在父UI中的位置.<BR>
	/// <param name="parentUi">The parent UI.<BR></param>
	/// 父UI.<BR>
	public void SetUiInParent(byte value, CWAUIIBase parentUi)
	{
		uiInParent = value;
		ResetUiPos(parentUi);
	}
	/// <summary>
	///  Reset the UI postion.<BR>
	/// 设置此UI在父UI中的位置.<BR>
	/// </summary>
	/// <param name="parentUi">The parent UI.<BR></param>
	/// 父UI的引用.<BR>
	public void ResetUiPos(CWAUIIBase parentUi)
	{
		// No repositioning without a parent reference, with parentId 0 or below, or in the
		// unanchored mode 0x09.
		if (parentUi == null || parentId <= 0 || uiInParent == 0x09)
		{
			return;
		}
		CWAUIIBase ui = CWATools.GetRefFromId(parentUi, parentId);
		// Values outside 0..9 leave the position and size unchanged.
		switch (uiInParent)
		{
		case 0://Origin
			x = ui.GetX();
			y = ui.GetY();
			break;
		// x is centred using this item's old width, and only then is width set to the parent's.
		// Parent X 10, width 100, own width 40: x = 10 + 30 = 40, then width = 100.
		case 1:
			x = ui.GetX() + (ui.GetWidth() - width) / 2;
			y = ui.GetY();
			width = ui.GetWidth();
			break;
		// Right-aligned: parent X 10, width 100, own width 40 gives x = 70.
		case 2:
			x = ui.GetX() + (ui.GetWidth() - width);
			y = ui.GetY();
			break;
		// Same order as case 1 on the vertical axis: centre with the old height, then take the
		// parent's height.
		case 3:
			x = ui.GetX();
			y = ui.GetY() + (ui.GetHeight() - height) / 2;
			height = ui.GetHeight();
			break;
		// Takes the parent's full rectangle.
		case 4://HMidVMid
			x = ui.GetX();
			y = ui.GetY();
			width = ui.GetWidth();
			height = ui.GetHeight();
			break;
		case 5://HRightVmid
			x = ui.GetX() + (ui.GetWidth() - width);
			y = ui.GetY() + (ui.GetHeight() - height) / 2;
			height = ui.GetHeight();
			break;
		// Cases 6 to 8 put the bottom edge on the parent's bottom edge: y = parent Y + parent
		// height - height.
		case 6://HLeftVRight
			x = ui.GetX();
			y = ui.GetY() + (ui.GetHeight() - height);
			break;
		case 7://HMidVRight
			x = ui.GetX() + (ui.GetWidth() - width) / 2;
			y = ui.GetY() + (ui.GetHeight() - height);
			width = ui.GetWidth();
			break;
		case 8://HRightVRight 
			x = ui.GetX() + (ui.GetWidth() - width);
			y = ui.GetY() + (ui.GetHeight() - height);
			break;
		}
	}
	/**
	 * Releases children depth first and nulls every slot, so a released item holds no references.
	 * The select manager is dropped without being released.
	 */
	public void Release()
	{
		if (childUI != null)
		{
			for (int i = 0; i < childUI.length; ++i)
			{
				if (childUI[i] != null)
				{
					childUI[i].Release();
				}
				childUI[i] = null;
			}
			childUI = null;
		}
		if (controlManager != null)
		{
			controlManager = null;
		}
		if (uiFrontData != null)
		{
			uiFrontData.ReleaseUI();
			uiFrontData = null;
		}
		if(font != null )
		{
			font = null;
		}
	}
	public boolean isVisable()
	{
          return visable;
	}
}
