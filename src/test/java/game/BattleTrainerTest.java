package game;

import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A trainer's battle, started by the event of the trainer in room (1, 0) (event 5: pet 1 at
 * level 3): the npcEnemy.ui intro, then battleType 2 (no capture, no escape), and a win that the
 * event reads back.
 */
public class BattleTrainerTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void theTrainerIntroLeadsToABattleWithoutEscapeAndTheWinIsReported() {
		final GameEvent ev = world()._event;
		givePet(1, 15);
		enterRoom(1, 0);
		GameNpc trainer = ev.roomEvent[5];
		world().playerX = (short) trainer.actorX;
		world().playerY = (short) (trainer.actorY + 32);
		GameWorld.faceDir = 2;
		world().doorId = -1;
		GameManager.getInstance().setState(GameManager.GM_ROOM);
		waitInWorld();
		for (int i = 0; i < 8 && GameWorld.collNpc < 0; i++) {
			press(UP);
		}
		press(FIRE);
		// the trainer's words, then 比 试 / 算 了
		for (int i = 0; i < 20 && !"/data/ui/option.ui".equals(curUi()); i++) {
			press(FIRE);
			frames(4);
		}
		assertEquals("/data/ui/option.ui", curUi());
		press(FIRE);
		waitFor("intro", new Condition() {
			public boolean holds() {
				return RENBEVOManager.getInstance().getControl("/data/ui/npcEnemy.ui") != null;
			}
		});
		waitBattleState(20);
		assertEquals(2, battle().battleType);
		// the room behind the fight, as in a wild battle
		assertTrue(battle().battleBackGround != null);
		assertEquals(1, battle().gamePet[0].getPetId());
		assertEquals(3, battle().gamePet[0].getLevel());
		assertTrue(RENBEVOManager.getInstance().getControl("/data/ui/npcEnemy.ui") == null);
		command(5);
		assertEquals("此战斗不能逃跑", GameUI.getInstance().boxTip);
		waitFor("tip closed", new Condition() {
			public boolean holds() {
				return GameUI.getInstance()._ui_layer == 0;
			}
		});
		winWithTheFirstSkill();
		touch(320, 180);
		waitFor("the event reads the win", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate != GameManager.GM_BATTLE
						&& ev.eventBattleResult == 0;
			}
		});
	}
}
