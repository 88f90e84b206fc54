package MIDENIA;

import RENBEVO.CWAUIIBase;
import RENBEVO.RENBEVOFonts;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: the byte readers of the .ui loader, -1 terminated int arrays, the UI tree search,
 * random numbers, geometry, images, resources, table files and text drawing.
 * <p>
 * <b>Byte order.</b> Every value wider than a byte, in .ui files and in table files alike, is
 * big-endian (high byte first), the order java.io.DataInputStream reads. Strings in .ui files are
 * UTF-8 (see bytesToString).
 * <p>
 * <b>Table files</b> (/data/script/*.mid), read by getShort2DArray and getByte2DArray. A file holds
 * one or more tables back to back, and each call reads exactly one:
 * <pre>
 *   short rowCount
 *   rowCount times:  short length, then length values
 *                    (2 bytes each for getShort2DArray, 1 byte each for getByte2DArray)
 * </pre>
 * Rows may differ in length and may be empty. For example the short table {{1, 2}, {}} is the bytes
 * 00 02 | 00 02 00 01 00 02 | 00 00. data/ui-src/uigen.py writes these files from text.
 * <p>
 * <b>Text markup</b> of drawString and getText: "#n" (or a '\n') breaks the line, "#0" switches to
 * the caller's colour, "#1" to COLOR_1 and "#2" to COLOR_2; a colour lasts over line breaks. Any
 * other '#' is drawn as it is. "#P" bars are drawn by RENBEVOItemUIData before the text reaches
 * here.
 */
public class CWATools {

	/**
	 * Colour of "#1": coral red.
	 */
	public static final int COLOR_1 = 0xFFFF7050;
	/**
	 * Colour of "#2": gold.
	 */
	public static final int COLOR_2 = 0xFFFFD040;

	private static final Random random = new Random();

	/**
	 * Colour runs of the line being laid out; one line at a time, on the UI thread.
	 */
	private static final DrawStringInfo lineInfo = new DrawStringInfo();

	/**
	 * Lines stored by getText for PageLine and getPageStr.
	 */
	private static Vector pageLines = new Vector();
	private static int pageLineHeight = 1;
	private static int linesPerPage = 1;

	// ------------------------------------------------------------------------------------------
	// .ui byte readers: index is a one-element cursor that each call advances.

	/**
	 * Reads the signed byte at index[0] and advances by 1.
	 */
	public static byte LoadByteFromByteArray(byte[] bs, int[] index) {
		return bs[index[0]++];
	}

	/**
	 * Reads a big-endian signed short at index[0] and advances by 2.
	 */
	public static short LoadShortFromByteArray(byte[] bs, int[] index) {
		int i = index[0];
		index[0] = i + 2;
		return (short) (((bs[i] & 0xFF) << 8) | (bs[i + 1] & 0xFF));
	}

	/**
	 * Reads a big-endian int at index[0] and advances by 4.
	 */
	public static int LoadIntFromByteArray(byte[] bs, int[] index) {
		int i = index[0];
		index[0] = i + 4;
		return ((bs[i] & 0xFF) << 24) | ((bs[i + 1] & 0xFF) << 16) | ((bs[i + 2] & 0xFF) << 8) | (bs[i + 3] & 0xFF);
	}

	/**
	 * Reads the resource path into buf from off on, as far as buf reaches. Bytes past the end of the
	 * resource are left as they are.
	 *
	 * @return the number of bytes read; 0 for a missing resource
	 */
	public static int GetStreamToByteArray(byte[] buf, String path, int off) {
		InputStream in = getInputStream(path);
		if (in == null) {
			System.out.println("missing resource " + path);
			return 0;
		}
		int start = off;
		try {
			int n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
				off += n;
			}
			if (off == buf.length && in.read() != -1) {
				System.out.println(path + " is larger than " + buf.length + " bytes");
			}
		} catch (IOException e) {
			System.out.println(path + ": " + e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// Nothing more to read from it anyway.
			}
		}
		return off - start;
	}

	/**
	 * Decodes UTF-8 bytes, the string encoding of .ui files.
	 */
	public static String bytesToString(byte[] bs) {
		try {
			return new String(bs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bs);
		}
	}

	// ------------------------------------------------------------------------------------------
	// -1 terminated int arrays and the UI tree.

	/**
	 * A new array of n entries, all -1. The argument is never reused, so two fields initialised from
	 * each other never share one array.
	 */
	public static int[] InitArray(int[] array, int n) {
		int[] result = new int[n];
		for (int i = 0; i < n; i++) {
			result[i] = -1;
		}
		return result;
	}

	/**
	 * Inserts value at pos, moving the later entries one place on; the last entry drops off.
	 */
	public static void InsertArray(int[] array, int pos, int value) {
		for (int i = array.length - 1; i > pos; i--) {
			array[i] = array[i - 1];
		}
		array[pos] = value;
	}

	/**
	 * Number of entries before the first -1 (the whole length if there is none; 0 for null).
	 */
	public static int GetArrayRealLength(int[] array) {
		if (array == null) {
			return 0;
		}
		int i = 0;
		while (i < array.length && array[i] != -1) {
			i++;
		}
		return i;
	}

	/**
	 * Depth-first search for id, the root included; each child list ends at its first null.
	 *
	 * @return the first element with that id, or null
	 */
	public static CWAUIIBase GetRefFromId(CWAUIIBase root, int id) {
		if (root == null) {
			return null;
		}
		if (root.GetId() == id) {
			return root;
		}
		CWAUIIBase[] children = root.GetChildUI();
		if (children == null) {
			return null;
		}
		for (int i = 0; i < children.length && children[i] != null; i++) {
			CWAUIIBase found = GetRefFromId(children[i], id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------------------------------
	// Random numbers and geometry.

	/**
	 * Uniform in 0 to n - 1; 0 when n is 0 or less.
	 */
	public static int getRandom(int n) {
		if (n <= 0) {
			return 0;
		}
		return random.nextInt(n);
	}

	/**
	 * Uniform in min to max, both included; getRandom(5, 5) is 5.
	 */
	public static int getRandom(int min, int max) {
		if (max < min) {
			int t = min;
			min = max;
			max = t;
		}
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * First i with roll >= thresholds[i]. The thresholds fall and end in 0, so {60, 20, 0} gives 0
	 * for 75, 1 for 20 and 2 for 5.
	 */
	public static int getRandomIndex(int[] thresholds, int roll) {
		for (int i = 0; i < thresholds.length; i++) {
			if (roll >= thresholds[i]) {
				return i;
			}
		}
		return thresholds.length - 1;
	}

	/**
	 * Distance between two points, rounded down: (0,0)-(3,4) is 5.
	 */
	public static int distance(int x1, int y1, int x2, int y2) {
		long dx = x2 - x1;
		long dy = y2 - y1;
		long square = dx * dx + dy * dy;
		if (square == 0) {
			return 0;
		}
		// Newton's method from above converges down to the floor of the root.
		long r = square;
		long next = (r + 1) >> 1;
		while (next < r) {
			r = next;
			next = (r + square / r) >> 1;
		}
		return (int) r;
	}

	/**
	 * True when point (px, py) lies in the rectangle; left and top edges are inside.
	 */
	public static boolean isCollides(int px, int py, int rx, int ry, int rw, int rh) {
		return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
	}

	/**
	 * True when point (px, py) lies in one of the boxes. box holds groups of {x, y, width, height}
	 * relative to (ox, oy); null holds none.
	 */
	public static boolean isCollides(int px, int py, int ox, int oy, short[] box) {
		if (box == null) {
			return false;
		}
		for (int i = 0; i + 3 < box.length; i += 4) {
			if (isCollides(px, py, ox + box[i], oy + box[i + 1], box[i + 2], box[i + 3])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a box of box1 placed at (x1, y1) overlaps a box of box2 placed at (x2, y2).
	 */
	public static boolean isCollides(int x1, int y1, int x2, int y2, short[] box1, short[] box2) {
		if (box1 == null || box2 == null) {
			return false;
		}
		for (int i = 0; i + 3 < box1.length; i += 4) {
			if (isCollides(x1 + box1[i], y1 + box1[i + 1], box1[i + 2], box1[i + 3], x2, y2, box2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the rectangle (rx, ry, rw, rh) overlaps a box of box placed at (x, y). Rectangles
	 * that only touch do not overlap.
	 */
	public static boolean isCollides(int rx, int ry, int rw, int rh, int x, int y, short[] box) {
		if (box == null) {
			return false;
		}
		for (int i = 0; i + 3 < box.length; i += 4) {
			int bx = x + box[i];
			int by = y + box[i + 1];
			if (rx < bx + box[i + 2] && bx < rx + rw && ry < by + box[i + 3] && by < ry + rh) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------------------------------
	// Images and resources.

	/**
	 * Loads dir + name + ".png", e.g. ("/data/img/", "img_3") loads /data/img/img_3.png.
	 *
	 * @return the image, or null when it cannot be read
	 */
	public static Image createImage(String dir, String name) {
		try {
			return Image.createImage(dir + name + ".png");
		} catch (IOException e) {
			System.out.println("image " + dir + name + ".png: " + e);
			return null;
		}
	}

	/**
	 * All pixels of img as ARGB, row by row.
	 */
	public static int[] getPixels(Image img) {
		int w = img.getWidth();
		int h = img.getHeight();
		int[] argb = new int[w * h];
		img.getRGB(argb, 0, w, 0, 0, w, h);
		return argb;
	}

	/**
	 * An immutable image of w x h ARGB pixels; alpha false makes every pixel opaque.
	 */
	public static Image drawPixels(int[] argb, int w, int h, boolean alpha) {
		return Image.createRGBImage(argb, w, h, alpha);
	}

	/**
	 * The resource at an absolute path such as "/data/script/pos.mid", or null if there is none.
	 */
	public static InputStream getInputStream(String path) {
		return CWATools.class.getResourceAsStream(path);
	}

	/**
	 * Reads the next short table from in (format in the class comment) and leaves the stream
	 * after it.
	 *
	 * @return the rows, or null when in is null
	 */
	public static short[][] getShort2DArray(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			DataInputStream data = new DataInputStream(in);
			short[][] rows = new short[data.readShort()][];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new short[data.readShort()];
				for (int j = 0; j < rows[i].length; j++) {
					rows[i][j] = data.readShort();
				}
			}
			return rows;
		} catch (IOException e) {
			throw new RuntimeException("short table: " + e);
		}
	}

	/**
	 * Reads the next byte table from in (format in the class comment) and leaves the stream after
	 * it.
	 *
	 * @return the rows, or null when in is null
	 */
	public static byte[][] getByte2DArray(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			DataInputStream data = new DataInputStream(in);
			byte[][] rows = new byte[data.readShort()][];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = new byte[data.readShort()];
				data.readFully(rows[i]);
			}
			return rows;
		} catch (IOException e) {
			throw new RuntimeException("byte table: " + e);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Text.

	/**
	 * Draws text in the box (x, y, w, h).
	 * <p>
	 * With showAll the text wraps at the box width; otherwise only "#n" breaks lines. Text that fits
	 * is placed by align: column align % 3 (left, centre, right), row align / 3 (top, middle,
	 * bottom). Text that does not fit scrolls inside the box: wider lines to the left, more lines
	 * upwards. scrollPos holds the scroll state {x, y}; a value below 0 is a pause before the start,
	 * a value past the overflow a pause at the end, after which it goes back to -w / 2 or -h and
	 * sets endFlags[0] or endFlags[1]. Text that fits sets its end flag at once. The flags are never
	 * cleared here.
	 *
	 * @param lineH       line height; the font's height if that is larger
	 * @param f           font used for library -1
	 * @param scrollSpeed pixels per call
	 * @param library     font library of fonts, -1 for f
	 * @param resort      1 adds a dark shadow, 2 a dark outline
	 */
	public static void drawString(Graphics g, String s, int color, int x, int y, int lineH, int w, int h, Font f,
			boolean showAll, int align, int[] scrollPos, int scrollSpeed, byte library, RENBEVOFonts fonts,
			byte resort, boolean[] endFlags) {
		if (g == null || s == null || s.length() == 0) {
			return;
		}
		Font font = PickFont(f, library, fonts);
		int lh = Math.max(lineH, font.getHeight());
		Vector lines = SplitLines(s, font, showAll ? w : 0);
		int count = lines.size();
		int contentW = 0;
		if (!showAll) {
			int colorIndex = 0;
			for (int i = 0; i < count; i++) {
				colorIndex = LayoutLine((String) lines.elementAt(i), font, color, colorIndex);
				contentW = Math.max(contentW, lineInfo.totalWidth);
			}
		}
		int contentH = count * lh;
		if (align < 0 || align > 8) {
			align = 0;
		}
		int speed = scrollSpeed > 0 ? scrollSpeed : 1;
		boolean scrollX = !showAll && contentW > w && scrollPos != null;
		boolean scrollY = contentH > h && scrollPos != null;
		int offX = 0;
		int offY = 0;
		if (scrollX) {
			offX = Scroll(scrollPos, 0, contentW - w, w / 2, speed, endFlags);
		} else {
			SetEnd(endFlags, 0);
		}
		if (scrollY) {
			offY = Scroll(scrollPos, 1, contentH - h, h, speed, endFlags);
		} else {
			SetEnd(endFlags, 1);
		}

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		if (scrollX || scrollY) {
			g.clipRect(x, y, w, h);
		}
		int top = scrollY ? y - offY : y + (h - contentH) * (align / 3) / 2;
		int colorIndex = 0;
		for (int i = 0; i < count; i++) {
			String line = (String) lines.elementAt(i);
			colorIndex = LayoutLine(line, font, color, colorIndex);
			int ly = top + i * lh;
			if (ly + lh <= y && scrollY) {
				continue;
			}
			if (ly >= y + h && scrollY) {
				break;
			}
			int lx = scrollX ? x - offX : x + (w - lineInfo.totalWidth) * (align % 3) / 2;
			DrawStyled(g, line, font, lx, ly + (lh - font.getHeight()) / 2, resort == 2 ? 1 : 0, 0, resort == 1);
		}
		if (scrollX || scrollY) {
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	/**
	 * Draws outlined text, e.g. the floating battle texts.
	 *
	 * @param borderColor colour of the outline
	 * @param anchor      Graphics anchor of the text block at (x, y): LEFT, HCENTER or RIGHT with
	 *                    TOP, VCENTER, BASELINE or BOTTOM
	 * @param fonts       library 0 of the bank is used, else the small system font
	 * @param width       outline thickness in pixels, at least 1
	 */
	public static void drawStringBorder(Graphics g, String s, int color, int x, int y, int borderColor, int anchor,
			RENBEVOFonts fonts, int width) {
		if (g == null || s == null || s.length() == 0) {
			return;
		}
		Font font = PickFont(CWACommon.getFontSmall(), 0, fonts);
		Vector lines = SplitLines(s, font, 0);
		int lh = font.getHeight();
		int blockW = 0;
		int colorIndex = 0;
		for (int i = 0; i < lines.size(); i++) {
			colorIndex = LayoutLine((String) lines.elementAt(i), font, color, colorIndex);
			blockW = Math.max(blockW, lineInfo.totalWidth);
		}
		int column = (anchor & Graphics.HCENTER) != 0 ? 1 : (anchor & Graphics.RIGHT) != 0 ? 2 : 0;
		int top = y;
		if ((anchor & Graphics.VCENTER) != 0) {
			top -= lines.size() * lh / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			top -= lines.size() * lh;
		} else if ((anchor & Graphics.BASELINE) != 0) {
			top -= font.getBaselinePosition();
		}
		int left = x - blockW * column / 2;
		colorIndex = 0;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			colorIndex = LayoutLine(line, font, color, colorIndex);
			int lx = left + (blockW - lineInfo.totalWidth) * column / 2;
			DrawStyled(g, line, font, lx, top + i * lh, width > 0 ? width : 1, borderColor, false);
		}
	}

	/**
	 * Splits s into lines of width w (as drawString with showAll would) and keeps them for PageLine
	 * and getPageStr.
	 *
	 * @param lineH   line height; the font's height if that is larger
	 * @param wrap    false breaks lines only at "#n"
	 * @param library font library of fonts, -1 for f
	 * @return the number of lines
	 */
	public static int getText(String s, int lineH, int w, Font f, boolean wrap, byte library, RENBEVOFonts fonts) {
		Font font = PickFont(f, library, fonts);
		pageLines = SplitLines(s == null ? "" : s, font, wrap ? w : 0);
		pageLineHeight = Math.max(1, Math.max(lineH, font.getHeight()));
		linesPerPage = 1;
		return pageLines.size();
	}

	/**
	 * Fits the lines of the last getText into pages of areaHeight pixels.
	 *
	 * @return the number of pages, at least 1
	 */
	public static int PageLine(int areaHeight) {
		linesPerPage = Math.max(1, areaHeight / pageLineHeight);
		return Math.max(1, (pageLines.size() + linesPerPage - 1) / linesPerPage);
	}

	/**
	 * Text of page page, counted from 1, with its lines joined by "#n"; a colour still on from an
	 * earlier page is switched on at the start. "" for a page that does not exist.
	 */
	public static String getPageStr(int page) {
		int start = (page - 1) * linesPerPage;
		if (page < 1 || start >= pageLines.size()) {
			return "";
		}
		int colorIndex = 0;
		for (int i = 0; i < start; i++) {
			String line = (String) pageLines.elementAt(i);
			for (int j = 0; j + 1 < line.length(); j++) {
				if (IsColorEscape(line, j)) {
					colorIndex = line.charAt(j + 1) - '0';
				}
			}
		}
		StringBuffer text = new StringBuffer();
		if (colorIndex != 0) {
			text.append('#').append(colorIndex);
		}
		int end = Math.min(start + linesPerPage, pageLines.size());
		for (int i = start; i < end; i++) {
			if (i > start) {
				text.append("#n");
			}
			text.append((String) pageLines.elementAt(i));
		}
		return text.toString();
	}

	/**
	 * Library of fonts, or def (or the default font when def is null).
	 */
	private static Font PickFont(Font def, int library, RENBEVOFonts fonts) {
		Font font = fonts != null ? fonts.GetFont(library, def) : def;
		return font != null ? font : Font.getDefaultFont();
	}

	private static boolean IsColorEscape(String s, int i) {
		if (s.charAt(i) != '#' || i + 1 >= s.length()) {
			return false;
		}
		char c = s.charAt(i + 1);
		return c >= '0' && c <= '2';
	}

	/**
	 * Breaks s at "#n" and '\n' and, when width is above 0, before a character that would make the
	 * line wider. Colour escapes stay in the lines.
	 */
	private static Vector SplitLines(String s, Font font, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int lineW = 0;
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (c == '\n' || (c == '#' && i + 1 < len && s.charAt(i + 1) == 'n')) {
				lines.addElement(line.toString());
				line.setLength(0);
				lineW = 0;
				if (c == '#') {
					i++;
				}
				continue;
			}
			if (IsColorEscape(s, i)) {
				line.append(c).append(s.charAt(++i));
				continue;
			}
			int cw = font.charWidth(c);
			if (width > 0 && lineW > 0 && lineW + cw > width) {
				lines.addElement(line.toString());
				line.setLength(0);
				lineW = 0;
			}
			line.append(c);
			lineW += cw;
		}
		lines.addElement(line.toString());
		return lines;
	}

	/**
	 * Cuts line into colour runs in lineInfo and measures it.
	 *
	 * @param colorIndex colour escape in force at the start (0, 1 or 2)
	 * @return the colour escape in force at the end
	 */
	private static int LayoutLine(String line, Font font, int color, int colorIndex) {
		lineInfo.pos = 0;
		lineInfo.totalWidth = 0;
		StartRun(color, colorIndex, 0);
		int len = line.length();
		for (int i = 0; i < len; i++) {
			if (IsColorEscape(line, i)) {
				colorIndex = line.charAt(i + 1) - '0';
				i++;
				StartRun(color, colorIndex, i + 1);
				continue;
			}
			lineInfo.colorData[lineInfo.pos - 1][2]++;
			lineInfo.totalWidth += font.charWidth(line.charAt(i));
		}
		return colorIndex;
	}

	/**
	 * Opens a run at char start of the line. An empty last run is reused; with every run taken the
	 * last one goes on, so the escape is drawn as text.
	 */
	private static void StartRun(int color, int colorIndex, int start) {
		if (lineInfo.pos > 0 && lineInfo.colorData[lineInfo.pos - 1][2] == 0) {
			lineInfo.pos--;
		} else if (lineInfo.pos == lineInfo.colorData.length) {
			lineInfo.colorData[lineInfo.pos - 1][2] += 2;
			return;
		}
		int[] run = lineInfo.colorData[lineInfo.pos++];
		run[0] = colorIndex == 1 ? COLOR_1 : colorIndex == 2 ? COLOR_2 : color;
		run[1] = start;
		run[2] = 0;
		run[3] = lineInfo.totalWidth;
		run[4] = colorIndex;
	}

	/**
	 * Draws the runs in lineInfo with (x, y) as the top left of the line. border above 0 first draws
	 * an outline that thick in borderColor; shadow first draws the text one pixel down right in
	 * black.
	 */
	private static void DrawStyled(Graphics g, String line, Font font, int x, int y, int border, int borderColor,
			boolean shadow) {
		g.setFont(font);
		if (shadow) {
			DrawRuns(g, line, x + 1, y + 1, 0);
		}
		for (int d = 1; d <= border; d++) {
			DrawRuns(g, line, x - d, y, borderColor);
			DrawRuns(g, line, x + d, y, borderColor);
			DrawRuns(g, line, x, y - d, borderColor);
			DrawRuns(g, line, x, y + d, borderColor);
			DrawRuns(g, line, x - d, y - d, borderColor);
			DrawRuns(g, line, x + d, y - d, borderColor);
			DrawRuns(g, line, x - d, y + d, borderColor);
			DrawRuns(g, line, x + d, y + d, borderColor);
		}
		for (int k = 0; k < lineInfo.pos; k++) {
			int[] run = lineInfo.colorData[k];
			if (run[2] > 0) {
				g.setColor(run[0]);
				g.drawSubstring(line, run[1], run[2], x + run[3], y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws every run of lineInfo in one colour.
	 */
	private static void DrawRuns(Graphics g, String line, int x, int y, int color) {
		g.setColor(color);
		for (int k = 0; k < lineInfo.pos; k++) {
			int[] run = lineInfo.colorData[k];
			if (run[2] > 0) {
				g.drawSubstring(line, run[1], run[2], x + run[3], y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Advances scrollPos[axis] and returns the offset to draw at: 0 while the value is below 0,
	 * then the value, held at overflow until the value passes overflow + pause.
	 */
	private static int Scroll(int[] scrollPos, int axis, int overflow, int pause, int speed, boolean[] endFlags) {
		int pos = scrollPos[axis];
		int offset = pos < 0 ? 0 : pos > overflow ? overflow : pos;
		scrollPos[axis] = pos + speed;
		if (scrollPos[axis] > overflow + pause) {
			scrollPos[axis] = -pause;
			SetEnd(endFlags, axis);
		}
		return offset;
	}

	private static void SetEnd(boolean[] endFlags, int axis) {
		if (endFlags != null && endFlags.length > axis) {
			endFlags[axis] = true;
		}
	}
}
