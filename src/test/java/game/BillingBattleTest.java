package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;
import RENBEVO.RENBEVOItem;
import RENBEVO.RENBEVOManager;

import com.zy.ldys.SelectCardTypePanel;
import com.zy.ldys.ShenZhouTools;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The revive offer after a lost battle (battle state 24). Without the licence it ends in the
 * loss; with it (faked here: only a paid check sets it) too little gold leads to the gold
 * offer (102), which the SMS stand-in leaves unpaid, back to the revive offer.
 */
public class BillingBattleTest extends BillingHarness {

	@BeforeClass
	public static void start() {
		newGame();
		int skill = CWADataManager.DataBase[0][1][1] * 10;
		player().addPokPet(1, 5, (short) -1, (byte) 2, (short) 1, (byte) -1,
				new int[] { 1, skill, CWADataManager.DataBase[1][skill][5] });
	}

	private static GameBattle battle() {
		return GameBattle.getInstance();
	}

	/** Starts a wild battle and loses it with the revive offer on (eventSms, after a first loss). */
	private static void loseBattle() {
		battle().setEnemy(new int[][] { { 20, 3, 1 } });
		battle().playMode = 0;
		battle().battleType = 0;
		GameManager.getInstance().setState(GameManager.GM_BATTLE);
		waitFor("battle menu", new Condition() {
			public boolean holds() {
				return battle().gamestate == 20;
			}
		});
		frames(1); // setState(20) fills the battle screen; the offer must not open over it before
		world()._event.eventSms = true;
		battle().battleLose();
		waitUi("/data/ui/smsInfo.ui");
		assertEquals(24, battle().gamestate);
		assertEquals("原地复活", text(5));
	}

	private static boolean shown(int id) {
		return ((RENBEVOItem) RENBEVOManager.getInstance().curControl.GetRefFromId(id)).isVisable();
	}

	@Test
	public void lowGoldReviveWithTheLicenceGoesToTheGoldOfferThatEndsUnpaid() {
		assertTrue(player().getGold() < 10000);
		int gold = player().getGold();
		CWACommon.isSMSCheck = true;
		try {
			loseBattle();
			// the offer takes the key once its screen has run a frame
			for (int i = 0; i < 5 && !"/data/ui/msgwarm.ui".equals(curUi()); i++) {
				frames(3);
				press(FIRE);
			}
			waitUi("/data/ui/msgwarm.ui");
			press(FIRE);
			waitFor("gold offer", new Condition() {
				public boolean holds() {
					return battle().gamestate == 102 && "/data/ui/smsInfo.ui".equals(curUi());
				}
			});
			assertEquals("购买金币", text(5));
			// outside the world the offer's buttons are 10 and 11
			assertFalse(shown(6));
			assertTrue(shown(10));
			assertEquals("确定", text(10));
			assertEquals("返回", text(11));
			press(FIRE);
			waitForScreen(SelectCardTypePanel.class);
			assertTrue(gameThreadWaitsInSendTB());
			phoneKey(SOFT_LEFT); // 中国移动
			waitForScreen(ShenZhouTools.class);
			billingKey(SOFT_LEFT); // order page: confirm, the stand-in fails the message
			billingKey(SOFT_RIGHT); // failure page: back
			waitForGame();
			waitFor("failure", new Condition() {
				public boolean holds() {
					return battle().getSmsState() == CWACommon.SMS_STATE_FAILURE;
				}
			});
			assertEquals(CWACommon.STR(516), text(5));
			press(LEFT_SOFT);
			press(RIGHT_SOFT);
			waitFor("revive offer again", new Condition() {
				public boolean holds() {
					return battle().gamestate == 24 && "/data/ui/smsInfo.ui".equals(curUi());
				}
			});
			assertEquals(gold, player().getGold());
		} finally {
			CWACommon.isSMSCheck = false;
		}
	}
}
