/*
 * Tests the shop NPC, event 1 of 水木村 room 0. openBuyList goes through the dialog, the shop menu
 * and the buy list, picks the second row and presses buy, leaving a yes/no box open. Each buy test
 * confirms with a touch and checks gold and the count of item 1, then leaveShop backs out two
 * screens to the map. The heal test drops a new pet to 1 HP and checks that the shop's restore
 * option fills it.
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop NPC: buying with gold, too little gold, and healing the pets. */
public class EventShopTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	/** Talks to the shop keeper and opens the buy list. */
	static void openBuyList() {
		talkTo(1, 0, 1);
		waitUi("dialog.ui");
		readDialog();
		waitUi("shop.ui");
		assertEquals(1, w.gamestate);
		assertEquals(1, w._gui.shopId);
		touch(320, 114); // 购买
		waitUi("shopbuy.ui");
		assertEquals(2, w.gamestate);
		// Buying with 1000 gold leaves 900, so this row costs 100. With 50 gold the purchase is
		// refused and nothing changes.
		touch(300, 147); // 第2行 封印球
		frames(2);
		touch(45, 335); // 购买
		waitUi("msgyn.ui");
	}

	static void leaveShop() {
		press(RIGHT_SOFT);
		waitUi("shop.ui");
		press(RIGHT_SOFT);
		waitEventEnd();
		assertEquals(0, w.gamestate);
	}

	@Test
	public void buysASealBallWithGold() {
		player.setGold(1000);
		int balls = player.getItemNum(1, (byte) 0);
		openBuyList();
		touch(245, 237); // 确定
		assertTrue(warning().indexOf("已成功购买") >= 0);
		assertEquals(900, player.getGold());
		assertEquals(balls + 1, player.getItemNum(1, (byte) 0));
		press(FIRE);
		leaveShop();
	}

	@Test
	public void tooLittleGoldBuysNothing() {
		player.setGold(50);
		int balls = player.getItemNum(1, (byte) 0);
		openBuyList();
		touch(245, 237); // 确定
		assertEquals("金币数量不足", warning());
		assertEquals(50, player.getGold());
		assertEquals(balls, player.getItemNum(1, (byte) 0));
		press(FIRE);
		leaveShop();
	}

	@Test
	public void healsThePetsForFreeBeforeTheLicence() {
		givePet(1, 5);
		GamePet pet = player.pokPet[player.pokPetSize - 1];
		// Adding 1 minus the maximum HP (prop 1) leaves current HP at 1, whatever the maximum is.
		pet.addHp(1 - pet.getProp((byte) 1));
		assertEquals(1, pet.getCurProp((byte) 1));
		talkTo(1, 0, 1);
		waitUi("dialog.ui");
		readDialog();
		waitUi("shop.ui");
		touch(320, 206); // 恢复
		waitUi("openbox.ui");
		// No gold is set or checked; the test only asks that current HP equals its maximum.
		assertEquals(pet.getProp((byte) 1), pet.getCurProp((byte) 1));
	}
}
