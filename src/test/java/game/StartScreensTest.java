/*
 * Boots the MIDlet once and follows the start of the game. The intro layout menu1.ui must appear
 * with the menu in MENU_CARTOON. Then menu.ui must follow in MENU_MAIN, with the intro's control
 * gone.
 */
package game;

import RENBEVO.RENBEVOManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intro, the title menu and the screens it opens, through the real MIDlet. */
public class StartScreensTest extends MidletHarness {

	@BeforeClass
	public static void start() {
		boot();
	}

	@Test
	public void introPlaysThenTitleMenuShows() {
		waitFor("intro", new Condition() {
			public boolean holds() {
				return "/data/ui/menu1.ui".equals(RENBEVOManager.getInstance().curKey());
			}
		});
		assertEquals(GameMenu.MENU_CARTOON, GameMenu.getInstance().gamestate);
		waitFor("title menu after the intro", new Condition() {
			public boolean holds() {
				return "/data/ui/menu.ui".equals(RENBEVOManager.getInstance().curKey());
			}
		});
		assertEquals(GameMenu.MENU_MAIN, GameMenu.getInstance().gamestate);
		// After the title shows, the manager no longer holds a control for menu1.ui.
		assertTrue(RENBEVOManager.getInstance().getControl("/data/ui/menu1.ui") == null);
	}
}
