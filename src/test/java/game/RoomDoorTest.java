/*
 * Warps into scenes 9 room 7 and 9 room 2 and holds keys while the world's update runs. It checks
 * where three kinds of transport put the player: a teleport pad, an animated door and an npcType 2
 * door. Each check ends with waitForRoom on an exact position and a facing direction.
 */
package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The pad and door kinds of 龙之道馆 (9,7) and 沙之道馆 (9,2), through the real room files and the world's own update. */
public class RoomDoorTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/**
	 * The position must match exactly and the player must be in role state 0, so a player still
	 * moving or turning keeps the wait going.
	 */
	static void waitForRoom(final int scene, final int room, final int x, final int y) {
		waitFor("room " + scene + "," + room + " at " + x + "," + y, new Condition() {
			public boolean holds() {
				return w.sceneId == scene && w.roomId == room && w.roomLoaded && w.gameplayer.getRoleState() == 0
						&& w.gameplayer.actorX == x && w.gameplayer.actorY == y;
			}
		});
	}

	@Test
	public void thePadAndEachDoorKind() {
		// 传送垫(480,256)：转圈后到墙(第36列)那边的传送垫(npc 3, 672,256)，再往右32
		warp(9, 7, 432, 256, 1);
		// RIGHT is held until the player enters role state 9 on the pad, then released.
		canvas.keyPressed(RIGHT);
		waitFor("on the pad", new Condition() {
			public boolean holds() {
				return w.gameplayer.getRoleState() == 9;
			}
		});
		canvas.keyReleased(RIGHT);
		waitForRoom(9, 7, 704, 256);
		assertEquals(1, w.gameplayer.faceDir);

		// 动画门(192,24)：站在门里它就打开，开完了带他回道馆大厅的门7(576,480)，再往上32
		warp(9, 7, 192, 80, 2);
		// The door passes through role state 1, then 2. The room id is still 7 when the door is
		// open, and only after that is the player moved to scene 9 room 0.
		final GameNpc door = w.npc[1];
		canvas.keyPressed(UP);
		waitFor("door opening", new Condition() {
			public boolean holds() {
				return door.getRoleState() == 1;
			}
		});
		canvas.keyReleased(UP);
		waitFor("door open", new Condition() {
			public boolean holds() {
				return door.getRoleState() == 2;
			}
		});
		assertEquals(7, w.roomId);
		waitForRoom(9, 0, 576, 448);
		assertEquals(2, w.gameplayer.faceDir);

		// 沙之道馆的 npcType 2 门(npc 8, 672,480)：GameNpc.actorPos 把他放在(96,320)，面朝0
		warp(9, 2, 672, 440, 0);
		assertEquals(2, w.npc[8].npcType);
		canvas.keyPressed(DOWN);
		waitFor("through the door", new Condition() {
			public boolean holds() {
				return w.gameplayer.actorY < 400;
			}
		});
		canvas.keyReleased(DOWN);
		waitForRoom(9, 2, 96, 320);
		assertEquals(0, w.gameplayer.faceDir);
	}
}
