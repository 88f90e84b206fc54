/*
 * Collects error tags and exception texts in a static list that callers read back by index; only
 * the tag is printed to the console.
 */
package MIDENIA.cwaEX;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CWADebug {
	/**
	 * Each element is a String[2] of {tag, exception text}, and a null tag or exception is stored
	 * as "".
	 */
	private static Vector errorMsgs = new Vector();
	
	public static void setErrorMsg(Throwable e, String tag) {
		String[] msg = {"", ""};
		if(tag != null)
		{
			msg[0] = tag;
			System.out.println(msg[0]);
		} else {
			msg[0] = "";
			System.out.println(msg[0]);
		}
		
		if(e != null)
		{
			msg[1] = e.toString();
		} else {
			msg[1] = "";
		}
		
		errorMsgs.addElement(msg);
	}
	
	public static void setErrorMsg(String tag) {
		String[] msg = {"", ""};
		if(tag != null)
		{
			msg[0] = tag;
			System.out.println(msg[0]);
		} else {
			msg[0] = "";
			System.out.println(msg[0]);
		}
		
		msg[1] = "";
		
		errorMsgs.addElement(msg);
	}
	
	/**
	 * Use loc 0 for the tag and 1 for the exception text; the index follows insertion order.
	 */
	public static String getErrorMsg(int index, int loc) {
		String[] msg = (String[]) errorMsgs.elementAt(index);
		return msg[loc];
	}
	
	public static void renderMsg(Graphics g) {
	}
}
