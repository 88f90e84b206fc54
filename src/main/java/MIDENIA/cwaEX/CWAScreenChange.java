/*
 * Draws full-screen transitions over the frame already painted: fades, a dark cover with an
 * elliptical lit area in the centre, and top and bottom bars. init picks the mode and starting
 * alpha, setBlackScreen and setAlphaWH configure the bars and the lit area, update advances step,
 * barCur and the lit-area size once per frame, and render only reads that state. Partly
 * transparent areas are drawn by tiling a cached 64x64 ARGB image, and the dark mode caches its
 * ellipse image; each is rebuilt only when its size or colour changes.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 屏幕转场与遮罩(单例)。每帧调用 update()，绘制完当前界面后调用 render(g)。
 * 模式(init 的 mode)：
 * <ul>
 * <li>0：无；</li>
 * <li>1：从 color 淡入，step 为遮罩透明度，从 0xff 每帧减少，到 0 结束；</li>
 * <li>2：淡出到 color，step 从 0 每帧增加，到 0xff 后保持全遮罩，直到下一次 init；</li>
 * <li>3：暗场，整屏盖 color(透明度 step)，只在屏幕中央留一个椭圆亮区，
 * 亮区半宽半高由 setAlphaWH 设置，expandSrc 让亮区逐帧扩大到该大小；</li>
 * <li>12：上下黑边收起(过场结束)，收完回到 0；</li>
 * <li>13：上下黑边展开(过场开始)，展开后保持。</li>
 * </ul>
 * 黑边的速度和大小由 setBlackScreen 设置。
 */
public class CWAScreenChange {
	public static final int MODE_NONE = 0;
	public static final int MODE_FADE_IN = 1;
	public static final int MODE_FADE_OUT = 2;
	public static final int MODE_DARK = 3;
	public static final int MODE_BAR_CLOSE = 12;
	public static final int MODE_BAR_OPEN = 13;

	/**
	 * 淡入淡出每帧的透明度变化
	 */
	private static final int FADE_SPEED = 0x20;

	/**
	 * 亮区每帧扩大的像素
	 */
	private static final int EXPAND_SPEED = 4;

	/**
	 * 半透明遮罩平铺块的边长
	 */
	private static final int TILE = 64;

	private static CWAScreenChange instance;

	/**
	 * 当前遮罩透明度 0..0xff(模式 1、2、3)
	 */
	public int step;

	private int color;
	private int mode;

	private int barSpeed;
	private int barDir;
	private int barWidth;
	private int barTop;
	private int barBottom;
	/**
	 * Current bar extent in pixels; each bar is drawn as min(barCur, its own height), so with top
	 * 20, bottom 40 and barCur 30 the top bar is full and the bottom bar shows 30.
	 */
	private int barCur;

	/**
	 * alphaW/alphaH are the target half-sizes of the lit area, holeW/holeH the half-sizes actually
	 * drawn, which move toward the targets while expanding is set.
	 */
	private int alphaW = 48;
	private int alphaH = 48;
	private int holeW = 48;
	private int holeH = 48;
	private boolean expanding;

	private Image tile;
	/**
	 * fill only builds tiles for alpha 1..0xfe, so the top byte of a real value is never 0xff and
	 * the initial -1 never matches.
	 */
	private int tileArgb = -1;
	private Image hole;
	private int holeImgW;
	private int holeImgH;
	private int holeImgArgb;

	public static CWAScreenChange getInstance() {
		if (instance == null) {
			instance = new CWAScreenChange();
		}
		return instance;
	}

	/**
	 * 开始一个转场
	 * @param color int 颜色 0xRRGGBB
	 * @param mode int 模式(见类说明)
	 */
	public void init(int color, int mode) {
		// Kept to 24 bits so an alpha byte can be OR'd into the top byte in fill and renderDark.
		this.color = color & 0xffffff;
		this.mode = mode;
		switch (mode) {
		case MODE_FADE_IN:
			step = 0xff;
			break;
		case MODE_DARK:
			// update has no dark-mode case, so step stays at 0xc0 unless changed through the
			// public field.
			step = 0xc0;
			break;
		case MODE_BAR_CLOSE:
			// Closing starts fully extended, at the taller of the two bars.
			barCur = Math.max(barTop, barBottom);
			step = 0;
			break;
		// Fade-out and bar-open start from zero; with a dir other than 1, bar-open still jumps to
		// full on the first update.
		default:
			step = 0;
			barCur = 0;
			break;
		}
	}

	/**
	 * 设置上下黑边(模式 12、13)
	 * @param speed int 每帧伸缩的像素
	 * @param dir int 1 逐帧伸缩，其他值立即展开或收起
	 * @param width int 黑边宽度(居中)
	 * @param top int 上黑边高度
	 * @param bottom int 下黑边高度
	 */
	public void setBlackScreen(int speed, int dir, int width, int top, int bottom) {
		// At least 1 pixel per frame, so a closing or opening bar always finishes.
		barSpeed = Math.max(1, speed);
		barDir = dir;
		barWidth = width;
		barTop = top;
		barBottom = bottom;
		// Calling this after init resets barCur for the chosen dir.
		if (mode == MODE_BAR_CLOSE) {
			barCur = dir == 1 ? Math.max(top, bottom) : 0;
		} else if (mode == MODE_BAR_OPEN) {
			barCur = dir == 1 ? 0 : Math.max(top, bottom);
		}
	}

	/**
	 * 设置暗场亮区的半宽、半高(模式 3)
	 */
	public void setAlphaWH(int w, int h) {
		alphaW = Math.max(0, w);
		alphaH = Math.max(0, h);
		// Outside an expansion a smaller target shrinks the lit area at once, while a larger one
		// waits for expandSrc. Example: 48 with setAlphaWH(80, 80) stays 48, then grows 52, 56 …
		// 80 over 8 updates.
		if (!expanding) {
			holeW = Math.min(holeW, alphaW);
			holeH = Math.min(holeH, alphaH);
		}
	}

	/**
	 * 让亮区逐帧扩大到 setAlphaWH 的大小
	 */
	public void expandSrc() {
		expanding = true;
	}

	/**
	 * 每帧更新
	 */
	public void update() {
		switch (mode) {
		case MODE_FADE_IN:
			// From 0xff: 223, 191 … 31, then -1 on the 8th update, which clamps to 0 and ends the
			// mode.
			step -= FADE_SPEED;
			if (step <= 0) {
				step = 0;
				mode = MODE_NONE;
			}
			break;
		case MODE_FADE_OUT:
			step += FADE_SPEED;
			// 0, 32 … 224, then 256 clamps to 0xff on the 8th update; the mode is kept so the
			// screen stays covered.
			if (step > 0xff) {
				step = 0xff;
			}
			break;
		case MODE_BAR_CLOSE:
			// A dir other than 1 closes in one frame.
			barCur = barDir == 1 ? barCur - barSpeed : 0;
			if (barCur <= 0) {
				barCur = 0;
				mode = MODE_NONE;
			}
			break;
		case MODE_BAR_OPEN:
			int full = Math.max(barTop, barBottom);
			barCur = barDir == 1 ? Math.min(full, barCur + barSpeed) : full;
			break;
		}
		// Runs in every mode, not only the dark one.
		if (expanding) {
			holeW = approach(holeW, alphaW);
			holeH = approach(holeH, alphaH);
			if (holeW == alphaW && holeH == alphaH) {
				expanding = false;
			}
		}
	}

	/**
	 * Moves v toward target by at most EXPAND_SPEED without overshooting.
	 */
	private static int approach(int v, int target) {
		if (v < target) {
			return Math.min(target, v + EXPAND_SPEED);
		}
		return Math.max(target, v - EXPAND_SPEED);
	}

	/**
	 * 绘制遮罩，在当前界面之后调用
	 */
	public void render(Graphics g) {
		int w = CWACommon.getWidth();
		int h = CWACommon.getHeight();
		switch (mode) {
		case MODE_FADE_IN:
		case MODE_FADE_OUT:
			fill(g, 0, 0, w, h, step);
			break;
		case MODE_DARK:
			renderDark(g, w, h);
			break;
		case MODE_BAR_CLOSE:
		case MODE_BAR_OPEN:
			g.setColor(color);
			// Bars are centred horizontally; the bottom one is anchored to the screen's bottom
			// edge.
			int x = (w - barWidth) >> 1;
			int t = Math.min(barCur, barTop);
			int b = Math.min(barCur, barBottom);
			g.fillRect(x, 0, barWidth, t);
			g.fillRect(x, h - b, barWidth, b);
			break;
		}
	}

	/**
	 * 暗场：亮区外盖遮罩，亮区是一张边缘为遮罩、中间透明的椭圆图
	 */
	private void renderDark(Graphics g, int w, int h) {
		int cx = w >> 1;
		int cy = h >> 1;
		int x0 = cx - holeW;
		int y0 = cy - holeH;
		int x1 = cx + holeW;
		int y1 = cy + holeH;
		// Four strips around the ellipse's bounding box: above and below span the full width, the
		// sides only the box height, so no pixel is covered twice.
		fill(g, 0, 0, w, y0, step);
		fill(g, 0, y1, w, h - y1, step);
		fill(g, 0, y0, x0, y1 - y0, step);
		fill(g, x1, y0, w - x1, y1 - y0, step);
		// A zero half-size leaves the strips with no gap, so no ellipse is needed.
		if (holeW <= 0 || holeH <= 0) {
			return;
		}
		int argb = (step << 24) | color;
		// Alpha is part of the key; during an expansion a new image is built on every frame the
		// size changes.
		if (hole == null || holeImgW != holeW || holeImgH != holeH || holeImgArgb != argb) {
			int hw = holeW << 1;
			int hh = holeH << 1;
			int[] px = new int[hw * hh];
			long rx2 = (long) holeW * holeW;
			long ry2 = (long) holeH * holeH;
			for (int j = 0; j < hh; j++) {
				long dy = j - holeH;
				for (int i = 0; i < hw; i++) {
					long dx = i - holeW;
					// Outside the ellipse when dx²/W² + dy²/H² > 1, multiplied through by W²·H² to
					// stay in integers. Longs keep the products from overflowing. Inside pixels
					// stay 0, fully transparent. Example: W = H = 48, corner dx = dy = -48 gives
					// 2·2304² > 2304², so it is covered.
					if (dx * dx * ry2 + dy * dy * rx2 > rx2 * ry2) {
						px[j * hw + i] = argb;
					}
				}
			}
			hole = Image.createRGBImage(px, hw, hh, true);
			holeImgW = holeW;
			holeImgH = holeH;
			holeImgArgb = argb;
		}
		g.drawImage(hole, x0, y0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * 用 color 和透明度 alpha 盖住一块区域
	 */
	private void fill(Graphics g, int x, int y, int w, int h, int alpha) {
		if (w <= 0 || h <= 0 || alpha <= 0) {
			return;
		}
		// Full alpha needs no blending, so a plain fillRect is used.
		if (alpha >= 0xff) {
			g.setColor(color);
			g.fillRect(x, y, w, h);
			return;
		}
		int argb = (alpha << 24) | color;
		if (tile == null || argb != tileArgb) {
			int[] px = new int[TILE * TILE];
			for (int i = 0; i < px.length; i++) {
				px[i] = argb;
			}
			tile = Image.createRGBImage(px, TILE, TILE, true);
			tileArgb = argb;
		}
		// The clip is saved, intersected with the area so edge tiles do not spill past it, and
		// restored afterwards.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		for (int j = y; j < y + h; j += TILE) {
			for (int i = x; i < x + w; i += TILE) {
				g.drawImage(tile, i, j, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setClip(cx, cy, cw, ch);
	}
}
