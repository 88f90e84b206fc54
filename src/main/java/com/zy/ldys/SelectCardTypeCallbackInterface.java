/*
 * Callback through which SelectCardTypePanel reports the SIM card type the user chose.
 */
package com.zy.ldys;

public interface SelectCardTypeCallbackInterface {
	//回调、对话框接口  SIM卡选择
	public void selectCardTypeCallback(byte cardType);
}
