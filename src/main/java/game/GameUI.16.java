package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

import java.util.Vector;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private GamePlayer player;
	protected int _ui_index_1, _ui_index_2,_ui_index_4, _ui_layer;
	protected boolean flash;
	protected int startIndex, curIndex, count;

	/** 即时处理触摸索引UI id值 */
	int[] pointPressInfo = { -1, -1, -1, -1 };
	Vector itemVector = new Vector();
	String[] smsCheckStr;
	public short[][] wharfS;//显示字符串
	public short[][] wharf;

	private byte tipState;
	private byte mode;
	String[] exChange;//兑换字符串
	int taskIndex;

	// ---------------- 短消息提示-SMS---------------------//
	public void initSmsBall() {
		common.setSmsType((byte) 1);
		common.setSmsState((byte) 0);
		initSmsInfo();
		int[] temp = { 2, 1, 2 };
		setSmsInfo(CWACommon.STR(600) + CWACommon.STR(604, temp), "购买必中球");
	}

	/**
	 * 初始化购买徽章短消息提示
	 */
	public void initSmsBadge() {
		_ui_layer = 0;
		common.setSmsType((byte) 4);
		common.setSmsState((byte) 0);
		initSmsInfo();
		int[] temp = { 2, 1, 2 };
		setSmsInfo(CWACommon.STR(603) + CWACommon.STR(604, temp), "购买徽章");
	}

	public void initSmsGold() {
		_ui_layer = 0;
		common.setSmsType((byte) 2);
		common.setSmsState((byte) 0);
		initSmsInfo();
		int[] temp = { 2, 1, 2 };
		setSmsInfo(CWACommon.STR(601) + CWACommon.STR(604, temp), "购买金币");
	}

	/**
	 * 短信提示框
	 */
	public void initSmsInfo() {
		uiManager.show("/data/ui/smsInfo.ui", 257,this);
		// In the world screen ids 6 and 7 serve as the buttons; elsewhere ids 10 and 11 are shown
		// with their own labels.
		if (common instanceof GameWorld) {
			uiManager.curControl.GetRefFromId(6).setVisable(true);
			uiManager.curControl.GetRefFromId(7).setVisable(true);
			uiManager.curControl.GetRefFromId(10).setVisable(false);
			uiManager.curControl.GetRefFromId(11).setVisable(false);
		} else {
			uiManager.curControl.GetRefFromId(6).setVisable(false);
			uiManager.curControl.GetRefFromId(7).setVisable(false);
			uiManager.curControl.GetRefFromId(10).setVisable(true);
			uiManager.curControl.GetRefFromId(11).setVisable(true);
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().Content = "确定";
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "返回";
		}
	}

	public void setSmsInfo(String msg, String title) {
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content=msg;
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content=title;
	}

	public void closeSmsInfo() {
		uiManager.close("/data/ui/smsInfo.ui");
	}

	public void initSmsTip() {
    	// Shown only when not already open, so repeat calls do not stack a second copy; ids 6 to 8
    	// are hidden on every call.
    	if(!uiManager.isContain("/data/ui/smsTip.ui")){
    		uiManager.show("/data/ui/smsTip.ui", 257,this);
    	}
		for (int i = 0; i < 3; i++) {
			uiManager.curControl.GetRefFromId(i + 6).setVisable(false);
		}
	}

	public void setSmsTip(String msg) {
    	uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content=msg;
	}

	/**
	 * 关闭短消息提示框
	 */
	public void closeSmsTip() {
		uiManager.close("/data/ui/smsTip.ui");
	}

	/**
	 * 设置短消息提示字符
	 *
	 * @param index
	 *            字符索引
	 */
	public void setSmsStr(int index) {
		CWATools.getPageStr(index);
	}

	/**
	 * 短信操作
	 */
	public void updateSms() {
		switch (common.getSmsState()) {
		case 0:/** 打开对话框 */
			// Either of these keys being down ends the frame before confirm or cancel is checked,
			// so they take precedence.
			if (common.isKeyDown(16400) || common.isKeyDown(32832)) {
				break;
			}
			if (common.isKeyDown(196640) || pointPress(6)) {
				// A purchase that needs more than one message goes through the option dialog
				// first; a single one is sent at once.
				if (common.getTotalSmsNum() > 1) {
					common.setSmsState((byte) 1);
				} else {
					common.sendSms(1);
				}
			} else if (common.isKeyDown(786432) || pointPress(7)) {
				closeSmsInfo();
				common.setSmsState((byte) 5);
				common.setState(common.prestate);
			}
			break;
		case 1: // 打开选项选择对话框
			if (common.isKeyDown(131072) || pointPress(6)) {
				common.updateSMS(1);
			} else if (common.isKeyDown(262144) || pointPress(7)) {
				common.updateSMS(2);
			}
			break;
		case 2:
			    boolean isActive = false;
				if (common.gamestate == 100) {
					// In state 100 the queued smsCheckStr texts are shown one at a time, each
					// after the previous tip closes. Confirm is accepted only once all of them
					// have been shown, so smsCheckStr must not be null here.
					if (count >= smsCheckStr.length && isCloseItemTips()) {
						isActive = true;
					} else if (isCloseItemTips()) {
						boxItemTips(smsCheckStr[count]);
						count++;
					}
					updateOpenBox();
				} else {
					isActive = true;
				}
				if (isActive && saveTip()
						&& (common.isKeyDown(983040) || pointPress(6) || pointPress(7))) {
					// Reset so the next purchase shows the queued texts from the start.
					count = 0;
					if (common.sendSucess()) {
						closeSmsInfo();
						closeSmsTip();
						common.setState(common.prestate);
					} else {
						common.setSmsState((byte) 5);
					}
					_ui_layer = 0;
				}
			break;
		case 3:
			if (common.isKeyDown(393216) || pointPress(6) || pointPress(7)) {
				common.updateSMS(1);
			}
		}

	}

	/**
	 * 处理购买结果并显示提示
	 */
	public void buyGold() {
		switch (common.prestate) {
		case 2:
		case 11:
		case 26:
			// Only the first queued item is used, so itemVector must not be empty here.
			// itemInfo[3] picks gold when 0 and badges otherwise, and itemInfo[4] is the amount.
			int[] itemInfo = (int[]) itemVector.elementAt(0);
			// Layer 0 makes the purchase and shows the result. Layer 1 is the next call after a
			// success and returns to the shop. Layer 2 follows a failure and falls to the tail,
			// which restarts the message dialog.
			if (_ui_layer == 0) {
				if (player.canBuy(itemInfo[2], itemInfo[4], itemInfo[0])) {
					player.addItem(curIndex, _ui_index_2, (byte) itemInfo[1]);
					if (itemInfo[3] == 0) {
						player.addGold(itemInfo[4]);
					} else {
						player.addBadge(itemInfo[4]);
					}
					_ui_index_2 = 1;
					closeSmsTip();
					_ui_layer = 1;
					uiManager.show("/data/ui/msgwarm.ui", 257,this);
					setMsgWarm("已成功购买#2"
							+ CWACommon.STR(CWADataManager.DataBase[itemInfo[0]][itemInfo[2]][0]),
							"点击此处继续");
				} else {
					_ui_layer = 2;
					closeSmsTip();
					uiManager.show("/data/ui/msgwarm.ui", 257,this);
					if (itemInfo[3] == 0) {
						setMsgWarm("金币数不够", "点击此处继续");
					} else {
						setMsgWarm("徽章数不够", "点击此处继续");
					}
				}
				return;
			} else if (_ui_layer == 1) {
				_ui_layer = 0;
				_ui_index_2 = 0;
				uiManager.close("/data/ui/msgwarm.ui");
				setShopBuy(itemInfo[0],(byte) itemInfo[1]);
				closeSmsInfo();
				common.setState(common.prestate);
				return;
			} else if (_ui_layer == 2) {
				break;
			} else {
				return;
			}

		case 24:
			// Without 10000 gold nothing changes and the dialog stays open.
			if (player.canSubGold(10000)) {
				player.addGold(-10000);
				for (int i = 0; i < player.pokPetSize; i++) {
					player.pokPet[i].resetPet();
					player.pokPet[i].setPreHp(player.pokPet[i].getCurProp((byte) 1));
				}
				GameBattle.getInstance().initActorPet();
				common.setState((byte) 0);
				closeSmsInfo();
			}
			return;
			case 30:
			//已有宠物蛋则无需购买
			if (_ui_layer == 0) {
				if (player.canSubGold(5000)) {
					if(player.isUserPokSpecial(0)){
						initMsgWarm();
						setMsgWarm("已有宠物蛋,无需购买", "点击此处继续");
						_ui_layer = 2;
					}else{
						player.addGold(-5000);
						player.openPokSpecial(0,-1);
						initMsgWarm();
						setMsgWarm("已成功购买#2宠物蛋", "点击此处继续");
						_ui_layer = 2;
					}
				}else{
					_ui_layer = 1;
					closeSmsTip();
					setMsgWarm("金币数不够", "点击此处继续");
				}
				return;
			}
			break;
		default:
			return;
		}
		// Shared exit for retries: layer back to 0 and the message dialog reopens at state 0.
		_ui_layer = 0;
		common.setSmsState((byte) 0);
	}

	// ---------------- 码头选择UI------------------------//
	/**
	 * @param wThisMapId 当前地图Id
	 * @param _boatEvent 界面模式(0或1)
	 * @param eventId 标题字符串索引
	 * */
	public void initWharf(byte wThisMapId,int _boatEvent,int eventId) {
		_ui_index_2 = 0;
		tipState = wThisMapId;//依据当前地图id
		mode = (byte) _boatEvent;//模式控制
		switch (_boatEvent) {
		case 0:
			uiManager.show("/data/ui/wharf1.ui", 257,this);
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content=CWACommon.STR(eventId);
			for (int i = 0; i < wharfS[wThisMapId].length; i++) {
				uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content=CWACommon.STR(wharfS[wThisMapId][i]);
			}
			break;
		case 1:
			uiManager.show("/data/ui/wharf2.ui", 257,this);
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().Content=CWACommon.STR(eventId);
			for (int i = 0; i < wharfS[wThisMapId].length; i++) {
				uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content=CWACommon.STR(wharfS[wThisMapId][i]);
			}
			break;
		}
		// The labels fill ids 5 onward, one per route, so the stay option lands right after them;
		// with 3 routes they take ids 5 to 7 and this uses id 8.
		uiManager.curControl.GetRefFromId(5+wharfS[wThisMapId].length).GetUiFrontData().Content="不出航";
	}
	/**
	 * 进入码头中
	 */
	public void updateWharf() {
		// Keys are ignored while msgSwitch() is true, but updateOpenBox below still runs every
		// frame.
		if (common.isKeyDown(4100) && !msgSwitch()) {
			uiManager.curControl.KeyPressed(0);
		} else if (common.isKeyDown(8448) && !msgSwitch()) {
			uiManager.curControl.KeyPressed(1);
		} else if ((common.isKeyDown(196640)|| pointPress(6)) && !msgSwitch()) {
			//最后一项为不出航
			if(_ui_index_2==wharf[tipState].length/9){
				switch (mode) {
				case 0:
					uiManager.close("/data/ui/wharf1.ui");
					break;
				case 1:
					uiManager.close("/data/ui/wharf2.ui");
					break;
				}
				common.setState((byte) 0);
				// On leaving without sailing, an NPC still in contact with bubble type 0 gets
				// bubble 13 placed 40 pixels above it.
				if(GameWorld.collNpc!=-1){
					if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0)
						GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[GameWorld.collNpc].actorX,
								GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);  
				}
			}else{
				// Entries 6 and 7 give the map and entry 8 the event slot. The route opens only
				// when that event state is 3; a null state row for the map counts as closed.
				if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[tipState][_ui_index_2*9+6],wharf[tipState][_ui_index_2*9+7])]!=null&&
						GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[tipState][_ui_index_2*9+6],wharf[tipState][_ui_index_2*9+7])][wharf[tipState][_ui_index_2*9+8]]==3){
				// Entries 0 to 5 of the route give the scene, room, x, y, facing and cutscene
				// direction.
				GameWorld.getInstance().sceneId = wharf[tipState][_ui_index_2*9];
				GameWorld.getInstance().roomId = wharf[tipState][_ui_index_2*9+1];
				GameWorld.getInstance().playerX = wharf[tipState][_ui_index_2*9+2];
				GameWorld.getInstance().playerY = wharf[tipState][_ui_index_2*9+3];
				GameWorld.faceDir = (byte) wharf[tipState][_ui_index_2*9+4];
				GameWorld.getInstance().doorId = -1;
				GameCG.getInstance().setDir((byte) wharf[tipState][_ui_index_2*9+5]);
				common.setState((byte) 29);
					switch (mode) {
					case 0:
						uiManager.close("/data/ui/wharf1.ui");
						break;
					case 1:
						uiManager.close("/data/ui/wharf2.ui");
						break;
					}
				}else{
				    boxItemTips("航线还没开启");	
				}
			}
		    //取消
		} else if ((common.isKeyDown(262144)|| pointPress(7)) && !msgSwitch()) {
				if(GameWorld.collNpc!=-1){
					if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0)
						GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[GameWorld.collNpc].actorX,
								GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);  
				}
			switch (mode) {
			case 0:
				uiManager.close("/data/ui/wharf1.ui");
				break;
			case 1:
				uiManager.close("/data/ui/wharf2.ui");
				break;
			}
				common.setState((byte) 0);
		}
		updateOpenBox();
	}

	
	//----------------------购买菜单界面------------------------//
	/**
	 * 初始化购买蛋
	 */
	public void initBuyEgg() {
		_ui_index_1=0;
		closeWorldRun();
		uiManager.show("/data/ui/shopbuy.ui", 257,this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 1;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		uiManager.curControl.GetRefFromId(41).setVisable(false);
		uiManager.curControl.GetRefFromId(43).setVisable(false);
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content="购 买";
		uiManager.curControl.GetRefFromId(57).setVisable(true);
		uiManager.curControl.GetRefFromId(58).setVisable(true);
		uiManager.curControl.GetRefFromId(57).GetUiFrontData().Content="购买";
		uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content="返回";
		uiManager.curControl.GetRefFromId(39).setVisable(false);
		uiManager.curControl.GetRefFromId(40).setVisable(false);
		setBuyEgg();
	}
	/**
	 * 关闭购买蛋
	 */
	public void closeBuyEgg() {
		uiManager.close("/data/ui/shopbuy.ui");
	}
	/**
	 * 设置购买蛋界面
	 */
	public void setBuyEgg() {
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// The frame is built once and reused; later calls only change its index.
		if (uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame == null) {
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.Type = 2;
		    uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setSprite(258, false,(byte)-1);
		}
		uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][0][1]);
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][0][0]);
		uiManager.curControl.GetRefFromId(15).GetUiFrontData().Content="5000";
		uiManager.curControl.GetRefFromId(45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content="孵化出宠物";
		uiManager.curControl.GetRefFromId(44).GetUiFrontData().Content=""+player.getGold();
		// 按当前选项设置箭头位置
		uiManager.curControl.GetRefFromId(38).SetY(92 + curIndex * 118 / CWADataManager.DataBase[5].length,uiManager.curControl.GetRoot());
	}
	
	/** 买蛋处理 */
	public int updateBuyEgg() {
		if (common.isKeyDown(196640)|| pointPress(6)) {
			if (_ui_layer == 0) {
				if (player.canSubGold(5000)) {
					//已有宠物蛋则无需购买
					if(player.isUserPokSpecial(0)){
						initMsgWarm();
						setMsgWarm("已有宠物蛋,无需购买", "点击此处继续");
						_ui_layer = 2;
					}else{
						player.addGold(-5000);
						player.openPokSpecial(0,-1);
						initMsgWarm();
						setMsgWarm("已成功购买#2宠物蛋", "点击此处继续");
						_ui_layer = 2;
					}
				} else {
					initMsgWarm();
					setMsgWarm("金币不足", "点击此处继续");
					_ui_layer = 1;
				}
			} else if (_ui_layer > 0) {
				closeMsgWarm();
				if (_ui_layer == 1) {
					common.setState((byte) 102);
				} else if (_ui_layer == 2) {
					GameEvent.eventBuyEgg=0;
					closeBuyEgg();
					common.setState((byte) 0);
				}

			}
		}else if ((common.isKeyDown(262144)|| pointPress(7))) {
			if (_ui_layer == 0) {
		    	// Back is honoured only with no message shown, and flags the egg event as
		    	// declined.
		    	GameEvent.eventBuyEgg=1;
				closeBuyEgg();
				common.setState((byte) 0);
			}
		}
		// Always -1; callers get no result from this method.
		return -1;
	}

	//------------------兑换界面--------------------------//
	/**
	 * 初始化Exchange界面
	 */
	public void initExchange() {
		closeWorldRun();
		uiManager.show("/data/ui/wharf2.ui", 257,this);
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_4;
		_ui_layer = 0;
		uiManager.curControl.GetRefFromId(10).GetUiFrontData().Content="便利店";
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content="进入";
		for (int i = 0; i < exChange.length; i++) {
			uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content=exChange[i];
		}
	}

	/** 兑换界面操作 */
	public void updateExchange() {
		//焦点游历
		if (common.isKeyDown(4100) && !msgSwitch()) {
			uiManager.curControl.KeyPressed(0);
			return;
		} else if (common.isKeyDown(8448) && !msgSwitch()) {
			uiManager.curControl
					.KeyPressed(1);
			return;
		} else if ((common.isKeyDown(196640) || pointPress(6))
				&& !msgSwitch()) {
			if (_ui_layer == 0) {
				// Options 1 and 2 open only after the tutorial; the others go straight to their
				// states.
				switch (_ui_index_4) {
				case 0:
					common.setState((byte) 31);
					uiManager.close("/data/ui/wharf2.ui");
					return;
				case 1:
				case 2:
					if(GameWorld.isEvoleTip){
						uiManager.close("/data/ui/wharf2.ui");
						common.setState((byte) 7);
					}else{
						initMsgWarm();
						_ui_layer = 1;
						setMsgWarm("功能等教学后开启", "点击此处继续");
					}
					return;
				case 3:
					common.setState((byte) 32);
					uiManager.close("/data/ui/wharf2.ui");
					return;
				case 4:
					uiManager.close("/data/ui/wharf2.ui");
					common.setState((byte) 0);
				}
			} else {//点击关闭
				// Layer 1 means a message is up; confirm dismisses it and sets flash.
				_ui_layer = 0;
				flash = true;
				closeMsgWarm();
			}
		}else if ((common.isKeyDown(262144)|| pointPress(7))) {
			if (_ui_layer == 0&&!msgSwitch()) {
				uiManager.close("/data/ui/wharf2.ui");
				common.setState((byte) 0);
			}
		}
	}
	//----------------------触摸屏幕按键响应--------------------------------//
	/**
	 * 存储即时处理按键数值并清空
	 */
	public void clearPointPressInfo() {
		// Keeps the second touch value in taskIndex before every slot goes back to -1.
		taskIndex=pointPressInfo[1];
		pointPressInfo = new int[] { -1, -1, -1, -1 };// 清空
	}
}
