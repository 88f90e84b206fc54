package MIDENIA.cwaEX;

/**
 * ARGB8888 像素图，供 CWAImageUtil 的图像处理使用。
 * 0x00ffffff 是透明标记色(见 CWAImageUtil.getImageARGB)。
 */
public class CWAImageARGB {
	/**
	 * 像素，按行排列
	 */
	public int[] argb;

	/**
	 * 宽、高
	 */
	public int w;
	public int h;

	/**
	 * 图像左上角相对参考点(例如精灵坐标)的位置
	 */
	public int x;
	public int y;

	/**
	 * 像素个数
	 */
	public int length;

	public CWAImageARGB() {
	}

	/**
	 * 设置像素和大小
	 * @param argb int[] 像素
	 * @param w int 宽
	 * @param h int 高
	 */
	public void init(int[] argb, int w, int h) {
		this.argb = argb;
		this.w = w;
		this.h = h;
		this.length = argb.length;
	}

	/**
	 * 释放像素
	 */
	public void release() {
		argb = null;
		length = 0;
	}
}
