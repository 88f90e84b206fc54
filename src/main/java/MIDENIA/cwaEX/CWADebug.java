package MIDENIA.cwaEX;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CWADebug {
	/**
	 * Each entry is a String[2] holding the tag and the throwable's toString(). A null for either
	 * is stored as an empty string.
	 */
	private static Vector errorMsgs = new Vector();
	
	public static void setErrorMsg(Throwable e, String tab) {
		String[] msg = {"", ""};
		if(tab != null)
		{
			msg[0] = tab;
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
	
	public static void setErrorMsg(String tab) {
		String[] msg = {"", ""};
		if(tab != null)
		{
			msg[0] = tab;
			System.out.println(msg[0]);
		} else {
			msg[0] = "";
			System.out.println(msg[0]);
		}
		
		msg[1] = "";
		
		errorMsgs.addElement(msg);
	}
	
	/**
	 * loc 0 is the tag and loc 1 the exception text. index must be below the number of stored
	 * entries, or elementAt throws.
	 */
	public static String getErrorMsg(int index, int loc) {
		String temp = "";
		String[] msg = (String[]) errorMsgs.elementAt(index);
		temp = msg[loc];
		return temp;
	}
	
	public static void renderMsg(Graphics g) {
		for(int i = 0; i < errorMsgs.size(); i++)
		{
		}
	}
}
