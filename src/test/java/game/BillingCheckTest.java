package game;

import MIDENIA.CWACommon;

import com.zy.ldys.DianXinTools;
import com.zy.ldys.PaidTestTools;
import com.zy.ldys.SelectCardTypePanel;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The licence check (正版验证, world state 100): with the SMS stand-in it ends unpaid and what
 * it guards stays shut; a paid answer (test-only tool) gives the reward and opens the SMS shop.
 */
public class BillingCheckTest extends BillingHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void checkEndsUnpaidAndTheSmsShopStaysShut() {
		int gold = player().getGold();
		int badges = player().getBadge();
		openOffer(100);
		assertEquals("正版验证", text(5));
		assertEquals(CWACommon.STR(599) + CWACommon.STR(604, new int[] { 4, 1, 4 }), text(8));
		press(FIRE);
		waitForScreen(SelectCardTypePanel.class);
		assertTrue(gameThreadWaitsInSendTB());
		phoneKey(SOFT_RIGHT); // 中国电信
		waitForScreen(DianXinTools.class);
		billingKey(SOFT_LEFT); // order pages, then confirm: the stand-in fails the message
		assertTrue(current() instanceof DianXinTools);
		billingKey(SOFT_RIGHT); // failure page: back
		waitForGame();
		waitSmsState(CWACommon.SMS_STATE_FAILURE);
		assertEquals(CWACommon.STR(516), text(5));
		press(LEFT_SOFT);
		waitSmsState(CWACommon.SMS_STATE_INFO);
		press(RIGHT_SOFT);
		waitFor("back in the world", new Condition() {
			public boolean holds() {
				return world().gamestate == 0 && "/data/ui/world.ui".equals(curUi());
			}
		});
		assertFalse(CWACommon.isSMSCheck);
		assertEquals(gold, player().getGold());
		assertEquals(badges, player().getBadge());

		// the world menu's SMS shop entry stays shut
		press(RIGHT_SOFT);
		waitUi("/data/ui/worldMenu.ui");
		touch(320, 238);
		waitUi("/data/ui/msgwarm.ui");
		assertEquals(33, world().gamestate);
		touch(320, 180);
		press(RIGHT_SOFT);
		waitFor("back in the world", new Condition() {
			public boolean holds() {
				return world().gamestate == 0;
			}
		});
	}
}
