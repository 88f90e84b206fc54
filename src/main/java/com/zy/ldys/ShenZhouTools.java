/*
 * Runs a two-step SMS payment flow for a game. It checks the launch parameters, builds a coded SMS
 * body, and then leads the user through an order page, a first send, a confirmation page, a second
 * send and a result page. The static factory methods store the MIDlet, its palnum property and the
 * game ID in shared static fields, then replace the single instance. Each billing call resets the
 * sender and starts a background thread. That thread's run loop repaints about every 100 ms and
 * polls the sender in the two sending states. The byte state is driven through setState, whose
 * page callbacks call setState again.
 */
package com.zy.ldys;

import com.zy.ui.ActionListener;
import com.zy.ui.PageScollPanel;
import com.zy.ui.Panel;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

public class ShenZhouTools extends AbstractTools {

    /**
     * Entries that are exactly "#" or "$" are placeholders that buildMessage replaces; every other
     * entry is copied verbatim.
     */
    private static final String[] orderTemplate = {"|尊敬的用户", "#", "需要支付", "$", "元（不含通信费），是否确定发送？返回则不扣费。|提示：亲爱的用户为保证您的游戏顺畅开启请在游戏中完成支付（请勿回复系统下发短信，回复短信提示数字会造成扣费未开通现象）。本服务由示例公司提供，", "客服电话：01000000000"};
    private static final String[] confirmTemplate = {"提示：亲爱的用户，为保证您的游戏顺畅开启请在游戏中完成支付（请勿回复系统下发短信，回复短信提示数字会造成扣费未开通现象）。", "|再次点击确认即同意使用通信账户购买示例公司提供的精品服务，费用为", "$", "元，", "客服4000000000"};
    private static final String[] successTemplate = {"感谢您使用通信账户支付服务，产品费用为", "$", "元，感谢您的支持！", "客服电话：01000000000"};
    
	/**待发送的短信内容*/
	private String smsBody = null;
	/**支付渠道合作商家号*/
	protected static final String merchantIDMe = "5836";
	
	/**
	 * Constructors are private, so instances come only from createLdysTools; full-screen mode is
	 * set before the panel is sized from getWidth and getHeight.
	 */
	private ShenZhouTools(){
		setFullScreenMode(true);
        this.mainPanel = new Panel(getWidth(), getHeight(), 0, true);
	}
	
	private ShenZhouTools(int width,int height){
		setFullScreenMode(true);
		this.mainPanel = new Panel(width, height, 0, true);
	}
	
	/**
	 * 创建并初始化计费工具。<BR>
	 * 此方法不阻塞
	 * @param midlet 主类
	 * @param gameIDMe 游戏编号
	 */
	public static void createLdysTools(MIDlet midlet,String gameIDMe){
		setup(midlet, gameIDMe);
		// setup runs first and clears the old instance, so the new one is built only after the
		// static parameters are loaded.
		instence = new ShenZhouTools();
    }
	
    /**
	 * 创建并初始化计费工具。<BR>
	 * 此方法不阻塞
	 * @param midlet 主类
	 * @param gameIDMe 游戏编号
	 * @param screenWidth 此游戏场景的宽，可以用来适应不同手机的屏幕
     * @param screenHeight 此游戏场景的高，可以用来适应不同手机的屏幕
	 */
	public static void createLdysTools(MIDlet midlet,String gameIDMe,int screenWidth,int screenHeight){
		setup(midlet, gameIDMe);
		instence = new ShenZhouTools(screenWidth, screenHeight);
    }

	/**
	 * 加载midlet、palnum和游戏编号等参数
	 * @param midlet
	 * @param gameIDMe
	 */
	private static void setup(MIDlet midlet,String gameIDMe) {
        instence = null;
        ShenZhouTools.midlet = midlet;
        // A null MIDlet is only logged here; the caller still creates the instance, and
        // startBilling later rejects every call with state 7.
        if (midlet == null) {
        	System.out.println("MIDlet参数不能为空!");
        	return ;
        }
        try {
            // Cleared first so a failed lookup leaves null instead of a previous value, which
            // startBilling then rejects.
            palnum = null;
            palnum = midlet.getAppProperty("palnum");
        } catch (Exception ex) {
            System.out.println("palnum获取失败，请确保jad或MF文件中有palnum项");
            ex.printStackTrace();
        }
        ShenZhouTools.gameIDMe = gameIDMe;
    }
    
	/**
	 * 获得Tools的唯一实例，在获得之前必须要 构建出Tools实例：{@link com.zy.ldys.ShenZhouTools}
	 * 
	 * @return Tools的唯一实例
	 */
	public static ShenZhouTools getInstence() {
		return (ShenZhouTools) instence;
	}
	
	/**
	 * 同步计费接口，等待计费流程结束后返回结果
	 * @param value 本次计费的金额
	 * @param billingID 本次计费的计费点编号
	 * @param isReg 本次计费是否为正版验证
	 * @param gameSmsTip 显示在订购说明前的提示文字
	 * @return 本次计费的结果
	 */
	public LdysCallBackObject sendTB(int value, String billingID, boolean isReg, String gameSmsTip){
		isTB = true;
		resultObject = null;
		// startBilling returns null on every path, so the value returned is whatever resultObject
		// holds once myWait returns.
		resultObject = startBilling( value, billingID, isReg, gameSmsTip);
		myWait();
		return resultObject;
	}
	
	/**
	 * 异步计费接口，不等待计费结果
	 * @param value 本次计费的金额
	 * @param billingID 本次计费的计费点编号
	 * @param isReg 本次计费是否为正版验证
	 * @param gameSmsTip 显示在订购说明前的提示文字
	 */
	public void sendYB(int value, String billingID, boolean isReg, String gameSmsTip){
		isTB = false;
		startBilling( value, billingID, isReg, gameSmsTip);
	}

	/**
	 * Any missing MIDlet, palnum, game ID or billing ID goes straight to state 7 without showing
	 * the order page. The timer and sender state are reset before these checks.
	 */
	private LdysCallBackObject startBilling(int value, String billingID, boolean isReg, String gameSmsTip){
		waitTimeInit();
		mss.resetSendState();
		if (midlet == null) {
			System.out.println("MIDlet参数没有设置!");
			setState((byte) 7);
			return null;
		}
		if (palnum == null) {
			System.out.println("palnum不能为null");
			setState((byte) 7);
			return null;
		} else if (gameIDMe == null) {
			System.out.println("gameID不能为null");
			setState((byte) 7);
			return null;
		} else if (billingID == null) {
			setState((byte) 7);
			return null;
		}
		// State -1 shows the holding screen while the body is built; the order page appears only
		// at state 0.
		setState((byte) -1);
		showMe();
		isRuning = true;
		new Thread(this).start();
		this.value = value;
		this.billingID = billingID;
		this.isReg = isReg;
		this.gameSmsTip = gameSmsTip;
		smsBody = null;
		// 短信内容：0金额0#时间编码随机数编码_palnum游戏编号计费点_45_0
		StringBuffer sms = new StringBuffer();
		sms.append("0" + this.value + "0");
		sms.append("#");
		String time = toBase62Long(System.currentTimeMillis());
		System.out.println("time= " + time + " length= " + time.length());
		sms.append(time);
		String randomNumber = toBase62Int(new Random().nextInt());
		System.out.println("randomNumber= " + randomNumber + " length= " + randomNumber.length());
		sms.append(randomNumber);
		sms.append("_");
		sms.append(palnum);
		sms.append(gameIDMe);
		sms.append(this.billingID);
		sms.append("_");
		sms.append("45");
		sms.append("_");
		sms.append("0");
		smsBody = sms.toString();
		System.out.println("smsBody= " + smsBody + " length= " + smsBody.length());
		waitTimeStart();
		// State 0 shows the order page for the finished smsBody; the same body is sent at both
		// state 1 and state 3.
		setState((byte) 0);
		return null;
	}
	
	/**
	 * 设置工具的状态
	 * @param state 要设置的工具状态
	 */
	private void setState(byte state) {
        // State map: -1 holding, 0 order page, 1 first send, 2 confirmation page, 3 second send, 4
        // success page, 5 success return, 6 failure page, 7 failure return, 8 and 9 cancel pages.
        this.state = state;
        System.out.println("setState state= " + state);
        System.gc();
        switch (state) {
            case -1:
            	initHolding();
                break;
            case 0:{
            	// The caller's tip text is placed before the order template text.
            	StringBuffer buffer = new StringBuffer(gameSmsTip);
            	buffer.append(buildMessage(value, isReg, orderTemplate));
            	String smsText = buffer.toString();
                PageScollPanel psp = new PageScollPanel("订购服务", smsText,  this.mainPanel.getWidth(), this.mainPanel.getHeight(), 16777215, 255, 16777215, 0, false, true);
                createPageScollPanel(psp, "下一页", "确定", "上一页", "返回",new ActionListener() {
					
					public void doAction(Panel panel) {
						setState((byte) 1);
					}
				},new ActionListener() {

					public void doAction(Panel panel) {
						setState((byte) 8);
					}
				});
            	break;
            }
            case 1:
            	// run moves state 1 to 2 on success or to 6 on failure.
            	initSending("1065800810115836",smsBody);
            	break;
            case 2:{
            	PageScollPanel psp = new PageScollPanel("订购服务", buildMessage(value, isReg, confirmTemplate), this.mainPanel.getWidth(), this.mainPanel.getHeight(), 16777215, 255, 16777215, 0, false, true);
            	createPageScollPanel(psp, "下一页", "确定", "上一页", "返回",new ActionListener() {
					
					public void doAction(Panel panel) {
						setState((byte) 3);
					}
				},new ActionListener() {

					public void doAction(Panel panel) {
						setState((byte) 9);
					}
				});
            	break;
            }
            case 3:{
            	// Uses a different destination number from the first send; run moves state 3 to 4
            	// on success or to 6 on failure.
            	initSending("1065800810125836",smsBody);
            	break;
            }
            case 4:{
            	PageScollPanel psp = new PageScollPanel("订购服务", buildMessage(value, isReg, successTemplate), this.mainPanel.getWidth(), this.mainPanel.getHeight(), 16777215, 255, 16777215, 0, false, true);
            	// The success page has no confirm action; back leads to state 5.
            	createPageScollPanel(psp, "下一页", null, "上一页", "返回",null,new ActionListener() {

					public void doAction(Panel panel) {
						setState((byte) 5);
					}
				});
            	break;
            }
            case 5:
            	initSuccessBack();
                break;
            case 6:{
            	PageScollPanel psp = new PageScollPanel("订购服务","用户您好！此手机号码暂时无法完成通信账户支付，请稍后再试，感谢您的支持！客服电话：01000000000", this.mainPanel.getWidth(), this.mainPanel.getHeight(), 16777215, 255, 16777215, 0, false, true);
            	createPageScollPanel(psp, "下一页", null, "上一页", "返回",null,new ActionListener() {

					public void doAction(Panel panel) {
						setState((byte) 7);
					}
				});
            	break;
            }
            case 7:
            	initFailBack();
                break;
            // Cancelling the order page lands here; confirm returns to state 0, exit ends in
            // failure.
            case 8:{
            	PageScollPanel psp = new PageScollPanel("订购服务","您还未完成付费，建议您继续付费。", this.mainPanel.getWidth(), this.mainPanel.getHeight(), 16777215, 255, 16777215, 0, false, true);
            	createPageScollPanel(psp, "下一页", "确定", "上一页", "退出",new ActionListener() {
					
					public void doAction(Panel panel) {
						setState((byte) 0);
					}
				},new ActionListener() {

					public void doAction(Panel panel) {
						setState((byte) 7);
					}
				});
            	break;
            }
            // Cancelling the confirmation page lands here; confirm returns to state 2, so the
            // first SMS is not sent again.
            case 9:{
            	PageScollPanel psp = new PageScollPanel("订购服务","您还未完成付费，建议您继续付费。", this.mainPanel.getWidth(), this.mainPanel.getHeight(), 16777215, 255, 16777215, 0, false, true);
            	createPageScollPanel(psp, "下一页", "确定", "上一页", "退出",new ActionListener() {
					
					public void doAction(Panel panel) {
						setState((byte) 2);
					}
				},new ActionListener() {

					public void doAction(Panel panel) {
						setState((byte) 7);
					}
				});
            	break;
            }
            default:
            	break;
        }
        System.gc();
    }
    
    /**
     * Replaces "$" with the amount and "#" with a label chosen by isReg. For value 5 with isReg
     * false, the order template reads "…用户道具需要支付5元…".
     */
    private static String buildMessage(int value, boolean isReg,
			String[] template) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < template.length; i++) {
			if (template[i].equals("$")) {
				sb.append(value);
			} else if (template[i].equals("#")) {
				if(isReg){
					sb.append("正版验证");
				}else{
					sb.append("道具");
				}
			} else {
				sb.append(template[i]);
			}

		}
		return sb.toString();
	}
    
    /**
     * 返回游戏前先切换到等待状态
     * @param callByUser 传给父类的返回标志
     */
    protected void backGame(boolean callByUser){
    	// Switching to the holding state first clears the current page before the parent returns
    	// to the game.
    	setState((byte) -1);
    	super.backGame(callByUser);
    }
    
    /**
     * Writes base-62 digits least significant first: 0-9, then a-z for 10-35 ('W'+10 is 'a'), then
     * A-Z for 36-61 (29+36 is 'A'). For 125: 125%62=1 and 125/62=2; then 2%62=2 and 2/62=0. That
     * gives "12", padded to "12aaaaaaaaa".
     */
    private static String toBase62Long(long longValue) {
        System.out.println("longValue= " + longValue);
        StringBuffer sb = new StringBuffer();
        int yushu;
        long shang;
        if (longValue >= 0) {
            shang = longValue;
        } else {
            // Negative inputs map to -(v+1), so -1 gives 0 and Long.MIN_VALUE gives Long.MAX_VALUE
            // without overflow. The sign is not kept.
            shang = -(longValue + 1);
        }
        System.out.println("shang= " + shang);
        do {
            yushu = (int) (shang % 62);
            shang = shang / 62;
            if (yushu < 10) {
                sb.append(yushu);
            } else if (yushu >= 10 && yushu < 36) {
                sb.append((char) (yushu + 'W'));// 10..35 映射为 a..z
            } else {
                sb.append((char) (yushu + 29));// 36..61 映射为 A..Z
            }
        } while (shang != 0);
        // Padding goes on the end and not the front, so the string is at least 11 characters long
        // but can be longer.
        while (sb.length() < 11) {
            sb.append("a");
        }
        return sb.toString();
    }
    
    /**
     * Same digit scheme as toBase62Long, with the int widened to long and a minimum length of 6.
     */
    private static String toBase62Int(int intValue) {
        System.out.println("longValue= " + intValue);
        StringBuffer sb = new StringBuffer();
        int yushu;
        long shang;
        if (intValue >= 0) {
            shang = intValue;
        } else {
            shang = -(intValue + 1);
        }
        System.out.println("shang= " + shang);
        do {
            yushu = (int) (shang % 62);
            shang = shang / 62;
            if (yushu < 10) {
                sb.append(yushu);
            } else if (yushu >= 10 && yushu < 36) {
                sb.append((char) (yushu + 'W'));
            } else {
                sb.append((char) (yushu + 29));
            }
        } while (shang != 0);
        while (sb.length() < 6) {
            sb.append("a");
        }
        return sb.toString();
    }
    
    /**
     * Loops until isRuning is cleared. On each pass it refreshes the panel, polls the sender in
     * states 1 and 3, and repaints.
     */
    public void run(){
		while(isRuning){
			long startTime = System.currentTimeMillis();
			upDataPanel();
			if(state == 1){
				if(mss.isSuccess()){
					// After the first send succeeds, the confirmation page appears only once 5000
					// ms have passed since the success time.
					if(System.currentTimeMillis()-mss.getSuccessTime()>=5000){
						mss.resetSendState();
						setState((byte) 2);
					}
				}else if(mss.isFail()){
					mss.resetSendState();
					setState((byte) 6);
				}
			}else if(state == 3){
				// The second send moves on as soon as the sender reports success.
				if(mss.isSuccess()){
					mss.resetSendState();
					setState((byte) 4);
				}else if(mss.isFail()){
					mss.resetSendState();
					setState((byte) 6);
				}
			}
			repaint();
			long endTime =System.currentTimeMillis();
			try {
				// Aims for a 100 ms frame. If the work took 30 ms it sleeps 70 ms. If the work
				// took 95 ms or more, the sleep is held at 10 ms.
				long wait = 100-(endTime-startTime);
				Thread.sleep((wait)<10?10:wait);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
