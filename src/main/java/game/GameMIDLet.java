/*
 * Builds the game canvas, makes it the current screen and creates LdysTools when the MIDlet is
 * constructed, so startApp and pauseApp have nothing to do.
 */
package game;

import com.zy.ldys.LdysTools;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDLet extends MIDlet
{
	private Display display;
	private MainCanvas canvas;
	
	public GameMIDLet(){
		display=Display.getDisplay(this);
		canvas=MainCanvas.getCanvas(this);
		display.setCurrent(canvas);
		LdysTools.createLdysTools(this, "98");
	}
	public void startApp(){
	}

	public void pauseApp(){
		
	}
	
	public void destroyApp(boolean unconditional){
		canvas=null;
		System.gc();
		// notifyDestroyed is called only for unconditional destruction; otherwise the MIDlet stays
		// registered with its canvas reference already cleared.
		if(unconditional){
			this.notifyDestroyed();
		}
	}
}
