/*
 * Stand-in for the outside SMS library, which is not available to this build. Nothing here sends
 * a message: every send is answered as not sent, so an order is always left unpaid.
 */
package com.sina.utils.wma;

/**
 * Receives the outcome of one SMS send.
 */
public interface WMANotify {
	/**
	 * 短信发送结果回调
	 * @param receiver 接收方号码
	 * @param sender 发送方号码，不知道时为空串
	 * @param content 短信内容
	 * @param success 短信是否已发出
	 */
	public void NotifyWMAResult(String receiver, String sender, String content, boolean success);
}
