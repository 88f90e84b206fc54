/*
 * Boots to the title menu, moves its cursor to entry 5 and confirms. It then waits until
 * MIDletBridge no longer has a context for the running MIDlet, which is how the test sees that the
 * MIDlet ended.
 */
package game;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import org.junit.Test;
import org.microemu.MIDletBridge;

import javax.microedition.midlet.MIDlet;

import static org.junit.Assert.assertTrue;

/** Exit on the title menu ends the MIDlet. */
public class ExitTest extends MidletHarness {

	@Test
	public void exitEndsTheMidlet() {
		bootToTitle();
		final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertTrue(midlet instanceof GameMIDLet);
		while (((RENBEVOContainer) RENBEVOManager.getInstance().curControl.GetRefFromId(0)).UpDownManager.CurrentPos != 5) {
			press(DOWN);
		}
		press(FIRE);
		waitFor("the MIDlet to end", new Condition() {
			public boolean holds() {
				// A null context for the MIDlet captured before exit is taken as the sign that it
				// has ended.
				return MIDletBridge.getMIDletContext(midlet) == null;
			}
		});
	}
}
