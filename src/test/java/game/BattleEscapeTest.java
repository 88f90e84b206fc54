/*
 * Tests run in name order on one game with a level 12 pet of kind 1: a_ leaves its battle open and
 * b_ escapes from that same battle, then c_ fights pet 33 and waits for state 10.
 */
package game;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Escape where the game allows it, and a rare wild pet that runs away once hurt (state 10). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleEscapeTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
		givePet(1, 12);
	}

	@Test
	public void a_escapeIsRefusedWhereTheEventForbidsIt() {
		startBattle(new int[][] { { 2, 3, 1 } }, 0, 0);
		// Set after the battle starts and put back at the end, so that b_ may escape.
		GameEvent.eventEscape = false;
		command(5);
		assertEquals("此战斗不能逃跑", GameUI.getInstance().boxTip);
		waitFor("tip closed", new Condition() {
			public boolean holds() {
				return GameUI.getInstance()._ui_layer == 0;
			}
		});
		assertEquals(20, battle().gamestate);
		GameEvent.eventEscape = true;
	}

	@Test
	public void b_aStrongerPetEscapesBackToTheSameSpot() {
		// Taken in a_'s still-open battle and compared once the world is back.
		int x = world().gameplayer.actorX, y = world().gameplayer.actorY;
		command(5);
		waitInWorld();
		assertEquals(x, world().gameplayer.actorX);
		assertEquals(y, world().gameplayer.actorY);
	}

	@Test
	public void c_aHurtRarePetRunsAway() {
		// pet 33 is one of the two rare kinds that flee once below full HP
		startBattle(new int[][] { { 33, 2, 1 } }, 0, 0);
		final GamePet rare = battle().gamePet[0];
		command(0);
		waitBattleState(3);
		firstSkill();
		waitFor("the rare pet flees", new Condition() {
			public boolean holds() {
				return battle().gamestate == 10;
			}
		});
		// Fleeing follows the hit, so the rare pet is below its maximum HP.
		assertTrue(rare.getCurProp((byte) 1) < rare.getProp((byte) 1));
		waitInWorld();
		assertTrue(GameUI.getInstance().boxTip.endsWith("逃跑了"));
	}
}
