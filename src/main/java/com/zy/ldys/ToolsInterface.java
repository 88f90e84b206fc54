package com.zy.ldys;

/**
 * Shared contract for billing tools. sendTB returns only after the billing flow ends; sendYB
 * returns as soon as the flow starts.
 */
public interface ToolsInterface {
	
	/**
	 * 设置调试模式
	 * @param mode 调试模式
	 */
	void setDebugMode(String mode);
	
	/**
	 * 添加一个事件监听器
	 * @param listener 监听器
	 */
	void addLdysToolsCallBackInterface(LdysToolsCallBackInterface listener) ;
	
	/**
	 * 添加一个背景监听器
	 * @param listener 背景监听器
	 */
	void addLdysBackgroundInterface(LdysBackgroundInterface listener) ;
	
	/**
	 * 同步计费接口，等待计费流程结束后返回结果
	 * @param factValue 本次计费的金额
	 * @param billingID 本次计费的计费点编号
	 * @param isReg 本次计费是否为正版验证
	 * @param gameSmsTip 显示在订购说明前的提示文字
	 * @return 本次计费的结果
	 */
	LdysCallBackObject sendTB(int factValue, String billingID, boolean isReg, String gameSmsTip);
	
	/**
	 * 异步计费接口，不等待计费结果
	 * @param factValue 本次计费的金额
	 * @param billingID 本次计费的计费点编号
	 * @param isReg 本次计费是否为正版验证
	 * @param gameSmsTip 显示在订购说明前的提示文字
	 */
	void sendYB(int factValue, String billingID, boolean isReg, String gameSmsTip);
}
