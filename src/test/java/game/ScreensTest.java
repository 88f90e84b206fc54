package game;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOItem;
import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screens of the 水木村 NPCs and the world HUD: the 便利店's 领奖, the HUD after a layout is shown
 * again, the bank menu's labels, the quest log after a shop and the box tip's time on screen.
 */
public class ScreensTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	static void greet(int e) {
		talkTo(1, 0, e);
		waitUi("dialog.ui");
		readDialog();
	}

	/** The label of the shop.ui entry drawn at this height. */
	static String entryAt(int y) {
		for (int id = 6; id <= 9; id++) {
			RENBEVOItem item = (RENBEVOItem) RENBEVOManager.getInstance().curControl.GetRefFromId(id);
			if (item.GetY() == y) {
				return item.GetUiFrontData().Content;
			}
		}
		return null;
	}

	static void assertHud() {
		assertEquals("/data/ui/world.ui", RENBEVOManager.getInstance().curKey());
		assertTrue("HUD shown", ((RENBEVOItem) RENBEVOManager.getInstance().getControl("/data/ui/world.ui")
				.GetRefFromId(8)).isVisable());
	}

	@Test
	public void prizeIsNotOpenAndTheShopStaysUsable() {
		greet(3);
		waitUi("wharf2.ui");
		press(FIRE); // 领 奖
		assertEquals("此功能未开启", warning());
		assertEquals(27, w.gamestate);
		touch(320, 180); // the warning
		waitUi("wharf2.ui");
		press(FIRE);
		assertEquals("此功能未开启", warning());
		press(FIRE);
		waitUi("wharf2.ui");
		press(RIGHT_SOFT);
		waitEventEnd();
		assertEquals(0, w.gamestate);
		assertHud();
	}

	@Test
	public void healingAndLeavingBringsTheHudBack() {
		givePet(1, 5);
		GamePet pet = player.pokPet[player.pokPetSize - 1];
		pet.addHp(1 - pet.getProp((byte) 1));
		greet(1);
		waitUi("shop.ui");
		assertEquals("恢 复", entryAt(188));
		assertEquals("离 开", entryAt(234));
		touch(320, 206); // 恢 复
		waitUi("openbox.ui");
		waitFor("shop menu after saving", new Condition() {
			public boolean holds() {
				return w._gui._ui_layer == 0 && "/data/ui/shop.ui".equals(RENBEVOManager.getInstance().curKey());
			}
		});
		frames(2);
		touch(320, 252); // 离 开
		waitEventEnd();
		assertEquals(0, w.gamestate);
		assertHud();
	}

	@Test
	public void bankMenuSaysWhatItsEntriesDo() {
		greet(2);
		waitUi("shop.ui");
		assertEquals("放生", entryAt(188));
		assertEquals("离 开", entryAt(234));
		touch(320, 206); // 放生
		waitState(15);
		assertEquals(2, w._gui._ui_index_1);
		press(RIGHT_SOFT);
		waitState(16);
		touch(320, 252); // 离 开
		waitEventEnd();
		assertEquals(0, w.gamestate);
	}

	@Test
	public void questLogOpensOnATabAfterTheShop() {
		greet(1);
		waitUi("shop.ui");
		touch(320, 252); // 离 开
		waitEventEnd();
		touch(445, 25); // 任务
		waitUi("task.ui");
		assertEquals(0, ((RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(0)).LeftRightManager.CurrentPos);
		assertTrue("first quest listed", text(13).length() > 0);
		press(FIRE);
		waitState(0);
	}

	/** The text of the box tip, "" when no tip is open (the game thread may release it meanwhile). */
	static String tipText() {
		try {
			String t = RENBEVOManager.getInstance().getControl("/data/ui/openbox.ui").GetRefFromId(2).GetUiFrontData().Content;
			return t == null ? "" : t;
		} catch (NullPointerException e) {
			return "";
		}
	}

	@Test
	public void boxTipStaysReadable() {
		warp(1, 0, 584, 328, 2);
		for (int i = 0; i < 6 && player.target != ev.roomEvent[11]; i++) {
			press(UP);
		}
		press(FIRE);
		waitUi("openbox.ui");
		waitFor("tip text", new Condition() {
			public boolean holds() {
				return tipText().length() > 0;
			}
		});
		long shown = System.currentTimeMillis();
		waitFor("tip gone", new Condition() {
			public boolean holds() {
				return tipText().length() == 0;
			}
		});
		long ms = System.currentTimeMillis() - shown;
		assertTrue("tip shown " + ms + " ms", ms >= 1500);
	}
}
