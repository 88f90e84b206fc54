/*
 * These tests play a started game through the harness's static helpers (warp, talkTo, press,
 * touch, waitFor) to check the longer stretches of play. They cover wild levels rising room by
 * room, a quest step and a boat route back, a two-against-two trainer battle, the shop, evolution,
 * hatch and catch tutorials, and the quality of hatched pets. All tests share the one game that
 * start() opens, and each changes the shared player, quest index and tutorial fields. A test
 * therefore sees what earlier ones left behind unless it resets it, as three of them do with
 * pokPetSize = 0. JUnit does not run the tests in source order.
 */
package game;

import MIDENIA.CWACommon;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What a player grows into: rooms of rising levels, the voyage and the ship back, the tutorials, a double battle. */
public class ProgressTest extends EventHarness {

	/**
	 * Runs once for the class, so every test below works on the same new game.
	 */
	@BeforeClass
	public static void start() {
		startNewGame();
	}

	/** The highest wild level of the room loaded now. */
	private static int topWildLevel() {
		// top stays 0 when the room's file has no enemy line, and the rising-level test accepts
		// that as a room without wild pets.
		int top = 0;
		// The file is chosen through GameWorld.getMapId of the world's current scene and room, so
		// the result follows the latest warp.
		String[] lines = MIDENIA.cwabase2d.CWADataManager.readLines("/data/map/npc_" + GameWorld.getMapId(w.sceneId, w.roomId) + ".txt");
		for (int i = 0; i < lines.length; i++) {
			// Each line starting with "enemy" is split on single spaces and its third field is
			// read as a level; for example "enemy x 12" gives 12. Every such line needs at least
			// three fields.
			if (lines[i].startsWith("enemy"))
				top = Math.max(top, Integer.parseInt(lines[i].split(" ")[2]));
		}
		return top;
	}

	/**
	 * Starting in scene 3 room 3, this moves outwards through at most ten rooms. It then walks
	 * about in the last one until a wild battle starts.
	 */
	@Test
	public void roomsFurtherOutHoldWildPetsAndTrainersOfRisingLevels() {
		// from 原木城 on foot: always the right-hand door into the next room
		warp(3, 3, 160, 160, 0);
		// Goals are met in order: goal only advances while top reaches goals[goal]. With goal at
		// 2, a room whose top is 35 passes 30 and stops at 40.
		int[] goals = { 10, 12, 30, 40, 50 };
		int goal = 0, last = 0;
		for (int room = 0; room < 10 && goal < goals.length; room++) {
			GameNpc door = null;
			for (int i = 0; i < w.npc.length; i++) {
				// If several type-1 npcs stand right of x 700, the one with the highest array
				// index is used.
				if (w.npc[i].npcType == 1 && w.npc[i].actorX > 700)
					door = w.npc[i];
			}
			assertTrue("a door further out from " + w.sceneId + "," + w.roomId, door != null);
			warp(door.nextScene, door.nextRoom, 160, 160, 0);
			int top = topWildLevel();
			// Rooms with top 0 are skipped. Every other room's top must be at least last, the
			// highest level seen so far.
			assertTrue(top == 0 || top >= last);
			last = Math.max(last, top);
			while (goal < goals.length && top >= goals[goal])
				goal++;
		}
		assertEquals("wild pets of levels 10, 12, 30, 40 and 50 on foot", goals.length, goal);
		// and one of them really attacks there
		givePet(1, 60);
		// The quest index and passometer are set directly, with the same values the catch test
		// uses before it walks into a wild battle.
		GameEvent.mainQuestIndex = 3;
		player.passometer = 2;
		int key = RIGHT;
		// The walk has a 15-second wall-clock limit. Each pass holds a key for 6 frames, then
		// swaps RIGHT and LEFT, so the player paces back and forth.
		long end = System.currentTimeMillis() + 15000;
		while (GameManager.getInstance().gamestate != GameManager.GM_BATTLE) {
			assertTrue("no wild pet met", System.currentTimeMillis() < end);
			canvas.keyPressed(key);
			frames(6);
			canvas.keyReleased(key);
			key = key == RIGHT ? LEFT : RIGHT;
		}
		// Battle gamestate 20 is the state that the catch test waits for as the battle menu.
		waitFor("battle menu", new Condition() {
			public boolean holds() {
				return GameBattle.getInstance().gamestate == 20;
			}
		});
		// The first battle pet must be at least level 50, the last goal.
		assertTrue(GameBattle.getInstance().gamePet[0].getLevel() >= 50);
		GameBattle.getInstance().gamePet[0].setCurProp((byte) 1, (short) 1);
		fightToTheEnd(60000);
		dropStarter();
	}

	@Test
	public void theVoyageEndsAt原木码头AndAShipGoesBack() {
		givePet(1, 5);
		// With index 2 set, the talk to npc 40 of scene 3 room 6 plays that quest step, and the
		// index afterwards must be 3.
		GameEvent.mainQuestIndex = 2; // 出海远行
		talkTo(3, 6, 40);
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1402), text(14));
		readDialog();
		waitEventEnd();
		assertEquals(3, GameEvent.mainQuestIndex);
		// the boatman: the four routes of wharf 4 in the wharf2 layout
		talkTo(3, 6, 41);
		waitUi("answer.ui");
		touch(320, 188); // 出航
		waitUi("wharf2.ui");
		assertEquals("前往水木村", text(5));
		press(FIRE);
		// The condition also needs world gamestate 0 and GM_ROOM, so a change of room id alone,
		// while the move is still running, does not end the wait.
		waitFor("back in 水木码头", new Condition() {
			public boolean holds() {
				return w.sceneId == 1 && w.roomId == 5 && w.gamestate == 0
						&& GameManager.getInstance().gamestate == GameManager.GM_ROOM;
			}
		});
		dropStarter();
	}

	@Test
	public void aTrainerFightsADouble() {
		// Two level-40 pets, kinds 1 and 17, so the player has a pair to field.
		givePet(1, 40);
		givePet(17, 40);
		talkTo(3, 2, 40);
		waitUi("dialog.ui");
		readDialog();
		waitUi("option.ui");
		touch(320, 158); // 比试
		waitFor("battle", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_BATTLE
						&& GameBattle.getInstance().gamestate == 20;
			}
		});
		// playMode 1 goes with four battle pets and two enemies, which is the shape of the double.
		assertEquals(1, GameBattle.getInstance().playMode);
		assertEquals(4, GameBattle.getInstance().gamePet.length);
		assertEquals(2, GameBattle.getInstance().getEnemyNum());
		GameBattle.getInstance().gamePet[0].setCurProp((byte) 1, (short) 1);
		GameBattle.getInstance().gamePet[1].setCurProp((byte) 1, (short) 1);
		fightToTheEnd(60000);
		waitUi("dialog.ui");
		// eventBattleResult must be 0 after the fight. Event 40 of map (3,2) then reaches state 3,
		// the same end value the hatch and catch tests check for their events.
		assertEquals(0, ev.eventBattleResult);
		readDialog();
		waitEventEnd();
		assertEquals(3, ev.eventState[GameWorld.getMapId(3, 2)][40]);
		dropStarter();
	}

	/**
	 * Reads the up-down cursor of control id 0 in the open layout. This only works while the open
	 * layout's id 0 is a RENBEVOContainer.
	 */
	private static int cursor() {
		return ((RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
	}

	@Test
	public void tutorialsRunOnceAndTheEvolutionOneOpensTheExchange() {
		// the shop's, from the 导购员 of 水木村, once
		talkTo(1, 0, 40);
		waitUi("dialog.ui");
		readDialog();
		waitUi("shop.ui");
		// Opening the shop starts the EQUIP_BUY tutorial. Buying and reaching world state 2 clears
		// teachId to -1.
		assertEquals(CWACommon.EQUIP_BUY, CWACommon.teachId);
		press(FIRE); // 购买
		waitState(2);
		assertEquals(-1, CWACommon.teachId);
		// At most four RIGHT_SOFT presses, stopping early once the event has ended.
		for (int i = 0; i < 4 && ev.isEventRun(); i++) {
			press(RIGHT_SOFT);
			frames(10);
		}
		waitEventEnd();
		// A second talk shows text STR(1416) and ends back in world state 0 without the shop, so
		// the tutorial runs only once.
		talkTo(1, 0, 40);
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1416), text(14));
		readDialog();
		waitEventEnd();
		assertEquals(0, w.gamestate);

		// the evolution's, the moment a pet levels up to where it can evolve
		player.pokPetSize = 0;
		// After the reset, the pet at index 1 is kind 0 at level 11. Its addLevel call starts the
		// TEACH_EVOLVE tip in world state 6.
		givePet(17, 5);
		givePet(0, 11);
		player.pokPet[1].addLevel();
		waitUi("taskTip.ui");
		assertEquals(CWACommon.TEACH_EVOLVE, CWACommon.teachId);
		assertEquals(6, w.gamestate);
		frames(40);
		waitUi("gamemenu.ui");
		// One DOWN leaves the game-menu cursor at 0. In the hatch test two DOWNs give 1.
		press(DOWN);
		assertEquals(0, cursor());
		press(FIRE); // 查看宠物
		waitState(7);
		// Two DOWNs move _ui_index_1 from the first pet to index 1.
		press(DOWN); // to the pet that can evolve
		press(DOWN);
		assertEquals(1, GameUI.getInstance()._ui_index_1);
		press(FIRE);
		waitUi("petsetting.ui");
		// Six DOWNs take _ui_index_2 to 5, the 进化 entry.
		for (int i = 0; i < 6; i++)
			press(DOWN);
		assertEquals(5, GameUI.getInstance()._ui_index_2);
		press(FIRE); // 进化
		waitUi("evolve.ui");
		// isEvoleTip is false until the tutorial ends. The first FIRE only warns about material,
		// and the second FIRE ends the tutorial and sets the flag.
		assertTrue(!GameWorld.isEvoleTip);
		press(FIRE); // no material yet
		assertEquals("材料不足,不能进化", warning());
		press(FIRE);
		assertEquals(-1, CWACommon.teachId);
		assertTrue(GameWorld.isEvoleTip);
		// the 便利店's 进化 now opens the pet list
		for (int i = 0; i < 5 && w.gamestate != 0; i++)
			press(RIGHT_SOFT);
		waitState(0);
		talkTo(1, 0, 3);
		waitUi("dialog.ui");
		readDialog();
		// The second entry of the wharf2 menu from npc 3 of (1,0) leads to world state 7, the same
		// state the pet list opened in from the game menu.
		waitUi("wharf2.ui");
		press(DOWN); // 进化
		press(FIRE);
		waitState(7);
	}

	@Test
	public void theHatchTutorialRunsWhenTheEggIsFirstReady() {
		player.pokPetSize = 0;
		givePet(1, 5);
		// The special item 0 is added and opened before the warp. eggExp 10 is set afterwards, and
		// the TEACH_ACCE tip follows.
		player.addPokSpecial(0);
		player.openPokSpecial(0, -1);
		warp(1, 0, 96, 96, 0);
		GameWorld.eggExp = 10;
		waitUi("taskTip.ui");
		assertEquals(CWACommon.TEACH_ACCE, CWACommon.teachId);
		frames(40);
		waitUi("gamemenu.ui");
		press(DOWN);
		press(DOWN);
		assertEquals(1, cursor());
		press(FIRE); // 背包
		waitUi("bag.ui");
		// At most four RIGHT presses, stopping once the bag tab index is 3.
		for (int i = 0; i < 4 && GameUI.getInstance()._ui_index_1 != 3; i++)
			press(RIGHT);
		assertEquals(3, GameUI.getInstance()._ui_index_1); // 专用
		press(FIRE); // 宠物蛋：孵化
		// While polling, any msgwarm.ui that is open is dismissed with FIRE. The wait ends when
		// one pet has hatched and the tutorial is over.
		waitFor("hatched", new Condition() {
			public boolean holds() {
				if (RENBEVOManager.getInstance().isContain("/data/ui/msgwarm.ui"))
					press(FIRE);
				return player.hatchPetNum == 1 && CWACommon.teachId == -1;
			}
		});
		assertEquals(3, ev.eventState[0][1]);
	}

	@Test
	public void aHatchedPetOfAPlainKindTakesAQualityFromItsFirstUpToItsCap() {
		// pet 58: first quality 2, cap 4 (columns 3 and 4); a dozen hatches all at 2 are 1 in 500000
		GamePet first = player.pokPet[0];
		int size = player.pokPetSize;
		boolean above = false;
		for (int i = 0; i < 12; i++) {
			player.pokPetSize = 0;
			assertEquals(0, GameUI.getInstance().hatchPet(58));
			// Property 0 is read as the quality.
			int q = player.pokPet[0].getProp((byte) 0);
			assertTrue("quality " + q, q >= 2 && q <= 4);
			above |= q > 2;
		}
		player.pokPet[0] = first;
		player.pokPetSize = size;
		assertTrue(above);
	}

	/** The tutorial's tips stay about two seconds; the battle takes no command under one. */
	private static void waitTipRead() {
		// Polls GameUI.isCloseTaskTips, so the catch test sends its next input only after the tip
		// is closed.
		waitFor("tip read", new Condition() {
			public boolean holds() {
				return GameUI.getInstance().isCloseTaskTips();
			}
		});
	}

	@Test
	public void theCatchTutorialRunsInTheFirstWildBattleWithBothBalls() {
		player.pokPetSize = 0;
		givePet(1, 20);
		player.addItem(0, 1, (byte) 0); // 必中球
		player.addItem(1, 2, (byte) 0); // 封印球
		warp(1, 5, 160, 160, 0);
		GameEvent.mainQuestIndex = 3;
		player.passometer = 2;
		int key = RIGHT;
		long end = System.currentTimeMillis() + 15000;
		while (GameManager.getInstance().gamestate != GameManager.GM_BATTLE) {
			assertTrue("no wild pet met", System.currentTimeMillis() < end);
			canvas.keyPressed(key);
			frames(6);
			canvas.keyReleased(key);
			key = key == RIGHT ? LEFT : RIGHT;
		}
		// The catch tutorial is already running when the battle begins, before any command is
		// given.
		assertEquals(CWACommon.TEACH_CATCH, CWACommon.teachId);
		final GameBattle b = GameBattle.getInstance();
		waitFor("battle menu", new Condition() {
			public boolean holds() {
				return b.gamestate == 20;
			}
		});
		// hurt: the tutorial asks for the capture button, then the 封印球, which fails, then the 必中球
		b.gamePet[0].setCurProp((byte) 1, (short) 1);
		waitFor("capture asked for", new Condition() {
			public boolean holds() {
				return CWACommon.teachStep == 2;
			}
		});
		waitTipRead();
		// The buttons sit 104 pixels apart, with centres 49 right of x 10. So 技能 is at 59 and 捕获
		// at 163. Touching 技能 while the tutorial asks for capture leaves the battle in state 20.
		touch(10 + 49, 335); // 技能: not now
		frames(10);
		assertEquals(20, b.gamestate);
		touch(10 + 104 + 49, 335); // 捕获
		waitFor("ball list", new Condition() {
			public boolean holds() {
				return b.gamestate == 21 && CWACommon.teachStep == 4;
			}
		});
		waitTipRead();
		// DOWN then FIRE picks the second ball in the list, 封印球. Later UP returns to the first,
		// 必中球.
		press(DOWN);
		press(FIRE); // 封印球
		waitFor("必中球 asked for", new Condition() {
			public boolean holds() {
				return b.gamestate == 21 && CWACommon.teachStep == 7;
			}
		});
		frames(10);
		press(UP);
		press(FIRE); // 必中球
		waitFor("tutorial over", new Condition() {
			public boolean holds() {
				return CWACommon.teachId == -1;
			}
		});
		// Event 2 of map 0 ends in state 3 once the tutorial is over.
		assertEquals(3, ev.eventState[0][2]);
	}
}
