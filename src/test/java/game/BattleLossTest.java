package game;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Losing (state 9): the first loss sends the player back with 1 HP; later ones offer a revive
 * (state 24), and a refused or unpaid revive respawns at the gym room of mapRoad, or opens the
 * title menu when there is no save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleLossTest extends BattleHarness {

	static GamePet mine;

	@BeforeClass
	public static void start() {
		newGame();
		mine = givePet(1, 2);
	}

	/** A strong wild pet; the player's only pet, at 1 HP, attacks until it falls. */
	private static void loseTo(int enemyLevel) {
		startBattle(new int[][] { { 2, enemyLevel, 1 } }, 0, 0);
		mine.setCurProp((byte) 1, (short) 1);
		mine.setPreHp(1);
		long end = System.currentTimeMillis() + 30000;
		while (mine.canBattle()) {
			assertTrue("still standing", System.currentTimeMillis() < end);
			if (battle().gamestate == 20) {
				command(0);
				waitBattleState(3);
				firstSkill();
			}
			frames(2);
		}
	}

	@Test
	public void a_theFirstLossSendsThePlayerBackWithOneHp() {
		GameWorld.getInstance()._event.eventSms = false;
		loseTo(25);
		waitInWorld();
		assertEquals(1, mine.getCurProp((byte) 1));
		assertEquals(1, world()._event.eventBattleResult);
		assertTrue(world()._event.eventSms);
	}

	@Test
	public void b_aRefusedReviveInTheGymRoadRespawnsAtItsGym() {
		loseTo(25);
		waitBattleState(24);
		assertEquals("/data/ui/smsInfo.ui", curUi());
		// the road of scene 9 room 2 (the fight happened there)
		world().sceneId = 9;
		world().roomId = 2;
		short[] road = GameUI.getInstance().mapRoad;
		press(RIGHT_SOFT);
		waitInWorld();
		assertEquals(road[8], world().sceneId);
		assertEquals(road[9], world().roomId);
		assertEquals(1, mine.getCurProp((byte) 1));
	}

	@Test
	public void c_anUnpaidReviveWithoutASaveOpensTheTitleMenu() {
		enterRoom(1, 5);
		loseTo(25);
		waitBattleState(24);
		assertTrue(player().getGold() < 10000);
		press(FIRE);
		assertEquals("金币不足", item(7).Content);
		press(FIRE);
		waitFor("title menu", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_MENU
						&& GameMenu.getInstance().gamestate == GameMenu.MENU_MAIN;
			}
		});
		assertFalse(RENBEVO.RENBEVOManager.getInstance().isContain("/data/ui/smsInfo.ui"));
		assertEquals(1, mine.getCurProp((byte) 1));
	}

	@Test
	public void d_aRefusedReviveAwayFromTheGymsLoadsTheSave() {
		newGame();
		givePet(1, 2);
		world()._event.eventSms = true;
		player().addGold(4321 - player().getGold());
		assertTrue(world().save());
		player().addGold(-1000);
		mine = player().pokPet[0];
		loseTo(25);
		waitBattleState(24);
		press(RIGHT_SOFT);
		waitInWorld();
		assertEquals(4321, player().getGold());
		assertEquals(1, world().sceneId);
		assertEquals(1, world().roomId);
	}

	@Test
	public void e_anUnpaidReviveLeavesTheShopsHealFree() {
		mine = player().pokPet[0]; // the record's pet
		loseTo(25);
		waitBattleState(24);
		press(FIRE);
		press(FIRE); // 金币不足; the record loads
		waitInWorld();
		GamePet pet = player().pokPet[0];
		pet.addHp(1 - pet.getProp((byte) 1));
		int gold = player().getGold();
		world().setState((byte) 1); // the shop, as its keeper opens it
		waitFor("shop", new Condition() {
			public boolean holds() {
				return "/data/ui/shop.ui".equals(curUi());
			}
		});
		touch(320, 206); // 恢复
		assertEquals(pet.getProp((byte) 1), pet.getCurProp((byte) 1));
		assertEquals(gold, player().getGold());
	}
}
