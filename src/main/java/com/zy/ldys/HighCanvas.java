/*
 * Keeps a static on-screen log. The setText overloads append to one shared Form and echo each line
 * to the console, and viewForm shows that Form. Its back command returns to the canvas given on
 * the first getHighCanvas call, and its clear command empties it. display is only set by that
 * first call, so viewForm and the back command depend on getHighCanvas having run.
 */
package com.zy.ldys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

//日志写出工具
public class HighCanvas implements CommandListener{
	private static Display display = null;
	private static Form infoForm = new Form("控制台信息");
	private static Command backCommand = new Command("返回", Command.BACK, 1);
	private static Command clearCommand = new Command("清空", Command.OK, 1);
	private static Canvas backCanvas = null;
	private static HighCanvas instance = null;
	
	/**
	 * Writes the static fields; the instance exists only to receive commands.
	 */
	private HighCanvas(Display display, Canvas backCanvas){
		this.backCanvas = backCanvas;
		this.display = display;
		this.infoForm.setCommandListener(this);
		this.infoForm.addCommand(this.backCommand);
		this.infoForm.addCommand(this.clearCommand);
	}
	public static HighCanvas getHighCanvas(Display display, Canvas backCanvas){
		// Later calls with a different display or canvas are ignored.
		if (instance == null){
			instance = new HighCanvas(display, backCanvas);
		}
		return instance;
	}
	public static void setText(String text){
		if (infoForm != null){
			infoForm.append(new StringItem("", text));
			System.out.println(text);
		}
		
	}
	public static void setText(int i){
		if (infoForm != null){
			infoForm.append(new StringItem("", String.valueOf(i)));
			System.out.println(String.valueOf(i));
		}
	}
	public static void setText(Object o){
		if (infoForm != null){
			if (o == null){
				infoForm.append(new StringItem("", "null"));
				System.out.println("null");
			}else{
				// Objects are logged by hashCode, not toString.
				infoForm.append(new StringItem("", String.valueOf(o.hashCode())));
				System.out.println(String.valueOf(o.hashCode()));
			}
		}
	}
	public static void viewForm(){
		if (infoForm != null){
			display.setCurrent(infoForm);
		}
	}
	public void commandAction(Command c, Displayable d) {
		if (c.equals(backCommand)) {
			this.display.setCurrent(this.backCanvas);
		}else if (c.equals(clearCommand)) {
			if (infoForm != null){
				infoForm.deleteAll();
			}
		}
	}
}
