package game;

import RENBEVO.RENBEVOManager;

import static org.junit.Assert.assertTrue;

/**
 * New game, then walks up to the NPCs of the event scripts and talks to them, as a player does.
 */
public abstract class EventHarness extends MidletHarness {

	protected static GameWorld w;
	protected static GameEvent ev;
	protected static GamePlayer player;

	protected static void startNewGame() {
		bootToTitle();
		press(FIRE); // 开始游戏
		waitFor("first room", new Condition() {
			public boolean holds() {
				return GameWorld.getInstance().gamestate == 0 && GameWorld.getInstance().npc.length > 0
						&& GameWorld.getInstance().gameplayer.getRoleState() == 0;
			}
		});
		w = GameWorld.getInstance();
		ev = w._event;
		player = GamePlayer.getInstance();
		frames(10);
		dropStarter();
	}

	/** Loads a room the way a door or the teleport does (GameManager 9 at x, y). */
	protected static void warp(int scene, int room, int x, int y, int dir) {
		w.sceneId = (short) scene;
		w.roomId = (short) room;
		w.playerX = (short) x;
		w.playerY = (short) y;
		GameWorld.faceDir = (byte) dir;
		w.doorId = -1;
		GameManager.getInstance().setState(GameManager.GM_ROOM);
		waitFor("room", new Condition() {
			public boolean holds() {
				return w.gamestate == 0 && w.gameplayer.getRoleState() == 0;
			}
		});
		frames(6);
	}

	/** Stands two steps below the NPC of event e in room (scene, room) and walks up to it. */
	protected static void walkTo(int scene, int room, int e) {
		if (w.sceneId != scene || w.roomId != room || ev.roomEvent[e] == null) {
			warp(scene, room, 96, 96, 0);
		}
		GameNpc n = ev.roomEvent[e];
		warp(scene, room, n.actorX, n.actorY + 32, 2);
		for (int i = 0; i < 8 && !(GameWorld.collNpc >= 0 && w.npc[GameWorld.collNpc] == ev.roomEvent[e]); i++) {
			press(UP);
		}
		assertTrue("next to the NPC", GameWorld.collNpc >= 0 && w.npc[GameWorld.collNpc] == ev.roomEvent[e]);
		frames(4);
	}

	/** Walks to the NPC and presses 5. */
	protected static void talkTo(int scene, int room, int e) {
		walkTo(scene, room, e);
		press(FIRE);
		waitFor("event runs", new Condition() {
			public boolean holds() {
				return ev.isEventRun();
			}
		});
	}

	/** Presses 5 until the dialog box is gone. */
	protected static void readDialog() {
		for (int i = 0; i < 10 && RENBEVOManager.getInstance().isContain("/data/ui/dialog.ui"); i++) {
			frames(4);
			press(FIRE);
		}
		assertTrue("dialog closed", !RENBEVOManager.getInstance().isContain("/data/ui/dialog.ui"));
		frames(3);
	}

	protected static void waitUi(final String file) {
		waitFor(file, new Condition() {
			public boolean holds() {
				return ("/data/ui/" + file).equals(RENBEVOManager.getInstance().curKey());
			}
		});
		frames(2);
	}

	protected static void waitState(final int state) {
		waitFor("world state " + state, new Condition() {
			public boolean holds() {
				return w.gamestate == state;
			}
		});
		frames(2);
	}

	/** A pet at the given level, with its kind's first skill. */
	protected static void givePet(int petId, int level) {
		int skill = MIDENIA.cwabase2d.CWADataManager.DataBase[0][petId][1] * 10;
		player.addPokPet(petId, level, (short) -1, (byte) 2, (short) -1, (byte) -1,
				new int[] { 1, skill, MIDENIA.cwabase2d.CWADataManager.DataBase[1][skill][5] });
	}

	protected static String text(int id) {
		return RENBEVOManager.getInstance().curControl.GetRefFromId(id).GetUiFrontData().Content;
	}

	/** The message of the warning box on top. */
	protected static String warning() {
		waitUi("msgwarm.ui");
		return text(7);
	}

	protected static void waitEventEnd() {
		waitFor("event ends", new Condition() {
			public boolean holds() {
				return !ev.isEventRun();
			}
		});
		frames(2);
	}

	/** Uses the first skill (picking the first target in doubles) until the battle is over, within ms. */
	protected static void fightToTheEnd(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (GameManager.getInstance().gamestate == GameManager.GM_BATTLE) {
			assertTrue("battle ends", System.currentTimeMillis() < end);
			if (GameBattle.getInstance().gamestate == 20) {
				touch(10 + 49, 335); // 技能
				frames(4);
				touch(320, 87); // 第一个技能
			} else {
				press(FIRE);
			}
			frames(4);
		}
	}
}
