/*
 * Plays a 2D effect in one of three modes that init picks from the shape of its data: a sprite
 * action, an evolution that flashes between two grabbed images, or one grabbed image scaled and
 * shifted through keyframes. init sets the shared state (src, keys, delay, total) and resets tick;
 * update advances tick after start() and stops the effect once tick reaches total. render turns
 * the current tick into an image through prepareImage or prepareEvolve, and both of those build it
 * with makeImage.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 2D 特效。init 的数据有三种排列：
 * <ol>
 * <li>3 个值 {type, 动作, 方向}：精灵动画特效。type ≥ 20，特效精灵为
 * EFFECT_SPRITE_BASE + type - 20；动作播放到最后一帧后停在最后一帧(isEndFrame 为真)，
 * 由调用者 stop()。位置由调用者 setPosition。</li>
 * <li>{0, -, 闪烁次数, x, y, 原精灵, 原动作, 原方向, 新精灵, 新动作, 新方向}(type 0，至少 11 个值)：
 * 进化。两只精灵的形象交替闪白，间隔越来越短，最后显示新形象，结束后自动 stop()。</li>
 * <li>其他：6 个值的头 {type, x, y, 精灵, 动作, 方向}，后接参数
 * {滤镜, 每关键帧的帧数-1, 循环次数, 关键帧数 n, 插值, n × (缩放×10, dx, dy)}：
 * 截取该精灵该动作的形象，按关键帧缩放、平移后画出，结束后自动 stop()。
 * 参数可以截短，缺少的取默认值 {0, 0, 1, 0, 0}；n 为 0 时用一个关键帧 (10, 0, 0)。
 * 滤镜：0 无，1 闪白，2 黑白，3 反色，4 半透明。插值：1 时在相邻关键帧之间平滑过渡。</li>
 * </ol>
 * 精灵和方向：方向 1、3 画成镜像(与 GamePet 一致)，其他不翻转。
 * update() 只在 start() 之后推进，特效结束时返回 false；render 只在可见时绘制。
 */
public class CWAEffect2D extends CWASprActor {
	/**
	 * 精灵动画特效 type 20 对应的精灵id
	 */
	public static final int EFFECT_SPRITE_BASE = 270;

	public static final byte FILTER_NONE = 0;
	public static final byte FILTER_FLASH = 1;
	public static final byte FILTER_GRAY = 2;
	public static final byte FILTER_NEGATIVE = 3;
	public static final byte FILTER_HALF = 4;

	private static final byte KIND_SPRITE = 0;
	private static final byte KIND_EVOLVE = 1;
	private static final byte KIND_IMAGE = 2;

	/**
	 * 进化结束后显示新形象的帧数
	 */
	private static final int EVOLVE_HOLD = 16;

	/**
	 * 特效类型(数据的第一个值)
	 */
	public short type;

	private byte kind;
	private byte transform;
	private boolean finished;

	/** 截取的形象：图像特效 1 张，进化 2 张 */
	private CWAImageARGB[] src;
	private int filter;
	private int delay;
	private int loops;
	private int keyNum;
	private boolean blend;
	private short[] keys;
	private int flashes;

	private int tick;
	private int total;

	/** 当前画出的图及其相对特效坐标的位置 */
	private Image img;
	/**
	 * -1 marks that no image has been built yet, so the first render builds one.
	 */
	private int imgKey = -1;
	private int imgX;
	private int imgY;

	public CWAEffect2D() {
		super();
	}

	/**
	 * 按数据初始化(见类说明)
	 * @param data short[] 特效数据
	 */
	public void init(short[] data) {
		type = data[0];
		finished = false;
		tick = 0;
		img = null;
		imgKey = -1;
		if (data.length == 3) {
			kind = KIND_SPRITE;
			transform = toTransform(data[2]);
			initSprite(EFFECT_SPRITE_BASE + type - 20, false);
			sprite.setAction((byte) data[1], (byte) -2, true);
		} else if (type == 0 && data.length >= 11) {
			kind = KIND_EVOLVE;
			setPosition(data[3], data[4]);
			src = new CWAImageARGB[] { grab(data[5], data[6], toTransform(data[7])),
					grab(data[8], data[9], toTransform(data[10])) };
			flashes = Math.max(1, data[2]);
			// Flash i lasts flashes - i ticks, so the flashes together take flashes*(flashes+1)/2
			// ticks; for 3 flashes that is 3+2+1 = 6, plus EVOLVE_HOLD gives 22.
			total = flashes * (flashes + 1) / 2 + EVOLVE_HOLD;
		} else {
			kind = KIND_IMAGE;
			setPosition(data[1], data[2]);
			src = new CWAImageARGB[] { grab(data[3], data[4], toTransform(data[5])) };
			filter = param(data, 6, 0);
			// A stored 0 gives one tick per keyframe; delay is a divisor in prepareImage and
			// currentKey.
			delay = param(data, 7, 0) + 1;
			loops = Math.max(1, param(data, 8, 1));
			// Keyframes start at index 11 with three shorts each, so the count is capped by the
			// data actually present. For a length of 17 at most 2 fit; for a length of 8 the cap
			// is -1, which falls through to the default keyframe below.
			keyNum = Math.min(param(data, 9, 0), (data.length - 11) / 3);
			blend = param(data, 10, 0) == 1;
			if (keyNum <= 0) {
				keyNum = 1;
				keys = new short[] { 10, 0, 0 };
			} else {
				keys = new short[keyNum * 3];
				System.arraycopy(data, 11, keys, 0, keys.length);
			}
			// For example, 2 loops of 3 keyframes at delay 4 give 24 ticks.
			total = loops * keyNum * delay;
		}
	}

	private static int param(short[] data, int i, int def) {
		return i < data.length ? data[i] : def;
	}

	private static byte toTransform(int dir) {
		return (byte) (dir == 1 || dir == 3 ? 1 : 0);
	}

	/**
	 * 截取精灵某动作的形象(第一帧，范围取整个动作)
	 */
	private static CWAImageARGB grab(int sprIndex, int action, byte transform) {
		CWASprite s = new CWASprite();
		boolean loaded = false;
		try {
			// When initSprite succeeds, the finally block removes the sprite, whether the grab
			// returns early or throws.
			loaded = s.initSprite(sprIndex, false);
			s.setAction((byte) action, (byte) -1, true);
			int[] r = s.getActionImgWH(action, transform);
			if (r == null || r[2] <= 0 || r[3] <= 0) {
				return null;
			}
			Image canvas = Image.createImage(r[2], r[3]);
			// Drawing at minus the bounds' top left moves the action's box to the canvas origin.
			// The offset is kept in x and y so that render can place the image back relative to
			// the effect position.
			s.drawSprite(canvas.getGraphics(), -r[0], -r[1], transform);
			CWAImageARGB a = CWAImageUtil.getImageARGB(canvas, new CWAImageARGB());
			a.x = r[0];
			a.y = r[1];
			return a;
		} catch (Exception e) {
			System.out.println(" CWAEffect2D grab sprite = " + sprIndex + " e = " + e);
			return null;
		} finally {
			if (loaded) {
				s.removeSprite();
			}
		}
	}

	/**
	 * 推进一帧(只在 start() 之后)
	 * @return boolean 特效结束时 false
	 */
	public boolean update() {
		// Before start() or after the end, nothing advances; the result only reports whether the
		// effect is still alive.
		if (!isAction() || finished) {
			return !finished;
		}
		if (kind == KIND_SPRITE) {
			if (sprite.updateAction()) {
				finished = true;
			}
			return !finished;
		}
		tick++;
		if (tick >= total) {
			finished = true;
			stop();
			// Dropping the images makes render draw nothing more for this effect.
			src = null;
			img = null;
			return false;
		}
		return true;
	}

	/**
	 * 绘制
	 * @param g Graphics
	 * @param left int 视口左上角 x(特效坐标减去它得到屏幕坐标)
	 * @param top int 视口左上角 y
	 */
	public void render(Graphics g, int left, int top) {
		if (!isVisible) {
			return;
		}
		if (kind == KIND_SPRITE) {
			sprite.drawSprite(g, actorX - left, actorY - top, transform);
			return;
		}
		if (src == null) {
			return;
		}
		if (kind == KIND_EVOLVE) {
			prepareEvolve();
		} else {
			prepareImage();
		}
		if (img != null) {
			g.drawImage(img, actorX + imgX - left, actorY + imgY - top, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * 图像特效：按 tick 取关键帧(可插值)，缩放、滤镜后生成当前图
	 */
	private void prepareImage() {
		// For delay 4 and 3 keyframes, tick 9 gives keyframe 2 and tick 13 wraps to keyframe 0 for
		// the next loop.
		int k = (tick / delay) % keyNum;
		int rate = keys[k * 3];
		int dx = keys[k * 3 + 1];
		int dy = keys[k * 3 + 2];
		// The last keyframe does not blend back toward the first. For a rate going from 10 to 20
		// at delay 4, f = 1 gives 10 + 10*1/4 = 12.
		if (blend && k + 1 < keyNum) {
			int f = tick % delay;
			rate += (keys[k * 3 + 3] - rate) * f / delay;
			dx += (keys[k * 3 + 4] - dx) * f / delay;
			dy += (keys[k * 3 + 5] - dy) * f / delay;
		}
		// The key packs rate and filter, so a change in either one rebuilds the image.
		makeImage(0, rate, filter, (rate << 8) | filter);
		imgX += dx;
		imgY += dy;
	}

	/**
	 * 进化：第 i 次闪烁持续 flashes - i 帧，交替显示原、新形象(闪白)，最后显示新形象
	 */
	private void prepareEvolve() {
		int t = tick;
		for (int i = 0; i < flashes; i++) {
			int len = flashes - i;
			if (t < len) {
				// Even flashes show the original image (src[0]) and odd ones the new image
				// (src[1]); bit 8 of the key records which one.
				makeImage(i & 1, 10, FILTER_FLASH, ((i & 1) << 8) | FILTER_FLASH);
				return;
			}
			t -= len;
		}
		makeImage(1, 10, FILTER_NONE, 1 << 8);
	}

	/**
	 * 生成 src[index] 按 rate 缩放、加滤镜后的图；key 不变时沿用上一张
	 */
	private void makeImage(int index, int rate, int filter, int key) {
		if (key == imgKey) {
			return;
		}
		imgKey = key;
		img = null;
		CWAImageARGB s = src[index];
		// rate is in tenths, so 5 halves the size. When the scaled size rounds to 0, img stays
		// null and render skips the effect.
		if (s == null || s.w * rate / 10 <= 0 || s.h * rate / 10 <= 0) {
			return;
		}
		CWAImageARGB a = new CWAImageARGB();
		// Filters and scaling work on a copy, so the grabbed source stays unchanged for later
		// frames.
		int[] px = new int[s.length];
		System.arraycopy(s.argb, 0, px, 0, px.length);
		a.init(px, s.w, s.h);
		a.x = s.x;
		a.y = s.y;
		if (rate != 10) {
			CWAImageUtil.scale(a, rate);
		}
		switch (filter) {
		case FILTER_FLASH:
			CWAImageUtil.reLightContrast(a, 1, 120);
			break;
		case FILTER_GRAY:
			CWAImageUtil.blackWhite(a);
			break;
		case FILTER_NEGATIVE:
			CWAImageUtil.negative(a);
			break;
		case FILTER_HALF:
			CWAImageUtil.transparent(a, 0x80);
			break;
		}
		img = Image.createRGBImage(a.argb, a.w, a.h, true);
		imgX = a.x;
		imgY = a.y;
	}

	/**
	 * 是否正在播放且类型为 type
	 */
	public boolean isAction(byte type) {
		return isAction() && this.type == type;
	}

	/**
	 * 当前帧是否为 frame：精灵动画特效比较精灵的帧，其他比较关键帧(进化为闪烁次数)序号
	 */
	public boolean isCheckFrame(byte frame) {
		if (kind == KIND_SPRITE) {
			return sprite.isCheckFrame(frame);
		}
		return currentKey() == frame;
	}

	/**
	 * 是否到了最后一帧
	 */
	public boolean isEndFrame() {
		if (kind == KIND_SPRITE) {
			return super.isEndFrame();
		}
		// This is also true on the tick before update ends the effect.
		return finished || tick >= total - 1;
	}

	private int currentKey() {
		if (kind == KIND_IMAGE) {
			return (tick / delay) % keyNum;
		}
		// This walks the same flash segments as prepareEvolve and returns flashes during the final
		// hold.
		int t = tick;
		for (int i = 0; i < flashes; i++) {
			if (t < flashes - i) {
				return i;
			}
			t -= flashes - i;
		}
		return flashes;
	}
}
