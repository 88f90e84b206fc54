package com.zy.ldys;

import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;

import java.util.Vector;

/**
 * SMS sender behind AbstractTools.mss. send returns at once and sends on its own thread. The
 * result is kept as flags that the tools' run loops poll (isSuccess, isFail, getSuccessTime) and
 * is also passed to every registered MySmsSenderInterface.
 */
public class MySmsSender implements WMANotify {
	/**连接地址前缀，接收方号码接在它后面*/
	private static final String CONNECTION = "sms://";

	private boolean success = false;
	private boolean fail = false;
	/**
	 * System.currentTimeMillis() when the last success was reported. Both tools wait 5000 ms past
	 * it before moving on.
	 */
	private long successTime = 0;
	/**Created on the first send and reused afterwards.*/
	private WMASender sender = null;
	/**Registered MySmsSenderInterface listeners, each one once.*/
	private Vector listeners = new Vector();

	/**
	 * 清除上一次发送的成功和失败标记
	 */
	public synchronized void resetSendState() {
		success = false;
		fail = false;
	}

	/**
	 * @return 上一次发送是否成功
	 */
	public synchronized boolean isSuccess() {
		return success;
	}

	/**
	 * @return 上一次发送是否失败
	 */
	public synchronized boolean isFail() {
		return fail;
	}

	/**
	 * @return 上一次发送成功的时间（毫秒）
	 */
	public synchronized long getSuccessTime() {
		return successTime;
	}

	/**
	 * 添加一个发送结果监听器
	 * @param listener 监听器，重复添加时只保留一个
	 */
	public void addMySmsSenderInterface(MySmsSenderInterface listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/**
	 * Starts sending one message and returns at once. The flags are cleared first, and the result
	 * arrives later through NotifyWMAResult.
	 * @param number 接收方号码
	 * @param text 短信内容
	 */
	public void send(final String number, final String text) {
		resetSendState();
		new Thread(new Runnable() {
			public void run() {
				sendNow(number, text);
			}
		}).start();
	}

	/**
	 * Runs on the send thread. If the sender cannot be created or throws, the message counts as
	 * not sent.
	 */
	private void sendNow(String number, String text) {
		try {
			if (sender == null) {
				sender = new WMASender(this);
				sender.setConnection(CONNECTION);
			}
			sender.send(number, text);
		} catch (Throwable e) {
			System.out.println("MySmsSender send error");
			e.printStackTrace();
			NotifyWMAResult(number, "", text, false);
		}
	}

	/**
	 * 短信发送结果回调。
	 * The listeners run before the flags are set. DianXinTools counts a paid message in
	 * sendSuccess, so its run loop, which polls the flags, always sees the updated count.
	 */
	public void NotifyWMAResult(String receiver, String sender, String content, boolean success) {
		System.out.println("MySmsSender NotifyWMAResult receiver= " + receiver + " success= " + success);
		for (int i = 0; i < listeners.size(); i++) {
			MySmsSenderInterface listener = (MySmsSenderInterface) listeners.elementAt(i);
			try {
				if (success) {
					listener.sendSuccess();
				} else {
					listener.sendFail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		synchronized (this) {
			if (success) {
				this.successTime = System.currentTimeMillis();
				this.success = true;
			} else {
				this.fail = true;
			}
		}
	}
}
