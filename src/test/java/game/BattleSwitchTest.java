/*
 * Starts a new game with two pets and drives a wild battle through the switch command, checking
 * that the pet already fighting is refused and that the second pet runs in and stays the fighter.
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import MIDENIA.CWACommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Switching pets: the pet list (petstate.ui), then the new pet runs in (state 15). */
public class BattleSwitchTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void theFightingPetIsRefusedAndAnotherRunsIn() {
		GamePet first = givePet(1, 6);
		GamePet second = givePet(17, 6);
		startBattle(new int[][] { { 30, 3, 1 } }, 0, 0);
		assertEquals(first, battle().gamePet[1]);
		command(3);
		waitBattleState(5);
		assertEquals("/data/ui/petstate.ui", curUi());
		// the pet already out is refused
		press(FIRE);
		assertEquals("此宠物正在战斗", item(7).Content);
		// A second FIRE closes the refusal message; the list stays open in battle state 5.
		press(FIRE);
		assertEquals(5, battle().gamestate);
		press(DOWN);
		// The key is held down until the battle reaches state 15 and released only after that,
		// instead of going through press.
		canvas.keyPressed(FIRE);
		waitBattleState(15);
		canvas.keyReleased(FIRE);
		assertEquals(second, battle().gamePet[1]);
		playUntil(20);
		assertEquals(second, battle().gamePet[1]);
		assertEquals(CWACommon.STR(second.getPetData((byte) 0)), item(12).Content);
		assertTrue(second.isBattle());
		assertTrue(!first.isBattle());
	}
}
