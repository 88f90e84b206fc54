/*
 * Builds a tree of rectangular UI panels for a Canvas-based screen. Each panel keeps a position
 * relative to its parent and a cached absolute screen position, which every setter and
 * append/remove recomputes down the subtree. draw paints a panel's background and then its
 * children in list order, so later children paint over earlier ones. keyPressed and pointerPressed
 * offer an event to children from last to first, give focus to the first panel that claims it and
 * start that panel's ActionListener on a new thread. Static helpers save and restore one shared
 * colour and clip slot around background drawing.
 */
package com.zy.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Panel {

	// //////按键组,每增加一个按键值就要在此加一个按键字
	public static final int KEY_NONE = 0;
	/**
	 * Each key value is a distinct power of two, from bit 0 for KEY_NUM0 up to bit 18 for
	 * KEY_SOFT_RIGHT, so values can be combined with bitwise OR and tested with AND; a new key
	 * must take the next unused bit.
	 */
	public static final int KEY_NUM0 = 1;
	public static final int KEY_NUM1 = 2;
	public static final int KEY_NUM2 = 4;
	public static final int KEY_NUM3 = 8;
	public static final int KEY_NUM4 = 16;
	public static final int KEY_NUM5 = 32;
	public static final int KEY_NUM6 = 64;
	public static final int KEY_NUM7 = 128;
	public static final int KEY_NUM8 = 256;
	public static final int KEY_NUM9 = 512;
	public static final int KEY_STAR = 1024;
	public static final int KEY_POUND = 2048;
	public static final int KEY_UP = 4096;
	public static final int KEY_DOWN = 8192;
	public static final int KEY_LEFT = 16384;
	public static final int KEY_RIGHT = 32768;
	public static final int KEY_OK = 65536;
	public static final int KEY_SOFT_LEFT = 131072;
	public static final int KEY_SOFT_RIGHT = 262144;
	// ///////////////////////////////////

	private Panel parent = null;// 父窗口
	/**
	 * Only one listener is held; addActionListener replaces it, and it is started on a new thread
	 * whenever this panel claims a key or pointer press.
	 */
	private ActionListener actionListener = null;// 动作执行接口
	private BackgroundInterface backgroundInterface = null;// 背景执行接口
	/**
	 * The relative position is the stored input and the absolute fields below are derived from it,
	 * so write it through the setters to keep the whole subtree in step.
	 */
	protected int xRelativeParent = 0;// 相对父窗口的x坐标
	protected int yRelativeParent = 0;// 相对父窗口的y坐标
	/**
	 * Absolute position is the parent's absolute position plus the relative offset, or the
	 * relative offset alone for a root; e.g. a child at (5, 8) inside a parent at (20, 30) sits at
	 * (25, 38).
	 */
	protected int xAbstractScreen = 0;// 绝对屏幕的x坐标
	protected int yAbstractScreen = 0;// 绝对屏幕的y坐标
	/**
	 * Compared for equality in checkKeyInMine; while it stays KEY_NONE (0) the panel never claims
	 * a key press.
	 */
	protected int key = 0;// 本组件的激活按键值
	/**
	 * Created lazily by the first append; null means no children, and each loop below checks for
	 * it.
	 */
	private Vector children = null;// 本组件的子组件
	private int width = 0;// 宽
	private int height = 0;// 高
	private int backColor = 0;// 背景色
	/**
	 * Static, so one save slot is shared by every panel: a save must be followed by its load
	 * before any other panel saves, or the earlier value is overwritten.
	 */
	private static int savedColor = 0;// 保存的当前图片所有的颜色
	private static int clipX = 0;// 保存的当前图片所有的裁剪区域x
	private static int clipY = 0;// 保存的当前图片所有的裁剪区域y
	private static int clipWidth = 0;// 保存的当前图片所有的裁剪区域宽
	private static int clipHeight = 0;// 保存的当前图片所有的裁剪区域高
	private boolean drawBackground = false;// 是否绘制背景
	private boolean focus = false;// 是否拥有焦点//每个组件都要注意在检测时同一时刻只能有一个子组件拥有焦点
	private boolean focusable = true;// 是否具有得到焦点的能力

	/**
	 * 构造方法
	 * 
	 * @param w
	 *            组件的宽
	 * @param h
	 *            组件的高
	 * @param bColor
	 *            组件的背景色
	 * @param bVisible
	 *            组件背景色可见
	 */
	public Panel(int w, int h, int bColor, boolean bVisible) {
		// Position starts at (0, 0) with no parent and no children; place the panel with
		// setXYRelativeParent or by appending it.
		width = w;
		height = h;
		backColor = bColor;
		drawBackground = bVisible;
	}

	/**
	 * 设置组件相对父组件的坐标
	 * 
	 * @param x
	 *            相对父组件的x坐标
	 * @param y
	 *            相对父组件的y坐标
	 */
	public void setXYRelativeParent(int x, int y) {
		// Each setter recomputes absolute coordinates for this panel and all descendants, so
		// setting x and y separately walks the subtree twice.
		setXRelativeParent(x);
		setYRelativeParent(y);
	}

	/**
	 * 获取属性值
	 * 
	 * @return
	 */
	public int getXRelativeParent() {
		return xRelativeParent;

	}

	/**
	 * 设置属性值
	 * 
	 * @param rax
	 */
	public void setXRelativeParent(int rax) {
		this.xRelativeParent = rax;
		// Passes the new relative value on; updataXAbstractScreen adds the parent's absolute x to
		// it.
		updataXAbstractScreen(rax);
	}

	/**
	 * 获取属性值
	 * 
	 * @return
	 */
	public int getYRelativeParent() {
		return yRelativeParent;
	}

	/**
	 * 设置属性值
	 * 
	 * @param ray
	 */
	public void setYRelativeParent(int ray) {
		this.yRelativeParent = ray;
		updataYAbstractScreen(ray);
	}

	/**
	 * 获取属性值
	 * 
	 * @return
	 */
	public int getXAbstractScreen() {
		return xAbstractScreen;
	}

	/**
	 * 更新x值//包含更新子组件分屏
	 * 
	 * @param rax
	 */
	public synchronized void updataXAbstractScreen(int rax) {
		// Absolute x is read from the parent's current absolute x, so a parent must be up to date
		// first; the recursion below keeps that order by updating this panel before its children.
		if (parent == null) {
			this.xAbstractScreen = rax;
		} else {
			this.xAbstractScreen = parent.getXAbstractScreen() + rax;
		}

		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Panel panel = (Panel) children.elementAt(i);
				// Each child is recomputed from its own stored relative x, so its offset inside
				// this panel is kept while the whole subtree moves.
				panel.updataXAbstractScreen(panel.getXRelativeParent());
			}
		}
	}

	/**
	 * 获取属性值
	 * 
	 * @return
	 */
	public int getYAbstractScreen() {
		return yAbstractScreen;
	}

	/**
	 * 更新y值//包含更新子组件分屏
	 * 
	 * @param ray
	 */
	public void updataYAbstractScreen(int ray) {
		// Same rule as for x: a root takes the relative value, a child adds its parent's absolute
		// y.
		if (parent == null) {
			this.yAbstractScreen = ray;
		} else {
			this.yAbstractScreen = parent.getYAbstractScreen() + ray;
		}

		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Panel panel = (Panel) children.elementAt(i);
				panel.updataYAbstractScreen(panel.getYRelativeParent());
			}
		}
	}

	/**
	 * 同时更新x,y值//包含更新子组件分屏
	 * 
	 * @param rax
	 *            相对父组件的x坐标
	 * @param ray
	 *            相对父组件的y坐标
	 */
	public synchronized void updataXYAbstractScreen(int rax, int ray) {
		// Updates both axes in one pass over the subtree; append and removeParent use it because
		// both axes can change at once.
		if (parent == null) {
			this.xAbstractScreen = rax;
			this.yAbstractScreen = ray;
		} else {
			this.xAbstractScreen = parent.getXAbstractScreen() + rax;
			this.yAbstractScreen = parent.getYAbstractScreen() + ray;
		}
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Panel panel = (Panel) children.elementAt(i);
				panel.updataXYAbstractScreen(panel.getXRelativeParent(), panel.getYRelativeParent());
			}
		}
	}

	/**
	 * 设置父组件
	 * 
	 * @param pParent
	 */
	protected void setParent(Panel pParent) {
		// Only stores the link; append calls updataXYAbstractScreen right after so absolute
		// coordinates follow the new parent.
		this.parent = pParent;
	}

	/**
	 * 获取父组件
	 * 
	 * @return
	 */
	public synchronized Panel getParent() {
		return parent;
	}

	/**
	 * 移除父组件
	 */
	protected synchronized void removeParent() {
		parent = null;
		// With no parent the relative offset becomes the absolute position, so a removed panel is
		// placed as if it were a root, and its children follow.
		updataXYAbstractScreen(xRelativeParent, yRelativeParent);
	}

	/**
	 * 获取背景色
	 * 
	 * @return
	 */
	public final int getBackColor() {
		return backColor;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	/**
	 * 绘制背景和子组件
	 */
	public synchronized void draw(Graphics g) {
		// Without a BackgroundInterface the panel fills its own rectangle in backColor; with one,
		// drawing is handed over and clip and colour are restored afterwards because the interface
		// may change either.
		if (drawBackground == true) {
			if (backgroundInterface == null) {
				saveOldColor(g);
				g.setColor(backColor);
				g.fillRect(xAbstractScreen, yAbstractScreen, width, height);
				loadOldColor(g);
			} else {
				saveOldClipXYWH(g);
				saveOldColor(g);
				backgroundInterface.drawOutBackGround(g);
				loadOldClipXYWH(g);
				loadOldColor(g);
			}
		}

		// Children are drawn after the background and in list order, so the last appended child
		// ends up on top; each child's background save and load completes before the next child
		// starts, which keeps the shared static slot consistent.
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Panel panel = (Panel) children.elementAt(i);
				panel.draw(g);
			}
		}
	}

	/**
	 * 设置是否获得焦点
	 * 
	 * @param foc
	 */
	public void setFocus(boolean foc) {
		// 如果不具备得到焦点的能力时，去掉焦点设为空
		if (focusable) {
			focus = foc;
		} else {
			focus = false;
		}
	}

	/**
	 * 返回是否获得焦点
	 * 
	 * @return
	 */
	public boolean isFocus() {
		return focus;
	}

	/**
	 * 设置组件和子孙组件的焦点为false
	 */
	public synchronized void setMeAndMyChildsFocusFalse() {
		// Clears descendants first, then this panel; event dispatch uses it to take focus away
		// from every branch that did not handle the event.
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Panel panel = (Panel) children.elementAt(i);
				panel.setMeAndMyChildsFocusFalse();
			}
		}
		this.setFocus(false);
	}

	/**
	 * 设置是否可以得到焦点的能力
	 * 
	 * @param able
	 */
	public void canGetFocus(boolean able) {
		focusable = able;
		// 现在已经不能得到焦点了，就应该将以前的焦点都放弃掉
		if (focusable == false) {
			focus = false;
		}
	}

	// ////////////////////////////////////////////////////////////
	/**
	 * 添加一个控件组件
	 * 
	 * @param panel
	 */
	public final synchronized void append(Panel panel) {
		if (children == null) {
			children = new Vector();
		}

		// A panel already in the list is ignored, so appending twice neither duplicates nor
		// re-parents it; otherwise parent is set before coordinates are recomputed, because the
		// recomputation reads the parent.
		int index = children.indexOf(panel);
		if (index == -1) {
			children.addElement(panel);
			panel.setParent(this);
			panel.updataXYAbstractScreen(panel.getXRelativeParent(), panel.getYRelativeParent());
		}
	}

	/**
	 * 去除一个组件
	 * 
	 * @param panel
	 */
	public final synchronized void remove(Panel panel) {
		if ((children == null) || (panel == null)) {
			return;
		}

		// Parent is cleared first so the panel's absolute coordinates fall back to its relative
		// ones before it leaves the list.
		panel.removeParent();
		children.removeElement(panel);
	}

	public final synchronized void removeAll() {
		if (children == null) {
			return;
		}

		// Every child is detached, with its parent cleared and coordinates reset to relative,
		// before the list is emptied in one call.
		for (int i = 0; i < children.size(); i++) {
			Panel panel = (Panel) children.elementAt(i);
			panel.removeParent();
		}
		children.removeAllElements();
	}

	/**
	 * 刷新数据
	 */
	public synchronized void upData() {
		// Only forwards the refresh down the tree; this panel itself updates nothing.
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Panel panel = (Panel) children.elementAt(i);
				panel.upData();
			}
		}
	}

	// ////////////////////////////////////////////////////////////
	/**
	 * 按键程序
	 * 
	 * @param keyCode
	 * @return 是否接收到按键
	 */
	public synchronized boolean keyPressed(int keyCode) {
		// Children are asked from last to first and the first that returns true wins; every child
		// after it in that walk loses focus along with its descendants, and only if no child
		// claims the key does this panel test its own key.
		boolean childHandled = false;

		if (children != null) {
			// Children are copied to an array first so that a change to the child list during
			// dispatch does not shift the indices being walked.
			Panel[] panels = new Panel[children.size()];
			for (int i = 0; i < panels.length; i++) {
				panels[i] = (Panel) children.elementAt(i);
			}
			// Example with children A, B, C appended in that order: C is asked first; if B claims
			// the key, A and all its descendants are unfocused and never asked.
			for (int i = panels.length - 1; i >= 0; i--) {
				Panel panel = panels[i];
				if (childHandled == true) {// 已经得到了消息，设置为不操作
					panel.setMeAndMyChildsFocusFalse();
				} else {
					childHandled = panel.keyPressed(keyCode);
				}
			}
		}

		// //////////////////////////////////////////////////////////
		if (childHandled == true) {// 子组件得到了消息，自己就不应该再操作了
			// A descendant holds the focus now, so this panel drops its own.
			setFocus(false);
			return true;
		}

		if (checkKeyInMine(keyCode) == true) {// 子组件没有得到消息，再判断是不是自己的消息
			// Focus is set before the listener starts, so doAction sees this panel already
			// focused.
			setFocus(true);// 得到了消息，本组件就得到了焦点
			if (actionListener != null) {// 如果有动作接口
				final Panel panel = this;
				final ActionListener listener = actionListener;
				if ((panel != null) && (listener != null)) {
					// doAction runs on a new thread, so keyPressed returns at once and the action
					// runs outside this panel's lock; run is synchronized on the new Runnable, not
					// on the panel.
					Thread thread = new Thread(new Runnable() {
						public synchronized void run() {
							listener.doAction(panel);
						}
					});
					thread.start();
				}
			}
			return true;
		}

		// //////////////////////////////////////////////////////////

		setFocus(false);// 不是自己的消息，就不是自己得到焦点
		// Returning false lets the parent go on to test its own key.
		return false;
	}

	/**
	 * 释放键盘按键事件函数
	 * 
	 * @param keyCode
	 * @return 是否接收到按键
	 */
	public synchronized boolean keyReleased(int keyCode) {
		// Always reports the release as unhandled; the base panel reacts only to presses.
		return false;
	}

	/**
	 * 获取实际键值
	 * 
	 * @param key
	 *            数字键值
	 * @return 键值
	 */
	public static int getKeyValue(int key) {
		// Translates a Canvas key code into one of this class's bit values; the negative codes
		// listed map to the direction, OK and soft keys, with two codes for each soft key, and any
		// unlisted code yields KEY_NONE.
		switch (key) {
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

		case Canvas.KEY_STAR:
			return KEY_STAR;

		case Canvas.KEY_POUND:
			return KEY_POUND;

		case -1:// 上
			return KEY_UP;

		case -2:// 下
			return KEY_DOWN;

		case -3:// 左
			return KEY_LEFT;

		case -4:// 右
			return KEY_RIGHT;

		case -5:// 确定
			return KEY_OK;

		case -6:// 左软键
			return KEY_SOFT_LEFT;

		case -21:// 左软键
			return KEY_SOFT_LEFT;

		case -7:// 右软键
			return KEY_SOFT_RIGHT;

		case -22:// 右软键
			return KEY_SOFT_RIGHT;

		default:
			return KEY_NONE;
		}
	}

	/**
	 * 清除组件的按键状态
	 */
	public void clearKey() {

	}

	/**
	 * 添加动作接口
	 * 
	 * @param actionListener
	 */
	public void addActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void addBackgroundInterface(BackgroundInterface backgroundInterface) {
		this.backgroundInterface = backgroundInterface;
	}

	/************* 接口函数************************************/
	/**
	 * 检查数据在不在控件范围内//此函数主要供子类的作为鼠标和触摸按键检测时使用！
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean checkPointerInMine(int x, int y) {
		// Bounds are strict on all four sides, so edge pixels do not count: with x at 10 and width
		// 50, only x from 11 to 59 is inside.
		if ((x > this.getXAbstractScreen())
				&& (x < this.getXAbstractScreen() + this.getWidth())
				&& (y > this.getYAbstractScreen())
				&& (y < this.getYAbstractScreen() + this.getHeight())) {
			return true;
		}
		return false;
	}

	/**
	 * 检查在不在控件范围内//此函数主要供子类的作为接收按键消息时的检测时使用
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean checkKeyInMine(int keyCode) {
		// Matches by equality, not by bit test, so a key holding two OR'd bits only matches a
		// keyCode with exactly those bits.
		if (key != KEY_NONE && key == keyCode) {
			return true;
		}

		return false;
	}

	/**
	 * Same dispatch as keyPressed, but a panel claims the press when the point lies inside its
	 * absolute rectangle; because children are tried from last to first, the child drawn on top
	 * gets the first chance.
	 */
	public synchronized boolean pointerPressed(int x, int y) {
		boolean childHandled = false;

		if (children != null) {
			Panel[] panels = new Panel[children.size()];
			for (int i = 0; i < panels.length; i++) {
				panels[i] = (Panel) children.elementAt(i);
			}
			for (int i = panels.length - 1; i >= 0; i--) {
				Panel panel = panels[i];
				if (childHandled == true) {// 已经得到了消息，设置为不操作
					panel.setMeAndMyChildsFocusFalse();
				} else {
					childHandled = panel.pointerPressed(x, y);
				}
			}
		}

		// //////////////////////////////////////////////////////////
		if (childHandled == true) {// 子组件得到了消息，自己就不应该再操作了
			setFocus(false);
			return true;
		}

		if (checkPointerInMine(x, y) == true) {// 子组件没有得到消息，再判断是不是自己的消息
			setFocus(true);// 得到了消息，本组件就得到了焦点
			System.out.println("pointerPressed setFocus=true;");
			System.out.println("isFocus= " + isFocus());
			if (actionListener != null) {// 如果有动作接口
				final Panel panel = this;
				final ActionListener listener = actionListener;
				if ((panel != null) && (listener != null)) {
					Thread thread = new Thread(new Runnable() {
						public synchronized void run() {
							listener.doAction(panel);
						}
					});
					thread.start();
				}
			}
			return true;
		}

		// //////////////////////////////////////////////////////////

		setFocus(false);// 不是自己的消息，就不是自己得到焦点
		return false;
	}

	/************* 实用函数************************************/
	public void setWidth(int w) {
		// Changing size does not touch position or children.
		width = w;
	}
	
	public void setHeight(int h) {
		height = h;
	}
	
	public void setSize(int w, int h) {
		setWidth(w);
		setHeight(h);
	}

	// 如果组件在计算和绘制图片时，使用了裁剪区后，一定要加上恢复旧区域的句子//此句子一定要每次都运行
	protected static void saveOldClipXYWH(Graphics g) {
		// Stores into the shared static slot; pair every call with loadOldClipXYWH before another
		// panel saves.
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
	}

	protected static void loadOldClipXYWH(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	protected static void saveOldColor(Graphics g) {
		savedColor = g.getColor();
	}

	protected static void loadOldColor(Graphics g) {
		g.setColor(savedColor);
	}

	// 此句子一定要执行一次，否则按键时不能操作
	public void setKey(int k) {
		// Takes one of the KEY_ constants, or a combination, which checkKeyInMine compares as a
		// whole.
		key = k;
	}
}
