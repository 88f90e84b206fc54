/*
 * Immutable outcome of a purchase: whether payment succeeded, and the billing ID it belongs to.
 */
package com.zy.ldys;

public class LdysCallBackObject{
	private boolean payResult = false;
	private String billingID = null;
	
	public LdysCallBackObject(boolean payResult, String billingID){
		this.payResult = payResult;
		this.billingID = billingID;
	}
	public boolean getPayResult(){
		return this.payResult;
	}
	public String getBillingID(){
		return this.billingID;
	}
}
