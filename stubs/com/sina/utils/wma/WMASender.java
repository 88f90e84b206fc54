/*
 * Stand-in for the outside SMS library, which is not available to this build. It links no
 * messaging API and sends nothing: every send is answered as not sent, so an order is always left
 * unpaid. There is no way to make it answer otherwise.
 */
package com.sina.utils.wma;

/**
 * SMS sender that reports each result to one WMANotify. This stand-in never sends: send answers
 * NotifyWMAResult(..., false) at once, on the calling thread.
 */
public class WMASender {
	/**本对象的结果接收者*/
	private WMANotify notify = null;
	/**连接地址前缀，例如 "sms://"*/
	private String connection = "sms://";

	/**
	 * 创建短信发送器
	 * @param notify 发送结果的接收者
	 * @throws ClassNotFoundException declared for callers written against the real library, which
	 * throws it when the phone has no messaging API. This stand-in never throws it.
	 */
	public WMASender(WMANotify notify) throws ClassNotFoundException {
		this.notify = notify;
	}

	/**
	 * 设置连接地址前缀，接收方号码接在它后面
	 * @param url 连接地址前缀，例如 "sms://"
	 */
	public void setConnection(String url) {
		this.connection = url;
	}

	/**
	 * Sends nothing. The message is reported to the WMANotify as not sent, before this returns.
	 * @param receiver 接收方号码
	 * @param content 短信内容
	 */
	public void send(String receiver, String content) {
		System.out.println("WMASender: no SMS library, not sent to " + connection + receiver);
		if (notify != null) {
			notify.NotifyWMAResult(receiver, "", content, false);
		}
	}
}
