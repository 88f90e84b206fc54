package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** 水之道馆 (9,4): the rafts across and up and down (rooms.py), through the real MIDlet. */
public class RoomRaftTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/** Walks into the raft with the key held until the raft has set the player down at (x, y), off the water. */
	static void ride(int key, final GameNpc raft, final String where, final int x, final int y) {
		final GamePlayer p = w.gameplayer;
		walkUntil(key, "on the raft", new Condition() {
			public boolean holds() {
				return p.getRoleState() == 7;
			}
		});
		waitFor("set down " + where, new Condition() {
			public boolean holds() {
				return p.getRoleState() == 0 && raft.isStandPlayer == 0;
			}
		});
		assertEquals(where, x, p.actorX);
		assertEquals(where, y, p.actorY);
		assertNotEquals(where, 2, w.map.getMapTile(0, p.actorX, p.actorY));
	}

	@Test
	public void raftsCarryThePlayerAcrossTheWater() {
		// 从左门进来，朝右走上木筏(264, 256)：过第16-23列的河
		warp(9, 4, 56, 256, 1);
		ride(RIGHT, w.npc[1], "east of the river", 412, 256);
		assertEquals(372, w.npc[1].actorX);
		// 往右到木筏(448, 328)上方，朝下走上木筏：过第20-25行的河
		final GamePlayer p = w.gameplayer;
		walkUntil(RIGHT, "above the raft", new Condition() {
			public boolean holds() {
				return p.actorX >= 448;
			}
		});
		ride(DOWN, w.npc[2], "south of the river", p.actorX, 452);
		assertEquals(412, w.npc[2].actorY);
	}
}
