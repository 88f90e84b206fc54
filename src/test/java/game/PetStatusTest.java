/*
 * Tests the pet status screen (world state 7): paging, setting the lead pet, amulets, item use,
 * release and evolution. Before each test the party is rebuilt as four pets in a known order, and
 * the screen is opened through game menu entry 0. Each test must end back in the world with leave,
 * because the next test's setup opens the menus again from there. A pet's action menu opens with
 * FIRE, and its rows are touched with touchSlot. Badge changes are undone in finally blocks,
 * because the player object lives on across tests in the same JVM.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pet status (world state 7): paging, lead pet, amulet, skills, release and evolution. */
public class PetStatusTest extends PetHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	@Before
	public void fourPets() {
		// Slot order afterwards is 0: pet 0, 1: pet 1, 2: pet 17, 3: pet 2. The tests' DOWN and UP
		// counts rely on this order.
		while (player.pokPetSize > 0) {
			player.removePokPet(0);
		}
		givePet(0, 13); // 火貂, evolves into pet 1 at level 12 with one material 12
		givePet(1, 15); // 炎狼, its next form needs level 30
		givePet(17, 8);
		givePet(2, 20); // last form, cannot evolve
		openGameMenu();
		gameMenuEntry(0);
		waitState(7);
		waitUi("petstate.ui");
	}

	private static String name(int petId) {
		// Names come from column 0 of a pet's row in table 0, read through STR.
		return CWACommon.STR(CWADataManager.DataBase[0][petId][0]);
	}

	/** Opens the action menu of the selected pet and touches row n (confirms it). */
	private static void action(int row) {
		press(FIRE);
		waitUi("petsetting.ui");
		// A touch on the row's zone both selects and confirms it, so no FIRE follows.
		touchSlot(ud(0), row);
	}

	private static void leave() {
		waitUi("petstate.ui");
		leaveGameMenu();
	}

	@Test
	public void pagesThroughPetsAndSetsTheLead() {
		// Pet 0 at level 13 shows as evolvable, since its next form needs level 12.
		assertEquals(name(0), text(51));
		assertEquals("火系", text(52));
		assertEquals("13", text(65));
		assertEquals("" + player.pokPet[0].getProp((byte) 2), text(66));
		assertEquals("可进化", text(62));
		assertTrue(text(17).startsWith("#P"));
		press(DOWN);
		press(DOWN);
		assertEquals(name(17), text(51));
		assertEquals("水系", text(52));
		assertEquals("8", text(65));
		// skills of this pet
		action(4);
		waitUi("skill.ui");
		assertEquals(name(17), text(12));
		assertEquals(CWACommon.STR(CWADataManager.DataBase[1][10][1]), text(18));
		assertEquals(CWACommon.STR(CWADataManager.DataBase[1][10][2]), text(9));
		press(RIGHT_SOFT);
		waitUi("petstate.ui");
		// lead pet: the third pet, still selected, goes first
		assertEquals(name(17), text(51));
		// Setting the lead moves pet 17 to slot 0, and the cursor follows it to 0.
		action(1);
		waitUi("petstate.ui");
		assertEquals(17, player.pokPet[0].getPetId());
		assertEquals(0, ud(0).CurrentPos);
		assertEquals(name(17), text(51));
		// the lead pet itself is refused
		action(1);
		waitUi("msgwarm.ui");
		assertEquals(17, player.pokPet[0].getPetId());
		press(FIRE);
		leave();
	}

	@Test
	public void equipsAndTakesOffAnAmulet() {
		// Only amulets 1 and 4 remain, listed in the order added. DOWN picks amulet 4, so property
		// 5 becomes 4, and taking it off sets the property back to -1.
		player.pokAmulet.removeAllElements();
		player.addItem(1, 1, (byte) 2);
		player.addItem(4, 1, (byte) 2);
		// Selects slot 1 (pet 1) for the amulet.
		press(DOWN);
		action(2);
		waitUi("choice.ui");
		assertEquals(CWACommon.STR(220), text(13));
		assertEquals(CWACommon.STR(223), text(18));
		press(DOWN);
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals(4, player.pokPet[1].getProp((byte) 5));
		press(FIRE);
		waitUi("petstate.ui");
		assertEquals(CWACommon.STR(223), text(60));
		action(2);
		waitUi("choice.ui");
		press(DOWN);
		assertEquals("已携带", text(19));
		assertEquals("卸下", text(59));
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals(-1, player.pokPet[1].getProp((byte) 5));
		press(FIRE);
		waitUi("petstate.ui");
		assertEquals("", text(60));
		leave();
	}

	@Test
	public void usesTheItemTouchedInAScrolledList() {
		player.pokConsumable.removeAllElements();
		// Six foods (ids 4 to 9, two of each). Five DOWN presses scroll the list so StartPos is 1,
		// which makes visible slot 0 food 5, not food 4. Only food 5 must drop, to 1.
		for (int id = 4; id <= 9; id++) {
			player.addItem(id, 2, (byte) 0);
		}
		// Pet 0's HP is lowered to 10 so that the food is accepted.
		player.pokPet[0].setCurProp((byte) 1, (short) 10);
		action(0);
		waitUi("choice.ui");
		for (int i = 0; i < 5; i++) {
			press(DOWN);
		}
		assertEquals(1, ud(0).StartPos);
		touchSlot(ud(0), 0); // 蜂蜜蛋糕, the second item
		assertEquals(CWACommon.STR(CWADataManager.DataBase[4][5][2]), text(53));
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals(1, player.getItemNum(5, (byte) 0));
		assertEquals(2, player.getItemNum(4, (byte) 0));
		press(FIRE);
		leave();
	}

	@Test
	public void releasesAPetAfterConfirming() {
		// Two DOWN presses select slot 2 (pet 17). After it is released, pet 2 moves up from slot
		// 3 to slot 2 and the party falls from 4 to 3.
		press(DOWN);
		press(DOWN);
		action(3);
		waitUi("msgconfirm.ui");
		// cancel keeps it
		press(RIGHT_SOFT);
		waitUi("petstate.ui");
		assertEquals(4, player.pokPetSize);
		action(3);
		waitUi("msgconfirm.ui");
		// This point is the confirm button of msgconfirm.ui, while RIGHT_SOFT cancels.
		touch(245, 237);
		waitUi("petstate.ui");
		assertEquals(3, player.pokPetSize);
		assertEquals(2, player.pokPet[2].getPetId());
		leave();
	}

	@Test
	public void evolvesAPetThatCanAndRefusesOneTooYoung() {
		// too young: 炎狼 at 15 needs 30 for its next form
		press(DOWN);
		action(5);
		waitUi("evolve.ui");
		// The material is added only after the screen opens. The refusal comes from the level
		// alone, and pet 1 keeps id 1.
		player.addItem(13, 2, (byte) 2);
		press(FIRE);
		waitUi("msgwarm.ui");
		assertTrue(text(7).indexOf("30") >= 0);
		press(FIRE);
		waitUi("evolve.ui");
		assertEquals(1, player.pokPet[1].getPetId());
		press(RIGHT_SOFT);
		waitUi("petstate.ui");
		// a last form has no evolve row
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitUi("petsetting.ui");
		// Slot 3 holds a last form, so its action menu has 5 rows, 0 to 4, and no evolve row 5.
		assertEquals(5, ud(0).TotalCount);
		press(RIGHT_SOFT);
		waitUi("petstate.ui");
		// 火貂 with its material evolves into 炎狼
		press(UP);
		press(UP);
		press(UP);
		player.addItem(12, 1, (byte) 2);
		action(5);
		waitUi("evolve.ui");
		assertEquals("1/1", text(46));
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals(1, player.pokPet[0].getPetId());
		assertEquals(0, player.getItemNum(12, (byte) 2));
		assertTrue(text(7).indexOf(name(1)) >= 0);
		press(FIRE);
		waitUi("evolve.ui");
		press(RIGHT_SOFT);
		leave();
	}

	@Test
	public void anEvolvedPetTakesTheHpBadgeOnce() {
		// badge 1 (max HP up by its column 6 percent) won and worn
		player.setPokBadgeValue((byte) 1, (byte) 0, (byte) 2);
		player.setPokBadgeValue((byte) 1, (byte) 1, (byte) 1);
		try {
			player.addItem(12, 1, (byte) 2);
			action(5);
			waitUi("evolve.ui");
			press(FIRE);
			waitUi("msgwarm.ui");
			assertEquals(1, player.pokPet[0].getPetId());
			// Expected HP is the base HP of pet 1 at level 13 plus column 6 percent of it, added
			// once with integer division. For example, a base of 150 at 10 percent gives 150 + 15
			// = 165.
			int hp = GamePet.getHpProp(1, 13);
			assertEquals(hp + hp * CWADataManager.DataBase[2][1][6] / 100, player.pokPet[0].getProp((byte) 1));
			press(FIRE);
			waitUi("evolve.ui");
			press(RIGHT_SOFT);
			leave();
		} finally {
			player.setPokBadgeValue((byte) 1, (byte) 0, (byte) 0);
			player.setPokBadgeValue((byte) 1, (byte) 1, (byte) 0);
		}
	}

	@Test
	public void theHpBadgeStaysOnceThroughHealsAndAContinue() {
		player.setPokBadgeValue((byte) 1, (byte) 0, (byte) 2);
		player.setPokBadgeValue((byte) 1, (byte) 1, (byte) 1);
		try {
			// Goes back to the world first, since saveAndQuit is called from there.
			leave();
			int hp = GamePet.getHpProp(0, 13);
			hp += hp * CWADataManager.DataBase[2][1][6] / 100;
			for (int i = 0; i < 2; i++) {
				// Two resets in a row must give the same value, which shows the badge bonus is not
				// applied again on each reset.
				player.pokPet[0].resetPet(); // as the shop's 恢复 does
				assertEquals(hp, player.pokPet[0].getProp((byte) 1));
			}
			// This class does not extend WorldHarness, so it sets that harness's world reference
			// before using its helpers.
			WorldHarness.w = world();
			WorldHarness.saveAndQuit();
			// DOWN moves to the second title entry, which continues the saved game.
			press(DOWN); // 继续游戏
			press(FIRE);
			WorldHarness.waitForWorld();
			// player is fetched again so that the assertions read the instance in use after the
			// continue.
			player = GamePlayer.getInstance();
			assertEquals(hp, player.pokPet[0].getProp((byte) 1));
			assertEquals(hp, player.pokPet[0].getCurProp((byte) 1));
		} finally {
			player.setPokBadgeValue((byte) 1, (byte) 0, (byte) 0);
			player.setPokBadgeValue((byte) 1, (byte) 1, (byte) 0);
		}
	}
}
