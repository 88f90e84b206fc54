/*
 * Checks saving and continuing end to end through the title menu. With no save yet, continue
 * leaves the title menu unchanged. The test then starts a new game, adds gold, walks right and
 * saves through WorldHarness.saveAndQuit. Continue must bring back the saved room, x position and
 * gold. Going back to the title and starting a new game must reset the main quest index.
 */
package game;

import RENBEVO.RENBEVOManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Continue with no save, then save from the world menu, quit to the title and continue. */
public class WorldSaveTest extends WorldHarness {

	@Test
	public void saveFromTheWorldMenuThenContinueFromTheTitle() {
		toTitle();
		// 没有存档：继续游戏留在标题菜单
		press(DOWN);
		press(FIRE);
		frames(5);
		assertEquals(GameMenu.MENU_MAIN, GameMenu.getInstance().gamestate);
		assertEquals("/data/ui/menu.ui", curUi());

		press(UP);
		press(FIRE); // 开始游戏
		w = GameWorld.getInstance();
		waitForWorld();
		// A new game starts with 1000 gold (see WorldTest), so the saved amount is 1000 + 234 =
		// 1234.
		GamePlayer.getInstance().addGold(234);
		canvas.keyPressed(RIGHT);
		frames(4);
		canvas.keyReleased(RIGHT);
		frames(5);
		final int x = w.gameplayer.actorX;
		// Walking moves the player past the start x, so the later wait on actorX == x can only
		// pass if the saved position was loaded. x is final so the anonymous Condition can read
		// it.
		assertTrue(x > GameWorld.NEW_GAME[2]);

		saveAndQuit();
		// This gold is added after the save, so the 1234 asserted below shows that continue
		// replaced the in-memory value with the saved one.
		GamePlayer.getInstance().addGold(5000);

		// 继续游戏
		press(DOWN);
		press(FIRE);
		waitFor("saved room", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_ROOM && w.gamestate == 0
						&& w.gameplayer.actorX == x;
			}
		});
		assertEquals(GameWorld.NEW_GAME[0], w.sceneId);
		assertEquals(GameWorld.NEW_GAME[1], w.roomId);
		assertEquals(1234, GamePlayer.getInstance().getGold());

		// 回到标题再开始新游戏：任务进度不带到新游戏里
		GameEvent.mainQuestIndex = 2;
		// These are the same touches as the quit path in saveAndQuit, but with no save step first.
		press(RIGHT_SOFT);
		touch(320, 86);
		touch(320, 229);
		touch(250, 298);
		touch(320, 146);
		waitFor("title menu again", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_MENU
						&& "/data/ui/menu.ui".equals(curUi());
			}
		});
		press(FIRE);
		waitForWorld();
		// The index set to 2 just before this must not survive into the new game.
		assertEquals(0, GameEvent.mainQuestIndex);
	}
}
