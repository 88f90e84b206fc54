package game;

import MIDENIA.cwabase2d.CWADataManager;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOItemUIData;
import RENBEVO.RENBEVOManager;
import RENBEVO.RENBEVOSelectManager;

import static org.junit.Assert.assertTrue;

/**
 * Starts a new game (title menu entry 0) and opens the world menu's game menu, as a player does,
 * for the pet screens' tests.
 */
public abstract class PetHarness extends MidletHarness {

	protected static GamePlayer player;

	/** Title menu entry 0, then waits for the world to stand in state 0. */
	protected static void startNewGame() {
		bootToTitle();
		press(FIRE);
		waitFor("world", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_ROOM
						&& GameWorld.getInstance().gamestate == 0
						&& RENBEVOManager.getInstance().curControl != null;
			}
		});
		frames(10);
		player = GamePlayer.getInstance();
		dropStarter();
	}

	protected static GameWorld world() {
		return GameWorld.getInstance();
	}

	protected static void waitState(final int state) {
		waitFor("world state " + state, new Condition() {
			public boolean holds() {
				return world().gamestate == state && RENBEVOManager.getInstance().curControl != null;
			}
		});
		frames(2);
	}

	protected static void waitUi(final String file) {
		waitFor(file, new Condition() {
			public boolean holds() {
				return ("/data/ui/" + file).equals(RENBEVOManager.getInstance().curKey());
			}
		});
		frames(2);
	}

	protected static RENBEVOItemUIData item(int id) {
		return RENBEVOManager.getInstance().curControl.GetRefFromId(id).GetUiFrontData();
	}

	protected static String text(int id) {
		return item(id).Content;
	}

	protected static RENBEVOSelectManager ud(int id) {
		return ((RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(id)).UpDownManager;
	}

	/** Touches slot k of the root manager of the screen on top, where its file puts the zone. */
	protected static void touchSlot(RENBEVOSelectManager m, int k) {
		int[] z = m.ItemTouchInfo[19 + k][0];
		touch(z[0] + z[2] / 2, z[1] + z[3] / 2);
	}

	/** Right soft key opens the world menu; its fourth entry is the game menu (state 6). */
	protected static void openGameMenu() {
		press(RIGHT_SOFT);
		waitState(33);
		RENBEVOContainer root = (RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(0);
		RENBEVOSelectManager m = root.UpDownManager != null && root.UpDownManager.ItemTouchInfo.length > 22
				? root.UpDownManager : root.LeftRightManager;
		touchSlot(m, 3);
		waitState(6);
		waitUi("gamemenu.ui");
	}

	/** Moves the game menu to entry n with the keys and confirms. */
	protected static void gameMenuEntry(int n) {
		while (ud(0).CurrentPos != n) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** A pet at the given level, with its first type skill. */
	protected static void givePet(int petId, int level) {
		int skill = CWADataManager.DataBase[0][petId][1] * 10;
		player.addPokPet(petId, level, (short) -1, (byte) 2, (short) -1, (byte) -1,
				new int[] { 1, skill, CWADataManager.DataBase[1][skill][5] });
	}

	protected static void assertScreen(String file) {
		assertTrue("expected " + file + " but was " + RENBEVOManager.getInstance().curKey(),
				("/data/ui/" + file).equals(RENBEVOManager.getInstance().curKey()));
	}

	/** Backs out of a game-menu screen, the game menu and the world menu to the world. */
	protected static void leaveGameMenu() {
		press(RIGHT_SOFT);
		waitState(6);
		press(RIGHT_SOFT);
		waitState(33);
		press(RIGHT_SOFT);
		waitState(0);
	}
}
