package game;

import org.microemu.app.Headless;

import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Boots the real MIDlet in MicroEmulator's headless host (one per test JVM) and drives it with
 * key codes and touches through MainCanvas, as the phone does.
 */
public abstract class MidletHarness {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5,
			LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42;

	public interface Condition {
		boolean holds();
	}

	protected static MainCanvas canvas;

	private static Thread gameThread;

	protected static synchronized void boot() {
		if (canvas == null) {
			Headless.main(new String[] { "--resizableDevice", "640", "360", "--rms", "memory",
					"--appclassloader", "system", "game.GameMIDLet" });
			waitFor("canvas", new Condition() {
				public boolean holds() {
					return MainCanvas.getInstance() != null;
				}
			});
			canvas = MainCanvas.getInstance();
		}
	}

	/** Boots and skips the intro up to the title menu. */
	protected static void bootToTitle() {
		boot();
		waitFor("intro", new Condition() {
			public boolean holds() {
				return GameMenu.getInstance().gamestate == GameMenu.MENU_CARTOON
						|| GameMenu.getInstance().gamestate == GameMenu.MENU_MAIN;
			}
		});
		press(FIRE);
		waitFor("title menu", new Condition() {
			public boolean holds() {
				return GameMenu.getInstance().gamestate == GameMenu.MENU_MAIN
						&& "/data/ui/menu.ui".equals(RENBEVO.RENBEVOManager.getInstance().curKey());
			}
		});
	}

	/** A new game hands out the starter pet and incubator; tests that fill the bag themselves drop them. */
	protected static void dropStarter() {
		GamePlayer.getInstance().pokPetSize = 0;
		GamePlayer.getInstance().pokSpecial.removeAllElements();
	}

	protected static void waitFor(String what, Condition c) {
		long end = System.currentTimeMillis() + 15000;
		while (!c.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** Presses a key and holds it until the game has run a frame with it down, then releases it the same way. */
	protected static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		frames(1);
		canvas.keyReleased(keyCode);
		frames(1);
	}

	protected static void touch(int x, int y) {
		canvas.pointerPressed(x, y);
		frames(1);
		canvas.pointerReleased(x, y);
		frames(1);
	}

	/**
	 * Waits until the game thread has run n whole frames begun after this call: GameManager.update
	 * sets curGTime as it starts, so n + 1 new values. A game thread held inside a frame (billing
	 * waits in sendTB, in myWait) or stopped runs none.
	 */
	protected static void frames(int n) {
		for (int i = 0; i <= n; i++) {
			final long begun = GameManager.curGTime;
			waitFor("a game frame", new Condition() {
				public boolean holds() {
					return GameManager.curGTime != begun || held();
				}
			});
		}
	}

	private static boolean held() {
		if (gameThread == null) {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				if (runs(e.getValue(), MainCanvas.class.getName(), "run")) {
					gameThread = e.getKey();
				}
			}
		}
		return gameThread != null && (!gameThread.isAlive() || gameThread.getState() == Thread.State.WAITING
				&& runs(gameThread.getStackTrace(), "com.zy.ldys.", "myWait"));
	}

	private static boolean runs(StackTraceElement[] stack, String classPrefix, String method) {
		for (StackTraceElement s : stack) {
			if (s.getClassName().startsWith(classPrefix) && s.getMethodName().equals(method)) {
				return true;
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
