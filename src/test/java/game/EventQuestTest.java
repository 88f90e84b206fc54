/*
 * Covers the side quest of event 6 in 水木村 room 0 and the tutorial NPC in room 1. The first test
 * accepts the quest, talks once without the items, then adds three of item 4 and hands them in. It
 * checks that gold goes from 1000 to 1500 and that the second column of the quest row goes from 1
 * to 3. The decline test resets the quest records first, so it does not depend on the order the
 * tests run in. The tutorial test checks that only the pet entry of the game menu works until it
 * is chosen.
 */
package game;

import MIDENIA.CWACommon;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A side quest (accept, refuse to hand in, hand in) and the tutorial NPC. */
public class EventQuestTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	@Test
	public void sideQuestIsAcceptedAndHandedInWithTheItems() {
		player.setGold(1000);
		talkTo(1, 0, 6);
		waitUi("dialog.ui");
		readDialog();
		waitUi("taskOption.ui");
		// The offered reward of 500 matches the later rise from 1000 to 1500 gold.
		assertEquals("500", text(14));
		touch(255, 248); // 接受
		waitUi("taskTip.ui");
		waitEventEnd();
		assertEquals(1, GameEvent.branchQuestIndex);
		// After accepting, the quest row reads 0 and 1. Its second column stays 1 after a failed
		// hand-in and becomes 3 on success.
		assertEquals(0, GameEvent.taskNum[0][0]);
		assertEquals(1, GameEvent.taskNum[0][1]);

		// 东西不够：只说要求
		talkTo(1, 0, 6);
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1041), text(14));
		readDialog();
		waitEventEnd();
		assertEquals(1, GameEvent.taskNum[0][1]);

		// 带着3个夹心饼回来交任务
		player.addItem(4, 3, (byte) 0);
		talkTo(1, 0, 6);
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1042), text(14));
		readDialog();
		waitUi("taskTip.ui");
		waitEventEnd();
		assertEquals(3, GameEvent.taskNum[0][1]);
		assertEquals(1500, player.getGold());
		assertEquals(0, player.getItemNum(4, (byte) 0));
		// 任务日志的支线页
		touch(445, 26);
		waitUi("task.ui");
		touch(320, 47); // 支线任务
		assertEquals(GameEvent.branchQuestStr[0], text(13));
		assertEquals("完成", text(14));
		press(RIGHT_SOFT);
		waitState(0);
	}

	@Test
	public void declinedSideQuestIsNotTaken() {
		int n = GameEvent.branchQuestIndex;
		// The records are cleared so the result does not depend on the accept test having run.
		// Declining must leave the array empty and the index at 0.
		GameEvent.taskNum = new int[0][2];
		GameEvent.branchQuestIndex = 0;
		talkTo(1, 0, 6);
		waitUi("dialog.ui");
		readDialog();
		waitUi("taskOption.ui");
		press(RIGHT_SOFT); // 放弃
		waitEventEnd();
		assertEquals(0, GameEvent.branchQuestIndex);
		assertEquals(0, GameEvent.taskNum.length);
	}

	@Test
	public void tutorialLeadsIntoThePetScreen() {
		givePet(1, 5);
		talkTo(1, 1, 1);
		waitUi("dialog.ui");
		readDialog();
		waitUi("gamemenu.ui");
		assertEquals(6, w.gamestate);
		assertEquals(CWACommon.TEACH_EQUIP, CWACommon.teachId);
		// 教学中只能选"查看宠物"，返回键和点返回都不关菜单
		press(DOWN);
		// The cursor is still 0 after DOWN, so only the first entry can be chosen during the
		// tutorial.
		assertEquals(0, ((RENBEVO.RENBEVOContainer) RENBEVO.RENBEVOManager.getInstance().curControl.GetRefFromId(0)).UpDownManager.CurrentPos);
		press(RIGHT_SOFT);
		touch(390, 308); // 返回
		frames(4);
		assertEquals(6, w.gamestate);
		assertEquals("/data/ui/gamemenu.ui", RENBEVO.RENBEVOManager.getInstance().curKey());
		press(FIRE);
		// FIRE on that entry opens world state 7 and clears teachId to -1. After that, RIGHT_SOFT
		// steps back through states 6 and 33 and out of the event.
		waitState(7);
		assertEquals(-1, CWACommon.teachId);
		press(RIGHT_SOFT);
		waitState(6);
		press(RIGHT_SOFT);
		waitState(33);
		press(RIGHT_SOFT);
		waitEventEnd();
		assertTrue(CWACommon.canRightKey());
	}
}
