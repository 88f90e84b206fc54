/*
 * Receives the payment outcome together with its billing ID.
 */
package com.zy.ldys;

public interface LdysToolsCallBackInterface {
	public void callBack(boolean payResult, String billingID);
}
