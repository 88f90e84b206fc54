package com.zy.ldys;

import com.zy.ui.ActionListener;
import com.zy.ui.PageScollPanel;
import com.zy.ui.Panel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Common base of the billing tools. It is the Canvas the billing screens are drawn on, holds the
 * current order and the SMS sender, and ends every order through initSuccessBack or initFailBack,
 * which return to the game and wake a waiting sendTB. Subclasses supply the flow (sendTB, sendYB
 * and run).
 */
public abstract class AbstractTools extends Canvas implements Runnable, ToolsInterface {
	//----------静态共享变量----------
	/**当前计费工具的唯一实例，由子类创建*/
	protected static AbstractTools instence = null;
	/**主类*/
	protected static MIDlet midlet = null;
	/**jad或MF文件中的palnum项*/
	protected static String palnum = null;
	/**游戏编号*/
	protected static String gameIDMe = null;

	//----------界面与发送----------
	/**根容器，paint时绘制*/
	protected Panel mainPanel = null;
	/**Created here, so it already exists when a subclass constructor body runs.*/
	protected MySmsSender mss = new MySmsSender();
	/**当前流程状态，含义由子类决定*/
	protected byte state = 0;
	/**子类主循环是否继续运行，流程结束时置为false*/
	protected boolean isRuning = false;
	/**true for sendTB, whose caller waits in myWait; false for sendYB*/
	protected boolean isTB = false;
	/**本次计费的结果，由initSuccessBack或initFailBack设置*/
	protected LdysCallBackObject resultObject = null;

	//----------本次计费信息----------
	protected int value = 0;
	protected String billingID = null;
	protected boolean isReg = false;
	protected String gameSmsTip = null;

	//----------内部变量----------
	private LdysToolsCallBackInterface ldysToolsCallBackInterface = null;
	/**返回游戏时显示的界面*/
	private Displayable backDisplayable = null;
	/**true once setBackToDisplayable gave a screen; showMe then no longer records one*/
	private boolean hasBackDisplayable = false;
	/**true from showMe until backGame, while this tool is the current screen*/
	private boolean isShowing = false;
	/**
	 * Set by myNotify, cleared by waitTimeInit and myWait. It lets myWait return at once when the
	 * order ended before myWait was entered. Guarded by this object's lock.
	 */
	private boolean isDone = false;
	/**waitTimeInit的时间*/
	private long waitInitTime = 0;

	/**
	 * Full-screen tool whose root panel fills the screen.
	 */
	protected AbstractTools() {
		setFullScreenMode(true);
		this.mainPanel = new Panel(getWidth(), getHeight(), 0, true);
	}

	/**
	 * Same as the constructor without arguments. The two values are accepted for the LdysTools
	 * face-brush signature, but the billing screens have no use for them.
	 * @param faceBrushCartoonIndex 刷脸动画编号（不使用）
	 * @param faceBrushColor 刷脸颜色（不使用）
	 */
	protected AbstractTools(int faceBrushCartoonIndex, int faceBrushColor) {
		this();
	}

	//---------------------------基础功能设置函数---------------------------
	/**
	 * Debug mode changes nothing in the tools; the mode is only logged.
	 * @param mode 调试模式
	 */
	public void setDebugMode(String mode) {
		System.out.println("setDebugMode mode= " + mode);
	}

	/**
	 * 设置计费结果监听器，只保留最后一个
	 * @param listener 监听器
	 */
	public void addLdysToolsCallBackInterface(LdysToolsCallBackInterface listener) {
		this.ldysToolsCallBackInterface = listener;
	}

	/**
	 * 设置根容器的背景绘制接口
	 * @param listener 背景监听器
	 */
	public void addLdysBackgroundInterface(LdysBackgroundInterface listener) {
		if (mainPanel != null) {
			mainPanel.addBackgroundInterface(listener);
		}
	}

	/**
	 * 设置计费结束后返回的界面。A null screen is ignored, so showMe keeps recording the screen
	 * it replaces.
	 * @param displayable 返回的界面
	 */
	public void setBackToDisplayable(Displayable displayable) {
		if (displayable != null) {
			this.backDisplayable = displayable;
			this.hasBackDisplayable = true;
		}
	}

	//---------------------------界面切换---------------------------
	/**
	 * Makes this tool the current screen. Unless setBackToDisplayable gave a screen, the screen
	 * being replaced is kept for backGame.
	 */
	protected void showMe() {
		Display display = Display.getDisplay(midlet);
		if (!hasBackDisplayable) {
			Displayable current = display.getCurrent();
			if (current != null && current != this) {
				backDisplayable = current;
			}
		}
		isShowing = true;
		display.setCurrent(this);
	}

	/**
	 * 返回游戏界面
	 * @param callByUser true when a billing screen (this tool's or the card choice) is showing,
	 * so the saved screen comes back. false when the order ended before any screen was shown, and
	 * then the display is left as it is.
	 */
	protected void backGame(boolean callByUser) {
		isShowing = false;
		if (!callByUser) {
			return;
		}
		if (midlet != null && backDisplayable != null) {
			Display.getDisplay(midlet).setCurrent(backDisplayable);
		} else {
			System.out.println("backGame 没有可返回的界面");
		}
	}

	//---------------------------公共界面---------------------------
	/**
	 * 等待界面
	 */
	protected void initHolding() {
		mainPanel.removeAll();
		mainPanel.append(new PageScollPanel("订购服务", "请稍候……", mainPanel.getWidth(), mainPanel.getHeight(), 0xffffff, 0xff, 0xffffff, 0, false, false));
	}

	/**
	 * Shows the sending screen and starts sending one message. The send runs on its own thread;
	 * the result shows up later in mss (isSuccess, isFail) and its listeners.
	 * @param number 接收方号码
	 * @param text 短信内容
	 */
	protected void initSending(String number, String text) {
		mainPanel.removeAll();
		mainPanel.append(new PageScollPanel("订购服务", "正在发送短信，请稍候……", mainPanel.getWidth(), mainPanel.getHeight(), 0xffffff, 0xff, 0xffffff, 0, false, false));
		mss.send(number, text);
	}

	/**
	 * 计费成功，返回游戏
	 */
	protected void initSuccessBack() {
		finishOrder(true);
	}

	/**
	 * 计费失败，返回游戏
	 */
	protected void initFailBack() {
		finishOrder(false);
	}

	/**
	 * Ends the order: stores the result, tells the listener, returns to the game, stops the run
	 * loop and, for sendTB, wakes the waiting caller. The wake-up comes last, so sendTB returns
	 * only after all the rest is done.
	 */
	private void finishOrder(boolean payResult) {
		resultObject = new LdysCallBackObject(payResult, billingID);
		if (ldysToolsCallBackInterface != null) {
			try {
				ldysToolsCallBackInterface.callBack(payResult, billingID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// LdysTools showed the card choice before this tool: its screen must go even when the
		// order ended before showMe.
		backGame(isShowing || hasBackDisplayable);
		isRuning = false;
		if (isTB) {
			myNotify();
		}
	}

	/**
	 * 清空根容器，显示一个带左右软键的翻页面板
	 */
	protected void createPageScollPanel(final PageScollPanel page, final String leftNotLastText, final String leftLastText, final String rightNotFirstText, final String rightFirstText, final ActionListener leftListener, final ActionListener rightListener) {
		mainPanel.removeAll();
		page.addSoftLeftButton(leftNotLastText, leftLastText, leftListener);
		page.addSoftRightButton(rightNotFirstText, rightFirstText, rightListener);
		mainPanel.append(page);
	}

	/**
	 * 刷新界面数据
	 */
	protected void upDataPanel() {
		if (mainPanel != null) {
			mainPanel.upData();
		}
	}

	//---------------------------同步等待---------------------------
	/**
	 * Start of an order, called first by sendTB and sendYB: clears the done flag left by an
	 * earlier order and notes the start time that waitTimeStart logs.
	 */
	protected synchronized void waitTimeInit() {
		isDone = false;
		waitInitTime = System.currentTimeMillis();
	}

	/**
	 * Called when the order's checks have passed and its first page is about to be shown. It does
	 * not block, so sendYB still returns at once; it only logs how long the setup took.
	 */
	protected void waitTimeStart() {
		System.out.println("waitTimeStart setup time= " + (System.currentTimeMillis() - waitInitTime));
	}

	/**
	 * Blocks the sendTB caller until the order has ended. If myNotify already ran (the order
	 * failed its checks before sendTB got here), it returns at once. The done flag is used up on
	 * the way out. An interrupt ends the wait early, as in LdysTools.myWait.
	 */
	protected synchronized void myWait() {
		System.out.println("AbstractTools myWait start");
		try {
			while (!isDone) {
				this.wait();
			}
		} catch (InterruptedException e) {
			System.out.println("AbstractTools myWait error");
			e.printStackTrace();
		}
		isDone = false;
		System.out.println("AbstractTools myWait over");
	}

	/**
	 * Marks the order as ended and wakes the sendTB caller.
	 */
	protected synchronized void myNotify() {
		isDone = true;
		this.notifyAll();
	}

	//---------------------------Canvas---------------------------
	protected void paint(Graphics g) {
		if (mainPanel != null) {
			mainPanel.draw(g);
		}
	}

	protected void keyPressed(int keyCode) {
		if (mainPanel != null) {
			mainPanel.keyPressed(Panel.getKeyValue(keyCode));
		}
	}

	protected void pointerPressed(int x, int y) {
		if (mainPanel != null) {
			mainPanel.pointerPressed(x, y);
		}
	}
}
