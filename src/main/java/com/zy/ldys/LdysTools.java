/*
 * Facade that picks the billing tool for the phone's network. If PublicTools already knows the
 * card type, createLdysTools builds ShenZhouTools or DianXinTools at once. Otherwise it keeps the
 * setup in statics, and the first sendTB or sendYB shows SelectCardTypePanel.
 * selectCardTypeCallback then builds the tool, passes on the stored listeners and debug mode, and
 * replays the pending order. Once tools exists, every call is forwarded to it directly.
 */
package com.zy.ldys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class LdysTools implements SelectCardTypeCallbackInterface, ToolsInterface {
	//----------对象变量----------
	private static LdysTools instance = null;
	/**
	 * Stays set once created, so later orders skip card selection.
	 */
	private static AbstractTools tools = null;

	//----------静态传递变量----------
	private static boolean hasFaceBrushState = false;
	private static MIDlet midlet = null;
	private static String gameID = null;
	private static int faceBrushCartoonIndex = 0;
	private static int faceBrushColor = 0;
	private static LdysToolsCallBackInterface ldysToolsCallBackInterface = null;
	private static LdysBackgroundInterface ldysBackgroundInterface = null;
	private static String debugMode = null;
	/**
	 * The screen that was current before the selection panel, handed to the tool as its return
	 * target.
	 */
	private static Displayable backDisplayable = null;
	
	//----------内部传递变量----------
	private boolean isDebug = false;
	private boolean isTB = false;
	private LdysCallBackObject resultObject = null;
	private int billingValue = 0;
	private String billingID = null;
	private boolean isReg = false;
	private String gameSmsTip = null;
	
	
	//---------------------------静态初始化函数---------------------------
	public static void createLdysTools(MIDlet midlet, String gameIDMe){
		hasFaceBrushState = false;
		if (instance == null){
			instance = new LdysTools();
		}
		//如果已经确定了运营商信息，不需要选卡，直接创建对应计费工具实例
		if (PublicTools.getCardType() != null){	//如果全局静态类型标记不为空，说明已经设置了数据
			// Only CHINA_MOBILE_TYPE goes to ShenZhouTools; every other network type goes to
			// DianXinTools.
			if (PublicTools.getPhoneNetworkType() == PublicTools.CHINA_MOBILE_TYPE){
				ShenZhouTools.createLdysTools(midlet, gameIDMe);
				tools = ShenZhouTools.getInstence();
			}else{
				DianXinTools.createLdysTools(midlet, gameIDMe);
				tools = DianXinTools.getInstence();
			}
			// Makes the tool canvas the log form's return target; only the first registration
			// counts.
			HighCanvas.getHighCanvas(Display.getDisplay(midlet), tools);
		}else{
			LdysTools.midlet = midlet;
			LdysTools.gameID = gameIDMe;
		}
	}
	public static void createLdysTools(MIDlet midlet, String gameIDMe, int faceBrushCartoonIndex, int faceBrushColor){
		hasFaceBrushState = true;
		if (instance == null){
			instance = new LdysTools();
		}
		//如果已经确定了运营商信息，不需要选卡，直接创建对应计费工具实例
		if (PublicTools.getCardType() != null){	//如果全局静态类型标记不为空，说明已经设置了数据
			if (PublicTools.getPhoneNetworkType() == PublicTools.CHINA_MOBILE_TYPE){
				ShenZhouTools.createLdysTools(midlet, gameIDMe, faceBrushCartoonIndex, faceBrushColor);
				tools = ShenZhouTools.getInstence();
			}else{
				DianXinTools.createLdysTools(midlet, gameIDMe, faceBrushCartoonIndex, faceBrushColor);
				tools = DianXinTools.getInstence();
			}
			HighCanvas.getHighCanvas(Display.getDisplay(midlet), tools);
		}else{
			LdysTools.midlet = midlet;
			LdysTools.gameID = gameIDMe;
			LdysTools.faceBrushCartoonIndex = faceBrushCartoonIndex;
			LdysTools.faceBrushColor = faceBrushColor;
		}
	}
	public static LdysTools getInstence(){
		return instance;
	}
	//---------------------------基础功能设置函数---------------------------
	public void addLdysToolsCallBackInterface(LdysToolsCallBackInterface ldysToolsCallBackInterface) {
		// Before a tool exists only the last listener is kept, and it is passed on in
		// selectCardTypeCallback.
		if (tools != null){
			tools.addLdysToolsCallBackInterface(ldysToolsCallBackInterface);
		}
		else{
			LdysTools.ldysToolsCallBackInterface = ldysToolsCallBackInterface;
		}
	}
	public void addLdysBackgroundInterface(LdysBackgroundInterface ldysBackgroundInterface) {
		if (tools != null){
			tools.addLdysBackgroundInterface(ldysBackgroundInterface);
		}
		else{
			LdysTools.ldysBackgroundInterface = ldysBackgroundInterface;
		}
	}
	public void setDebugMode(String debugMode) {
		// Also set when forwarding, so selectCardTypeCallback knows whether to pass on debugMode.
		this.isDebug = true;
		if (tools != null){
			tools.setDebugMode(debugMode);
		}
		else{
			LdysTools.debugMode = debugMode;
		}
	}
	//---------------------------控制接口---------------------------
	public LdysCallBackObject sendTB(int value, String billingID, boolean isReg, String gameSmsTip) {
		this.isTB = true;
		if (tools != null){
			return tools.sendTB(value, billingID, isReg, gameSmsTip);
		}
		else{
			this.billingValue = value;
			this.billingID = billingID;
			this.isReg = isReg;
			this.gameSmsTip = gameSmsTip;
			this.showSelectCardPanel();
			// Blocks the caller until selectCardTypeCallback stores resultObject and calls
			// myNotify.
			this.myWait();
			return this.resultObject;
		}
	}
	
	protected synchronized void myWait(){
		try{
			System.out.println("LdysTools myWait start");
			// Waits with no condition; an exception is only logged, and the method returns with
			// resultObject unchanged.
			this.wait();
		}catch(Exception e){
			System.out.println("LdysTools myWait error");
			e.printStackTrace();
		}
		System.out.println("LdysTools myWait over");
	}
	protected synchronized void myNotify(){
		System.out.println("LdysTools myNotify start");
		// Wakes every thread blocked in myWait on this object.
		this.notifyAll();
		System.out.println("LdysTools myNotify over");
	}
	
	public void sendYB(int value, String billingID, boolean isReg, String gameSmsTip) {
		this.isTB = false;
		if (tools != null){
			tools.sendYB(value, billingID, isReg, gameSmsTip);
		}
		else{
			this.billingValue = value;
			this.billingID = billingID;
			this.isReg = isReg;
			this.gameSmsTip = gameSmsTip;
			// Unlike sendTB, this returns at once after showing the panel.
			this.showSelectCardPanel();
		}
	}
	//---------------------------辅助功能函数---------------------------
	private void showSelectCardPanel() {
		SelectCardTypePanel sctp = null;
		if (hasFaceBrushState){
			sctp = new SelectCardTypePanel(faceBrushCartoonIndex, faceBrushColor, this);
		}else{
			sctp = new SelectCardTypePanel(this);
		}
		this.showWho(midlet, sctp);
	}

	public void showWho(MIDlet midlet, Canvas canvas) {
		if (midlet != null){
			// Remembers the current screen before switching, so the tool can return to it; a null
			// MIDlet does nothing.
			backDisplayable = Display.getDisplay(midlet).getCurrent();
			Display.getDisplay(midlet).setCurrent(canvas);
		}
	}
	//---------------------------选择运营商回调接口---------------------------
	public final void selectCardTypeCallback(byte type) {
		System.out.println("selectCardTypeCallback cardType= " + type);
		
		// CARD_TYPE_YI_DONG selects ShenZhouTools; any other value selects DianXinTools.
		if (type == SelectCardTypePanel.CARD_TYPE_YI_DONG){
			if (hasFaceBrushState){
				ShenZhouTools.createLdysTools(midlet, gameID, faceBrushCartoonIndex, faceBrushColor);
			}else{
				ShenZhouTools.createLdysTools(midlet, gameID);
			}
			tools = ShenZhouTools.getInstence();
		}else{
			if (hasFaceBrushState){
				DianXinTools.createLdysTools(midlet, gameID, faceBrushCartoonIndex, faceBrushColor);
			}else{
				DianXinTools.createLdysTools(midlet, gameID);
			}
			tools = DianXinTools.getInstence();
		}
		HighCanvas.getHighCanvas(Display.getDisplay(midlet), tools);
		// Set before the replayed order so the tool knows which screen to restore.
		tools.setBackToDisplayable(backDisplayable);
		tools.addLdysToolsCallBackInterface(ldysToolsCallBackInterface);
		tools.addLdysBackgroundInterface(ldysBackgroundInterface);
		if (this.isDebug){
			tools.setDebugMode(debugMode);
		}
		//继续执行
		if (this.isTB){
			// DianXinTools.sendTB waits in its own myWait before returning; only then is the
			// caller of this class's sendTB woken.
			this.resultObject = tools.sendTB(this.billingValue, this.billingID, this.isReg, this.gameSmsTip);
			this.myNotify();
		}else{
			tools.sendYB(this.billingValue, this.billingID, this.isReg, this.gameSmsTip);
		}
	}
}
