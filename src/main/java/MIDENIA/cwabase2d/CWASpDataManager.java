package MIDENIA.cwabase2d;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 精灵数据管理：按精灵数据id读取、缓存并计数。
 * 每个精灵数据id对应一个 UTF-8 文本文件 /data/sprite/spr_&lt;id&gt;.txt，格式：
 * <pre>
 * modules               之后每行一个模块：图片槽 源x 源y 宽 高
 * frames                之后每行一帧：模块 x y 翻转 [模块 x y 翻转 ...]；"-" 为空帧
 * actions               之后每行一个动作：延时 帧 [延时 帧 ...]
 * att                   (可选) 之后每行对应一帧的攻击框：x y w h [x y w h ...]；"-" 为无
 * beatt                 (可选) 同上，受击框
 * </pre>
 * 空行和 # 开头的行被忽略。找不到文件时使用共用数据 spr_1000.txt。
 * 计数方式同 CWAImageManager：removeSpriteData 计数减一但保留缓存，releaseSpriteData 减到 0 时释放。
 */
public class CWASpDataManager {
	/**
	 * 共用的最简精灵数据id
	 */
	public static final short SHARED_DATA_ID = 1000;

	private static final String PATH = "/data/sprite/spr_";

	private static Hashtable sprites = new Hashtable();

	private static Hashtable refCounts = new Hashtable();

	/**
	 * 取精灵数据，第一次取时读文件；每次调用计数加一
	 * @param id int 精灵数据id
	 * @return CWASpriteStruct 精灵数据
	 */
	public static synchronized CWASpriteStruct getSpriteData(int id) {
		Integer key = new Integer(id);
		CWASpriteStruct data = (CWASpriteStruct) sprites.get(key);
		if (data == null) {
			data = load(id);
			sprites.put(key, data);
		}
		int[] count = (int[]) refCounts.get(key);
		if (count == null) {
			count = new int[1];
			refCounts.put(key, count);
		}
		count[0]++;
		return data;
	}

	/**
	 * 计数减一，数据仍保留在缓存中
	 * @param id int 精灵数据id
	 */
	public static synchronized void removeSpriteData(int id) {
		int[] count = (int[]) refCounts.get(new Integer(id));
		if (count != null && --count[0] < 0) {
			count[0] = 0;
		}
	}

	/**
	 * 计数减一，减到 0 时从缓存中释放
	 * @param id int 精灵数据id
	 */
	public static synchronized void releaseSpriteData(int id) {
		Integer key = new Integer(id);
		int[] count = (int[]) refCounts.get(key);
		if (count == null || --count[0] <= 0) {
			refCounts.remove(key);
			sprites.remove(key);
		}
	}

	private static CWASpriteStruct load(int id) {
		String[] lines = CWADataManager.readLines(PATH + id + ".txt");
		if (lines == null) {
			System.out.println(" CWASpDataManager: no sprite data " + id + ", using " + SHARED_DATA_ID);
			lines = CWADataManager.readLines(PATH + SHARED_DATA_ID + ".txt");
		}
		CWASpriteStruct data = new CWASpriteStruct();
		Vector modules = new Vector();
		Vector frames = new Vector();
		Vector actions = new Vector();
		Vector att = null;
		Vector beatt = null;
		Vector cur = null;
		for (int i = 0; i < lines.length; i++) {
			if (CWADataManager.isSkip(lines[i])) {
				continue;
			}
			String line = lines[i].trim();
			if (line.equals("modules")) {
				cur = modules;
			} else if (line.equals("frames")) {
				cur = frames;
			} else if (line.equals("actions")) {
				cur = actions;
			} else if (line.equals("att")) {
				cur = att = new Vector();
			} else if (line.equals("beatt")) {
				cur = beatt = new Vector();
			} else if (cur != null) {
				cur.addElement(line.equals("-") ? null : CWADataManager.parseShorts(line));
			}
		}
		data.modules = new short[modules.size() * 5];
		for (int i = 0; i < modules.size(); i++) {
			System.arraycopy((short[]) modules.elementAt(i), 0, data.modules, i * 5, 5);
		}
		data.frames = toArray(frames, new short[0]);
		data.actions = toArray(actions, null);
		data.attData = att == null ? null : toArray(att, null);
		data.beattData = beatt == null ? null : toArray(beatt, null);
		return data;
	}

	/**
	 * Vector 转 short[][]，"-" 行的 null 换成 empty
	 */
	private static short[][] toArray(Vector v, short[] empty) {
		short[][] a = new short[v.size()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = (short[]) v.elementAt(i);
			if (a[i] == null) {
				a[i] = empty;
			}
		}
		return a;
	}
}
