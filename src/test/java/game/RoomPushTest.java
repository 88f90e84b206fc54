package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 石之道馆 (9,3): the laser's beam across the wall's gap and the push block (rooms.py), through the real MIDlet. */
public class RoomPushTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/** Holds Up in the gap's column 25 (x 400): the player passes the beam's row 10 (y 160-176) when the beam is cut. */
	static void upThroughTheGap() {
		final GamePlayer p = w.gameplayer;
		walkUntil(UP, "through the gap", new Condition() {
			public boolean holds() {
				return p.actorY < 152;
			}
		});
	}

	@Test
	public void aBlockPushedIntoTheBeamLetsThePlayerPass() {
		warp(9, 3, 400, 256, 2);
		final GameNpc laser = w.npc[1];
		final GameNpc block = w.npc[2];
		final GamePlayer p = w.gameplayer;
		assertEquals(8, laser.laserArea);
		// 光束挡住：停在它下面
		hold(UP, 30);
		assertEquals(184, p.actorY);
		assertEquals(400, p.actorX);
		// 绕到推块下面，往上推：停在墙角下，正在光束里
		walkUntil(DOWN, "below the block", new Condition() {
			public boolean holds() {
				return p.actorY >= 248;
			}
		});
		walkUntil(LEFT, "under the block", new Condition() {
			public boolean holds() {
				return p.actorX <= 364;
			}
		});
		walkUntil(UP, "the block in the beam", new Condition() {
			public boolean holds() {
				return block.actorY == 176 && block.getRoleState() == 0;
			}
		});
		assertEquals(360, block.actorX);
		assertEquals(2, laser.laserArea);
		// 切断了光束的推块推不动了：从墙那边(第31列)上来，往左推它
		walkUntil(RIGHT, "east of the gap", new Condition() {
			public boolean holds() {
				return p.actorX >= 504;
			}
		});
		hold(UP, 20);
		assertEquals(184, p.actorY);
		hold(LEFT, 30);
		assertEquals(376, p.actorX);
		assertEquals(360, block.actorX);
		assertEquals(2, laser.laserArea);
		// 光束只到推块：从第25列过去
		walkUntil(RIGHT, "beside the block", new Condition() {
			public boolean holds() {
				return p.actorX >= 396;
			}
		});
		upThroughTheGap();
		// 出去再进来：推块还在光束里
		warp(9, 0, 384, 256, 0);
		warp(9, 3, 400, 256, 2);
		assertEquals(176, w.npc[2].actorY);
		assertEquals(2, w.npc[1].laserArea);
		upThroughTheGap();
	}
}
