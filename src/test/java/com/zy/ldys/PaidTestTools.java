package com.zy.ldys;

import java.lang.reflect.Field;

/**
 * Test only: a billing tool that answers every order paid at once, without any screen. Tests
 * install it as LdysTools' tool to see what the game grants on a paid answer; the shipped tools
 * and the SMS stand-in never answer paid.
 */
public class PaidTestTools extends AbstractTools {

	/** The tool LdysTools had before install, put back by uninstall. */
	private static Object saved = null;

	/** Makes LdysTools send every order through a new PaidTestTools. */
	public static void install() throws Exception {
		saved = toolsField().get(null);
		toolsField().set(null, new PaidTestTools());
	}

	public static void uninstall() throws Exception {
		toolsField().set(null, saved);
	}

	private static Field toolsField() throws Exception {
		Field f = LdysTools.class.getDeclaredField("tools");
		f.setAccessible(true);
		return f;
	}

	public LdysCallBackObject sendTB(int value, String billingID, boolean isReg, String gameSmsTip) {
		isTB = true;
		this.billingID = billingID;
		waitTimeInit();
		initSuccessBack();
		myWait();
		return resultObject;
	}

	public void sendYB(int value, String billingID, boolean isReg, String gameSmsTip) {
		isTB = false;
		this.billingID = billingID;
		waitTimeInit();
		initSuccessBack();
	}

	public void run() {
	}
}
