/*
 * Covers the egg seller of 粘土城 (scene 4, room 5, event 15) and the 水木村 wharf (scene 1, room 5,
 * event 0). On the first visit the seller gives special item 0, opens the buy list in state 30 and
 * sells the egg. With 6000 gold that leaves 1000, which the second visit refuses. The wharf test
 * tries a closed route, which shows openbox.ui and stays in state 28, then sails to 原木城.
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The egg seller in 粘土城 and the wharf of 水木村: a closed route, then a voyage. */
public class EventTripTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	@Test
	public void eggCostsFiveThousandGoldAndTooLittleIsRefused() {
		// 6000 minus the 5000 egg leaves 1000, which is too little for the second buy.
		player.setGold(6000);
		talkTo(4, 5, 15);
		waitUi("dialog.ui");
		readDialog();
		// 第一次来先送孵蛋器
		waitUi("taskTip.ui");
		waitUi("shopbuy.ui");
		assertEquals(30, w.gamestate);
		press(FIRE);
		assertTrue(warning().indexOf("已成功购买") >= 0);
		assertEquals(1000, player.getGold());
		assertTrue(player.isUserPokSpecial(0));
		press(FIRE);
		waitUi("dialog.ui");
		assertEquals(0, GameEvent.eventBuyEgg);
		assertEquals(MIDENIA.CWACommon.STR(1027), text(14));
		readDialog();
		waitEventEnd();
		// 战斗攒够孵化点数才能孵
		GameWorld.eggExp = 9;
		assertTrue(!w.canHatch());
		GameWorld.eggExp = 10;
		assertTrue(w.canHatch());
		// 回到地图时会教孵化(ProgressTest)，这里不孵
		GameWorld.eggExp = 0;

		talkTo(4, 5, 15);
		waitUi("dialog.ui");
		readDialog();
		// The second visit skips taskTip and opens the buy list directly.
		waitUi("shopbuy.ui");
		press(FIRE);
		assertEquals("金币不足", warning());
		assertEquals(1000, player.getGold());
	}

	@Test
	public void closedRouteSaysSoAndAnOpenOneSails() {
		talkTo(1, 5, 0);
		waitUi("answer.ui");
		assertEquals(MIDENIA.CWACommon.STR(1029), text(5));
		touch(320, 188); // 出航
		waitUi("wharf1.ui");
		assertEquals(28, w.gamestate);
		assertEquals("前往黑龙神殿", text(6));
		press(DOWN);
		press(FIRE); // 黑龙神殿：航线没开
		waitUi("openbox.ui");
		assertEquals(28, w.gamestate);
		frames(20);
		press(FIRE);
		waitUi("wharf1.ui");
		press(UP);
		press(FIRE); // 原木城
		// 原木城 is reached once the world shows scene 3, room 6, state 0 and the manager is back in
		// its room state.
		waitFor("arrived", new Condition() {
			public boolean holds() {
				return w.sceneId == 3 && w.roomId == 6 && w.gamestate == 0
						&& GameManager.getInstance().gamestate == GameManager.GM_ROOM;
			}
		});
		assertTrue(!ev.isEventRun());
	}
}
