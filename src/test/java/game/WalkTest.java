package game;

import MIDENIA.cwabase2d.CWAMap;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Tapping the map walks the player there (CWAAStar's route, GamePlayer's walk), through the real MIDlet. */
public class WalkTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	/** Taps the screen where the map point (x, y) is shown. */
	static void tapMap(int x, int y) {
		touch(x - w.map.leftTopX + w.map.offX, y - w.map.leftTopY + w.map.offY);
	}

	/**
	 * Taps the map point (x, y) and waits until the player stands in its cell, failing if it ever touches the
	 * villager or the water. Returns the number of steps from cell to cell on the way.
	 */
	static int walksTo(final int x, final int y) {
		final GamePlayer p = w.gameplayer;
		final GameNpc villager = w.npc[3];
		// steps, then the cell (column, row) the player was last seen in
		final int[] seen = { 0, p.actorX / CWAMap.TILE, p.actorY / CWAMap.TILE };
		tapMap(x, y);
		waitFor("walked to " + x + "," + y, new Condition() {
			public boolean holds() {
				assertFalse("through the villager at " + p.actorX + "," + p.actorY, MIDENIA.CWATools.isCollides(p.actorX,
						p.actorY, villager.actorX, villager.actorY, p.sprite.getbeattData(), villager.sprite.getbeattData()));
				assertFalse("into the water at " + p.actorX + "," + p.actorY, w.map.getMapTile(0, p.actorX, p.actorY) == 2);
				seen[0] += Math.abs(p.actorX / CWAMap.TILE - seen[1]) + Math.abs(p.actorY / CWAMap.TILE - seen[2]);
				seen[1] = p.actorX / CWAMap.TILE;
				seen[2] = p.actorY / CWAMap.TILE;
				return p.getRoleState() == 0 && p.actorX / CWAMap.TILE == x / CWAMap.TILE && p.actorY / CWAMap.TILE == y / CWAMap.TILE;
			}
		});
		return seen[0];
	}

	@Test
	public void tapWalksRoundTheVillagerAndTheWaterAndOutOfTheLowerDoor() {
		// 水木村：村民(256, 192)正上方的一点，绕过村民走过去
		warp(1, 0, 256, 248, 2);
		walksTo(256, 136);
		// 点在村民、水面上：不动
		tapMap(256, 192);
		tapMap(520, 120);
		frames(10);
		assertEquals(264, w.gameplayer.actorX);
		assertEquals(136, w.gameplayer.actorY);
		// 水塘(第30-35列)另一边
		warp(1, 0, 472, 112, 1);
		walksTo(600, 120);
		// 下边的门：出村到水木码头
		warp(1, 0, 200, 472, 2);
		tapMap(392, 488);
		waitFor("水木码头", new Condition() {
			public boolean holds() {
				return w.sceneId == 1 && w.roomId == 5 && w.roomLoaded;
			}
		});
	}

	@Test
	public void tapWalksTheShortestWay() {
		// 水木村空地：左6格、上1格，7步(寻路的堆乱了序时绕成9步)
		warp(1, 0, 344, 248, 1);
		assertEquals(7, walksTo(248, 232));
	}

	@Test
	public void tapWalksOutOfTheNpcThePlayerStandsIn() {
		// 站在训练师阿杰(296, 296)身上，点上边的空地
		warp(1, 0, 312, 296, 2);
		walksTo(312, 216);
	}
}
