/*
 * Turns raw key codes into bit flags and pointer events into stored coordinates for the game loop.
 * keyPressed and keyReleased collect press and release bits and keep keyState as the set of held
 * keys. getKey, called once per frame, copies these into the down, up and hold sets read by
 * isKeyDown, isKeyUp and isKeyHold, then clears the per-frame bits. Every key and pointer event is
 * also forwarded to an optional inner listener set with setListener.
 */
package MIDENIA;

import javax.microedition.lcdui.Canvas;

/**
 * 游戏按键监听类
 */
public abstract class CWAInput implements CWAInputGlobal, CWAInputListener {

	/**
	 * 是否在监听状态
	 */
	protected boolean onListen;

	/**
	 * 封装的监听
	 */
	private CWAInputListener listener;

	/**
	 * 按键状态
	 */
	private int keyState;

	/**
	 * 按下的按键
	 */
	private int keyPressBits;

	/**
	 * 弹起的按键
	 */
	private int keyReleaseBits;

	/**
	 * 按下但按键还没弹起
	 */
	private int keyHoldBits;

	/**
	 * 当前按下的按键
	 */
	private int keyDownBits;

	/**
	 * 当前弹起的按键
	 */
	private int keyUpBits;

	/**
	 * 点起X轴
	 */
	public int pointX = -1;

	/**
	 * 点起Y轴
	 */
	public int pointY = -1;

	/**
	 * 点内X轴
	 */
	public int holdX = -1;

	/**
	 * 点内Y轴
	 */
	public int holdY = -1;
	
	/**
	 * Last point taken by a successful isPointerDown.
	 */
	public int tappedY = 0;
	public int tappedX = 0;

	/**
	 * 通过实时的keycode获取对应的key值
	 * 
	 * @param keyCode
	 * @return key值
	 */
	public int getKeyValue(int keyCode) {
		// Unmapped codes give KEY_NONE, which is 0, so they leave every bit set unchanged.
		switch (keyCode) {
		case -22:
		case -7:
			return KEY_BACK;
		case -21:
		case -6:
			return KEY_AFFIRM;
		case -5:
			return KEY_FIRE;
		case -4:
			return KEY_RIGHT;
		case -3:
			return KEY_LEFT;
		case -2:
			return KEY_DOWN;
		case -1:
			return KEY_UP;
		case Canvas.KEY_POUND:
			return KEY_POUND;
		case Canvas.KEY_STAR:
			return KEY_STAR;
		case Canvas.KEY_NUM0:
			return KEY_NUM0;
		case Canvas.KEY_NUM1:
			return KEY_NUM1;
		case Canvas.KEY_NUM2:
			return KEY_NUM2;
		case Canvas.KEY_NUM3:
			return KEY_NUM3;
		case Canvas.KEY_NUM4:
			return KEY_NUM4;
		case Canvas.KEY_NUM5:
			return KEY_NUM5;
		case Canvas.KEY_NUM6:
			return KEY_NUM6;
		case Canvas.KEY_NUM7:
			return KEY_NUM7;
		case Canvas.KEY_NUM8:
			return KEY_NUM8;
		case Canvas.KEY_NUM9:
			return KEY_NUM9;
		default:
			return KEY_NONE;
		}
	}

	/**
	 * 按下按钮
	 * @param bits int 按
	 * @return 是否按下
	 */
	public boolean isKeyDown(int bits) {
		if ((this.keyDownBits & bits) != 0) {
			return true;
		}
		return false;
	}
	
	public boolean isPointerDown(int x, int y, int w, int h) {
		// Bounds are inclusive on all sides. A hit consumes the tap by resetting pointX and pointY
		// to -1, so a second check in the same frame misses.
		if (pointX >= x && pointX <= x + w && pointY >= y
				&& pointY <= y + h) {
			tappedX = pointX;
			tappedY = pointY;
			pointX = -1;
			pointY = -1;
			return true;
		}
		return false;
	}

	/**
	 * 按键弹起
	 * @param bits int 
	 * @return 是否
	 */
	public boolean isKeyUp(int bits) {
		if ((this.keyUpBits & bits) != 0) {
			return true;
		}
		return false;
	}

	public boolean isPointerUp() {
		if (holdX == -1 && holdY == -1) {
			return true;
		}
		return false;
	}

	/**
	 * 当前是否按键一直按着
	 * @param bits int 
	 * @return 是否按着
	 */
	public boolean isKeyHold(int bits) {
		if ((this.keyHoldBits & bits) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 点是否存在指定位置中
	 * @param x int 
	 * @param y int
	 * @param w int 
	 * @param h int 
	 * @return boolean 存在
	 */
	protected boolean isPointerHold(int x, int y, int w, int h) {
		if (holdX >= x && holdX <= x + w && holdY >= y
				&& holdY <= y + h) {
			return true;
		}
		return false;
	}

	/**
	 * 重置键盘按键状态
	 */
	public void clearKey() {
		keyState = 0;
		keyPressBits = 0;
		keyReleaseBits = 0;
		keyHoldBits = 0;
		keyDownBits = 0;
		keyUpBits = 0;
		if (listener != null) {
			listener.clearKey();
		}
	}

	/**
	 * 销毁键盘按键状态
	 */
	protected void keyStateDestroy() {
		// Leaves the hold, down and up sets from the last getKey untouched.
		keyState = 0;
		keyPressBits = 0;
		keyReleaseBits = 0;
	}

	/**
	 * 更新当前按键状态
	 */
	protected void getKey() {
		// Press and release bits cover only what arrived since the previous call, so calling this
		// twice in one frame loses them.
		keyHoldBits = keyState;
		keyDownBits = keyPressBits;
		keyUpBits = keyReleaseBits;

		keyPressBits = 0;
		keyReleaseBits = 0;
	}

	/**
	 * 按键按下
	 */
	public void keyPressed(int keyCode) {
		int key = getKeyValue(keyCode);
		this.keyPressBits |= key;
		this.keyState |= key;
		if (listener != null) {
			listener.keyPressed(keyCode);
		}
	}

	/**
	 * 按键弹起
	 */
	public void keyReleased(int keyCode) {
		int key = getKeyValue(keyCode);
		this.keyReleaseBits |= key;
		this.keyState &= ~key;
		if (listener != null) {
			listener.keyReleased(keyCode);
		}
	}

	/**
	 * 鼠标按下
	 */
	public void pointerPressed(int x, int y) {
		// A press sets both the tap point and the hold point. Release resets both to -1.
		holdX = pointX = x;
		holdY = pointY = y;
		if (listener != null) {
			listener.pointerPressed(x, y);
		}
	}

	/**
	 * 鼠标弹起
	 */
	public void pointerReleased(int x, int y) {
		pointX = -1;
		pointY = -1;
		holdX = -1;
		holdY = -1;
		if (listener != null) {
			listener.pointerReleased(x, y);
		}
	}

	/**
	 * 鼠标拖动
	 */
	public void pointerDragged(int x, int y) {
		if (listener != null) {
			listener.pointerDragged(x, y);
		}
	}

	/**
	 * 是否在监听状态
	 * @param onListen boolean
	 */
	public void onListen(boolean onListen) {
		// Keys are cleared first so that no state carries over when listening changes.
		clearKey();
		this.onListen = onListen;
	}

	/**
	 * 设置监听类
	 * @param listener CWAInputListener
	 */
	protected void setListener(CWAInputListener listener) {
		// The old listener is told to stop listening before the new one starts. Passing null just
		// detaches.
		if (this.listener != null) {
			this.listener.onListen(false);
			this.listener = null;
		}

		if (listener != null) {
			listener.onListen(true);
			this.listener = listener;
		}
	}
	
	/**
	 * 设置按键监听 key
	 * @param key int
	 */
	public void setKey(int key)
	{
		// Overwrites the down set, so isKeyDown sees this key until the next getKey.
		keyDownBits = key;
	}
	
	/**
	 * 获得X轴
	 */
	public int getPointX()
	{
		return pointX;
	}
	
	/**
	 * 获得Y轴
	 */
	public int getPointY()
	{
		return pointY;
	}
}
