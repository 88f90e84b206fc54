/*
 * Drives the About, Settings and Help screens of the title menu with the harness's key presses and
 * touches, and checks the menu state, the UI file on top and item texts. The MIDlet is booted to
 * the title once for the class. Because every test shares that one running game, each test checks
 * that it starts on the title menu and ends by going back to it. choose moves the root container's
 * cursor with DOWN and confirms with FIRE, and waitMenuState waits for the new screen before any
 * item is read.
 */
package game;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** About, Settings and Help from the title menu, with keys and touches. */
public class MenuScreensTest extends MidletHarness {

	/**
	 * Row positions on the title menu, matched against the root container's
	 * UpDownManager.CurrentPos by choose.
	 */
	private static final int SETTINGS = 2, HELP = 3, ABOUT = 4;

	@BeforeClass
	public static void start() {
		bootToTitle();
	}

	@Before
	public void atTitle() {
		// Precondition for every test: the one before it must have returned to the title menu.
		assertEquals(GameMenu.MENU_MAIN, GameMenu.getInstance().gamestate);
	}

	private static RENBEVO.RENBEVOItemUIData item(int id) {
		// Reads the front UI data of the control with this id on the screen now on top, so
		// curControl must already be set.
		return RENBEVOManager.getInstance().curControl.GetRefFromId(id).GetUiFrontData();
	}

	private static void choose(final int entry) {
		// The cursor is read again on each pass because press waits for frames, so the move has
		// taken effect by then.
		while (((RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(0)).UpDownManager.CurrentPos != entry) {
			press(DOWN);
		}
		press(FIRE);
	}

	private static void waitMenuState(final byte state) {
		waitFor("menu state " + state, new Condition() {
			public boolean holds() {
				// Both checks are needed because the state can change before the new screen's
				// control exists, and item() would then dereference a null curControl.
				return GameMenu.getInstance().gamestate == state
						&& RENBEVOManager.getInstance().curControl != null;
			}
		});
	}

	@Test
	public void aboutOpensByTouchAndGoesBack() {
		// On the 640x360 device this point opens About without moving the menu cursor.
		touch(320, 279);
		waitMenuState(GameMenu.MENU_ABOUT);
		assertEquals("/data/ui/help.ui", RENBEVOManager.getInstance().curKey());
		assertEquals("关 于", item(5).Content);
		press(RIGHT_SOFT);
		waitMenuState(GameMenu.MENU_MAIN);
		assertEquals("/data/ui/menu.ui", RENBEVOManager.getInstance().curKey());
	}

	@Test
	public void settingsChangeVolumeWithinRangeAndKeepIt() {
		choose(SETTINGS);
		waitMenuState(GameMenu.MENU_SETTING);
		assertEquals("设 置", item(5).Content);
		GameManager manager = GameManager.getInstance();
		// Five presses run past both ends, so the volume must stop at 3 going right and at 0 going
		// left; one more RIGHT then gives 1.
		for (int i = 0; i < 5; i++) {
			press(RIGHT);
		}
		assertEquals(3, manager.volume);
		for (int i = 0; i < 5; i++) {
			press(LEFT);
		}
		assertEquals(0, manager.volume);
		press(RIGHT);
		assertEquals(1, manager.volume);
		// These colours reflect volume 1, and they are checked again after reopening to show that
		// the rebuilt screen still uses the kept volume.
		assertEquals(-2148, item(10).UnSelectedBackColor);
		assertEquals(-8540732, item(11).UnSelectedBackColor);
		press(LEFT_SOFT);
		waitMenuState(GameMenu.MENU_MAIN);
		assertEquals(1, GameMenu.getInstance().preVolume);

		choose(SETTINGS);
		waitMenuState(GameMenu.MENU_SETTING);
		assertEquals(1, manager.volume);
		assertEquals(-2148, item(10).UnSelectedBackColor);
		assertEquals(-8540732, item(11).UnSelectedBackColor);
		press(LEFT_SOFT);
		waitMenuState(GameMenu.MENU_MAIN);
	}

	@Test
	public void helpPagesStopAtBothEnds() {
		choose(HELP);
		waitMenuState(GameMenu.MENU_HELP);
		assertEquals("1/3", item(39).Content);
		press(LEFT);
		assertEquals("1/3", item(39).Content);
		press(RIGHT);
		assertEquals("2/3", item(39).Content);
		// From 2/3, one RIGHT reaches 3/3 and the second is ignored, just as LEFT was on page 1.
		press(RIGHT);
		press(RIGHT);
		assertEquals("3/3", item(39).Content);
		press(RIGHT_SOFT);
		waitMenuState(GameMenu.MENU_MAIN);
	}
}
