package game;

import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The feather (special item 10) from the bag: its city list closes after the trip, through the real MIDlet. */
public class FeatherTest extends PetHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
		player.addPokSpecial(10); // 传送羽毛，如存档里有的
	}

	private static void openCityList() {
		openGameMenu();
		gameMenuEntry(1);
		waitState(8);
		waitUi("bag.ui");
		while (world()._gui._ui_index_1 != 3) {
			press(RIGHT); // 专用
		}
		press(FIRE);
		waitState(24);
		waitUi("transmit.ui");
	}

	private static void arriveIn(final int scene, final int room) {
		waitFor("the city", new Condition() {
			public boolean holds() {
				return world().sceneId == scene && world().roomId == room && world().roomLoaded && world().gamestate == 0;
			}
		});
	}

	@Test
	public void cityListClosesAfterTheTrip() {
		openCityList();
		press(DOWN);
		press(FIRE);
		arriveIn(2, 1); // 碧水城
		frames(3);
		assertTrue(RENBEVOManager.getInstance().getControl("/data/ui/transmit.ui") == null);
		assertEquals("/data/ui/world.ui", RENBEVOManager.getInstance().curKey());
	}

	@Test
	public void aTouchedCityIsWhereTheFeatherFlies() {
		openCityList();
		touch(320, 183); // 原木城, the third row
		touch(320, 297); // 确 定
		arriveIn(3, 3);
	}
}
