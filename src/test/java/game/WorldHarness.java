package game;

import RENBEVO.RENBEVOManager;

import static org.junit.Assert.assertEquals;

/** Title menu, new game and room loading for the world tests. */
public abstract class WorldHarness extends MidletHarness {

	static GameWorld w;

	static String curUi() {
		return RENBEVOManager.getInstance().curKey();
	}

	/** Boots and skips the intro (pressing until the title menu shows). */
	static void toTitle() {
		boot();
		waitFor("intro", new Condition() {
			public boolean holds() {
				return curUi() != null;
			}
		});
		for (int i = 0; i < 20 && !"/data/ui/menu.ui".equals(curUi()); i++) {
			press(FIRE);
		}
		waitFor("title menu", new Condition() {
			public boolean holds() {
				return GameMenu.getInstance().gamestate == GameMenu.MENU_MAIN && "/data/ui/menu.ui".equals(curUi());
			}
		});
	}

	/** Title menu entry 0. */
	static void newGame() {
		toTitle();
		press(FIRE);
		w = GameWorld.getInstance();
		waitForWorld();
	}

	static void waitForWorld() {
		waitFor("world", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate != GameManager.GM_BATTLE
						&& GameManager.getInstance().current() == w && w.gamestate == 0 && w.roomLoaded
						&& w.gameplayer.getRoleState() == 0;
			}
		});
		frames(3);
	}

	/** Loads a room the way a door or the teleport does (GameManager 9 at playerX/playerY). */
	static void warp(int scene, int room, int x, int y, int dir) {
		w.sceneId = (short) scene;
		w.roomId = (short) room;
		w.playerX = (short) x;
		w.playerY = (short) y;
		GameWorld.faceDir = (byte) dir;
		w.doorId = -1;
		GameManager.getInstance().setState(GameManager.GM_ROOM);
		waitForWorld();
	}

	static void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		frames(4);
	}

	/** Holds the key until the condition holds, then lets go. */
	static void walkUntil(int key, String what, Condition c) {
		canvas.keyPressed(key);
		try {
			waitFor(what, c);
		} finally {
			canvas.keyReleased(key);
		}
		frames(4);
	}

	/** Saves from the world menu and quits to the title menu. */
	static void saveAndQuit() {
		// 菜单 -> 保存 -> 确定
		press(RIGHT_SOFT);
		touch(320, 276);
		assertEquals(22, w.gamestate);
		assertEquals("/data/ui/msgtip.ui", curUi());
		press(FIRE);
		waitFor("saved", new Condition() {
			public boolean holds() {
				return w.gamestate == 0;
			}
		});

		// 菜单 -> 系统 -> 退出游戏 -> 是
		press(RIGHT_SOFT);
		touch(320, 86);
		touch(320, 229);
		touch(250, 298);
		assertEquals("/data/ui/option.ui", curUi());
		touch(320, 146);
		waitFor("title menu", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_MENU
						&& "/data/ui/menu.ui".equals(curUi());
			}
		});
	}

	/** Runs from the battle with its menu's escape command (retried if it fails). */
	static void escape() {
		for (int i = 0; i < 10 && GameManager.getInstance().current() != w; i++) {
			waitFor("battle menu or world", new Condition() {
				public boolean holds() {
					return GameBattle.getInstance().gamestate == 20 || GameManager.getInstance().current() == w;
				}
			});
			if (GameManager.getInstance().current() != w) {
				frames(3);
				touch(579, 335);
				frames(20);
			}
		}
		waitForWorld();
	}
}
