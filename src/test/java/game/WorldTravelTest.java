/*
 * Drives mounts, teleport, the debug console, random and visible enemies, and a sea voyage through
 * the real MIDlet. The class-wide setup starts one new game and adds a second pet so battles can
 * begin. Each test then warps to its own room. Battles are left through WorldHarness.escape, which
 * waits until the world is back in control. The console opens when the keys 1, 3, 7 and 0 are
 * pressed in order.
 */
package game;

import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mount, teleport, the debug console and enemies, from a new game through the real MIDlet. */
public class WorldTravelTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
		// 一只宠物，才能战斗
		int skill = MIDENIA.cwabase2d.CWADataManager.DataBase[0][1][1] * 10;
		GamePlayer.getInstance().addPokPet(1, 5, (short) -1, (byte) 2, (short) 1, (byte) -1,
				new int[] { 1, skill, MIDENIA.cwabase2d.CWADataManager.DataBase[1][skill][5] });
	}

	@Test
	public void mountScreenRidesAnOwnedMount() {
		warp(1, 0, 160, 160, 0);
		GamePlayer.getInstance().addPokSpecial(1); // 坐骑0
		// The '9' key opens the ride screen straight from the world (state 5 with ride.ui).
		press('9');
		assertEquals(5, w.gamestate);
		assertEquals("/data/ui/ride.ui", curUi());
		touch(175, 165); // 坐骑0
		assertEquals(0, w.gamestate);
		assertEquals(0, GamePlayer.getInstance().rideIndex);
		// After riding mount 0, the slot pokRidePet[0] must hold 2.
		assertEquals(2, GamePlayer.getInstance().pokRidePet[0]);
	}

	@Test
	public void teleportArrivesInThePickedCity() {
		warp(1, 0, 160, 160, 0);
		// Setting the state directly opens the teleport list without going through the bag.
		w.setState((byte) 24); // 背包特殊道具10
		assertEquals("/data/ui/transmit.ui", curUi());
		// DOWN moves the pick to the second city, which must arrive as scene 2, room 1.
		press(DOWN);
		press(FIRE);
		waitFor("碧水城", new Condition() {
			public boolean holds() {
				return w.sceneId == 2 && w.roomId == 1 && w.roomLoaded && w.gamestate == 0;
			}
		});
		frames(3);
		assertEquals(196, w.gameplayer.actorX);
		assertEquals(208, w.gameplayer.actorY);
	}

	@Test
	public void debugConsoleWarpsAndStartsABattle() {
		warp(1, 0, 160, 160, 0);
		press('1');
		press('3');
		press('7');
		press('0');
		// The four digit keys in a row switch the manager into the console.
		assertEquals(GameManager.GM_CONSOLE, GameManager.getInstance().gamestate);
		press(FIRE); // 场景控制
		press(DOWN); // 场景2
		press(RIGHT); // 房间
		press(DOWN); // 房间1
		press(FIRE);
		waitForWorld();
		assertEquals(2, w.sceneId);
		assertEquals(1, w.roomId);
		// * 回到世界
		press('1');
		press('3');
		press('7');
		press('0');
		press(FIRE);
		// STAR leaves the console, and the manager then reports GM_BACK_WORLD.
		press(STAR);
		waitForWorld();
		assertEquals(GameManager.GM_BACK_WORLD, GameManager.getInstance().gamestate);
		// 宠物控制：选宠物开战
		press('1');
		press('3');
		press('7');
		press('0');
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitFor("battle", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().current() == GameBattle.getInstance();
			}
		});
		// Picking the third pet entry must start a battle whose first enemy has id 2.
		assertEquals(2, GameBattle.getInstance().getEnemyId(0));
		escape();
	}

	@Test
	public void passometerAndVisibleEnemiesStartBattlesAndReturnToTheSpot() {
		// Quest index 1 lets steps count, and a passometer of 1 makes a random battle come within
		// a few steps.
		GameEvent.mainQuestIndex = 1;
		warp(4, 1, 160, 160, 0);
		GamePlayer.getInstance().passometer = 1;
		canvas.keyPressed(RIGHT);
		waitFor("random battle", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().current() == GameBattle.getInstance();
			}
		});
		canvas.keyReleased(RIGHT);
		int id = GameBattle.getInstance().getEnemyId(0);
		assertTrue("wild pet of the room: " + id, id == 1 || id == 2);
		// A random battle leaves collBattleNpc at -1, unlike the visible enemy below.
		assertEquals(-1, GameWorld.collBattleNpc);
		// The spot is read before escaping, so the x after escape shows the player came back to
		// where the battle began.
		int x = w.playerX;
		escape();
		assertEquals(x, w.gameplayer.actorX);
		assertEquals(4, w.sceneId);

		// 明雷(448,320)：第一个任务之前不计步，明雷一直显示
		GameEvent.mainQuestIndex = 0;
		// The start is 32 below the enemy at (448, 320), and the player walks UP into it.
		warp(4, 1, 448, 352, 2);
		canvas.keyPressed(UP);
		waitFor("sign enemy battle", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().current() == GameBattle.getInstance();
			}
		});
		canvas.keyReleased(UP);
		assertTrue(GameWorld.collBattleNpc >= 0);
		// The NPC that started the battle must have actorType 2.
		assertEquals(2, w.npc[GameWorld.collBattleNpc].actorType);
		escape();
	}

	@Test
	public void voyageSailsThenLoadsTheDestination() {
		// The player is first loaded into an ordinary room. The destination fields are then set by
		// hand, with no GM_ROOM call, so only state 29 and the GameCG run that follows it load the
		// new room.
		warp(1, 5, 160, 160, 0);
		// 码头选好航线后(GameUI.updateWharf)：目的地、方向，然后状态29
		w.sceneId = 5;
		w.roomId = 2;
		w.playerX = 176;
		w.playerY = 240;
		GameWorld.faceDir = 2;
		// The GameCG direction is set to the same value as faceDir, 2.
		GameCG.getInstance().setDir((byte) 2);
		w.setState((byte) 29);
		waitFor("voyage", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().current() instanceof GameCG;
			}
		});
		waitForWorld();
		assertEquals(5, w.sceneId);
		assertEquals(2, w.roomId);
		// Only x is checked once the voyage ends; it must equal the playerX set before state 29.
		assertEquals(176, w.gameplayer.actorX);
	}
}
