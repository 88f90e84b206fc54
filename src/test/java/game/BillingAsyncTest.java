/*
 * Checks that the asynchronous gold order returns within a second, that game frames keep coming
 * while the card-choice screen is shown, and that once the order fails the callback reports unpaid
 * with the order's id "03" and no gold is added.
 */
package game;

import com.zy.ldys.LdysTools;
import com.zy.ldys.LdysToolsCallBackInterface;
import com.zy.ldys.SelectCardTypePanel;
import com.zy.ldys.ShenZhouTools;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The asynchronous order (LdysTools.sendYB): it returns at once, the game goes on, and the
 * result reaches LdysToolsCallBackInterface: unpaid with the SMS stand-in.
 */
public class BillingAsyncTest extends BillingHarness {

	/**
	 * These stay null until the callback runs, which the callback wait relies on.
	 */
	private static Boolean paid;
	private static String paidId;

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void sendYBEndsUnpaidThroughTheCallback() {
		LdysTools.getInstence().addLdysToolsCallBackInterface(new LdysToolsCallBackInterface() {
			public void callBack(boolean payResult, String billingID) {
				paidId = billingID;
				paid = Boolean.valueOf(payResult);
			}
		});
		int gold = player().getGold();
		long t = System.currentTimeMillis();
		LdysTools.getInstence().sendYB(2, "03", false, "10000金币，仅需2元。");
		assertTrue("sendYB returns at once", System.currentTimeMillis() - t < 1000);
		waitForScreen(SelectCardTypePanel.class);
		// The frame time is read once the card screen is up, so a later change shows that the game
		// loop keeps running while the order is open.
		final long frame = GameManager.curGTime;
		waitFor("the game goes on", new Condition() {
			public boolean holds() {
				return GameManager.curGTime != frame;
			}
		});
		phoneKey(SOFT_LEFT); // 中国移动
		waitForScreen(ShenZhouTools.class);
		billingKey(SOFT_LEFT); // order page: confirm, the stand-in fails the message
		billingKey(SOFT_RIGHT); // failure page: back
		waitForGame();
		waitFor("callback", new Condition() {
			public boolean holds() {
				return paid != null;
			}
		});
		assertFalse(paid.booleanValue());
		assertEquals("03", paidId);
		assertEquals(gold, player().getGold());
		// World state 0 is the walking state, so the failed order leaves no dialog open.
		assertEquals(0, world().gamestate);
	}
}
