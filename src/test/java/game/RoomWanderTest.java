/*
 * Walks the player down in scene 9 room 6 until npc[3] stops them. On every poll it checks that
 * npc 1 stays in its 64-pixel band of y at x 192 and npc 2 in its band of x at y 168.
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 雷之道馆 (9,6) from rooms.py: two wanderers and a plain blocker, through the world's own update. */
public class RoomWanderTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void theBlockerStopsThePlayerWhileTheWanderersKeepToTheirBeat() {
		warp(9, 6, 384, 232, 0);
		final GameNpc down = w.npc[1], across = w.npc[2];
		// 向下走到拦路的NPC(384, 296)跟前停下；两个游荡的NPC不离开各自64像素的范围
		canvas.keyPressed(DOWN);
		waitFor("stopped by the blocker", new Condition() {
			// The anonymous Condition's fields keep their values from one poll to the next.
			int y, still;

			public boolean holds() {
				assertTrue("up and down " + down.actorX + "," + down.actorY,
						down.actorX == 192 && down.actorY >= 168 && down.actorY <= 168 + 64);
				assertTrue("across " + across.actorX + "," + across.actorY,
						across.actorY == 168 && across.actorX >= 576 && across.actorX <= 576 + 64);
				// Counts polls in a row with an unchanged y; more than 10 counts as stopped.
				still = w.gameplayer.actorY == y ? still + 1 : 0;
				y = w.gameplayer.actorY;
				// Advances the game by one frame on each poll, so the movement is sampled frame by
				// frame.
				frames(1);
				return still > 10;
			}
		});
		canvas.keyReleased(DOWN);
		// The player must have moved from 232 and stopped at most at 296 - 16 = 280.
		assertTrue("at " + w.gameplayer.actorY, w.gameplayer.actorY > 232 && w.gameplayer.actorY <= 296 - 16);
		assertEquals(296, w.npc[3].actorY);
	}
}
