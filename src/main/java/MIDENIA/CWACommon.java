/*
 * Shared base for the game's screens. It keeps the screen size, frame rate, fonts and background
 * colour in static fields. It looks up strings in CWADataManager.chs and fills their %s slots,
 * draws digit strips from an image, and tracks a tutorial step that decides which keys are
 * allowed. It also runs the paid-item flow: setSmsType picks the item and resets progress,
 * updateSMS turns key input into sendSms, sendSMS charges through payItem, NotifyWMAResult grants
 * the reward, and setSmsState keeps the GUI tip in step. Subclasses supply setState, update,
 * render, init and release.
 */
package MIDENIA;

import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import com.sina.utils.wma.WMANotify;
import com.sina.utils.wma.WMASender;
import com.zy.ldys.LdysCallBackObject;
import com.zy.ldys.LdysTools;

import game.GameEvent;
import game.GamePlayer;
import game.GameUI;
import game.GameWorld;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 2D部分游戏管理
 */
public abstract class CWACommon extends CWAInput implements WMANotify{
	/**
	 * 屏幕宽度
	 */
	private static short screenWidth;

	/**
	 * 屏幕高度
	 */
	private static short screenHeight;

	/**
	 * 游戏帧速
	 */
	private static int fps;

	/**
	 * 小字体
	 */
	private static Font fontSmall;

	/**
	 * 大字体
	 */
	private static Font fontLarge;
	
	/**
	 * 背景色
	 */
	private static int backColor;

	/**
	 * 游戏当前状态
	 */
	public byte gamestate;
	public byte prestate;
		
	public RENBEVOManager _ui;
	
	/**
	 * Must be set before setSmsState is called with any state other than SMS_STATE_INFO, because
	 * those states call initSmsTip, setSmsTip or closeSmsTip on it.
	 */
	public GameUI _gui;
	
	public boolean keyPress = false;

	/**
	 * 设置屏幕宽高
	 * @param width short 宽度
	 * @param height short 高度
	 */
	public static void setScreen(short width, short height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * 获取屏幕宽度
	 * @return short 屏幕宽度
	 */
	public static short getWidth() {
		return screenWidth;
	}

	/**
	 * 获取屏幕高度
	 * @return short 屏幕高度
	 */
	public static short getHeight() {
		return screenHeight;
	}

	/**
	 * 获取屏幕一半宽度
	 * @return short 屏幕一半宽度
	 */
	public static short getHalfWidth() {
		// Integer division truncates, so a width of 241 gives 120.
		return (short) (screenWidth / 2);
	}

	/**
	 * 获取屏幕一半高度
	 * @return short 屏幕一半高度
	 */
	public static short getHalfHeight() {
		return (short) (screenHeight / 2);
	}

	/**
	 * 设置游戏帧速
	 * @param fp int 游戏帧速
	 */
	public static void setFPS(int fp) {
		fps = fp;
	}

	/**
	 * 获取游戏帧速
	 * @return int 游戏帧速
	 */
	public static int getFPS() {
		return fps;
	}

	/**
	 * 设置背景颜色
	 * @param bc int 背景颜色
	 */
	public static void setBackColor(int bc) {
		backColor = bc;
	}

	/**
	 * 获得背景颜色
	 * @return int 背景颜色
	 */
	public static int getBackColor() {
		return backColor;
	}

	/**
	 * 获取小字体
	 * @return Font
	 */
	public static Font getFontSmall() {
		if (fontSmall == null) {
			// Created on first use and cached, so every caller shares the same Font.
			fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
		}
		return fontSmall;
	}

	/**
	 * 获取大字体
	 * @return Font
	 */
	public static Font getFontLarge() {
		if (fontLarge == null) {
			fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
		}
		return fontLarge;
	}
	
	/**
	 * 获得系统字体长度
	 * @return 字体长度
	 */
	public static int getFontWidth() {
		// Until getFontSmall has run once, this returns a fixed 18 instead of creating the font.
		// After that it measures a single glyph.
		if (fontSmall == null) {
			return 18;
		}
		return fontSmall.stringWidth("宠");
	}

	/**
	 * 获得系统字体高度
	 * @return 字体高度
	 */
	public static int getFontHeight() {
		return getFontSmall().getHeight();
	}
	
	/**
	 * 获得一个string的长度
	 * @param str String string
	 * @return int 长度
	 */
	public static int getStrWidth(String str)
	{
		return getFontSmall().stringWidth(str);
	}

	/**
	 * 获取字串（id）
	 * @param id int 字串id
	 * @return String 字串
	 */
	public static String STR(int id) {
		// Id 0 always yields the empty string. Other ids index CWADataManager.chs directly, so an
		// id past the array's end throws ArrayIndexOutOfBoundsException.
		if (id == 0) {
			return "";
		}
		return CWADataManager.chs[id];
	}

	/**
	 * 根据id获取字串内容更改%s内容（number）
	 * @param id int 字串id
	 * @param number int 内容
	 * @return String 字串
	 */
	public static String STR(int id, int number) {
		if (id == 0) {
			return "";
		}
		// Only the first %s is replaced: "%s of %s" with 5 gives "5 of %s". A string without %s is
		// returned as is.
		int index = STR(id).indexOf("%s");
		if (index == -1) {
			return STR(id);
		}
		return STR(id).substring(0, index) + number + STR(id).substring(index + 2);
	}

	/**
	 * 根据id获取字串内容更改%s内容(str)
	 * @param id int 字串内容
	 * @param str String 更改内容
	 * @return String 字串
	 */
	public static String STR(int id, String str) {
		if (id == 0) {
			return "";
		}
		int index = STR(id).indexOf("%s");
		if (index == -1) {
			return STR(id);
		}
		return STR(id).substring(0, index) + str
				+ STR(id).substring(index + 2);
	}

	/**
	 * 根据str中&的内容更改为number
	 * @param str String 
	 * @param number String
	 * @return String 字串
	 */
	public static String STR(String str, String number) {
		// Only the first '&' is affected, and a string without one is returned unchanged.
		int index = str.indexOf("&");
		if (index == -1) {
			return str;
		}
		return str.substring(0, index) + number + str.substring(index + 2);

	}

	/**
	 * 根据id获取字串内容中%s的内容换成number
	 * @param id int 字串内容id
	 * @param number int 数组
	 * @return String 字串
	 */
	public static String STR(int id, int[] number) {
		int index = 0, lastInd = 0, listN = 0;
		String string = "";

		if (id == 0) {
			return "";
		}
		// Fills each %s from left to right with the next array element, and listN marks where the
		// text after the previous slot begins. For "%s/%s" with {3, 7}, the first pass appends
		// "3", listN becomes 4, the second pass appends "/7", and the tail is empty. The array
		// needs at least as many elements as there are slots, or indexing throws.
		lastInd = STR(id).indexOf("%s", listN);
		if (lastInd == -1) {
			return STR(id);
		}
		while (lastInd != -1) {
			string += STR(id).substring(listN, lastInd) + number[index++];

			listN = lastInd + 2;
			lastInd = STR(id).indexOf("%s", listN);
		}
		string += STR(id).substring(listN);

		return string;
	}

	/**
	 * 根据str中%s的内容换成number的内容
	 * @param str String
	 * @param number int 数组
	 * @return String 字串
	 */
	public static String STR(String str, int[] number) {
		int index = 0, lastInd = 0, listN = 0;
		String string = "";
		// An empty string returns early. Otherwise this runs the same slot-filling loop as the id
		// variant.
		if (str.equals("")) {
			return "";
		}
		lastInd = str.indexOf("%s", listN);
		if (lastInd == -1) {
			return str;
		}
		while (lastInd != -1) {
			string += str.substring(listN, lastInd) + number[index++];

			listN = lastInd + 2;
			lastInd = str.indexOf("%s", listN);
		}
		string += str.substring(listN);

		return string;
	}

	/**
	 * 根据id获取字串内容中的%s替换成str
	 * @param id int 字串内容 id
	 * @param str String 数组
	 * @return String 字串
	 */
	public static String STR(int id, String[] str) {
		int index = 0, lastInd = 0, listN = 0;

		String string = "";
		if (id == 0) {
			return "";
		}
		// Same loop as the int[] variant, taking strings in order. A shorter array throws once its
		// elements run out.
		lastInd = STR(id).indexOf("%s", listN);
		if (lastInd == -1) {
			return STR(id);
		}
		while (lastInd != -1) {
			string += STR(id).substring(listN, lastInd) + str[index++];

			listN = lastInd + 2;
			lastInd = STR(id).indexOf("%s", listN);
		}
		string += STR(id).substring(listN);

		return string;
	}
	
	/**
	 * 画数
	 */
	public void drawNum(Graphics g, Image num, String str,  int x, int y, int w, int h,int dire){
		// Each character selects a cell of width w along the strip image: digits use cells 0 to 9,
		// and '+' and '-' both use cell 10.
		int index = -1;
		char c = '0';
		for (int i = 0; i < str.length(); i++) {
			c = str.charAt(i);
			if (Character.isDigit(c)) {
				index = c - '0';
			} else {
				switch (c) {
				case '+':
					index = 10;
					break;
				case '-':
					index = 10;
					break;
				default:
					index = c;
					break;
				}
			}
			// dire 0 lays the text out rightward from x. dire 1 makes the left edges symmetric
			// about x: for 3 characters with w 10, they land at x-10, x and x+10. dire 2 puts the
			// last character's left edge at x. Any other value draws nothing.
			switch (dire) {
			case 0:
				g.drawRegion(num, index * w, 0, w, h, Sprite.TRANS_NONE, x + i
						* w, y, Graphics.LEFT | Graphics.TOP);
				break;
			case 1:
				g.drawRegion(num, index * w, 0, w, h, Sprite.TRANS_NONE, x - ((str
						.length() - 1 - i * 2) * w >> 1), y, Graphics.LEFT
						| Graphics.TOP);
				break;
			case 2:
				g.drawRegion(num, index * w, 0, w, h, Sprite.TRANS_NONE, x
						- (str.length() - 1 - i) * w, y, Graphics.LEFT
						| Graphics.TOP);
				break;
			default:
				break;
			}
		}
	}
	
	public static boolean isTeach(){
		// teachId is -1 when no tutorial step is active.
		if(teachId != -1){
			return true;
		}
		return false;
	}
	
	public void updateTeach(){
		
	}
	
	public void keyTeach(){
		
	}

	/**
	 * With no tutorial, every key check passes. During one, the TEACH_KEY column allows left for
	 * 1, right for 2, and noKey passes for 3.
	 */
	public static boolean canLeftKey(){
		if(teachId== -1){
			return true;
		}
		
		if(teachData[teachId][TEACH_KEY] == 1){
			return true;
		}
		return false;
	}
	
	public static boolean canRightKey(){
		if(teachId== -1){
			return true;
		}
		
		if(teachData[teachId][TEACH_KEY] == 2){
			return true;
		}
		return false;
	}
	
	public static boolean noKey(){
		if(teachId== -1){
			return true;
		}
		if(teachData[teachId][TEACH_KEY] == 3){
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the other checks, this returns false when no tutorial is active. During one, a key
	 * other than the stored TEACH_LR passes, any index passes when TEACH_INDEX is -1, and
	 * otherwise only the matching index passes.
	 */
	public static boolean canKeyIndex(int index, int key){
		if(teachId== -1){
			return false;
		}
		if(key != teachData[teachId][TEACH_LR]){
			return true;
		}
		if(teachData[teachId][TEACH_INDEX] == -1){
			return true;
		}
		if(teachData[teachId][TEACH_INDEX] == index){
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing without an active tutorial. A key of -1 also zeroes TEACH_LR before -1 is
	 * written to the given column. Values are narrowed to byte.
	 */
	public static void setTeachKey(int column,int key){
		if(teachId== -1){
			return;
		}
		if(key == -1){//禁用所有按键
			teachData[teachId][TEACH_LR] = 0;
		}
		teachData[teachId][column] = (byte)key;
	}
	
	public static byte getTeachKey(int column){
		if(teachId== -1){
			return -1;
		}
		return teachData[teachId][column];
	}
	
	/**
	 * Resets the current row's columns while teachId is still set, because setTeachKey ignores
	 * calls once it is -1.
	 */
	public void clearTeach(){
		setTeachKey(TEACH_INDEX, -1);
		setTeachKey(TEACH_KEY, 0);
		teachId = -1;
		teachStep = 0;
	}

	/**
	 * Tutorial ids, each selecting a row of teachData. TEACH_MAX is the row count.
	 */
	public static final byte TEACH_CATCH = 0;
	public static final byte TEACH_EQUIP = 1;
	public static final byte FORCE_CATCH = 2;
	public static final byte EQUIP_BUY = 3;
	public static final byte TEACH_EVOLVE = 4;
	public static final byte TEACH_FORCE = 5;
	public static final byte TEACH_ACCE = 6;
	public static final byte TEACH_MAX = 7;
	public static byte teachId = -1,teachStep = 0;

	/**
	 * Column indices into each teachData row.
	 */
	public static final byte TEACH_KEY = 0,TEACH_INDEX = 1,TEACH_LR = 2;
	
	private static byte[][] teachData = new byte[TEACH_MAX][3];

	/**
	 * Passes the entries at type from the parallel fee, aciontId, falg and daoju arrays to sendTB
	 * and returns its pay result. type must be 0 to 4. Any exception is printed and counts as not
	 * paid.
	 */
	private boolean payItem(int type)
	{
		LdysCallBackObject cb;
		try {
			cb = LdysTools.getInstence().sendTB(fee[type],aciontId[type],falg[type],
					daoju[type]);
			return cb.getPayResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}	
	////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////WMA部分//////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static boolean isSmsSend = false;
	public static boolean isHaveSms = false;
	/**
	 * Becomes true once the SMS_CHECK reward has been granted.
	 */
	public static boolean isSMSCheck = false;
	/**
	 * 状态
	 */
	public byte smsState, preSmsState;
	/**
	 * Successful sends per item type, indexed by the SMS_ type constants 0 to 4.
	 */
	protected static byte cntSms[] = { 0, 0, 0, 0,0 }; 
	/**
	 * 发送结果的状态
	 */
	public static final byte SMS_STATE_INFO = 0;
	
	/**
	 * 准备发送短信
	 */
	public static final byte SMS_STATE_READY = 1;
	
	/**
	 * 发送短信成功
	 */
	public static final byte SMS_STATE_SUCCESS = 2;
	
	/**
	 * 发送短信失败
	 */
	public static final byte SMS_STATE_FAILURE = 3;
	
	/**
	 * 发送短信中
	 */
	public static final byte SMS_STATE_SENDING = 4;
	/**
	 * Transient: setSmsState moves straight on to SMS_STATE_INFO after handling it.
	 */
	public static final byte SMS_STATE_CLOSE = 5;
	
	/**
	 * Item types. Each value also indexes fee, daoju, aciontId, falg and cntSms.
	 */
	public static final byte SMS_CHECK = 0;
	public static final byte SMS_BALL = 1;
	public static final byte SMS_GOLD = 2;
	public static final byte SMS_LEVEL = 3;
	public static final byte SMS_BADGE = 4;
	/**
	 * Created on the first sendSMS call and kept for later calls.
	 */
	private WMASender smsSender = null;
    private byte smsType;
    /**
     * Purchase progress: the reward is applied only once curSmsNum reaches totalSmsNum.
     */
    private byte curSmsNum;
    private byte totalSmsNum;
    
    /**
     * Parallel arrays indexed by item type: the fee, action id, flag and descriptive text that
     * payItem hands to sendTB.
     */
    int[] fee = {
            4, 2, 2, 2, 2
          };
          String[] daoju= {
            "正版验证，仅需4元。", "必中球，仅需2元。", "10000金币，仅需2元。", "宠物升级，仅需2元。", "10个徽章，仅需2元。"
          };
          String[] aciontId = {"01","02","03","04","05"};
          boolean[] falg = {true,false,false,false,false};

    
	/**
	 * Does nothing unless a send is in progress. On success it bumps the counters and, once the
	 * required count is reached, grants the reward for smsType, then moves to SUCCESS. On failure
	 * it moves to FAILURE and grants nothing.
	 */
	public void NotifyWMAResult(String receiver, String sender, String content, boolean success) 
	{
		if (smsState == SMS_STATE_SENDING) {
			if (success)
			{
				cntSms[smsType]++; 
				curSmsNum++;
				if (curSmsNum >= totalSmsNum) {
                 
	                   switch (smsType) 
	                   {
	                   case SMS_CHECK:
	                       isSMSCheck = true;
	                         GamePlayer.getInstance().addGold(2000);
	                       //给新手礼品
	                         GamePlayer.getInstance().addItem(1,5,(byte)0);
	                         
	                         GamePlayer.getInstance().addItem(4,5,(byte)0);
	                         GamePlayer.getInstance().addItem(11,2,(byte)0);
	                         GamePlayer.getInstance().addBadge(5);
	                         // Both the event-state table and the room event object are set to 3,
	                         // so the two stay in step.
	                         GameEvent.getInstance().eventState[GameWorld.getMapId(9,0)][5] = 3;
	                         GameEvent.getInstance().roomEvent[5].setState((byte)3);
	                         break;
	                         
	                     case SMS_BALL:
	                         GamePlayer.getInstance().addItem(0,1,(byte)0);
	                         //BuyBall
	                         break;
	                         
	                     case SMS_GOLD:
	                         GamePlayer.getInstance().addGold(10000);
	                         break;
	                         
	                     // Pets at level 50 evolve. All others gain 5 levels, capped at 50, so
	                     // level 47 becomes 50.
	                     case SMS_LEVEL:
	                         GameWorld.haveLearn = 0;
	                         // The vectors are created if missing and then emptied, so they list
	                         // only this purchase's pets. VectorIndex holds each pet's index as a
	                         // string, in parallel with VectorlvUp.
	                         if (GameWorld.VectorIndex==null)
	                         {
	                           GameWorld.VectorIndex = new Vector<String>();
	                         }
	                         if (GameWorld.VectorlvUp==null)
	                         {
	                           GameWorld.VectorlvUp = new Vector<>();
	                         }
	                         GameWorld.VectorIndex.removeAllElements();
	                         GameWorld.VectorlvUp.removeAllElements();
	                         for (int i = 0; i < GamePlayer.getInstance().pokPetSize; i++)
	                         {
	                           if (GamePlayer.getInstance().pokPet[i].getLevel() == 50)
	                           {
	                        	   GamePlayer.getInstance().pokPet[i].evolve();
	                           }
	                           else
	                          {
	                              // setPreProp runs before the level change and resetPet after it.
	                              GamePlayer.getInstance().pokPet[i].setPreProp();
	                              if (GamePlayer.getInstance().pokPet[i].getLevel() + 5 >= 50)
	                              {
	                            	  GamePlayer.getInstance().pokPet[i].addLevel(50 - GamePlayer.getInstance().pokPet[i].getLevel());
	                              }
	                              else
	                              {
	                            	  GamePlayer.getInstance().pokPet[i].addLevel(5);
	                              }
	                              GamePlayer.getInstance().pokPet[i].resetPet();
	                              // A pet is queued when it has fewer than 5 usable skills and
	                              // fewer than level/10+1. At level 32 that limit is 4, so a pet
	                              // with 3 usable skills is queued.
	                              if ( (GamePlayer.getInstance().pokPet[i].canUseSkillNum() < 5) && (GamePlayer.getInstance().pokPet[i].canUseSkillNum() < GamePlayer.getInstance().pokPet[i].getLevel() / 10 + 1))
	                              {
	                                GameWorld.VectorlvUp.addElement(GamePlayer.getInstance().pokPet[i]);
	                                GameWorld.VectorIndex.addElement(i + "");
	                              }
	                            }
	                          }
	                          // haveLearn is 1 if any pet was queued and 2 if none was.
	                          if (GameWorld.VectorlvUp.size() > 0)
	                          {
	                        	  GameWorld.haveLearn = 1;
	                          }
	                          else
	                          {
	                        	  GameWorld.haveLearn = 2;
	                          }
	                          break;
	                      
	                      case SMS_BADGE:
	                          GamePlayer.getInstance().addBadge(10);
	                         break;       
	                    }
					
				}
				setSmsState(SMS_STATE_SUCCESS);
			} else {
				setSmsState(SMS_STATE_FAILURE);
			}
		}

	}

	/**
	 * 准备发送短信
	 * 
	 * @return
	 */
	public boolean sendSMS() {
		// If the sender class cannot be found, the purchase fails before any charge.
		if (smsSender == null) {
			try {
				smsSender = new WMASender(this);
				smsSender.setConnection("sms://");
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
		// Each known type is charged through payItem. An unknown type returns true without any
		// charge.
		switch(smsType)
		{
		//正版验证
            case SMS_CHECK:
                return payItem(smsType);
			
        //必中球
        case SMS_BALL:
            return payItem(smsType);
		
		//怪兽技能学习 五级
        case SMS_LEVEL:
            return payItem(smsType);
		
			
        //金币
        case SMS_GOLD:
            return payItem(smsType);
		
	    //徽章
        case SMS_BADGE:
           return payItem(smsType);	
		}		
		return true;
	}

	/**
	 * 设置短信类型
	 * 
	 * @param type
	 * @return
	 */
	public boolean setSmsType(byte type) {
		smsType = type;
		// Each known type needs one successful send. An unknown type keeps the previous total.
		switch (smsType) 
		{
			//正版验证
            case SMS_CHECK:
                totalSmsNum =1;
				break;
				
			//必中球
            case SMS_BALL:
            	  totalSmsNum =1;
				break;
			
			//怪兽技能学习 五级
            case SMS_LEVEL:
            	  totalSmsNum =1;
				break;
				
            //金币
            case SMS_GOLD:
            	  totalSmsNum =1;
				break;
				
			//徽章
            case SMS_BADGE:
               	  totalSmsNum =1;
				break;	
		}
		// Progress restarts on every call, so call this before starting a send.
		curSmsNum = 0;
		return true;
	}

	/**
	 * 设置短信发送状态
	 * 
	 * @param state
	 */
	public void setSmsState(byte state) {
		// Any state other than CLOSE or INFO re-initialises the tip before its text is set.
		preSmsState = smsState;
		if( state != SMS_STATE_CLOSE && state != SMS_STATE_INFO)
		{
			_gui.initSmsTip();	
		}
		switch (state) 
		{
		case SMS_STATE_READY:
			// String 513 is filled with total first and then current.
			System.out.println(" "+STR(513, new int[]{totalSmsNum ,curSmsNum}));
			_gui.setSmsTip(STR(513, new int[]{totalSmsNum ,curSmsNum}));
			break;
		case SMS_STATE_FAILURE:
			System.out.println(" "+STR(516));
			_gui.setSmsTip(STR(516));
			break;
		case SMS_STATE_SENDING:			
			System.out.println(" "+STR(514));
			_gui.setSmsTip(STR(514));
			break;
		case SMS_STATE_SUCCESS:
			// SUCCESS shows the success text only when the required count was reached, and the
			// failure text otherwise. SMS_CHECK also appends string 633.
			if (sendSucess()) {
				
				if(smsType == SMS_CHECK)
				{
					_gui.setSmsTip(STR(515)+STR(633));
				}else
				{
					_gui.setSmsTip(STR(515));
				}
				System.out.println(" "+STR(515));				
			} else {
				_gui.setSmsTip(STR(516));
				System.out.println(" "+STR(516));				
			}
			break;
		case SMS_STATE_CLOSE:
			isSmsSend = false;
			_gui.closeSmsTip();
			break;
		}
		// smsState is written after the switch, so it still holds the old state while the switch
		// runs. CLOSE then recurses once into INFO, which touches no GUI and leaves preSmsState as
		// CLOSE.
		smsState = state;
		if (state == SMS_STATE_CLOSE)
			setSmsState(SMS_STATE_INFO);
	
	}

	public int getsmsType()
	{
		return smsType;
	}
	
	public boolean sendSucess()
	{
		System.out.println(" curNum = " + curSmsNum+ "tolNum = " + totalSmsNum );
		// True once the current count reaches the total. With both at 0 it is already true.
		if( curSmsNum >= totalSmsNum)
		{
			return true;
		}
		return false;
	}
	
	public byte getSmsState() {
		return smsState;
	}

	public byte getCurSmsNum() {
		return curSmsNum;
	}

	public byte getTotalSmsNum() {
		return totalSmsNum;
	}

	/*
	 * 发短信
	 */
	public void sendSms(int keyInput) {
		// Stays true for any input other than 2. Only the CLOSE state clears it.
		isSmsSend = true;
		// Key 1 moves to SENDING. A successful charge is then reported straight to NotifyWMAResult
		// as a success, and that is the step that applies the reward. Key 2 closes the flow.
		if (keyInput == 1) 
		{
			setSmsState(SMS_STATE_SENDING);
			if (!sendSMS()) {
				
				setSmsState(SMS_STATE_FAILURE);
				return;
			}
			NotifyWMAResult("", "", "", true);
		} else if (keyInput == 2) {
			setSmsState(SMS_STATE_CLOSE);
        
		}
	}

	/**
	 * 根据按键更新提示信息
	 * 
	 * @param keyInput
	 */

	public void updateSMS(int keyInput) {
		// Only READY and FAILURE react to keys, and in FAILURE either key closes the flow. Other
		// states ignore input.
		switch (smsState) {
		case SMS_STATE_READY:
			sendSms(keyInput);
			break;

		case SMS_STATE_FAILURE:

			if (keyInput == 1
					|| keyInput == 2)
				setSmsState(SMS_STATE_CLOSE);

			break;

		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 设置游戏状态
	 * @param state byte 
	 */
	public abstract void setState(byte state);

	/**
	 * 游戏更新
	 */
	public abstract void update();

	/**
	 * 游戏绘制
	 * @param g Graphics
	 */
	public abstract void render(Graphics g);

	/**
	 * 初始化部分数值
	 * @return boolean 是否成功
	 */
	public abstract boolean init();

	/**
	 * 释放数值
	 */
	public abstract void release();
}
