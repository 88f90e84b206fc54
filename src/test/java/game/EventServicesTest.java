/*
 * Exercises the 水木村 room 0 bank (event 2), exchange (event 3), body shop (event 4) and treasure
 * box (event 11) with touches and keys. greet walks up to an NPC and reads its dialog, and the
 * caller then waits for the service screen. openBank refills the bank with exactly n level-5 pets
 * before opening its list, and leaveBank backs out through state 16 to the end of the event. All
 * tests share one game, so several clear pokPetBank, or reset pet counts and flags in finally, to
 * keep later tests from seeing their leftovers.
 */
package game;

import MIDENIA.CWACommon;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The bank, exchange and body-shop NPCs and a treasure box in 水木村 (the badge award is in ItemsTest). */
public class EventServicesTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	static void greet(int e) {
		talkTo(1, 0, e);
		waitUi("dialog.ui");
		readDialog();
	}

	@Test
	public void bankKeepsAPetAndGivesItBack() {
		givePet(1, 5);
		givePet(2, 5);
		greet(2);
		waitUi("shop.ui");
		assertEquals(16, w.gamestate);
		touch(320, 114); // 寄存
		waitState(7);
		// With two pets in the bag, FIRE stores the first: the bag goes from 2 to 1 and the bank
		// from 0 to 1. Taking it out below reverses both counts.
		press(FIRE); // 第1只存入银行
		frames(4);
		assertEquals(1, player.pokPetSize);
		assertEquals(1, player.pokPetBank.size());
		press(RIGHT_SOFT);
		waitState(16);
		touch(320, 160); // 取出
		waitState(15);
		press(FIRE);
		waitState(16);
		assertEquals(2, player.pokPetSize);
		assertEquals(0, player.pokPetBank.size());
		press(RIGHT_SOFT);
		waitEventEnd();
		assertEquals(0, w.gamestate);
	}

	/** Opens the bank's list from the clerk's menu entry at y (取出 160, 放生 206), the bank holding n pets. */
	static void openBank(int y, int n) {
		// The bank is emptied first so n is exact. Each new pet is moved out of the last bag slot,
		// so the bag returns to its earlier size.
		player.pokPetBank.removeAllElements();
		for (int i = 0; i < n; i++) {
			givePet(1, 5);
			player.petBagtoBank(player.pokPetSize - 1);
		}
		greet(2);
		waitUi("shop.ui");
		touch(320, y);
		waitState(15);
	}

	static void leaveBank() {
		press(RIGHT_SOFT);
		waitState(16);
		press(RIGHT_SOFT);
		waitEventEnd();
	}

	@Test
	public void aTouchOnConfirmInAnEmptyBankTakesNothing() {
		openBank(160, 0);
		int pets = player.pokPetSize;
		// In an empty bank, a touch on confirm must keep world state 15 and leave the bag size as
		// it was.
		touch(430, 318); // 确定
		assertEquals(15, w.gamestate);
		assertEquals(pets, player.pokPetSize);
		leaveBank();
	}

	@Test
	public void aTouchOnCancelKeepsThePetInTheBank() {
		openBank(206, 1);
		press(FIRE); // 放生
		waitUi("msgconfirm.ui");
		touch(395, 237); // 取消
		waitUi("petstate.ui");
		assertEquals(1, player.pokPetBank.size());
		leaveBank();
		player.pokPetBank.removeAllElements();
	}

	@Test
	public void aTouchOnBackLeavesTheBankEmptiedByARelease() {
		openBank(206, 1);
		press(FIRE); // 放生
		waitUi("msgconfirm.ui");
		press(LEFT_SOFT); // 确定
		waitUi("petstate.ui");
		assertEquals(0, player.pokPetBank.size());
		touch(550, 318); // 返回
		waitState(16);
		press(RIGHT_SOFT);
		waitEventEnd();
	}

	@Test
	public void aLongBankListScrollsOnlyToKeepTheCursorShown() {
		openBank(160, 8);
		RENBEVO.RENBEVOSelectManager list = ((RENBEVO.RENBEVOContainer) RENBEVO.RENBEVOManager.getInstance().curControl.GetRefFromId(0)).UpDownManager;
		// Seven DOWN presses from the top reach the eighth entry, and the list has scrolled by
		// two. Two UP presses then bring the cursor to 5, which is still shown, so StartPos must
		// stay 2.
		for (int i = 0; i < 7; i++)
			press(DOWN);
		assertEquals(2, list.StartPos);
		press(UP);
		press(UP);
		assertEquals(5, list.CurrentPos);
		assertEquals(2, list.StartPos);
		leaveBank();
		player.pokPetBank.removeAllElements();
	}

	@Test
	public void backKeepsTheCannotReleaseWarningUntilConfirmed() {
		player.pokPetBank.removeAllElements();
		// A pet of kind 15 is one the release refuses with the "神兽不能放生" warning.
		givePet(15, 5);
		player.petBagtoBank(player.pokPetSize - 1);
		greet(2);
		waitUi("shop.ui");
		touch(320, 206); // 放生
		waitState(15);
		press(FIRE);
		assertEquals("神兽不能放生", warning());
		// RIGHT_SOFT must not close the warning; LEFT_SOFT confirms it and returns to petstate.ui
		// with the pet still banked.
		press(RIGHT_SOFT);
		press(LEFT_SOFT);
		frames(2);
		assertEquals("/data/ui/petstate.ui", RENBEVO.RENBEVOManager.getInstance().curKey());
		assertEquals(1, player.pokPetBank.size());
		leaveBank();
		player.pokPetBank.removeAllElements();
	}

	@Test
	public void exchangeLocksEvolvingUntilTheTutorialAndSellsMaterials() {
		greet(3);
		waitUi("wharf2.ui");
		assertEquals(27, w.gamestate);
		assertEquals(3, w._gui.shopId);
		// isEvoleTip is still false here, so evolving is refused with a warning.
		press(DOWN); // 进化
		press(FIRE);
		assertEquals("功能等教学后开启", warning());
		press(FIRE);
		frames(3);
		// Two more DOWN presses after the warning reach the materials entry, which opens
		// shopbuy.ui in world state 32.
		press(DOWN);
		press(DOWN); // 材料
		press(FIRE);
		waitUi("shopbuy.ui");
		assertEquals(32, w.gamestate);
		press(RIGHT_SOFT);
		waitState(27);
		press(RIGHT_SOFT);
		waitEventEnd();
		assertEquals(0, w.gamestate);
	}

	@Test
	public void aTouchOnEvolveAfterTheTutorialEvolvesThePet() {
		// The bag is emptied so the given pet lands in slot 0, which is read after evolving.
		player.pokPetSize = 0;
		givePet(0, 13); // 火貂, evolves into pet 1 with one material 12
		player.addItem(12, 1, (byte) 2);
		// isEvoleTip opens the evolve gate. It is cleared in finally along with the bag so later
		// tests see the gate closed.
		GameWorld.isEvoleTip = true;
		try {
			greet(3);
			waitUi("wharf2.ui");
			touch(320, 140); // 进化
			touch(45, 335); // 进入
			waitUi("petstate.ui");
			press(FIRE);
			waitUi("evolve.ui");
			touch(135, 320); // 进化
			waitUi("msgwarm.ui");
			assertEquals(1, player.pokPet[0].getPetId());
			press(FIRE);
			waitUi("petstate.ui");
			press(RIGHT_SOFT);
			waitState(27);
			press(RIGHT_SOFT);
			waitEventEnd();
		} finally {
			GameWorld.isEvoleTip = false;
			player.pokPetSize = 0;
		}
	}

	@Test
	public void bodyShopSellsAtOneAndAHalfTimesThePrice() {
		// 形象店只在验证后开(测试里直接设上)
		CWACommon.isSMSCheck = true;
		try {
			greet(4);
			waitUi("bodyShop.ui");
			assertEquals(14, w.gamestate);
			press(FIRE); // 道具商店
			waitUi("shopbuy.ui");
			assertEquals(26, w.gamestate);
			assertEquals("150", text(20)); // 封印球 100 * 3 / 2
			press(RIGHT_SOFT);
			waitState(14);
			press(RIGHT_SOFT);
			// Leaving the body shop passes through world state 33 before the event ends.
			waitState(33);
			press(RIGHT_SOFT);
			waitEventEnd();
		} finally {
			// The licence flag is reset so the rest of this class runs without it.
			CWACommon.isSMSCheck = false;
		}
	}

	@Test
	public void boxGivesItsItemsOnce() {
		int cakes = player.getItemNum(4, (byte) 0);
		warp(1, 0, 584, 328, 2);
		// This presses UP at most six times, until the player's target is the box of event 11.
		for (int i = 0; i < 6 && player.target != ev.roomEvent[11]; i++) {
			press(UP);
		}
		press(FIRE);
		waitUi("openbox.ui");
		assertEquals(cakes + 3, player.getItemNum(4, (byte) 0));
		frames(20);
		press(FIRE);
		frames(10);
		// State 1 marks the box as emptied. On re-entering the room the box still opens, but the
		// item count stays at its earlier total plus 3.
		assertEquals(1, ev.eventState[GameWorld.getMapId(1, 0)][11]);
		// 再进房间：宝箱已空
		warp(1, 0, 584, 328, 2);
		for (int i = 0; i < 6 && player.target != ev.roomEvent[11]; i++) {
			press(UP);
		}
		press(FIRE);
		waitUi("openbox.ui");
		assertEquals(cakes + 3, player.getItemNum(4, (byte) 0));
	}
}
