package game;

import MIDENIA.CWACommon;

import com.zy.ldys.PaidTestTools;
import com.zy.ldys.SelectCardTypePanel;
import com.zy.ldys.ShenZhouTools;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ball, gold and badge purchases from the world (states 101, 102, 104): with the SMS stand-in
 * they end unpaid, grant nothing and return to the world; a paid answer (test-only tool) grants.
 */
public class BillingShopTest extends BillingHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/** Moves the first card choice on to China Mobile's tool (ShenZhouTools). */
	private static void chooseMobileCard() {
		if (current() instanceof SelectCardTypePanel) {
			phoneKey(SOFT_LEFT);
		}
		waitForScreen(ShenZhouTools.class);
	}

	/** The failure tip is shown with string 516; a soft key closes it, back closes the offer. */
	private static void closeFailureAndOffer(int state) {
		waitForGame();
		waitSmsState(CWACommon.SMS_STATE_FAILURE);
		assertEquals("/data/ui/smsTip.ui", curUi());
		assertEquals(CWACommon.STR(516), text(5));
		press(LEFT_SOFT);
		waitSmsState(CWACommon.SMS_STATE_INFO);
		assertEquals("/data/ui/smsInfo.ui", curUi());
		assertEquals(state, world().gamestate);
		press(RIGHT_SOFT);
		waitFor("back in the world", new Condition() {
			public boolean holds() {
				return world().gamestate == 0 && "/data/ui/world.ui".equals(curUi());
			}
		});
	}

	@Test
	public void ballPurchaseEndsUnpaidAndReturnsToTheWorld() {
		int balls = player().getItemNum(0, (byte) 0);
		int count = cntSms(CWACommon.SMS_BALL);
		openOffer(101);
		assertEquals("购买必中球", text(5));
		press(FIRE);
		waitFor("card choice or order", new Condition() {
			public boolean holds() {
				return current() != canvas;
			}
		});
		chooseMobileCard();
		// the game thread waits in sendTB while the billing screen takes the keys
		assertTrue(gameThreadWaitsInSendTB());
		billingKey(SOFT_LEFT); // order page: confirm, the stand-in fails the message
		assertTrue(current() instanceof ShenZhouTools);
		billingKey(SOFT_RIGHT); // failure page: back
		closeFailureAndOffer(101);
		assertEquals(balls, player().getItemNum(0, (byte) 0));
		assertEquals(count, cntSms(CWACommon.SMS_BALL));
		assertFalse(CWACommon.isSMSCheck);
	}

	@Test
	public void cancellingTheOrderEndsUnpaid() {
		int gold = player().getGold();
		openOffer(102);
		assertEquals("购买金币", text(5));
		press(FIRE);
		waitFor("card choice or order", new Condition() {
			public boolean holds() {
				return current() != canvas;
			}
		});
		chooseMobileCard();
		billingKey(SOFT_RIGHT); // order page: back, the unpaid warning
		billingKey(SOFT_RIGHT); // warning: quit
		closeFailureAndOffer(102);
		assertEquals(gold, player().getGold());
	}

	@Test
	public void aPaidAnswerGrantsBallGoldAndBadges() throws Exception {
		PaidTestTools.install();
		try {
			int balls = player().getItemNum(0, (byte) 0);
			int gold = player().getGold();
			int badges = player().getBadge();
			buyPaid(101);
			buyPaid(102);
			buyPaid(104);
			assertEquals(balls + 1, player().getItemNum(0, (byte) 0));
			assertEquals(gold + 10000, player().getGold());
			assertEquals(badges + 10, player().getBadge());
		} finally {
			PaidTestTools.uninstall();
		}
	}

	/** Confirms an offer that the test-only tool answers paid, and closes the success tip. */
	private static void buyPaid(int state) {
		int count = cntSms(state - 100);
		openOffer(state);
		press(FIRE);
		waitSmsState(CWACommon.SMS_STATE_SUCCESS);
		assertEquals(CWACommon.STR(515), text(5));
		assertEquals(count + 1, cntSms(state - 100));
		// the save runs first (saveTip), then a key closes both dialogs
		waitFor("saved", new Condition() {
			public boolean holds() {
				return "/data/ui/smsTip.ui".equals(curUi());
			}
		});
		frames(4);
		press(FIRE);
		waitFor("back in the world", new Condition() {
			public boolean holds() {
				return world().gamestate == 0 && "/data/ui/world.ui".equals(curUi());
			}
		});
	}
}
