package MIDENIA.cwabase2d;

import MIDENIA.CWACommon;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 房间地图：16x16 像素的格子，4 层。
 * <ul>
 * <li>第 0 层是属性层，不绘制：0 可走，1 阻挡，2 水面，3 冰面；</li>
 * <li>第 1、2 层画在角色下面，第 3 层画在角色上面：0 为空，n 为图块 n(从 1 数，
 * 图块按行排在图块图片里，每个 16x16)。</li>
 * </ul>
 * 地图文件是 UTF-8 文本 /data/map/map_&lt;id&gt;.txt(没有时用 /data/map/map_default.txt)：
 * <pre>
 * 列数 行数 图块图片id
 * layer 0
 * 每行一排格子，空格分隔，共"行数"行
 * layer 1 ... layer 3 同上(缺少的层为空)
 * </pre>
 * 空行和 # 开头的行被忽略。
 * 构造时把自己登记为当前地图 getInstance()。
 */
public class CWAMap {
	/**
	 * 格子边长(像素)
	 */
	public static final int TILE = 16;

	/**
	 * 层数
	 */
	public static final int LAYERS = 4;

	private static CWAMap instance;

	/**
	 * 可见区域左上角的地图像素坐标，由 setScreen 设置
	 */
	public int leftTopX;
	public int leftTopY;

	/**
	 * 地图比屏幕小时，可见区域在屏幕上的偏移(居中)
	 */
	public int offX;
	public int offY;

	/**
	 * 可见区域大小的离屏缓冲及其 Graphics
	 */
	public Image mapBuffer;
	public Graphics mg;

	private int cols;
	private int rows;
	private int viewW;
	private int viewH;
	private short[][] layers;
	private Image tileImg;
	private int tileImgId = -1;
	private int tileCols;
	private int tileCount;

	/**
	 * 构造，并登记为当前地图
	 */
	public CWAMap() {
		instance = this;
	}

	/**
	 * 当前地图(最后构造的一个)
	 */
	public static CWAMap getInstance() {
		if (instance == null) {
			instance = new CWAMap();
		}
		return instance;
	}

	/**
	 * 读取地图，分配可见区域缓冲，计算偏移，并把可见区域放在左上角
	 * @param mapId int 地图id
	 */
	public void initMap(int mapId) {
		String[] lines = CWADataManager.readLines("/data/map/map_" + mapId + ".txt");
		if (lines == null) {
			System.out.println(" CWAMap: no map " + mapId + ", using default");
			lines = CWADataManager.readLines("/data/map/map_default.txt");
		}
		int i = 0;
		while (CWADataManager.isSkip(lines[i])) {
			i++;
		}
		short[] head = CWADataManager.parseShorts(lines[i++]);
		cols = head[0];
		rows = head[1];
		layers = new short[LAYERS][cols * rows];
		int layer = -1;
		int row = 0;
		for (; i < lines.length; i++) {
			if (CWADataManager.isSkip(lines[i])) {
				continue;
			}
			String line = lines[i].trim();
			if (line.startsWith("layer")) {
				layer = Integer.parseInt(line.substring(5).trim());
				row = 0;
				continue;
			}
			if (layer < 0 || layer >= LAYERS || row >= rows) {
				continue;
			}
			short[] v = CWADataManager.parseShorts(line);
			System.arraycopy(v, 0, layers[layer], row * cols, Math.min(v.length, cols));
			row++;
		}

		if (tileImgId != head[2]) {
			if (tileImgId >= 0) {
				CWAImageManager.releaseImg(tileImgId);
			}
			tileImgId = head[2];
			tileImg = CWAImageManager.getImg(tileImgId);
		}
		tileCols = tileImg == null ? 1 : Math.max(1, tileImg.getWidth() / TILE);
		tileCount = tileImg == null ? 0 : tileCols * (tileImg.getHeight() / TILE);

		int mapW = cols * TILE;
		int mapH = rows * TILE;
		viewW = Math.min(mapW, CWACommon.getWidth());
		viewH = Math.min(mapH, CWACommon.getHeight());
		offX = (CWACommon.getWidth() - viewW) >> 1;
		offY = (CWACommon.getHeight() - viewH) >> 1;
		if (mapBuffer == null || mapBuffer.getWidth() != viewW || mapBuffer.getHeight() != viewH) {
			mapBuffer = Image.createImage(viewW, viewH);
			mg = mapBuffer.getGraphics();
		}
		leftTopX = 0;
		leftTopY = 0;
	}

	/**
	 * 取某层在像素 (x, y) 处的格子值；地图外返回 1(阻挡)
	 * @param layer int 层
	 * @param x int 地图像素 x
	 * @param y int 地图像素 y
	 * @return byte 格子值
	 */
	public byte getMapTile(int layer, int x, int y) {
		if (isMapBorder(x, y)) {
			return 1;
		}
		return (byte) layers[layer][(y / TILE) * cols + x / TILE];
	}

	/**
	 * 设置像素 (x, y) 所在格子的值(剧情NPC站的格子设为阻挡)
	 */
	public void setMapTile(int layer, int x, int y, int value) {
		if (!isMapBorder(x, y)) {
			layers[layer][(y / TILE) * cols + x / TILE] = (short) value;
		}
	}

	/**
	 * 列数、行数(格子)
	 */
	public int getCols() {
		return cols;
	}

	public int getRows() {
		return rows;
	}

	/**
	 * 像素 (x, y) 是否在地图外
	 */
	public boolean isMapBorder(int x, int y) {
		return x < 0 || y < 0 || x >= cols * TILE || y >= rows * TILE;
	}

	/**
	 * 让可见区域以 (x, y) 为中心，并限制在地图范围内
	 * @param x int 摄像机 x
	 * @param y int 摄像机 y
	 */
	public void setScreen(int x, int y) {
		leftTopX = clamp(x - (viewW >> 1), cols * TILE - viewW);
		leftTopY = clamp(y - (viewH >> 1), rows * TILE - viewH);
	}

	private static int clamp(int v, int max) {
		if (v > max) {
			v = max;
		}
		return v < 0 ? 0 : v;
	}

	/**
	 * 每帧更新；本格式没有动画图块，所以不做事
	 */
	public void update() {
	}

	/**
	 * 画一层(1、2 在角色下，3 在角色上；0 属性层不画)的可见部分，
	 * 格子画在 (格子x*16 - leftTopX, 格子y*16 - leftTopY)
	 * @param g Graphics
	 * @param layer int 层
	 */
	public void drawMap(Graphics g, int layer) {
		if (layer <= 0 || layer >= LAYERS || tileImg == null) {
			return;
		}
		short[] data = layers[layer];
		int c0 = leftTopX / TILE;
		int r0 = leftTopY / TILE;
		int c1 = Math.min(cols - 1, (leftTopX + viewW - 1) / TILE);
		int r1 = Math.min(rows - 1, (leftTopY + viewH - 1) / TILE);
		for (int r = r0; r <= r1; r++) {
			for (int c = c0; c <= c1; c++) {
				int t = data[r * cols + c] - 1;
				if (t < 0 || t >= tileCount) {
					continue;
				}
				g.drawRegion(tileImg, (t % tileCols) * TILE, (t / tileCols) * TILE, TILE, TILE, Sprite.TRANS_NONE,
						c * TILE - leftTopX, r * TILE - leftTopY, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
