/*
 * Drives the 水木村 trainer, event 5 of scene 1 room 0, through player input only. The win test gives
 * a level-40 pet and sets the main quest to 1. It then accepts the challenge, fights until the
 * battle manager leaves its battle state, and checks the result, the event state and the quest
 * step. The other test hides every pet and expects the talk to end with no battle. Both tests
 * share the one game from start(), so each sets the state it relies on.
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trainer of 水木村: the intro, a battle, and what the event reads afterwards. */
public class EventBattleTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
	}

	@Test
	public void trainerFightsAndTheWinFinishesTheQuest() {
		givePet(1, 40);
		GameEvent.mainQuestIndex = 1; // 挑战训练师
		talkTo(1, 0, 5);
		waitUi("dialog.ui");
		readDialog();
		waitUi("option.ui");
		touch(320, 158); // 比试
		waitUi("npcEnemy.ui");
		// Accepting the challenge copies the touched NPC into collBattleNpc; after the win it is
		// back to -1.
		assertEquals(GameWorld.collBattleNpc, GameWorld.collNpc);
		// Battle state 20 is the one in which fightToTheEnd touches the skill buttons, so the
		// fight starts only once the battle is ready for input.
		waitFor("battle", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_BATTLE
						&& GameBattle.getInstance().gamestate == 20;
			}
		});
		assertEquals(1, GameBattle.getInstance().getEnemyNum());
		assertEquals(2, GameBattle.getInstance().battleType);
		fightToTheEnd(40000);
		waitUi("dialog.ui");
		assertEquals(0, ev.eventBattleResult);
		assertEquals(MIDENIA.CWACommon.STR(1031), text(14));
		readDialog();
		waitEventEnd();
		// State 3 is stored under the room's map id, and it is what stops the trainer from
		// offering option.ui when talked to again.
		assertEquals(3, ev.eventState[GameWorld.getMapId(1, 0)][5]);
		assertEquals(2, GameEvent.mainQuestIndex);
		assertEquals(-1, GameWorld.collBattleNpc);
		// 赢过以后不再比试
		talkTo(1, 0, 5);
		waitUi("dialog.ui");
		readDialog();
		waitEventEnd();
		assertTrue(!RENBEVO.RENBEVOManager.getInstance().isContain("/data/ui/option.ui"));
	}

	@Test
	public void noPetNoFight() {
		GamePlayer p = GamePlayer.getInstance();
		int pets = p.pokPetSize;
		// The pet count is saved and restored in finally, so the other test still has its level-40
		// pet whatever the run order.
		p.pokPetSize = 0;
		try {
			warp(1, 0, 96, 96, 0);
			// This is reset after the warp because the win test may already have set it to 3, and
			// then no challenge would be offered.
			ev.eventState[GameWorld.getMapId(1, 0)][5] = 0;
			talkTo(1, 0, 5);
			waitUi("dialog.ui");
			readDialog();
			waitEventEnd();
			assertEquals(0, w.gamestate);
			assertEquals(GameManager.GM_ROOM, GameManager.getInstance().gamestate);
		} finally {
			p.pokPetSize = pets;
		}
	}
}
