/*
 * Runs the game on its own thread as a full-screen singleton: the first getCanvas call starts run,
 * which sizes CWACommon to the canvas, initializes GameManager and loops update, paint and sleep
 * at 16 FPS. Input and show/hide callbacks pass straight to GameManager, and exit clears running
 * so the loop stops after the current update.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 全屏画布：拥有游戏线程，把按键和触屏交给GameManager，按帧速更新并绘制当前界面。
 * The game runs on this thread and not on the event thread, because billing's sendTB blocks its
 * caller until the payment screens end.
 */
public class MainCanvas extends Canvas implements Runnable {

	private static MainCanvas instance;

	public MIDlet midlet;

	private boolean running;

	private MainCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	/**
	 * 单例，第一次调用时启动游戏线程
	 */
	public static MainCanvas getCanvas(MIDlet m) {
		if (instance == null) {
			instance = new MainCanvas(m);
			// Set before the thread starts so that the loop's first check finds it true.
			instance.running = true;
			new Thread(instance).start();
		}
		return instance;
	}

	public static MainCanvas getInstance() {
		return instance;
	}

	public void run() {
		CWACommon.setScreen((short) getWidth(), (short) getHeight());
		CWACommon.setFPS(16);
		GameManager.getInstance().init();
		while (running) {
			long begin = System.currentTimeMillis();
			GameManager.getInstance().update();
			if (!running) {
				// 退出后画布已不在屏幕上，不再绘制
				break;
			}
			repaint();
			// Blocks until paint returns, so each frame is drawn before the time is taken and
			// before the next update changes state.
			serviceRepaints();
			long used = System.currentTimeMillis() - begin;
			try {
				// Fills the rest of the frame: at 16 FPS the budget is 1000 / 16 = 62 ms, so 40 ms
				// of work sleeps 22 ms, and 70 ms of work sleeps the minimum 1 ms.
				Thread.sleep(Math.max(1, 1000 / CWACommon.getFPS() - used));
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		GameManager.getInstance().render(g);
		CWAScreenChange.getInstance().render(g);
	}

	protected void keyPressed(int keyCode) {
		GameManager.getInstance().keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		GameManager.getInstance().keyReleased(keyCode);
	}

	protected void pointerPressed(int x, int y) {
		GameManager.getInstance().pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		GameManager.getInstance().pointerReleased(x, y);
	}

	protected void pointerDragged(int x, int y) {
		GameManager.getInstance().pointerDragged(x, y);
	}

	protected void hideNotify() {
		GameManager.getInstance().soundHideNotify();
	}

	protected void showNotify() {
		GameManager.getInstance().soundShowNotify();
	}

	/**
	 * 退出游戏
	 */
	public void exit() {
		running = false;
		((GameMIDLet) midlet).destroyApp(true);
	}
}
