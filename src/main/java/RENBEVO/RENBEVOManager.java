/*
 * Loads UI layout files into RENBEVOControl instances through one lazily created shared manager,
 * caching each control by its file path and tracking it in a render list and a key stack. show
 * loads or reactivates a file and makes it the current control, and close removes it and falls
 * back to the last control still in the render list. draw renders every listed control in list
 * order, so later entries draw over earlier ones, while update advances only the current control.
 * The dialog file stays cached after close, while other files are released.
 */
package RENBEVO;

import MIDENIA.CWACommon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RENBEVOManager {

	private static RENBEVOManager instance;

	/**
	 * Maps each file path to its loaded control; renderControls holds draw order and keyStack
	 * holds the open file paths, newest last.
	 */
	private Hashtable controls = new Hashtable();
	private Vector renderControls = new Vector();
	private Vector keyStack = new Vector();

	public RENBEVOControl curControl;

	//	字体库
	public RENBEVOFonts fonts=new RENBEVOFonts(16);

	/**
	 * Runs once, on the first getInstance call, so the font library is loaded a single time and
	 * shared by every control.
	 */
	private RENBEVOManager() {
		fonts.LoadFonts("/data/script/fonts_16.mid");
	}

	public static RENBEVOManager getInstance() {
		if (instance == null) {
			instance = new RENBEVOManager();
		}
		return instance;
	}

	/**
	 * Releases every cached control and empties the render list through clear, then drops the
	 * current control; the key stack is left as it is.
	 */
	public void release() {
		if (instance != null) {
			instance.clear();
		}
		curControl = null;
		System.gc();
	}

	public void draw(Graphics g) {
		if (renderControls != null) {
			for (int i = 0; i < renderControls.size(); i++) {
				RENBEVOControl control = (RENBEVOControl) renderControls.elementAt(i);
				control.RenderAll(g);
			}
		}
		// Resets the clip to the full screen so that drawing after this call is not limited by a
		// clip a control left set.
		g.setClip(0,0,CWACommon.getWidth(),CWACommon.getHeight());
	}

	public void update() {
		if(curControl!=null)
		{
			curControl.updateAll();
		}
	}

	public void show(String uiFile, int id, RENBEVOCommandListener listener) {

		System.out.println("加载界面："+uiFile+" sprIndex = "+id);
		RENBEVOControl control = (RENBEVOControl) controls.get(uiFile);
		// Any file but the dialog that is already open is released and reloaded below. The dialog
		// stays cached and is moved to the end of the render list, which draws it on top. Its key
		// moves to the top of the stack, so each file keeps one key.
		if (control != null) {
			if(!uiFile.equals("/data/ui/dialog.ui")){
				controls.remove(uiFile);
			}
			renderControls.removeElement(control);
			keyStack.removeElement(uiFile);
			if(!uiFile.equals("/data/ui/dialog.ui")){
				control.Release();
				control = null;
			}
			if(uiFile.equals("/data/ui/dialog.ui")){
				renderControls.addElement(control);
				curControl = control;
				keyStack.addElement(uiFile);
			}
		}

		// The control receives the shared fonts before its layout file is loaded.
		if (control == null) {
			control = new RENBEVOControl(listener);
			control.Load(fonts);
			control.Load(uiFile, id, false);
			controls.put(uiFile, control);
			renderControls.addElement(control);
			curControl = control;
			keyStack.addElement(uiFile);
		}
		System.out.println("增加至_elements.size:"+controls.size()+"|_curKey:"+keyStack.size());
	}

	public void close(String uiFile) {
		System.out.println("close:"+uiFile);
		RENBEVOControl control = (RENBEVOControl) controls.get(uiFile);
		if (control != null) {
			// Closing the control that is current leaves no current control until the fallback
			// below picks one.
			if(control.equals(curControl))
			{
				curControl = null;
			}
			if(!uiFile.equals("/data/ui/dialog.ui")){
				controls.remove(uiFile);
			}
			renderControls.removeElement(control);
			keyStack.removeElement(uiFile);
			if(!uiFile.equals("/data/ui/dialog.ui")){
			control.Release();
			}
		}
		// Falls back to the newest control still drawn: open A then B, close B, and A becomes
		// current.
		if(controls.size()>0 && renderControls.size()>0){
			curControl = (RENBEVOControl)renderControls.lastElement();
		}
		System.out.println("删除到_elements.size:"+controls.size()+"|_curKey:"+keyStack.size());
	}

	public void clear(){
		Enumeration allcontrol = controls.elements();

		while (allcontrol.hasMoreElements()) {
			RENBEVOControl control = (RENBEVOControl)allcontrol.nextElement();
			control.Release();
		}
		controls.clear();
		renderControls.removeAllElements();
	}

	/**
	 * Compares against the oldest open file, while checkUpKey compares against the newest.
	 */
	public boolean checkCurKey(String uiFile)
	{
		if(keyStack.size()>0&&keyStack.firstElement().equals(uiFile))
		{
			return true;
		}
		return false;
	}
	
	public boolean checkUpKey(String uiFile)
	{
		if(keyStack.size()>0&&keyStack.lastElement().equals(uiFile))
		{
			return true;
		}
		return false;
	}
	
	public boolean isContain(String uiFile)
	{
		if(keyStack.size()>0&&keyStack.contains(uiFile))
		{
			return true;
		}
		return false;
	}
	
	public RENBEVOControl getControl(String uiFile)
	{
		return (RENBEVOControl)controls.get(uiFile);
	}

	public String curKey()
	{
		if(keyStack.size()>0)
		{
			return (String) keyStack.lastElement();
		}
		return null;
	}

	/**
	 * Reads the sprite of the item's unselected animation; the item with this id must have one.
	 */
	public boolean isSprFrame(RENBEVOControl control, int id,int frame)
	{
		RENBEVOItem item = (RENBEVOItem)control.GetRefFromId(id);
		RENBEVOItemUIData uiData = item.GetUiFrontData();
		if(uiData.UnSelectedIFrame.getSprite().isCheckFrame(frame))
		{
		return true;
		}
		else
		{
			return false;
		}
	}

	public int getSprFrame(RENBEVOControl control, int id)
	{
		RENBEVOItem item = (RENBEVOItem)control.GetRefFromId(id);
		RENBEVOItemUIData uiData = item.GetUiFrontData();
		return uiData.UnSelectedIFrame.getSprite().getCurFrame();
	}

	/**
	 * Uses the current control and is true only when the sprite is on its end frame and its delay
	 * has also run out.
	 */
	public boolean isEndFrame(int id)
	{
		RENBEVOItem item = (RENBEVOItem)curControl.GetRefFromId(id);
		RENBEVOItemUIData uiData = item.GetUiFrontData();
		if(uiData.UnSelectedIFrame.getSprite().isEndFrame() && uiData.UnSelectedIFrame.getSprite().isEnddelay())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public int getDelay(int id)
	{
		RENBEVOItem item = (RENBEVOItem)curControl.GetRefFromId(id);
		RENBEVOItemUIData uiData = item.GetUiFrontData();
		return uiData.UnSelectedIFrame.getSprite().delay();
	}

}
