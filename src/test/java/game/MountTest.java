package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mount screen with the keys, and getting off a mount, through the real MIDlet. */
public class MountTest extends WorldHarness {

	@BeforeClass
	public static void start() {
		newGame();
		// 坐骑0、1、2(海鸥)，如存档里有的
		GamePlayer.getInstance().addPokSpecial(1);
		GamePlayer.getInstance().addPokSpecial(2);
		GamePlayer.getInstance().addPokSpecial(3);
	}

	/** 9 opens the mount screen; Right n times, then 5 rides the highlighted mount. */
	static void rideWithKeys(int n) {
		press('9');
		assertEquals("/data/ui/ride.ui", curUi());
		for (int i = 0; i < n; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitForWorld();
	}

	static String ridden() {
		byte[] r = w.gameplayer.pokRidePet;
		return r[0] + "," + r[1] + "," + r[2] + "," + r[3];
	}

	@Test
	public void arrowsChooseTheHighlightedMount() {
		warp(1, 0, 160, 160, 0);
		rideWithKeys(1);
		assertEquals(1, w.gameplayer.rideIndex);
		assertEquals("1,2,1,0", ridden());
		press('9');
		assertEquals(-1, w.gameplayer.rideIndex);
	}

	/** The tip over the mounts closes on a touch, and the mount chosen stays chosen. */
	@Test
	public void aTouchClosesTheTipOverTheMountsAndKeepsTheChoice() {
		warp(1, 0, 160, 160, 0);
		press('9');
		for (int i = 0; i < 3; i++) {
			press(RIGHT);
		}
		for (int n = 0; n < 2; n++) {
			press(FIRE); // 岩山龙：未获得此骑宠
			assertEquals("/data/ui/openbox.ui", curUi());
			waitFor("tip closed by a touch", new Condition() {
				public boolean holds() {
					touch(320, 180);
					return "/data/ui/ride.ui".equals(curUi());
				}
			});
		}
		press(RIGHT_SOFT);
		waitForWorld();
	}

	@Test
	public void nineGetsOffAndAChangeOfMountLeavesOneRidden() {
		warp(1, 0, 160, 160, 0);
		rideWithKeys(0);
		assertEquals(0, w.gameplayer.rideIndex);
		press('9');
		assertEquals(0, w.gamestate);
		assertEquals(-1, w.gameplayer.rideIndex);
		assertEquals(0, w.gameplayer.sprite.sprIndex);
		assertEquals("1,1,1,0", ridden());
		rideWithKeys(1);
		assertEquals("1,2,1,0", ridden());
		press('9');
		// 海鸥在水面上不能下
		rideWithKeys(2);
		warp(1, 0, 520, 120, 0);
		press('9');
		assertEquals(2, w.gameplayer.rideIndex);
		assertTrue(RENBEVO.RENBEVOManager.getInstance().isContain("/data/ui/openbox.ui"));
		frames(40);
		warp(1, 0, 160, 160, 0);
		press('9');
		assertEquals(-1, w.gameplayer.rideIndex);
		assertEquals("1,1,1,0", ridden());
	}
}
