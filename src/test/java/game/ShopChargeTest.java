package game;

import MIDENIA.cwabase2d.CWADataManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;

/**
 * Each shop checks the gold it charges: the body shop (shopId 2) 3/2 of the list price, the
 * battle shop twice the list price, also after a visit to the body shop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopChargeTest extends BattleHarness {

	/** DataBase[4] rows 1 封印球 and 3 超级封印球, gold items. */
	private static final int BALL = 1, SUPER_BALL = 3;

	@BeforeClass
	public static void start() {
		newGame();
	}

	/** Chooses the row at y in the open buy list, 购买, then 确定 and returns the message. */
	private static String buyRow(int y) {
		touch(300, y);
		frames(2);
		touch(45, 335); // 购买
		waitFor("msgyn", new Condition() {
			public boolean holds() {
				return "/data/ui/msgyn.ui".equals(curUi());
			}
		});
		frames(2);
		touch(245, 237); // 确定
		waitFor("msgwarm", new Condition() {
			public boolean holds() {
				return "/data/ui/msgwarm.ui".equals(curUi());
			}
		});
		frames(2);
		String msg = item(7).Content;
		press(FIRE);
		return msg;
	}

	/** The body shop's item list (world state 14, then 26). */
	private static void openBodyShopList() {
		world().setState((byte) 14);
		waitFor("body shop", new Condition() {
			public boolean holds() {
				return "/data/ui/bodyShop.ui".equals(curUi());
			}
		});
		frames(2);
		press(FIRE); // 道具商店
		waitFor("buy list", new Condition() {
			public boolean holds() {
				return world().gamestate == 26 && "/data/ui/shopbuy.ui".equals(curUi());
			}
		});
		frames(2);
	}

	private static void leaveBodyShop() {
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		waitInWorld();
	}

	@Test
	public void a_theBodyShopRefusesAGoldItemBelowItsMarkedUpPrice() {
		int price = CWADataManager.DataBase[4][BALL][3];
		player().setGold(price * 3 / 2 - 1);
		int balls = player().getItemNum(BALL, (byte) 0);
		openBodyShopList();
		assertEquals("金币数量不足", buyRow(147));
		assertEquals(price * 3 / 2 - 1, player().getGold());
		assertEquals(balls, player().getItemNum(BALL, (byte) 0));
		leaveBodyShop();
	}

	@Test
	public void b_theBattleShopChecksItsDoublePriceAfterABodyShopVisit() {
		openBodyShopList();
		leaveBodyShop();
		assertEquals(2, GameUI.getInstance().shopId);
		givePet(1, 5);
		int price = CWADataManager.DataBase[4][SUPER_BALL][3];
		player().setGold(price * 2 - 600);
		int balls = player().getItemNum(SUPER_BALL, (byte) 0);
		startBattle(new int[][] { { 21, 2, 1 } }, 0, 0);
		command(4);
		waitBattleState(11);
		assertEquals("金币数量不足", buyRow(223));
		assertEquals(price * 2 - 600, player().getGold());
		assertEquals(balls, player().getItemNum(SUPER_BALL, (byte) 0));
	}
}
