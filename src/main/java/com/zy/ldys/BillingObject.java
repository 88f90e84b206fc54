package com.zy.ldys;

/**
 * Progress of one unfinished order, kept per billing ID: how many messages the order needs and
 * how many have been paid. DianXinTools sends one message per unit of money.
 */
public class BillingObject {
	/**计费点编号*/
	private String billingID = null;
	/**本次计费的总金额（需发送的短信条数）*/
	private int totleMoney = 0;
	/**已经支付的金额（已发送成功的短信条数）*/
	private int payedMoney = 0;

	public String getBillingID() {
		return billingID;
	}

	public void setBillingID(String billingID) {
		this.billingID = billingID;
	}

	public int getTotleMoney() {
		return totleMoney;
	}

	public void setTotleMoney(int totleMoney) {
		this.totleMoney = totleMoney;
	}

	public int getPayedMoney() {
		return payedMoney;
	}

	public void setPayedMoney(int payedMoney) {
		this.payedMoney = payedMoney;
	}
}
