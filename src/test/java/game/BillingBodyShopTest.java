package game;

import MIDENIA.CWACommon;
import RENBEVO.RENBEVOManager;

import com.zy.ldys.SelectCardTypePanel;
import com.zy.ldys.ShenZhouTools;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A failed SMS order in the body shop (world state 14): touching the failure tip closes it. */
public class BillingBodyShopTest extends BillingHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void touchingTheFailureTipKeepsTheBodyShop() {
		world().setState((byte) 14);
		waitUi("/data/ui/bodyShop.ui");
		press(DOWN);
		press(DOWN);
		press(DOWN); // 购买金币
		press(LEFT_SOFT);
		waitFor("card choice or order", new Condition() {
			public boolean holds() {
				return current() != canvas;
			}
		});
		if (current() instanceof SelectCardTypePanel) {
			phoneKey(SOFT_LEFT);
		}
		waitForScreen(ShenZhouTools.class);
		billingKey(SOFT_LEFT); // order page: confirm, the stand-in fails the message
		billingKey(SOFT_RIGHT); // failure page: back
		waitForGame();
		waitSmsState(CWACommon.SMS_STATE_FAILURE);
		assertEquals("/data/ui/smsTip.ui", curUi());
		touch(320, 180); // the tip
		frames(4);
		assertEquals(14, world().gamestate);
		assertEquals("/data/ui/bodyShop.ui", curUi());
		assertFalse(RENBEVOManager.getInstance().isContain("/data/ui/smsTip.ui"));
	}
}
