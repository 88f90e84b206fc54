package game;

import MIDENIA.CWACommon;
import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The body-shop NPC of 水木村 (event 4) without the licence: it answers as the world menu's 商城 does. */
public class EventBodyShopTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	@Test
	public void withoutTheLicenceTheNpcDoesNotOpenTheBodyShop() {
		assertTrue(!CWACommon.isSMSCheck);
		talkTo(1, 0, 4);
		waitUi("dialog.ui");
		readDialog();
		assertEquals("此功能未开启", warning());
		waitEventEnd();
		assertEquals(0, w.gamestate);
		assertTrue(!RENBEVOManager.getInstance().isContain("/data/ui/bodyShop.ui"));
		press(FIRE);
		frames(4);
		assertTrue(!RENBEVOManager.getInstance().isContain("/data/ui/msgwarm.ui"));
		assertEquals(0, w.gamestate);
	}
}
