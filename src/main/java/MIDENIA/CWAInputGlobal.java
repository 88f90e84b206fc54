/*
 * Key flags: each key owns one bit, so keys can be combined with | and tested with &, as CWAInput
 * does.
 */
package MIDENIA;

/**
 * 所有的按键信息
 */
public interface CWAInputGlobal {
	public static final int KEY_NONE = 0;
	public static final int KEY_NUM0 = 0x0001;
	public static final int KEY_NUM1 = 0x0002;
	public static final int KEY_NUM2 = 0x0004;
	public static final int KEY_NUM3 = 0x0008;
	public static final int KEY_NUM4 = 0x0010;
	public static final int KEY_NUM5 = 0x0020;
	public static final int KEY_NUM6 = 0x0040;
	public static final int KEY_NUM7 = 0x0080;
	public static final int KEY_NUM8 = 0x0100;
	public static final int KEY_NUM9 = 0x0200;
	public static final int KEY_STAR = 0x0400;
	public static final int KEY_POUND = 0x0800;
	public static final int KEY_UP = 0x1000;
	public static final int KEY_DOWN = 0x2000;
	public static final int KEY_LEFT = 0x4000;
	public static final int KEY_RIGHT = 0x8000;
	public static final int KEY_FIRE = 0x10000;
	public static final int KEY_AFFIRM = 0x20000;
	public static final int KEY_BACK = 0x40000;
	public static final int KEY_CANCEL = 0x80000;
	/**
	 * Sets every bit except 0x100000, which no key uses, so it matches each key above.
	 */
	public static final int KEY_ANYKEY = 0xffefffff; // 所有按键
	/**
	 * Equals the number of single-bit key constants, from 0x1 to 0x80000.
	 */
	public static final int KEY_MAX = 20;
}
