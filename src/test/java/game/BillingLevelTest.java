package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import com.zy.ldys.DianXinTools;
import com.zy.ldys.PaidTestTools;
import com.zy.ldys.SelectCardTypePanel;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The level +5 purchase of the body shop (world state 14, then 25 on success): unpaid with the
 * SMS stand-in, the shop stays and no pet levels up; a paid answer (test-only tool) gives +5
 * levels.
 */
public class BillingLevelTest extends BillingHarness {

	private static GamePet pet;

	@BeforeClass
	public static void start() {
		newGame();
		int skill = CWADataManager.DataBase[0][1][1] * 10;
		player().addPokPet(1, 3, (short) -1, (byte) 2, (short) 1, (byte) -1,
				new int[] { 1, skill, CWADataManager.DataBase[1][skill][5] });
		pet = player().pokPet[player().pokPetSize - 1];
	}

	/** Opens the body shop and chooses its level offer. */
	private static void chooseLevelOffer() {
		world().setState((byte) 14);
		waitUi("/data/ui/bodyShop.ui");
		press(DOWN);
		assertEquals(CWACommon.STR(602) + CWACommon.STR(604, new int[] { 2, 1, 2 }), text(11));
		assertEquals(CWACommon.SMS_LEVEL, world().getsmsType());
	}

	@Test
	public void levelPurchaseEndsUnpaidThenAPaidAnswerGivesFiveLevels() throws Exception {
		chooseLevelOffer();
		press(LEFT_SOFT);
		waitForScreen(SelectCardTypePanel.class);
		phoneKey(SOFT_RIGHT); // 中国电信
		waitForScreen(DianXinTools.class);
		billingKey(SOFT_LEFT); // order pages, then confirm: the stand-in fails the message
		billingKey(SOFT_RIGHT); // failure page: back
		waitForGame();
		waitSmsState(CWACommon.SMS_STATE_FAILURE);
		assertEquals(CWACommon.STR(516), text(5));
		press(LEFT_SOFT);
		waitSmsState(CWACommon.SMS_STATE_INFO);
		assertEquals("/data/ui/bodyShop.ui", curUi());
		assertEquals(14, world().gamestate);
		assertEquals(3, pet.getLevel());

		PaidTestTools.install();
		try {
			press(LEFT_SOFT);
			waitSmsState(CWACommon.SMS_STATE_SUCCESS);
			assertEquals(8, pet.getLevel());
			waitFor("saved", new Condition() {
				public boolean holds() {
					return "/data/ui/smsTip.ui".equals(curUi());
				}
			});
			frames(4);
			press(LEFT_SOFT);
			waitFor("level screen", new Condition() {
				public boolean holds() {
					return world().gamestate == 25;
				}
			});
		} finally {
			PaidTestTools.uninstall();
		}
		// the tip "背包宠物都升了5级"; no pet may learn a skill, so the shop comes back
		long end = System.currentTimeMillis() + 15000;
		while (world().gamestate == 25 && System.currentTimeMillis() < end) {
			press(FIRE);
		}
		assertEquals(14, world().gamestate);
	}
}
