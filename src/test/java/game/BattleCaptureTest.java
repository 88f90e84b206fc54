/*
 * Tests run in name order on one game started once with a level 8 pet of kind 1, so each test
 * starts from the bag and items the earlier ones leave. throwFirstBall opens the ball list from
 * the battle menu, checks that its first row is ball 0 at 100%, confirms, and waits for the throw
 * and then the return to the world.
 */
package game;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Capture: the ball list (choice.ui), the throw (state 17), the catch into the bag or the bank. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleCaptureTest extends BattleHarness {

	/** Ball 0 always catches (GameBattle.calSeizeRate). */
	private static final int SURE_BALL = 0;

	@BeforeClass
	public static void start() {
		newGame();
		givePet(1, 8);
	}

	private static void throwFirstBall() {
		command(1);
		waitBattleState(21);
		assertEquals("/data/ui/choice.ui", curUi());
		assertEquals(CWACommon.STR(CWADataManager.DataBase[4][SURE_BALL][0]), item(13).Content);
		assertEquals("100%", item(14).Content);
		press(FIRE);
		waitBattleState(17);
		// A catch ends the battle, so the bag is only checked once the world is back.
		waitInWorld();
	}

	@Test
	public void a_aBallCatchesTheWildPetIntoTheBag() {
		// Two balls, so that throwing one leaves the 1 checked below.
		player().addItem(SURE_BALL, 2, (byte) 0);
		startBattle(new int[][] { { 2, 3, 1 } }, 0, 0);
		throwFirstBall();
		assertEquals(2, player().pokPetSize);
		assertEquals(2, player().pokPet[1].getPetId());
		assertEquals(3, player().pokPet[1].getLevel());
		assertEquals(1, player().getItemNum(SURE_BALL, (byte) 0));
		assertTrue(GameUI.getInstance().boxTip.startsWith("成功捕获"));
	}

	@Test
	public void b_aFullBagSendsTheCatchToTheBank() {
		// Fills the bag up to pokPetMax with level 2 pets of kind 3, so the catch finds no free
		// slot.
		while (player().pokPetSize < GamePlayer.pokPetMax) {
			givePet(3, 2);
		}
		int bank = player().pokPetBank.size();
		startBattle(new int[][] { { 4, 2, 1 } }, 0, 0);
		throwFirstBall();
		assertEquals(GamePlayer.pokPetMax, player().pokPetSize);
		assertEquals(bank + 1, player().pokPetBank.size());
		assertEquals("宠物背包已满,已放入银行", GameUI.getInstance().boxTip);
	}

	@Test
	public void c_aTrainersBattleRefusesCapture() {
		player().addItem(SURE_BALL, 1, (byte) 0);
		startBattle(new int[][] { { 5, 2, 1 } }, 0, 2);
		command(1);
		assertEquals("此战斗无法进行捕获", GameUI.getInstance().boxTip);
		// A few frames show that the refusal leaves the battle in its menu state 20.
		frames(4);
		assertEquals(20, battle().gamestate);
		// the tip stays about two seconds
		waitFor("tip read", new Condition() {
			public boolean holds() {
				return !GameUI.getInstance().msgSwitch();
			}
		});
	}

	@Test
	public void d_withoutBallsATouchClosesTheWarningAndKeepsTheList() {
		player().removeItem(SURE_BALL, player().getItemNum(SURE_BALL, (byte) 0), (byte) 0);
		startBattle(new int[][] { { 5, 2, 1 } }, 0, 0);
		command(1);
		waitBattleState(21);
		press(FIRE);
		assertEquals("精灵球数量不够", item(7).Content);
		touch(320, 228);
		assertEquals("/data/ui/choice.ui", curUi());
		assertEquals(21, battle().gamestate);
	}

	@Test
	public void e_aTouchedRowIsTheBallThrown() {
		// A second ball kind gives the list a second row, which the touch at y 109 picks.
		player().addItem(1, 1, (byte) 0);
		startBattle(new int[][] { { 5, 2, 1 } }, 0, 0);
		command(1);
		waitBattleState(21);
		touch(300, 109); // 封印球
		press(FIRE);
		waitBattleState(17);
		assertEquals(1, GameBattle.ballId);
	}
}
