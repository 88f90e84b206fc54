/*
 * Runs the licence NPC of the hall (scene 9, room 0, event 5) through three outcomes, in order, in
 * one test. With main quest 0 it only talks. With quest 1, smsInfo.ui opens in world state 100,
 * and RIGHT_SOFT backs out with nothing changed. With PaidTestTools installed, FIRE pays,
 * isSMSCheck turns true and the reward writes state 3 to event 5.
 */
package game;

import MIDENIA.CWACommon;

import com.zy.ldys.PaidTestTools;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Event 5 of the hall (scene 9, room 0): the licence check, refused, declined and paid. */
public class EventLicenceTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	/**
	 * Reads event 5's state, indexed by the hall's map id.
	 */
	static int state() {
		return ev.eventState[GameWorld.getMapId(9, 0)][5];
	}

	@Test
	public void offeredOnlyAfterTheFirstQuestThenDeclinedThenPaid() throws Exception {
		// 第一个任务之前：还不开放
		GameEvent.mainQuestIndex = 0;
		talkTo(9, 0, 5);
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1037), text(14));
		readDialog();
		waitEventEnd();
		assertEquals(0, w.gamestate);

		// 放弃验证：回到地图，什么也没变
		GameEvent.mainQuestIndex = 1;
		talkTo(9, 0, 5);
		waitUi("dialog.ui");
		readDialog();
		waitUi("smsInfo.ui");
		assertEquals(100, w.gamestate);
		press(RIGHT_SOFT);
		waitEventEnd();
		assertEquals(0, w.gamestate);
		assertTrue(!CWACommon.isSMSCheck);
		assertTrue(state() != 3);

		// 测试里装上的付费结果：奖励把事件5设为3，NPC道谢
		PaidTestTools.install();
		try {
			talkTo(9, 0, 5);
			waitUi("dialog.ui");
			readDialog();
			waitUi("smsInfo.ui");
			press(FIRE);
			waitFor("paid", new Condition() {
				public boolean holds() {
					return CWACommon.isSMSCheck;
				}
			});
		} finally {
			// Uninstalling in finally keeps a failed wait from leaving the paid result in place
			// for any later test.
			PaidTestTools.uninstall();
		}
		assertEquals(3, state());
		// 奖励提示一个个看完，再确认回到地图
		for (int i = 0; i < 20 && w.gamestate == 100; i++) {
			frames(10);
			press(FIRE);
		}
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1036), text(14));
		readDialog();
		waitEventEnd();
	}
}
