/*
 * Runs a multi-message SMS purchase as a small state machine drawn on the inherited panel.
 * startOrder checks the setup, starts run on its own thread, and then shows either the first
 * confirmation (state 0) or a resume prompt (state 1), depending on whether a saved record exists
 * for the billing ID. Confirming moves to state 2, which sends one message through mss.
 * sendSuccess updates the counters and saves progress through billingManager, while run polls mss
 * and either advances to the success page (state 3) or asks for the next message. createLdysTools
 * must run before getInstence, because it builds the single instance.
 */
package com.zy.ldys;

import com.zy.ui.ActionListener;
import com.zy.ui.Panel;
import com.zy.ui.PageScollPanel;

import javax.microedition.midlet.MIDlet;

public class DianXinTools extends AbstractTools implements MySmsSenderInterface
{
	/**
	 * Holds saved progress per billing ID, loaded in initTools, so an interrupted purchase resumes
	 * at the next unpaid message.
	 */
	private static BillingObjectManager billingManager = null;
	
	//------------------------------短信验证提示信息------------------------------
	private String[] tipPartsBeforeSend = {"您已发送","|","条，请点击确定发送第","*","条。"};
	private String[] confirmTipParts = {"|尊敬的用户，点击确定即同意向","10669699","发送短信以确认购买","示例发行商","单机游戏","#","，","由示例服务商提供的示例业务提供计费服务，","费用共为","$","元，需发","=","条扣费信息请点击确定发送第一条，信息费","1","元/条（不含通信费），继续点播开始享受服务，","客服电话：010-00000000"};
	private String[] successTipParts = {"您已成功发送","=","条，感谢购买","示例发行商","单机游戏","#","，费用共为","$","元（不含通信费）。","由示例服务商提供的示例业务提供计费服务，","客服电话：010-00000000"};
	
	//内部传递变量
	private int payedCount = 0;
	private int sentCount = 0;
	private int totalCount = 1;
	
	private DianXinTools()
	{
		super();
		// Registers for sendSuccess/sendFail so each delivered message updates the counters and
		// the saved record.
		this.mss.addMySmsSenderInterface(this);
	}
	
	private DianXinTools(int faceBrushCartoonIndex, int faceBrushColor)
	{
		super(faceBrushCartoonIndex, faceBrushColor);
		this.mss.addMySmsSenderInterface(this);
	}
	
	//---------------------------静态初始化函数---------------------------
	public static void createLdysTools(MIDlet midlet, String gameIDMe){
		initTools(midlet, gameIDMe);
		instence = new DianXinTools();
	}
	public static void createLdysTools(MIDlet midlet, String gameIDMe, int faceBrushCartoonIndex, int faceBrushColor){
		initTools(midlet, gameIDMe);
		instence = new DianXinTools(faceBrushCartoonIndex, faceBrushColor);
	}
	private static void initTools(MIDlet midlet, String gameIDMe){
		// Cleared first so that a failed setup leaves no previous instance behind. With a null
		// MIDlet the method returns before gameIDMe is set or billing is loaded, and startOrder
		// later fails into state 6.
		instence = null;
		DianXinTools.midlet = midlet;
		if (midlet == null){
			System.out.println("MIDlet参数不能为空!");
			return;
		}else{
			try{
				palnum = null;
				// Null when the descriptor has no palnum entry; startOrder then refuses to order.
				palnum = midlet.getAppProperty("palnum");
			}catch(Exception e){
				System.out.println("palnum获取失败，请确保jad或MF文件中有palnum项");
				e.printStackTrace();
			}
		}
		DianXinTools.gameIDMe = gameIDMe;
		billingManager = BillingObjectManager.getInstence();
		// Records must be loaded before startOrder looks up a billing ID.
		billingManager.loadBilling();
	}
	public static DianXinTools getInstence(){
		// Returns whatever instance createLdysTools last stored, cast to this class.
		return (DianXinTools)instence;
	}
	//---------------------------提示信息界面---------------------------
	private void setState(byte state){
		this.state = state;
		System.out.println("setState state= " + state);
		System.gc();
		// States: -1 holding, 0 first confirmation, 1 resume prompt, 2 send, 3 success page, 4
		// success exit, 5 failure with retry, 6 failure exit, 7 unpaid reminder.
		switch(state){
		case -1:
			initHolding();
			break;
			
		case 0:
			{
			String confirmFullTip = buildText(this.confirmTipParts);
			// The game's own tip is placed before the standard confirmation text.
			StringBuffer sb = new StringBuffer(this.gameSmsTip);
			sb.append(confirmFullTip);
			showMessagePanel(sb.toString());
			}
			break;
			
		case 1:
			showMessagePanel(buildText(this.tipPartsBeforeSend));
			break;
			
		case 2:
			{
			String sendAdress = "10669699";
			StringBuffer sb = new StringBuffer();
			// The body is "A08#" followed by palnum and gameIDMe, sent to the fixed address.
			sb.append("A08#");
			sb.append(palnum);
			sb.append(gameIDMe);
			initSending(sendAdress, sb.toString());
			}
			break;
			
		case 3:
				// Its only listener leads to state 4, the success exit.
				createPageScollPanel(new PageScollPanel("订购服务", buildText(this.successTipParts), this.mainPanel.getWidth(), this.mainPanel.getHeight(), 0xffffff, 0xff, 0xffffff, 0, false, true),
						"下一页", null,
						"上一页", "返回", null,
						new ActionListener() {
							public void doAction(Panel panel) {
								setState((byte) 4);
							}
				});
			break;
			
		case 4:
			initSuccessBack();
			break;
			
		case 5:
				// The first listener retries from the right screen via resumeAfterCheck; the
				// second ends in state 6.
				createPageScollPanel(new PageScollPanel("订购服务", "用户您好！感谢您的支持！此手机号码暂时无法完成通信账户支付，是否重试？", this.mainPanel.getWidth(), this.mainPanel.getHeight(), 0xffffff, 0xff, 0xffffff, 0, false, true), 
						"下一页", "重试",
						"上一页", "返回", 
						new ActionListener() {
							public void doAction(Panel panel) {
								resumeAfterCheck();
							}
						}, 
						new ActionListener() {
							public void doAction(Panel panel) {
								setState((byte) 6);
							}
						});
			break;
			
		case 6:
			initFailBack();
			break;
			
		case 7:
			createPageScollPanel(new PageScollPanel("订购服务", "您还未完成付费，建议您继续付费。", this.mainPanel.getWidth(), this.mainPanel.getHeight(), 0xffffff, 0xff, 0xffffff, 0, false, true),
					"下一页", "确定",
					"上一页", "退出", 
					new ActionListener() {
						public void doAction(Panel panel) {
							resumeAfterCheck();
						}
					}, 
					new ActionListener() {
						public void doAction(Panel panel) {
							setState((byte) 6);
						}
					});
			break;
		}
		System.gc();
	}
	/**
	 * Replaces each exact placeholder entry with live data. For example, successTipParts with
	 * totalCount 3 and value 3 yields "您已成功发送3条…费用共为3元…". "#" picks between two labels depending
	 * on isReg.
	 */
	private String buildText(String[] texts){
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < texts.length; i++){
			if (texts[i].equals("$")){
				sb.append(this.value);
			}else if (texts[i].equals("#")){
				if (isReg){
					sb.append("正版验证");
				}else{
					sb.append("道具");
				}
			}else if (texts[i].equals("|")){
				sb.append(this.payedCount);
			}else if (texts[i].equals("*")){
				sb.append(this.sentCount);
			}else if (texts[i].equals("=")){
				sb.append(this.totalCount);
			}else{
				sb.append(texts[i]);
			}
		}
		
		return sb.toString();
	}
	/**
	 * Shared by states 0 and 1: the first listener sends the next message (state 2), and the
	 * second shows the unpaid reminder (state 7).
	 */
	private void showMessagePanel(String text){
		createPageScollPanel(new PageScollPanel("订购服务", text, this.mainPanel.getWidth(), this.mainPanel.getHeight(), 0xffffff, 0xff, 0xffffff, 0, false, true),
				"下一页", "确定",
				"上一页", "返回", 
				new ActionListener() {
					public void doAction(Panel panel) {
						setState((byte) 2);
					}
				}, 
				new ActionListener() {
					public void doAction(Panel panel) {
						setState((byte) 7);
					}
				});
	}
	//---------------------------主运行线程---------------------------
	public void run(){
		long t;
		long wt;
		// Ticks about every 100 ms. A 30 ms frame sleeps 70 ms, and a 95 ms frame still sleeps the
		// 10 ms minimum.
		while (this.isRuning){
			t = System.currentTimeMillis();
			upDataPanel();
			
			if (mss.isSuccess()){
				// After a success the result screen waits 5000 ms. resetSendState stops the same
				// result from being handled again on the next tick. payedCount was already raised
				// by sendSuccess, so with 3 of 3 paid the success page is shown.
				if (System.currentTimeMillis() - mss.getSuccessTime() >= 5000){
					mss.resetSendState();
					if (payedCount >= totalCount){
						setState((byte) 3);
					}else{
						resumeAfterCheck();
					}
				}
			}else if (mss.isFail()){
				mss.resetSendState();
				setState((byte) 5);
			}
			this.repaint();
			
			wt = System.currentTimeMillis() - t;
			try {
				wt = 100 - wt;
				Thread.sleep(wt < 10 ? 10 : wt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//---------------------------控制接口---------------------------
	public LdysCallBackObject sendTB(int value, String billingID, boolean isReg, String gameSmsTip){
		this.isTB = true;
		this.resultObject = null;
		this.resultObject = this.startOrder(value, billingID, isReg, gameSmsTip);
		this.myWait();
		return this.resultObject;
	}
	public void sendYB(int value, String billingID, boolean isReg, String gameSmsTip){
		this.isTB = false;
		// Returns as soon as the order screen is up, without waiting.
		this.startOrder(value, billingID, isReg, gameSmsTip);
	}
	private LdysCallBackObject startOrder(int value, String billingID, boolean isReg, String gameSmsTip){
		waitTimeInit();
		mss.resetSendState();
		// Setup errors go straight to the failure exit without starting the thread.
		if (midlet == null){
			System.out.println("MIDlet参数没有设置!");
			setState((byte) 6);
			return null;
		}else if (palnum == null || gameIDMe == null || billingID == null){
			if (palnum == null){
				System.out.println("palnum不能为null");
			}else if (gameIDMe == null){
				System.out.println("gameID不能为null");
			}
			setState((byte) 6);
			return null;
		}
		
		// The holding screen and the polling thread start before the order fields are filled in.
		setState((byte) -1);
		isRuning = true;
		new Thread(this).start();
		showMe();
		
		this.value = value;
		this.billingID = billingID;
		this.isReg = isReg;
		this.gameSmsTip = gameSmsTip;
		
		BillingObject bo = billingManager.getBillingObjectById(billingID);
		waitTimeStart();
		// For a new order, the count starts from zero. For a saved one, value 3 with 2 paid gives
		// sentCount 3 and the resume prompt. totalCount always comes from the current value, not
		// from the record.
		if (bo == null){
			this.totalCount = this.value;
			this.payedCount = 0;
			this.sentCount = this.payedCount + 1;
			setState((byte) 0);
		}else{
			int payed = bo.getPayedMoney();
			this.totalCount = this.value;
			this.payedCount = payed;
			this.sentCount = this.payedCount + 1;
			setState((byte) 1);
		}
		
		return null;
	}
	private void resumeAfterCheck(){
		// sentCount 1 means nothing is paid yet, so the full confirmation is shown again.
		if (sentCount == 1){
			setState((byte) 0);
		}else{
			setState((byte) 1);
		}
	}

	//---------------------------短信发送成功或失败回调接口---------------------------
	public void sendSuccess() {
		sentCount++;
		payedCount++;
		
		// Overwrites the record for this billing ID after every message. After the first of 3
		// messages it holds payed 1, so a restart resumes at message 2.
		BillingObject bo = new BillingObject();
		bo.setBillingID(this.billingID);
		bo.setTotleMoney(this.value);
		bo.setPayedMoney(this.payedCount);
		billingManager.setBillingObject(bo);
		billingManager.saveBilling();
	}
	public void sendFail() {
		// Only logs; the failure screen is reached from run's mss.isFail() check.
		System.out.println("sendFail");
	}
}
