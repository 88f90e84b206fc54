/*
 * Exercises the bag screen (world state 8) through the world menu and the game menu. Its tests run
 * in name order and share the pets and items set up once in start, so each test depends on what
 * the earlier ones used or left. For example, b uses up one food, and e clears the specials, so e
 * must run last. The two c tests run petStone first and then touched, because 'p' sorts before
 * 't'. Each test opens the bag through game menu entry 1 and backs out to world state 0 with
 * leaveGameMenu.
 */
package game;

import MIDENIA.CWACommon;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bag (world state 8): its tabs, items used on pets (17), pet stones (19) and special items. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PetBagTest extends PetHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
		// Empties the party so that exactly the next two pets exist: pet 0 at level 13 in slot 0
		// and pet 17 at level 50 in slot 1.
		while (player.pokPetSize > 0) {
			player.removePokPet(0);
		}
		givePet(0, 13);
		givePet(17, 50);
		player.pokBall.removeAllElements();
		player.pokConsumable.removeAllElements();
		player.pokSpecial.removeAllElements();
		// The third argument puts the ball and the food under 0, and the amulet and the material
		// under 2. The tab tests then expect 5 balls and 2 materials.
		player.addItem(1, 5, (byte) 0); // 封印球
		player.addItem(4, 3, (byte) 0); // 夹心饼
		player.addItem(1, 1, (byte) 2); // 守护护符
		player.addItem(12, 2, (byte) 2); // 进化结晶
		player.addPokSpecial(5);
		player.addPokSpecial(6);
		player.addPokSpecial(7);
		player.addPokSpecial(10);
	}

	private static void openBag() {
		openGameMenu();
		gameMenuEntry(1);
		waitState(8);
		waitUi("bag.ui");
	}

	private static void tab(int n) {
		// The tab index comes from the world GUI, and each RIGHT steps one tab until it matches n.
		while (world()._gui._ui_index_1 != n) {
			press(RIGHT);
		}
	}

	@Test
	public void a_tabsListItemsAmuletsMaterialsAndSpecials() {
		openBag();
		assertEquals("物品", text(14));
		assertEquals(CWACommon.STR(240), text(19));
		assertEquals("5", text(20));
		assertEquals(CWACommon.STR(243), text(24));
		tab(1);
		assertEquals(CWACommon.STR(220), text(60));
		tab(2);
		assertEquals(CWACommon.STR(231), text(99));
		assertEquals("2", text(100));
		tab(3);
		assertEquals(CWACommon.STR(268), text(138));
		assertEquals(CWACommon.STR(640), text(143));
		assertEquals("打开", text(7));
		leaveGameMenu();
	}

	@Test
	public void b_ballIsRefusedAndAFoodHealsTheHurtPet() {
		// Lowers only pet 1's current HP (property 1), so pet 0 stays full for the refusal below
		// and pet 1 can be healed.
		player.pokPet[1].setCurProp((byte) 1, (short) 10);
		openBag();
		// a ball cannot be used here
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals("不能使用", text(7).replace("#2", ""));
		touch(320, 198); // 点击此处继续
		waitUi("bag.ui");
		// Moves from the ball row to the food (item 4), whose count must fall from 3 to 2 once it
		// is used.
		press(DOWN);
		press(FIRE);
		waitState(17);
		waitUi("petstate.ui");
		// the first pet's HP is full: refused
		press(FIRE);
		waitUi("msgwarm.ui");
		assertTrue(text(7).indexOf("血满") >= 0);
		press(FIRE);
		waitUi("petstate.ui");
		press(DOWN);
		press(FIRE);
		waitUi("msgwarm.ui");
		assertTrue(player.pokPet[1].getCurProp((byte) 1) > 10);
		assertEquals(2, player.getItemNum(4, (byte) 0));
		press(FIRE);
		waitUi("petstate.ui");
		press(RIGHT_SOFT);
		waitState(8);
		waitUi("bag.ui");
		leaveGameMenu();
	}

	@Test
	public void c_petStoneOnlyForLevel50() {
		openBag();
		tab(3);
		// The specials were added as 5, 6, 7 and 10, so two DOWN presses land on item 7, a pet
		// stone, which leads to state 19.
		press(DOWN);
		press(DOWN);
		assertEquals("使用", text(7));
		press(FIRE);
		waitState(19);
		waitUi("petstate.ui");
		// Pet 0 is level 13, so it is refused with a message naming 50. One DOWN then picks pet 17
		// at level 50, which succeeds.
		press(FIRE);
		waitUi("msgwarm.ui");
		assertTrue(text(7).indexOf("50") >= 0);
		press(FIRE);
		waitUi("petstate.ui");
		press(DOWN);
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals("使用成功", text(7));
		press(FIRE);
		waitState(8);
		waitUi("bag.ui");
		leaveGameMenu();
	}

	@Test
	public void c_touchedTabIsShownAndItsRowsTakeTouches() {
		openBag();
		// The tab is polled instead of asserted at once, because the touch may need more frames
		// before the special tab's rows are filled.
		touch(475, 60); // 专 用
		waitFor("the special tab", new Condition() {
			public boolean holds() {
				return world()._gui._ui_index_1 == 3 && CWACommon.STR(640).equals(text(143));
			}
		});
		// The second row of the special list (selector 125) must become CurrentPos 1.
		touch(300, 148); // its second row
		waitFor("the second special", new Condition() {
			public boolean holds() {
				return ud(125).CurrentPos == 1;
			}
		});
		leaveGameMenu();
	}

	@Test
	public void d_specialsOpenPetMapBadgesAndTeleport() {
		openBag();
		tab(3);
		press(FIRE);
		waitState(11);
		waitUi("petmap.ui");
		press(RIGHT_SOFT);
		waitState(8);
		waitUi("bag.ui");
		tab(3);
		press(DOWN);
		press(FIRE);
		waitState(12);
		waitUi("badge.ui");
		press(RIGHT_SOFT);
		waitState(8);
		waitUi("bag.ui");
		tab(3);
		// Walks to the last special, item 10, which opens state 24. This relies on 10 having been
		// added last.
		while (ud(125).CurrentPos != player.pokSpecial.size() - 1) {
			press(DOWN);
		}
		press(FIRE);
		waitState(24);
		press(RIGHT_SOFT);
		waitState(8);
		leaveGameMenu();
	}

	@Test
	public void e_emptySpecialTabIgnoresConfirm() {
		// With no specials, FIRE must change nothing. frames(2) gives the game time to react
		// before the state is checked.
		player.pokSpecial.removeAllElements();
		openBag();
		tab(3);
		press(FIRE);
		frames(2);
		assertEquals(8, world().gamestate);
		assertScreen("bag.ui");
		leaveGameMenu();
	}
}
