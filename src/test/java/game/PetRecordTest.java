package game;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Game menu (state 6), record (9), pet map (11) and badge case (12), reached from the world menu. */
public class PetRecordTest extends PetHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
		givePet(0, 5);
		givePet(17, 8);
		player.addGold(1234 - player.getGold());
		player.setBadge(7);
		player.setPokBadgeValue((byte) 1, (byte) 0, (byte) 2);
		player.setPokBadgeValue((byte) 1, (byte) 1, (byte) 1);
		player.addPokSpecial(5);
	}

	@Test
	public void gameMenuShowsBadgesAndGoldAndGoesBack() {
		openGameMenu();
		assertEquals("7", text(18));
		assertEquals("1234", text(19));
		assertEquals("查看宠物", text(5));
		press(RIGHT_SOFT);
		waitState(33);
		press(RIGHT_SOFT);
		waitState(0);
	}

	@Test
	public void recordCountsThenPetMapByRegionAndBadges() {
		openGameMenu();
		gameMenuEntry(2);
		waitState(9);
		waitUi("record.ui");
		assertEquals("" + player.pokPetTypeNum, text(17));
		assertEquals("1", text(29));
		// the right key moves to the badge entry, the left key back to the pet map
		press(RIGHT);
		press(LEFT);
		press(FIRE);
		waitState(11);
		waitUi("petmap.ui");
		// region 0: pet 0 caught
		assertEquals("火系1/16", text(20));
		assertEquals(MIDENIA.CWACommon.STR(1), text(27));
		assertTrue(item(21).UnSelectedIFrame != null);
		press(RIGHT);
		assertEquals("水系1/16", text(20));
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		// the starter (pet 68)
		assertEquals("雷系1/12", text(20));
		// on the list's last row a touched region tab still opens its region
		while (ud(0).CurrentPos != ud(0).TotalCount - 1) {
			press(DOWN);
		}
		touchSlot(((RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(0)).LeftRightManager, 0);
		assertEquals("火系1/16", text(20));
		press(RIGHT_SOFT);
		waitState(9);
		waitUi("record.ui");
		// touch the badge entry
		touchSlot(ud(0), 1);
		waitState(12);
		waitUi("badge.ui");
		assertEquals(MIDENIA.CWACommon.STR(187), text(13));
		assertEquals("未获得", text(16));
		press(RIGHT);
		assertEquals(MIDENIA.CWACommon.STR(188), text(13));
		assertEquals("已获得", text(16));
		assertEquals(MIDENIA.CWACommon.STR(206), text(14));
		press(DOWN);
		assertEquals(MIDENIA.CWACommon.STR(192), text(13));
		press(RIGHT_SOFT);
		waitState(9);
		leaveGameMenu();
	}

	@Test
	public void petMapIsRefusedWithoutThePetMapItem() {
		player.closePokSpecial(5);
		player.pokSpecial.removeAllElements();
		openGameMenu();
		gameMenuEntry(2);
		waitState(9);
		press(FIRE);
		waitUi("msgwarm.ui");
		assertEquals(9, world().gamestate);
		press(FIRE);
		waitUi("record.ui");
		player.addPokSpecial(5);
		leaveGameMenu();
	}
}
