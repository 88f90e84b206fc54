/*
 * Writes a fixed set of PNG placeholders: main gives each file its name, size and boxes, and make
 * paints those boxes into a new ARGB image and saves it as name.png. The blood number strips are
 * built in a loop and go to a tex directory beside the image directory.
 */
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 生成 /data/img 下的占位图：半透明灰色方框加深色边框，没有任何美术内容。
 * 用法(在仓库根目录，JDK 11 以上)：
 *   java src/main/resources/data/tools/MakeImages.java src/main/resources/data/img
 * 每张图是若干方框 {x, y, w, h, 填充ARGB, 边框ARGB}；方框之外完全透明。
 */
public class MakeImages {
	static final int BOX = 0x80A0A0A0, EDGE = 0xFF606060;

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : ".");
		dir.mkdirs();
		// 共用精灵(spr_1000)的方框；坐骑等占位也用它
		make(dir, "img_0", 24, 32, new int[][] { { 0, 0, 24, 32, 0x80909090, 0xFF505050 } });
		// 界面公共精灵 257 的图标框
		make(dir, "img_1", 32, 32, new int[][] { { 0, 0, 32, 32, BOX, EDGE } });
		// 状态图标 325
		make(dir, "img_2", 24, 24, new int[][] { { 0, 0, 24, 24, BOX, EDGE } });
		// 标题菜单 336：标题 240x80、64x64 方框、按钮 120x40
		make(dir, "img_3", 240, 144, new int[][] { { 0, 0, 240, 80, BOX, EDGE },
				{ 0, 80, 64, 64, BOX, EDGE }, { 64, 80, 120, 40, BOX, EDGE } });
		// 地图图块：1 地面、2 阻挡、3 水面、4 冰面，各 16x16，不透明
		make(dir, "img_4", 64, 16, new int[][] { { 0, 0, 16, 16, 0xFF9A9A9A, 0xFF8E8E8E },
				{ 16, 0, 16, 16, 0xFF505050, 0xFF404040 }, { 32, 0, 16, 16, 0xFF7A8290, 0xFF6E7684 },
				{ 48, 0, 16, 16, 0xFFD0D4D8, 0xFFC2C6CA } });
		// 地图背景平铺图 CWADataManager.bk
		make(dir, "img_5", 32, 32, new int[][] { { 0, 0, 32, 32, 0xFF303030, 0xFF383838 } });
		// 主角身体(默认、换装)
		make(dir, "img_100", 24, 32, new int[][] { { 0, 0, 24, 32, 0xA0B0B0B0, 0xFF505050 } });
		make(dir, "img_107", 24, 32, new int[][] { { 0, 0, 24, 32, 0xA0808080, 0xFF404040 } });
		// 宠物(精灵数据 350)
		make(dir, "img_350", 64, 64, new int[][] { { 0, 0, 64, 64, BOX, EDGE } });
		// 触屏按键 GameWorld.keyImg：方向键、5 键、右软键
		make(dir, "key0", 200, 206, new int[][] { { 66, 0, 70, 70, BOX, EDGE }, { 66, 136, 70, 70, BOX, EDGE },
				{ 0, 68, 70, 70, BOX, EDGE }, { 130, 68, 70, 70, BOX, EDGE } });
		make(dir, "key1", 75, 75, new int[][] { { 0, 0, 75, 75, BOX, EDGE } });
		make(dir, "key2", 75, 75, new int[][] { { 0, 0, 75, 75, BOX, EDGE } });
		// 片头淡出的图(GameMenu 读 /data/img/menu.png)
		make(dir, "menu", 320, 120, new int[][] { { 0, 0, 320, 120, BOX, EDGE } });
		// 战斗飘血数字条 /data/tex/blood_0..2：11 格(0-9、+/-)，9x12、15x19、9x12
		File tex = new File(dir, "../tex");
		tex.mkdirs();
		for (int i = 0; i < 3; i++) {
			int w = i == 1 ? 15 : 9, h = i == 1 ? 19 : 12;
			int[][] cells = new int[11][];
			for (int c = 0; c < 11; c++) {
				// Cells touch from left to right: with w = 15, cell 10 starts at x = 150 and its
				// last column is 164, the last one of the 165-pixel strip.
				cells[c] = new int[] { c * w, 0, w, h, BOX, EDGE };
			}
			make(tex, "blood_" + i, w * 11, h, cells);
		}
	}

	static void make(File dir, String name, int w, int h, int[][] boxes) throws Exception {
		// A new ARGB image starts with every pixel 0, which is why pixels outside the boxes stay
		// fully transparent.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// Boxes are painted in order, so a later box overwrites an earlier one where they overlap,
		// and a box reaching past the image makes setRGB throw.
		for (int[] b : boxes) {
			for (int y = b[1]; y < b[1] + b[3]; y++) {
				for (int x = b[0]; x < b[0] + b[2]; x++) {
					// The edge is a one-pixel outline: a 16x16 tile gets 60 edge pixels around 196
					// fill pixels.
					boolean edge = x == b[0] || y == b[1] || x == b[0] + b[2] - 1 || y == b[1] + b[3] - 1;
					img.setRGB(x, y, edge ? b[5] : b[4]);
				}
			}
		}
		ImageIO.write(img, "png", new File(dir, name + ".png"));
	}
}
