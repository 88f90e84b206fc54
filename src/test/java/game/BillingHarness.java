package game;

import MIDENIA.CWACommon;
import RENBEVO.RENBEVOManager;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import java.util.Iterator;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Boots the MIDlet as MidletHarness does, with the app properties of src/main/jad/game.jad
 * (palnum), starts a new game and drives the SMS screens. The billing screens are Canvases of
 * their own: their keys go through the phone's event queue (DisplayAccess), as on the phone.
 */
public abstract class BillingHarness extends MidletHarness {

	/** Left and right soft keys as Canvas key codes. */
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	protected static synchronized void bootWithJad() {
		if (canvas == null) {
			Headless.main(new String[] { "--resizableDevice", "640", "360", "--rms", "memory",
					"--appclassloader", "system", "game.GameMIDLet",
					"--propertiesjad", "src/main/jad/game.jad" });
			waitFor("canvas", new Condition() {
				public boolean holds() {
					return MainCanvas.getInstance() != null;
				}
			});
			canvas = MainCanvas.getInstance();
		}
	}

	/** Boots and starts a new game from the title menu, up to the world's walking state. */
	protected static void newGame() {
		bootWithJad();
		bootToTitle();
		press(FIRE);
		waitFor("new game in the world", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_ROOM
						&& world().gamestate == 0 && "/data/ui/world.ui".equals(curUi());
			}
		});
		dropStarter();
	}

	protected static GameWorld world() {
		return GameWorld.getInstance();
	}

	protected static GamePlayer player() {
		return GamePlayer.getInstance();
	}

	protected static String curUi() {
		return RENBEVOManager.getInstance().curKey();
	}

	/** Text of item id in a dialog that is open, shown on top or not. */
	protected static String text(String ui, int id) {
		return RENBEVOManager.getInstance().getControl(ui).GetRefFromId(id).GetUiFrontData().Content;
	}

	protected static String text(int id) {
		return RENBEVOManager.getInstance().curControl.GetRefFromId(id).GetUiFrontData().Content;
	}

	/** Opens a world state as the shops and events do, and waits for the offer dialog. */
	protected static void openOffer(int state) {
		world().setState((byte) state);
		waitUi("/data/ui/smsInfo.ui");
	}

	protected static void waitUi(final String ui) {
		waitFor(ui, new Condition() {
			public boolean holds() {
				return ui.equals(curUi());
			}
		});
	}

	protected static void waitSmsState(final int state) {
		waitFor("SMS state " + state, new Condition() {
			public boolean holds() {
				return world().getSmsState() == state;
			}
		});
	}

	protected static Display display() {
		return Display.getDisplay(canvas.midlet);
	}

	/** The screen the phone shows now. */
	protected static Displayable current() {
		return display().getCurrent();
	}

	/** Waits until the phone shows a screen of this class. */
	protected static void waitForScreen(final Class type) {
		waitFor("screen " + type.getName(), new Condition() {
			public boolean holds() {
				Displayable d = current();
				return d != null && type.isInstance(d);
			}
		});
	}

	/** Waits until the game canvas is shown again. */
	protected static void waitForGame() {
		waitFor("game canvas shown", new Condition() {
			public boolean holds() {
				return current() == canvas;
			}
		});
	}

	/** Presses a key on the screen that is shown, through the phone's event queue. */
	protected static void phoneKey(int keyCode) {
		DisplayAccess da = MIDletBridge.getMIDletAccess(canvas.midlet).getDisplayAccess();
		da.keyPressed(keyCode);
		frames(2);
		da.keyReleased(keyCode);
		frames(2);
	}

	/**
	 * Presses a soft key on the billing screen shown now until that screen leaves its page (a
	 * long text takes one press per page), at most ten presses.
	 */
	protected static void billingKey(int keyCode) {
		waitFor("a billing page with soft keys", new Condition() {
			public boolean holds() {
				return hasSoftKeys(pageOf(current()));
			}
		});
		Object page = pageOf(current());
		for (int i = 0; i < 10 && pageOf(current()) == page; i++) {
			phoneKey(keyCode);
			for (int t = 0; t < 30 && pageOf(current()) == page; t++) {
				sleep(50);
			}
		}
	}

	/** The panel a billing Canvas shows, or the screen itself for any other screen. */
	private static Object pageOf(Displayable d) {
		try {
			java.lang.reflect.Field f = d.getClass().getSuperclass().getDeclaredField("mainPanel");
			f.setAccessible(true);
			Object main = f.get(d);
			java.lang.reflect.Field c = main.getClass().getDeclaredField("children");
			c.setAccessible(true);
			return ((java.util.Vector) c.get(main)).elementAt(0);
		} catch (Exception e) {
			return d;
		}
	}

	/** True for a billing page that the user can act on (the waiting pages have no soft keys). */
	private static boolean hasSoftKeys(Object page) {
		try {
			Class c = Class.forName("com.zy.ui.AbstractScollPanel");
			java.lang.reflect.Field l = c.getDeclaredField("softLeftButton");
			java.lang.reflect.Field r = c.getDeclaredField("softRightButton");
			l.setAccessible(true);
			r.setAccessible(true);
			return c.isInstance(page) && (l.get(page) != null || r.get(page) != null);
		} catch (Exception e) {
			return false;
		}
	}

	/** True while the game thread is blocked inside CWACommon.payItem (sendTB). */
	protected static boolean gameThreadWaitsInSendTB() {
		Map all = Thread.getAllStackTraces();
		for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Thread t = (Thread) e.getKey();
			StackTraceElement[] st = (StackTraceElement[]) e.getValue();
			boolean inPay = false, inCanvas = false;
			for (int i = 0; i < st.length; i++) {
				inPay |= "payItem".equals(st[i].getMethodName());
				inCanvas |= st[i].getClassName().equals(MainCanvas.class.getName());
			}
			if (inPay && inCanvas && t.getState() == Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	protected static int cntSms(int type) {
		try {
			java.lang.reflect.Field f = CWACommon.class.getDeclaredField("cntSms");
			f.setAccessible(true);
			return ((byte[]) f.get(null))[type];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
