/*
 * Runs the real MIDlet through one new game, shared by every test in the class. newGame runs once
 * in start. The first test reads the untouched starting state. The other tests first call warp to
 * place the player in a known room, position and facing. Movement is driven by held keys or
 * pointer presses, and each result is read from the GameWorld and GamePlayer fields.
 */
package game;

import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** New game, walking, doors and the world menu, through the real MIDlet. */
public class WorldTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		// All tests share this one world, so its state carries over from test to test.
		newGame();
	}

	@Test
	public void newGameStartsInTheFirstRoomWithTheMapName() {
		assertEquals(GameWorld.NEW_GAME[0], w.sceneId);
		assertEquals(GameWorld.NEW_GAME[1], w.roomId);
		assertEquals(1000, GamePlayer.getInstance().getGold());
		// the starter: pet 68 at level 7 and an empty incubator
		assertEquals(1, GamePlayer.getInstance().pokPetSize);
		assertEquals(68, GamePlayer.getInstance().pokPet[0].getPetId());
		assertEquals(7, GamePlayer.getInstance().pokPet[0].getLevel());
		assertEquals(0, ((int[]) GamePlayer.getInstance().pokSpecial.elementAt(0))[0]);
		// The map name is the string at 384 plus the map id of scene 1, room 1.
		assertEquals(MIDENIA.CWACommon.STR(384 + GameWorld.getMapId(1, 1)), w.mapName);
		assertTrue(RENBEVOManager.getInstance().getControl("/data/ui/world.ui") != null);
	}

	@Test
	public void arrowsAndTouchKeysWalkAndWallsStop() {
		warp(1, 1, 160, 160, 0);
		GamePlayer p = w.gameplayer;
		// hold presses for 6 frames, then releases and runs 4 more frames, so the position is read
		// once movement has stopped.
		hold(RIGHT, 6);
		assertTrue("walked right: " + p.actorX, p.actorX > 160);
		int y = p.actorY;
		// 触屏方向键：下
		canvas.pointerPressed(100, 236);
		frames(6);
		canvas.pointerReleased(100, 236);
		frames(4);
		assertTrue("walked down: " + p.actorY, p.actorY > y);
		// 左边是墙(第0列阻挡)
		warp(1, 1, 24, 160, 3);
		hold(LEFT, 6);
		// The start is next to the blocked column, so x must stay exactly 24 and not merely shrink
		// less.
		assertEquals(24, p.actorX);
		// 水面：不能走进去
		warp(1, 0, 472, 112, 1);
		hold(RIGHT, 10);
		// Ten frames to the right from x = 472 would pass 480 if the water did not block.
		assertTrue("stopped at the water: " + p.actorX, p.actorX < 480);
	}

	@Test
	public void doorLoadsTheNextRoomAndPlacesThePlayer() {
		// The start lies just above the room's bottom door. DOWN is held only until roomId
		// changes, and the key is let go before the wait for the new room to settle.
		warp(1, 1, 384, 456, 0);
		canvas.keyPressed(DOWN);
		waitFor("door", new Condition() {
			public boolean holds() {
				return w.roomId == 0;
			}
		});
		canvas.keyReleased(DOWN);
		waitFor("village", new Condition() {
			public boolean holds() {
				return w.sceneId == 1 && w.roomId == 0 && w.gameplayer.getRoleState() == 0;
			}
		});
		frames(4);
		// 水木村的0号门在上边(384, 24)，出门向下走32
		assertEquals(384, w.gameplayer.actorX);
		// 56 is the door's y of 24 plus the 32 step described above.
		assertEquals(56, w.gameplayer.actorY);
		assertEquals(MIDENIA.CWACommon.STR(384 + GameWorld.getMapId(1, 0)), w.mapName);
	}

	@Test
	public void quicksandPullsThePlayerDownToTheNextRoom() {
		warp(9, 2, 384, 296, 2);
		canvas.keyPressed(UP);
		waitFor("quicksand", new Condition() {
			public boolean holds() {
				// Role state 5 is the state the player is in while the quicksand pulls; letting go
				// of UP after it still leads to room 3.
				return w.gameplayer.getRoleState() == 5;
			}
		});
		canvas.keyReleased(UP);
		waitFor("石之道馆", new Condition() {
			public boolean holds() {
				return w.roomId == 3 && w.roomLoaded && w.gameplayer.getRoleState() == 0;
			}
		});
		assertEquals(9, w.sceneId);
		assertEquals(176, w.gameplayer.actorX);
		assertEquals(304, w.gameplayer.actorY);
	}

	@Test
	public void touchedVillagerShowsTheTalkBubble() {
		warp(1, 0, 256, 248, 2);
		// The bubble can disappear between frames, so the last non-null target is kept in a
		// one-element array that the anonymous Condition can write into.
		final Object[] seen = new Object[1];
		canvas.keyPressed(UP);
		waitFor("talk bubble", new Condition() {
			public boolean holds() {
				MIDENIA.cwaEX.CWASprActor bq = w.bqSprActor;
				if (bq != null) {
					seen[0] = bq.target;
				}
				return seen[0] != null;
			}
		});
		canvas.keyReleased(UP);
		// The bubble must point at room event 20, the villager touched from this spot.
		assertEquals(w._event.roomEvent[20], seen[0]);
		// Walking away for 12 frames must remove the bubble.
		hold(DOWN, 12);
		assertTrue(w.bqSprActor == null);
	}

	@Test
	public void worldMenuOpensTheGameSystemAndReturns() {
		warp(1, 1, 160, 160, 0);
		press(RIGHT_SOFT);
		assertEquals(33, w.gamestate);
		assertEquals("/data/ui/worldMenu.ui", RENBEVOManager.getInstance().curKey());
		touch(320, 86); // 系统
		assertEquals(13, w.gamestate);
		touch(320, 97); // 继续游戏
		touch(250, 298); // 确定
		assertEquals(0, w.gamestate);
		// Confirming must remove gamesystem.ui from the UI manager, not just hide it.
		assertFalse(RENBEVOManager.getInstance().isContain("/data/ui/gamesystem.ui"));
		// HUD 菜单图标
		touch(600, 20);
		assertEquals(33, w.gamestate);
		touch(320, 316); // 返回
		assertEquals(0, w.gamestate);
	}
}
