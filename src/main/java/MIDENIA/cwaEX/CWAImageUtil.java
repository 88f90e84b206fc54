/*
 * Static pixel filters on CWAImageARGB buffers, which are read with Image.getRGB or from a sprite
 * frame. Most methods change the given buffer in place and return it. Value 0x00ffffff marks
 * former opaque-white pixels: getImageARGB writes it, and transparent and changeColor leave it
 * untouched. The Image overloads convert with CWATools, run the buffer version and build a new
 * Image.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图像拓展类
 */
public class CWAImageUtil {
	/**
	 * Values for the style argument of texture2D.
	 */
	public static byte TEXTURE_MIX = 0;
	public static byte TEXTURE_BLEND = 1;
	public static byte TEXTURE_REPLACE = 2;

	/**
	 * 获得图像数据 argb8888
	 *
	 * @param image
	 *            Image
	 * @return CWAImageARGB object
	 */
	public static CWAImageARGB getImageARGB(Image image, CWAImageARGB object) {
		int w = image.getWidth();
		int h = image.getHeight();
		int pix[] = new int[w * h];
		image.getRGB(pix, 0, w, 0, 0, w, h);

		for (int i = 0; i < pix.length; i++) {
			// -1 is opaque white (0xFFFFFFFF). It becomes the marker 0x00ffffff, which is white
			// with zero alpha.
			if (pix[i] == -1) // 过滤掉那个透明色
			{
				pix[i] = 0x00ffffff;
			}
		}
		object.init(pix, w, h);
		return object;
	}

	/**
	 * 返回帧Alpha图像
	 */
	public static CWAImageARGB getFrameImg(CWASprite sprite, int frame,
			int frameRegion[], byte transform, CWAImageARGB cwa) {
		// A MIDP mutable image starts all white, so frame pixels the sprite leaves unpainted
		// become the marker in getImageARGB.
		Image img = Image.createImage(frameRegion[2], frameRegion[3]);
		// Drawing at minus the region origin puts the region's top-left at 0,0 of the new image.
		sprite.drawFrame(img.getGraphics(), frame, -frameRegion[0],
				-frameRegion[1], transform, Graphics.LEFT | Graphics.TOP);
		cwa.x = frameRegion[0]; //设置图片坐标
		cwa.y = frameRegion[1];
		return getImageARGB(img, cwa);
	}

	/**
	 * 缩放ARGB图像
	 */
	public static CWAImageARGB reSize(CWAImageARGB cwa, int destWidth,
									  int destHeight) {
		int destArgb[] = new int[destWidth * destHeight];
		int srcX = 0;
		int srcY = 0;

		for (int y = 0; y < destHeight; ++y) {
			for (int x = 0; x < destWidth; x++) {
				// 最近邻取样
				srcX = x * cwa.w / destWidth;
				srcY = y * cwa.h / destHeight;
				destArgb[x + y * destWidth] = cwa.argb[srcX + srcY * cwa.w];
			}
		}
		// The position scales by the old size, so before init replaces w and h.
		cwa.x = cwa.x * destWidth / cwa.w;
		cwa.y = cwa.y * destHeight / cwa.h;// 大小改变的原因，区域及位置要跟随同步变化
		cwa.init(destArgb, destWidth, destHeight);
		return cwa;

	}

	public static CWAImageARGB scale(CWAImageARGB cwa, int rate) {
		// rate is in tenths, so rate 15 turns width 20 into 30, and rate 5 halves it.
		int destWidth = cwa.w * rate / 10;
		int destHeight = cwa.h * rate / 10;
		int destArgb[] = new int[destWidth * destHeight];
		int srcX = 0;
		int srcY = 0;

		for (int y = 0; y < destHeight; ++y) {
			for (int x = 0; x < destWidth; x++) {
				// 最近邻取样
				srcX = x * cwa.w / destWidth;
				srcY = y * cwa.h / destHeight;
				destArgb[x + y * destWidth] = cwa.argb[srcX + srcY * cwa.w];
			}
		}
		cwa.init(destArgb, destWidth, destHeight);
		cwa.x = cwa.x * rate / 10;
		cwa.y = cwa.y * rate / 10;// 大小改变的原因，区域及位置要跟随同步变化
		return cwa;

	}

	/**
	 * 亮度调整
	 *
	 * @param cwa
	 *            CWAImageARGB
	 * @param multiply
	 *            int 正数为增强 ，负数为减弱
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB reLightContrast(CWAImageARGB cwa, int contrast,
			int multiply) {
		int a, r, g, b;
		for (int y = 0; y < cwa.h; y++) {
			for (int x = 0; x < cwa.w; x++) {
				int color = cwa.argb[y * cwa.w + x]; // 2D to 1D
				a = color >> 24 & 0xff;
				r = (color >> 16) & 0xff;
				g = (color >> 8) & 0xff;
				b = color & 0xff;

				// Each channel is multiplied by contrast, has multiply added, and is clamped to
				// 0-255. For example, r 100 with contrast 2 and multiply -20 gives 180.
				r = r * contrast + multiply;
				g = g * contrast + multiply;
				b = b * contrast + multiply;
				if (r > 255) // 取值控制
					r = 255;
				else if (r < 0)
					r = 0;

				if (g > 255)
					g = 255;
				else if (g < 0)
					g = 0;

				if (b > 255)
					b = 255;
				else if (b < 0)
					b = 0;

				cwa.argb[y * cwa.w + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return cwa;
	}

	/**
	 * 图像反色，彩色反色
	 * 可做互补色功能扩展
	 */
	public static CWAImageARGB negative(CWAImageARGB cwa) {
		int a, r, g, b;
		for (int y = 0; y < cwa.h; y++) {
			for (int x = 0; x < cwa.w; x++) {
				int color = cwa.argb[y * cwa.w + x];
				// The alpha channel is kept, and only the colour bits are inverted.
				a = color >> 24 & 0xff;
				r = (color >> 16) & 0xff;
				g = (color >> 8) & 0xff;
				b = color & 0xff;
				r = 255 - r;
				g = 255 - g;
				b = 255 - b;
				cwa.argb[y * cwa.w + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return cwa;
	}

	/**
	 * 透明效果
	 *
	 * @param alpha
	 *            : 0-255
	 */
	public static CWAImageARGB transparent(CWAImageARGB cwa, int alpha) {
		// An alpha outside 0-255 leaves the buffer unchanged.
		if (alpha < 0 || alpha > 255) {
			return cwa;
		}
		for (int len = 0; len < cwa.length; len++) {
			// The marker and 0 are skipped, so pixels that were already transparent keep alpha 0.
			if ((cwa.argb[len] != 0x00ffffff) && cwa.argb[len] != 0)// 过滤透明色
			{
				cwa.argb[len] = alpha << 24 | (cwa.argb[len] & 0xffffff);// a
			}
		}
		return cwa;
	}

	/**
	 * 透明效果
	 *
	 * @param alpha
	 *            : 0-255
	 */
	public static Image transparent(Image img, int alpha) {
		CWAImageARGB pixels = new CWAImageARGB();
		// Works on a temporary buffer, which is released once the new Image is built.
		pixels.init(CWATools.getPixels(img), img.getWidth(), img.getHeight());
		transparent(pixels, alpha);
		Image result = CWATools.drawPixels(pixels.argb, pixels.w, pixels.h, true);
		pixels.release();
		return result;
	}

	/**
	 * 图片颜色替换
	 *
	 * @param cwa
	 *            CWAImageARGB
	 * @param a
	 *            int
	 * @param r
	 *            int
	 * @param g
	 *            int
	 * @param b
	 *            int
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB changeColor(CWAImageARGB cwa, int a, int r,
			int g, int b) {
		// r, g and b are shifted unmasked, so each must stay within 0-255 or it spills into the
		// next channel. When a is outside 0-255, the result has alpha byte 0. The marker and 0 (a
		// transparent pixel of an Image) are kept, as in transparent.
		for (int i = 0; i < cwa.argb.length; i++) {// 不为透明色的区域
			if (cwa.argb[i] == 0x00ffffff || cwa.argb[i] == 0) {
				continue;
			}
			if (a >= 0 && a <= 255) { // 需要带Alpha
				cwa.argb[i] = a << 24 | r << 16 | g << 8 | b;
				continue;
			}
			cwa.argb[i] = r << 16 | g << 8
					| b;
		}
		return cwa;
	}

	public static Image changeColor(Image img, int a, int r, int g, int b) {
		CWAImageARGB pixels = new CWAImageARGB();
		pixels.init(CWATools.getPixels(img), img.getWidth(), img.getHeight());

		changeColor(pixels, a, r, g, b);

		return CWATools.drawPixels(pixels.argb, pixels.w, pixels.h, true);
	}

	/**
	 * 修改纹理
	 *
	 * @param cwa
	 *            CWAImageARGB
	 * @param texture
	 *            CWAImageARGB
	 * @param style
	 *            byte 纹理类型， 0：混合， 1：融合， 2：替换
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB texture2D(CWAImageARGB cwa, CWAImageARGB texture,
			byte style) {
		int cwaX = 0;
		int cwaY = 0;
		int copyX = 0;
		int copyY = 0;

		if (style == TEXTURE_MIX) {
			// Mix pre-brightens hard: r * 5 + 5 clamps every channel above 50 to 255, so the AND
			// below mostly keeps the texture's bits.
			cwa = reLightContrast(cwa, 5, 5);
		}
		for (int i = 0; i < cwa.h; i++) {// 底图
			for (int j = 0; j < cwa.w; j++) {
				int color = cwa.argb[cwaY * cwa.w + cwaX]; // 2D to 1D
				int colorCopy = texture.argb[copyY * texture.w
						+ copyX];// 填充图

				// The arithmetic shift gives 0 only for an alpha byte of 0, so fully transparent
				// base pixels keep their value.
				if (color >> 24 != 0) {// 原图片颜色无色时保持不变
					if (style == TEXTURE_MIX) {// 混合
						// Bitwise AND of the whole ARGB words: mix keeps the bits set in both, and
						// blend (OR) keeps the bits set in either.
						cwa.argb[cwaY * cwa.w + cwaX] = color & colorCopy;
					} else if (style == TEXTURE_BLEND) {// 以亮色取代暗色，融合
						cwa.argb[cwaY * cwa.w + cwaX] = color | colorCopy;
					} else if (style == TEXTURE_REPLACE) {// 替换颜色，替换
						cwa.argb[cwaY * cwa.w + cwaX] = colorCopy;
					}
				}
				// The texture wraps. copyX is not reset per row, so with cwa.w 10 and texture.w 4,
				// row 1 starts at texture column 2.
				if (copyX < texture.w - 1) {
					copyX++;
				} else {
					copyX = 0;
				}
				cwaX++;
			}
			if (copyY < texture.h - 1) {
				copyY++;
			} else {
				copyY = 0;
			}
			cwaY++;
			cwaX = 0;
		}

		return cwa;
	}

	/**
	 * 将图片像素点转化成黑白（灰）图片，黑白（灰）色区域显示
	 * 通过求出Y值来求色彩
	 */
	public static CWAImageARGB blackWhite(CWAImageARGB cwa) {
		for (int y = 0; y < cwa.h; y++) {
			for (int x = 0; x < cwa.w; x++) {
				int color = cwa.argb[y * cwa.w + x]; // 2D to 1D
				int a = color >> 24 & 0xff;
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;
				// 求出Y值
				double luma = 0.299 * r + 0.587 * g + 0.114 * b;
				r = (int) luma;
				g = (int) luma;
				b = (int) luma;
				cwa.argb[y * cwa.w + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return cwa;
	}

	public static Image blackWhite(Image img) {
		CWAImageARGB pixels = new CWAImageARGB();
		pixels.init(CWATools.getPixels(img), img.getWidth(), img.getHeight());

		for (int y = 0; y < pixels.h; y++) {
			for (int x = 0; x < pixels.w; x++) {
				int color = pixels.argb[y * pixels.w + x]; // 2D to 1D
				int a = color >> 24 & 0xff;
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;
				// 求出Y值
				double luma = 0.299 * r + 0.587 * g + 0.114 * b;

				r = (int) luma;
				g = (int) luma;
				b = (int) luma;

				pixels.argb[y * pixels.w + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		Image result = CWATools.drawPixels(pixels.argb, pixels.w, pixels.h, true);
		pixels.release();
		return result;
	}

	/**
	 * 素描
	 */
	public static CWAImageARGB crayon(CWAImageARGB cwa) {
		for (int y = 0; y < cwa.h; y++) {
			for (int x = 0; x < cwa.w; x++) {
				int color = cwa.argb[y * cwa.w + x]; // 2D to 1D
				int a = color >> 24 & 0xff;
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;

				// 取出水平和垂直两个相邻点的像素值
				int nbrRColor = 0, nbrGColor = 0, nbrBColor = 0;
				// Past the bottom or right edge the neighbour counts as black, so edge pixels take
				// the full contrast against 0.
				if (y + 1 == cwa.h) {
					nbrRColor = nbrGColor = nbrBColor = 0;
				} else {
					color = cwa.argb[(y + 1) * cwa.w + x]; // 2D to 1D
					nbrRColor = (color >> 16) & 0xff;
					nbrGColor = (color >> 8) & 0xff;
					nbrBColor = color & 0xff;
				}

				int nbcRColor = 0, nbcGColor = 0, nbcBColor = 0;
				if (x + 1 == cwa.w) {
					nbcRColor = nbcGColor = nbcBColor = 0;
				} else {
					color = cwa.argb[y * cwa.w + x + 1]; // 2D to 1D
					nbcRColor = (color >> 16) & 0xff;
					nbcGColor = (color >> 8) & 0xff;
					nbcBColor = color & 0xff;
				}
				// Edge strength per channel: the squared difference to the pixel below is weighted
				// twice, the one to the pixel on the right once, and the square root is taken.
				r = (int) Math.sqrt((r - nbrRColor) * (r - nbrRColor) * 2
						+ (r - nbcRColor) * (r - nbcRColor));
				g = (int) Math.sqrt((g - nbrGColor) * (g - nbrGColor) * 2
						+ (g - nbcGColor) * (g - nbcGColor));
				b = (int) Math.sqrt((b - nbrBColor) * (b - nbrBColor) * 2
						+ (b - nbcBColor) * (b - nbcBColor));
				// Inverts the edge strength, so flat areas turn white and edges turn dark.
				cwa.argb[y * cwa.w + x] = a << 24 | (255 - r) << 16
						| (255 - g) << 8 | (255 - b);
			}
		}
		return cwa;
	}

	/**
	 * 黑白滤镜
	 *
	 * @param cwa
	 *            CWAImageARGB
	 * @return CWAImageARGB
	 */
	// 去除色彩
	public static CWAImageARGB hoodwink(CWAImageARGB cwa) {
		for (int y = 0; y < cwa.h; y++) {
			for (int x = 0; x < cwa.w; x++) {
				int color = cwa.argb[y * cwa.w + x]; // 2D to 1D
				int a = color >> 24 & 0xff;
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;
				// Each channel is scaled by its own luma weight rather than averaged, so the
				// result stays tinted and darker, for example blue keeps at most 29.
				r = (int) (0.299 * r);
				g = (int) (0.587 * g);
				b = (int) (0.114 * b);
				cwa.argb[y * cwa.w + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return cwa;
	}

	/**
	 * 暗房
	 *
	 * @param cwa
	 *            CWAImageARGB
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB neonLight(CWAImageARGB cwa) {
		for (int y = 0; y < cwa.h; y++) {
			for (int x = 0; x < cwa.w; x++) {
				int color = cwa.argb[y * cwa.w + x]; // 2D to 1D
				int a = color >> 24 & 0xff;
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;

				// 取出水平和垂直两个相邻点的像素值
				int nbrRColor = 0, nbrGColor = 0, nbrBColor = 0;
				if (y + 1 == cwa.h) {
					nbrRColor = nbrGColor = nbrBColor = 0;
				} else {
					color = cwa.argb[(y + 1) * cwa.w + x]; // 2D to 1D
					nbrRColor = (color >> 16) & 0xff;
					nbrGColor = (color >> 8) & 0xff;
					nbrBColor = color & 0xff;
				}

				int nbcRColor = 0, nbcGColor = 0, nbcBColor = 0;
				if (x + 1 == cwa.w) {
					nbcRColor = nbcGColor = nbcBColor = 0;
				} else {
					color = cwa.argb[y * cwa.w + x + 1]; // 2D to 1D
					nbcRColor = (color >> 16) & 0xff;
					nbcGColor = (color >> 8) & 0xff;
					nbcBColor = color & 0xff;
				}
				// Same gradient as crayon without the inversion, so edges glow on a dark
				// background.
				r = (int) Math.sqrt((r - nbrRColor) * (r - nbrRColor) * 2
						+ (r - nbcRColor) * (r - nbcRColor));
				g = (int) Math.sqrt((g - nbrGColor) * (g - nbrGColor) * 2
						+ (g - nbcGColor) * (g - nbcGColor));
				b = (int) Math.sqrt((b - nbrBColor) * (b - nbrBColor) * 2
						+ (b - nbcBColor) * (b - nbcBColor));
				cwa.argb[y * cwa.w + x] = a << 24 |
				r << 16 | g << 8 | b;
			}
		}
		return cwa;
	}

	/**
	 * 图形旋转(慢)
	 *
	 * @param cwa
	 *            CWAImageARGB
	 * @param angle
	 *            double
	 * @param a
	 *            int
	 * @param b
	 *            int
	 * @return CWAImageARGB
	 */
	public static CWAImageARGB rotate(CWAImageARGB cwa, int a, int b,
			double angle) {
		// Rotations within 1 degree of a multiple of 360 return the buffer untouched.
		if (Math.abs(angle % 360) < 1) {
			return cwa;
		}
		// Distance from the pivot (a, b) to the far edge on each axis. With w 20, h 10, a 10 and b
		// 5, r1 is 10, r2 is 5, r is about 11.18 and wh is 23.
		int r1 = a > cwa.w / 2 ? a : cwa.w - a;
		int r2 = b > cwa.h / 2 ? b : cwa.h - b;
		double r = Math.sqrt(r1 * r1 + r2 * r2); // 半径
		int wh = (int) (r * 2 + 1);
		// The new array starts all zero, so destination pixels that no source pixel hits stay
		// fully transparent.
		int dest[] = new int[wh * wh]; // 目标像素

		angle = angle * Math.PI / 180;

		for (int x = 0; x < cwa.w; x++) {
			for (int y = 0; y < cwa.h; y++) {
				int argb = cwa.argb[y * cwa.w + x];
				if (argb >> 24 != 0) {// alpha>0,返回像素
					// Forward mapping around the pivot, with the pivot placed at (r, r) of the
					// square output; coordinates are truncated when stored.
					double xx = r + (x - a) * Math.cos(angle) + (y - b)
							* Math.sin(angle);
					double yy = r + (y - b) * Math.cos(angle) - (x - a)
							* Math.sin(angle);
					dest[(int) yy * wh + (int) xx] = cwa.argb[y
							* cwa.w + x]; // 旋转
				}
			}
		}

		// The output becomes wh by wh pixels, and cwa.x and cwa.y are not adjusted.
		cwa.init(dest, wh, wh);
		return cwa;
	}
}
