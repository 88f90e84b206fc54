/*
 * Loads the game data from UTF-8 text resources once at startup into static arrays: the string
 * table, the database tables, the sprite index and the background image. readLines, isSkip and
 * parseShorts are public line helpers shared with other loaders. loadSpriteIndex also sizes
 * CWAImageManager from the image count it finds. A missing file prints a message and leaves an
 * empty array instead of throwing.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 游戏数据：字串表、数据库表、精灵索引和背景图。
 * 启动时调用一次 init()。数据都是 UTF-8 文本文件：
 * <ul>
 * <li>/data/chs.txt：字串表，第 i 行(从 0 数)是字串 i，行内不做任何转义；</li>
 * <li>/data/database.txt：数据库，"table n" 开始第 n 张表，其后每行一条记录(空格分隔的整数)；</li>
 * <li>/data/sprite/index.txt：精灵索引，"images n" 给出图片总数，其后每行
 * "精灵id 精灵数据id 图片0 图片1 ..."。</li>
 * </ul>
 * 后两个文件中空行和以 # 开头的行被忽略。
 */
public class CWADataManager {
	/**
	 * 数据库 DataBase[表][行][列]
	 */
	public static short[][][] DataBase;

	/**
	 * 精灵索引：objectSpriteIndex[精灵id] = {精灵数据id, 图片槽0的图片id, 图片槽1的图片id, ...}
	 */
	public static short[][] objectSpriteIndex;

	/**
	 * 地图背景平铺图
	 */
	public static Image bk;

	/**
	 * 字串表，由 CWACommon.STR(id) 读取
	 */
	public static String[] chs;

	public static final String PATH_CHS = "/data/chs.txt";
	public static final String PATH_DATABASE = "/data/database.txt";
	public static final String PATH_SPRITE_INDEX = "/data/sprite/index.txt";

	/**
	 * 背景平铺图的图片id(/data/img/img_5.png)
	 */
	public static final int BK_IMG = 5;

	/**
	 * 没有写在精灵索引里的精灵使用的行：共用精灵数据、图片 0
	 */
	private static final short[] DEFAULT_SPRITE_ROW = { CWASpDataManager.SHARED_DATA_ID, 0 };

	/**
	 * 读取全部数据，启动时调用一次。
	 * 顺序：字串表、数据库、精灵索引(同时按 "images n" 初始化 CWAImageManager)、背景图。
	 */
	public static void init() {
		loadStrings(PATH_CHS);
		loadDataBase(PATH_DATABASE);
		loadSpriteIndex(PATH_SPRITE_INDEX);
		bk = CWATools.createImage("/data/img/", "img_" + BK_IMG);
	}

	/**
	 * 取数据库中的一个值
	 * @param table byte 表
	 * @param row short 行
	 * @param col byte 列
	 * @return short 值
	 */
	public static short getDataBase(byte table, short row, byte col) {
		// No range check; a bad index throws ArrayIndexOutOfBoundsException.
		return DataBase[table][row][col];
	}

	/**
	 * 读取字串表：每行一个字串，行号即字串id，空行是空字串。
	 */
	private static void loadStrings(String path) {
		String[] lines = readLines(path);
		if (lines == null) {
			System.out.println(" CWADataManager: missing " + path);
			chs = new String[0];
			return;
		}
		// Lines are kept without skipping, so blank and # lines are also strings and ids stay
		// equal to line numbers.
		chs = lines;
	}

	/**
	 * 读取数据库："table n" 开始第 n 张表，其后每行一条记录。
	 */
	private static void loadDataBase(String path) {
		String[] lines = readLines(path);
		if (lines == null) {
			System.out.println(" CWADataManager: missing " + path);
			DataBase = new short[0][][];
			return;
		}
		// Records before the first "table" line are dropped because rows is still null. A repeated
		// "table n" appends to the same table.
		Vector tables = new Vector();
		Vector rows = null;
		for (int i = 0; i < lines.length; i++) {
			if (isSkip(lines[i])) {
				continue;
			}
			String line = lines[i].trim();
			if (line.startsWith("table")) {
				int t = Integer.parseInt(line.substring(5).trim());
				// Gaps are filled with empty tables; a lone "table 2" yields three tables, 0 and 1
				// with no rows.
				while (tables.size() <= t) {
					tables.addElement(new Vector());
				}
				rows = (Vector) tables.elementAt(t);
				continue;
			}
			if (rows != null) {
				rows.addElement(parseShorts(line));
			}
		}
		DataBase = new short[tables.size()][][];
		for (int t = 0; t < DataBase.length; t++) {
			rows = (Vector) tables.elementAt(t);
			DataBase[t] = new short[rows.size()][];
			// Rows are independent short[] of possibly different lengths.
			rows.copyInto(DataBase[t]);
		}
	}

	/**
	 * 读取精灵索引，并按 "images n" 初始化 CWAImageManager。
	 * 未列出的精灵id使用共用精灵数据和图片 0。
	 */
	private static void loadSpriteIndex(String path) {
		String[] lines = readLines(path);
		if (lines == null) {
			System.out.println(" CWADataManager: missing " + path);
			objectSpriteIndex = new short[0][];
			return;
		}
		// Starts from "images n" and is raised to cover the highest image id listed. Example:
		// images 10 with a row using image 12 gives 13.
		int imgNum = 0;
		Vector rows = new Vector();
		int maxId = -1;
		for (int i = 0; i < lines.length; i++) {
			if (isSkip(lines[i])) {
				continue;
			}
			String line = lines[i].trim();
			if (line.startsWith("images")) {
				imgNum = Integer.parseInt(line.substring(6).trim());
				continue;
			}
			short[] row = parseShorts(line);
			rows.addElement(row);
			if (row[0] > maxId) {
				maxId = row[0];
			}
		}
		// With no rows maxId stays -1 and the index has length 0.
		objectSpriteIndex = new short[maxId + 1][];
		for (int i = 0; i < rows.size(); i++) {
			short[] row = (short[]) rows.elementAt(i);
			// The leading sprite id is dropped. Of the rest, slot 0 is the sprite data id and is
			// skipped when counting images. A duplicate id overwrites the earlier row.
			short[] entry = new short[row.length - 1];
			System.arraycopy(row, 1, entry, 0, entry.length);
			objectSpriteIndex[row[0]] = entry;
			for (int j = 1; j < entry.length; j++) {
				if (entry[j] >= imgNum) {
					imgNum = entry[j] + 1;
				}
			}
		}
		for (int i = 0; i < objectSpriteIndex.length; i++) {
			if (objectSpriteIndex[i] == null) {
				objectSpriteIndex[i] = DEFAULT_SPRITE_ROW;
			}
		}
		CWAImageManager.init(imgNum);
	}

	/**
	 * 读取一个 UTF-8 文本资源，按行切开(去掉行尾的 \r 和文件头的 BOM)。
	 * 文件末尾的换行不产生额外的空行。
	 * @param path String 资源路径
	 * @return String[] 各行，资源不存在时为 null
	 */
	public static String[] readLines(String path) {
		String text;
		InputStream in = null;
		try {
			in = CWADataManager.class.getResourceAsStream(path);
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which stops the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// UnsupportedEncodingException is an IOException, so it is caught below.
			text = new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			System.out.println(" CWADataManager: " + path + " " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
			text = text.substring(1);
		}
		Vector lines = new Vector();
		int start = 0;
		// The loop ends when start reaches the length, so a final newline adds no empty line, but
		// an inner blank line does. An empty file gives zero lines.
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * 空行或 # 开头的注释行
	 */
	public static boolean isSkip(String line) {
		String s = line.trim();
		// Trimmed first, so an indented # still marks a comment.
		return s.length() == 0 || s.charAt(0) == '#';
	}

	/**
	 * 把一行中以空格、制表符或逗号分隔的整数读成 short 数组
	 */
	public static short[] parseShorts(String line) {
		Vector values = new Vector();
		int i = 0;
		int len = line.length();
		while (i < len) {
			char c = line.charAt(i);
			// Runs of separators produce no empty tokens, e.g. "1, 2\t-3" gives {1, 2, -3}.
			if (c == ' ' || c == '\t' || c == ',') {
				i++;
				continue;
			}
			int j = i;
			while (j < len) {
				c = line.charAt(j);
				if (c == ' ' || c == '\t' || c == ',') {
					break;
				}
				j++;
			}
			values.addElement(line.substring(i, j));
			i = j;
		}
		short[] result = new short[values.size()];
		for (int k = 0; k < result.length; k++) {
			// Throws NumberFormatException for a token that is not an integer in -32768..32767.
			result[k] = Short.parseShort((String) values.elementAt(k));
		}
		return result;
	}
}
