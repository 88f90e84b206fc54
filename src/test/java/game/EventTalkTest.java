/*
 * Checks the first main quest and a plain villager in 水木村. Talking to the elder (scene 1, room 1,
 * event 0) moves mainQuestIndex from 0 to 1. The quest log then shows the first quest as 完成 and
 * the second one below it. The villager test checks that two dialog lines appear in turn before
 * the event ends.
 */
package game;

import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Talk, the first main quest and the quest log. */
public class EventTalkTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	@Test
	public void elderFinishesTheFirstQuestAndTheLogListsIt() {
		assertEquals(0, GameEvent.mainQuestIndex);
		// 村长头上是可交任务的标记
		assertTrue(GameEvent.taskVector.size() > 0);
		talkTo(1, 1, 0);
		waitUi("dialog.ui");
		// The elder's dialog runs in world state 4, and the world is back in 0 once the tip closes
		// itself.
		assertEquals(4, w.gamestate);
		readDialog();
		waitUi("taskTip.ui");
		assertEquals(1, GameEvent.mainQuestIndex);
		// 提示播完自己关上
		waitEventEnd();
		assertEquals(0, w.gamestate);
		// 任务日志：第1个完成，第2个进行中
		touch(445, 26); // 任务图标
		waitUi("task.ui");
		RENBEVOManager ui = RENBEVOManager.getInstance();
		// In task.ui, ids 13 and 14 hold the first quest's title and status, and id 18 holds the
		// next quest's title.
		assertEquals(GameEvent.mainQuestStr[0], ui.curControl.GetRefFromId(13).GetUiFrontData().Content);
		assertEquals("完成", ui.curControl.GetRefFromId(14).GetUiFrontData().Content);
		assertEquals(GameEvent.mainQuestStr[1], ui.curControl.GetRefFromId(18).GetUiFrontData().Content);
		press(RIGHT_SOFT);
		waitState(0);
	}

	@Test
	public void villagerTalksTwoLinesThenLetsGo() {
		talkTo(1, 0, 9);
		waitUi("dialog.ui");
		// The dialog text at id 14 goes from string 1020 to 1021 after one FIRE.
		assertEquals(MIDENIA.CWACommon.STR(1020), RENBEVOManager.getInstance().curControl.GetRefFromId(14).GetUiFrontData().Content);
		frames(4);
		press(FIRE);
		frames(4);
		assertEquals(MIDENIA.CWACommon.STR(1021), RENBEVOManager.getInstance().curControl.GetRefFromId(14).GetUiFrontData().Content);
		readDialog();
		waitEventEnd();
		assertEquals(0, w.gamestate);
	}
}
