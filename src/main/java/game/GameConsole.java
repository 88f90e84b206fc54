/*
 * Drives a developer console screen with three states: a two-item menu (0), a scene and room
 * selector with an encounter switch (1), and a pet picker (2). update reads keys only while
 * onListen is set and moves the selection indices. Confirming in state 1 writes the chosen scene,
 * room and snapped start position into GameWorld and switches GameManager to the room state.
 * Confirming in state 2 has GameWorld check enemies and starts a battle. render draws the current
 * state on a white strip 100 pixels high.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

public class GameConsole extends CWACommon implements CWAGlobal {
	private static GameConsole instance = null;
	public StringBuffer keyContrl = null;
	public GameWorld gameWorld = GameWorld.getInstance();
	private GameBattle battle = GameBattle.getInstance();

	/**
	 * Number of rooms in each scene; sceneOffsets holds the running totals of these counts, so
	 * offset plus room index gives a room's position across all scenes (scene 2 room 3 gives 9 + 3
	 * = 12).
	 */
	private int sceneRoomCounts[] = { 2, 7, 8, 8, 13, 7, 2, 13, 7, 8, 15, 29 };
	private int sceneOffsets[] = { 0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90 };

	public byte index = 0;
	public byte columnIndex = 0;
	public byte sceneIndex = 0;
	public byte roomIndex = 0;
	public byte petIndex = 0;

	/**
	 * Static, so the encounter switch outlives the console instance; the third column toggles it.
	 */
	public static boolean openBattle = true;

	String menuNames[] = { "1: 场景控制", "2: 宠物控制" };
	String sceneColumns[] = { "选择场景", "选择房间", "遇敌调试" };

	// 各场景的玩家初始坐标，每个场景x、y两项
	short pos[] = { 0, 0, 198, 198, 151, 55, 80, 63, 118, 118, 118, 132,
			112, 174, 160, 368, 136, 136, 230, 245, 167, 135, 168, 198 };

	String sceneName[] = { "CG场景", "村庄", "碧水", "原木", "粘土", "黑石", "黑龙神殿",
			"天界", "远古", "道馆", "神兽迷宫", "室内" };

	/**
	 * 单例模式
	 */
	public static GameConsole getInstance() {
		if (instance == null) {
			instance = new GameConsole();
		}
		return instance;
	}

	// 更新游戏数据
	public void update() {
		if (!onListen) {
			return;
		}

		getKey();
		switch (gamestate) {
		case 0:
			if (isKeyDown(196640)) {
				// index selects menu entry 0 or 1, and confirming enters state 1 or 2
				// respectively.
				switch (index) {
				case 0:
					setState((byte) 1);
					break;
				case 1:
					setState((byte) 2);
					break;
				default:
					break;
				}
			} else if (isKeyDown(4100) || isKeyDown(8448)) {
				// 上下键在两项之间切换
				index = (byte) (1 - index);
			}
			break;
		case 1:
			if (isKeyDown(16400)) {
				roomIndex = 0;
				// Moving between the three columns resets the room to 0, and columnIndex stays within
				// 0 to 2.
				columnIndex--;
				if (columnIndex <= 0) {
					columnIndex = 0;
					break;
				}
			} else if (isKeyDown(32832)) {
				roomIndex = 0;
				columnIndex++;
				if (columnIndex > sceneColumns.length - 1) {
					columnIndex = (byte) (sceneColumns.length - 1);
					break;
				}
			} else if (isKeyDown(4100)) {
				if (columnIndex == 0) {
					// sceneIndex is a byte, so decrementing from 0 gives -1, which the check then
					// clamps back to 0.
					sceneIndex--;
					if (sceneIndex <= 0) {
						sceneIndex = 0;
						break;
					}
				} else if (columnIndex == 1) {
					roomIndex--;
					if (roomIndex <= 0) {
						roomIndex = 0;
						break;
					}
				} else if (columnIndex == 2) {
					openBattle = !openBattle;
					break;
				}

			} else if (isKeyDown(8448)) {
				if (columnIndex == 0) {
					sceneIndex++;
					// Clamps at the last scene, index 11.
					if (sceneIndex >= sceneRoomCounts.length - 1) {
						sceneIndex = (byte) (sceneRoomCounts.length - 1);
						break;
					}
				} else if (columnIndex == 1) {
					roomIndex++;
					// The ceiling is the selected scene's room count minus one; roomIndex is reset
					// to 0 only when the column changes, not when the scene changes.
					if (roomIndex >= sceneRoomCounts[sceneIndex] - 1) {
						roomIndex = (byte) (sceneRoomCounts[sceneIndex] - 1);
						break;
					}
				} else if (columnIndex == 2) {
					openBattle = !openBattle;
					break;
				}
			} else if (isKeyDown(196640)) {
				gameWorld.sceneId = sceneIndex;
				gameWorld.roomId = roomIndex;
				GameWorld.getInstance().doorId = -1;
				GameWorld.isPlayer = true;
				isHaveSms = false;
				// pos holds x at 2*scene and y at 2*scene+1, and each is rounded down to a
				// multiple of the player's property 2; e.g. scene 2 gives (151, 55), which with a
				// value of 16 becomes (144, 48).
				gameWorld.playerX = (short) (pos[(sceneIndex << 1)] - pos[(sceneIndex << 1)]
						% GamePlayer.getInstance().getProp((byte) 2));
				gameWorld.playerY = (short) (pos[(sceneIndex << 1) + 1] - pos[(sceneIndex << 1) + 1]
						% GamePlayer.getInstance().getProp((byte) 2));

				gameWorld.release();
				GameManager.getInstance().setState(GameManager.GM_ROOM);
				break;
			} else if (isKeyDown(KEY_STAR) || isPointerDown(0, 0, 640,
					10)) {
				GameManager.getInstance().setState(GameManager.GM_BACK_WORLD);
				break;
			}
			break;
		case 2:
			if (isKeyDown(4100)) {
				petIndex--;
				// Stepping wraps: going down past 1 lands on the last entry and going up past the
				// second-to-last lands on 0, so entry 0 is reached only by wrapping upward and the
				// last only by wrapping downward.
				if (petIndex <= 0) {
					petIndex = (byte) (CWADataManager.DataBase[0].length - 1);
					break;
				}
			} else if (isKeyDown(8448)) {
				petIndex++;
				if (petIndex >= CWADataManager.DataBase[0].length - 1) {
					petIndex = 0;
					break;
				}
			} else if (isKeyDown(196640)) {
				battle.release();
				System.out.println(" 按5键  petIndex = " + petIndex);
				gameWorld.checkEnemy();
				GameManager.getInstance().setState(GameManager.GM_BATTLE);
			}
			break;
		}
	}

	// 绘制
	public void render(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), 100);
		switch (gamestate) {
		case 0:
			g.setColor(0xff0000);
			g.drawString("控制台", getWidth() >> 1, 10, Graphics.TOP
					| Graphics.HCENTER);
			g.setColor(0x000000);
			for (int i = 0; i < menuNames.length; i++) {
				if (index == i) {
					g.setColor(0xff0000);
				} else {
					g.setColor(0x000000);
				}
				g.drawString(menuNames[i], 10, 30 + i * 20, Graphics.TOP
						| Graphics.LEFT);
			}
			break;
		case 1:
			g.setColor(0xff0000);
			g.drawString(menuNames[index], getWidth() >> 1, 10, Graphics.TOP
					| Graphics.HCENTER);
			for (int i = 0; i < sceneColumns.length; i++) {
				if (columnIndex == i) {
					g.setColor(0xff0000);
				} else {
					g.setColor(0x000000);
				}
				// Columns are laid out 80 pixels apart from x = 30, and the selected one is drawn
				// in red.
				g.drawString(sceneColumns[i], 30 + i * 80, 30, Graphics.TOP
						| Graphics.LEFT);
			}
			g.setColor(0x000000);
			g.drawString("场景: " + sceneIndex + "  " + sceneName[sceneIndex], 10,
					50, Graphics.TOP | Graphics.LEFT);
			// The room name is STR of 384 plus the scene's offset plus the room index, e.g. scene
			// 2 room 3 reads STR(396).
			g.drawString(
					"房间: " + roomIndex + "  "
							+ STR(384 + sceneOffsets[sceneIndex] + roomIndex),
					10, 70, Graphics.TOP | Graphics.LEFT);

			if (openBattle) {
				g.drawString("能遇敌", 120, 70, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("不能遇敌", 120, 70, Graphics.TOP | Graphics.LEFT);
			}
			break;
		case 2:

			g.setColor(0xff0000);
			g.drawString(menuNames[1], getWidth() >> 1, 10, Graphics.TOP
					| Graphics.HCENTER);
			// The pet name is STR of the first value in row petIndex of the first data table.
			g.drawString("当前宠物: " + petIndex + " 名称: "
					+ STR(CWADataManager.DataBase[0][petIndex][0]), getWidth()
					>> 1, 30, Graphics.TOP | Graphics.HCENTER);
			break;

		}

	}

	// 初始化游戏
	public boolean init() {

		if (keyContrl == null) {
			keyContrl = new StringBuffer();
		}

		return true;
	}

	// 释放游戏数据
	public void release() {

	}

	public void setState(byte state) {
		prestate = gamestate;
		switch (state) {

		case 1:
			// Entering the selector starts from the world's current scene and room, so confirming
			// without changes writes back the same ids.
			sceneIndex = (byte) gameWorld.sceneId;
			roomIndex = (byte) gameWorld.roomId;

			break;
		default:
			break;
		}
		gamestate = state;
	}
}
