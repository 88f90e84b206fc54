package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The guards of 风之道馆 (9,5), through the real room files and the world's own update. */
public class RoomGuardTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/** Stands in the across guard's lane (y 160) until it catches him, then waits for him at door 0. */
	static void caughtBackToTheDoor() {
		waitFor("caught", new Condition() {
			public boolean holds() {
				return w.gameplayer.getRoleState() == 8;
			}
		});
		final GameNpc door = w.npc[0];
		waitFor("back at the door", new Condition() {
			public boolean holds() {
				return w.gameplayer.getRoleState() == 0;
			}
		});
		assertEquals(door.actorX, w.gameplayer.actorX);
		assertEquals(door.actorY + 32, w.gameplayer.actorY);
		assertEquals(door.playerDirection, w.gameplayer.faceDir);
	}

	@Test
	public void aGuardsCatchEndsAtTheDoor() {
		// 道馆大厅的下门(384,480)通往风之道馆的门0
		warp(9, 0, 384, 440, 0);
		canvas.keyPressed(DOWN);
		waitFor("风之道馆", new Condition() {
			public boolean holds() {
				return w.sceneId == 9 && w.roomId == 5 && w.roomLoaded;
			}
		});
		canvas.keyReleased(DOWN);
		waitForWorld();
		assertEquals(0, w.doorId);
		// 从门口往下走进横巡的守卫的路线
		canvas.keyPressed(DOWN);
		waitFor("in the lane", new Condition() {
			public boolean holds() {
				return w.gameplayer.actorY >= 156;
			}
		});
		canvas.keyReleased(DOWN);
		caughtBackToTheDoor();

		// 控制台、读档进来的房间没有进来的门(doorId -1)：回到门0
		warp(9, 5, 384, 160, 0);
		caughtBackToTheDoor();
	}
}
