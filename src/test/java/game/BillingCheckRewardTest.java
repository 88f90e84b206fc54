package game;

import MIDENIA.CWACommon;

import com.zy.ldys.PaidTestTools;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The licence check answered paid by the test-only tool, in the hall (scene 9, room 0) whose
 * event 5 offers it: the reward is given and the world menu's SMS shop opens.
 */
public class BillingCheckRewardTest extends BillingHarness {

	@BeforeClass
	public static void start() {
		newGame();
		// the debug console's room jump: 1370, scene 9, room 0
		press('1');
		press('3');
		press('7');
		press('0');
		waitFor("console", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_CONSOLE;
			}
		});
		press(FIRE);
		for (int i = world().sceneId; i < 9; i++) {
			press(DOWN);
		}
		press(RIGHT);
		press(FIRE);
		waitFor("hall", new Condition() {
			public boolean holds() {
				return world().sceneId == 9 && world().roomId == 0 && world().gamestate == 0
						&& GameManager.getInstance().gamestate == GameManager.GM_ROOM
						&& "/data/ui/world.ui".equals(curUi());
			}
		});
	}

	@Test
	public void aPaidCheckGivesTheRewardAndOpensTheSmsShop() throws Exception {
		int gold = player().getGold();
		int badges = player().getBadge();
		int[] items = { player().getItemNum(1, (byte) 0), player().getItemNum(4, (byte) 0),
				player().getItemNum(11, (byte) 0) };
		PaidTestTools.install();
		try {
			openOffer(100);
			press(FIRE);
			waitSmsState(CWACommon.SMS_STATE_SUCCESS);
		} finally {
			PaidTestTools.uninstall();
		}
		assertEquals(CWACommon.STR(515) + CWACommon.STR(633), text("/data/ui/smsTip.ui", 5));
		assertTrue(CWACommon.isSMSCheck);
		assertEquals(gold + 2000, player().getGold());
		assertEquals(badges + 5, player().getBadge());
		assertEquals(items[0] + 5, player().getItemNum(1, (byte) 0));
		assertEquals(items[1] + 5, player().getItemNum(4, (byte) 0));
		assertEquals(items[2] + 2, player().getItemNum(11, (byte) 0));
		assertEquals(3, GameEvent.getInstance().eventState[GameWorld.getMapId(9, 0)][5]);

		// the reward tips one by one, the save, then a key closes the dialogs
		long end = System.currentTimeMillis() + 20000;
		while (world().gamestate != 0 && System.currentTimeMillis() < end) {
			press("/data/ui/openbox.ui".equals(curUi()) ? FIRE : LEFT_SOFT);
		}
		assertEquals(0, world().gamestate);

		// the world menu's SMS shop entry opens the body shop now
		press(RIGHT_SOFT);
		waitUi("/data/ui/worldMenu.ui");
		touch(320, 238);
		waitUi("/data/ui/bodyShop.ui");
		assertEquals(14, world().gamestate);
	}
}
