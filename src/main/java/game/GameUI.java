package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOItem;
import RENBEVO.RENBEVOManager;

import java.util.Vector;

public class GameUI implements CWAGlobal,CWAInputGlobal,
		RENBEVOCommandListener{
	private static GameUI instance;
	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	//主角个人数据
	private GamePlayer player;
	protected int _ui_index_0;
	protected int _ui_index_1;
	protected int _ui_index_2;
	protected int _ui_index_3;
	protected int _ui_index_4;
	protected byte skillIndex;
	protected int itemIndex;
	protected int _ui_layer;
	protected boolean flash;
	
	protected String boxTip = "";
	protected byte isNeedMapName;
	protected byte isTip;
	protected byte mapTaskRide;
	
	protected int startIndex;
	protected int curIndex; 
	protected int count;
	protected int expIndex;
	protected int[] learnSkill;
	
	static final int SPR_ID_1 = 257;
	static final int SPR_ID_2 = 296;
	static final int SPR_ID_4 = 323;
	static final int SPR_ID_5 = 325;
	static final int SPR_ID_6 = 258;
	static final int SPR_ID_7 = 336;
	static final int START_INDEX = 134;
	
	int[] eventInfo;
	int[] pointPressInfo = {-1,-1,-1,-1};
	public byte shopId = -1;
	public short[] mapRoad = {
		9, 0, 192, 448,
		9, 1, 184, 336,
		9, 2, 248, 336,
		9, 3, 104, 240,
		9, 4, 184, 336,
		9, 5, 96, 336,
		9, 6, 184, 336,
		9, 7, 192, 336
	};
	static String[] cityName = {"水木村","碧水城","原木城","粘土城","黑石城","天 空","远 古"};
	
	static short[] cityPos = {
	//sceneId|roomId|playerX|playerY|playerDir
		1,0,196,208,0,
		2,1,196,208,0,
		3,3,196,208,0,
		4,5,320,352,0,
		5,3,320,196,0,
		7,2,288,112,0,
		8,0,160,144,0,
	};
	
	
	private int menuIndex = 0;
	private byte itemKind = 0;
	Vector itemVector = new Vector();
	int baneCount1;
	int baneCount2;
	public int hpCount;
	public int flashCount;
	public int bufIndex;
	boolean useItem;
	int x;
	int y;
	int expCount;
	public int levelCount;
	int enemyNum;
	int petNum;
	
	private String[] uiPaths = {
		"/data/ui/option.ui",
		"/data/ui/answer.ui",
		"/data/ui/wharf1.ui",
	};
	
	String smsCheckStr[]={"获得2000金币",
		"获得5个封印球",
		"获得5个夹心饼",
		"获得2个生命石",
		"获得2个徽章",
	};
	
	public short wharfS[][]={
		{621,622},
		{623,624},
		{625,626},
		{627,628},
		{629,630,631,632}
	};
	public short wharf[][]={
		{5, 2, 176,240,2,2, 5,6,1,6, 0,176,240,2, 	0,1,0,10},
		{4, 0, 112,192,2,2, 3,6,3,6, 0,176,240,2, 	2,1,0,10},
		{3, 6, 288,224,3,0, 3,6,3,6, 0,176,240,2, 	2,1,0,10},
		{1, 5, 272,128,3,0, 5,6,1,6, 0,176,240,2, 	0,1,0,10},
		{1, 5, 272,128,3,2, 0,0,0,3,6,288,224,3,0,	0,0,0  ,4,0,112,192,2,0,	0,0,0  ,5,2,176,240,2,2,	0,0,0}
	};
	
	private byte tipState;
	private byte mode;
	
	static final short EGG_PRICE = 5000;
	String exChange[] = {"领 奖","进 化","异 化","材 料","离 开"};
	int taskIndex;
	int temp_index;
	public int _tui_index_1;
	
/*======================================================================*/	
	
	public static GameUI getInstance() {
		if(instance == null)
			instance = new GameUI();
		return instance;
	}
	
	public GameUI() {
		{
			int[] rects = {
					216, 76, 48, 38,
					270, 76, 48, 38, 
					325, 76, 48, 38, 
					380, 76, 48, 38};
		}
		if(player == null)
			player = GamePlayer.getInstance();
	}
	
	public void delete() {
		// The next getInstance() call then builds a new GameUI, which fetches the player again.
		instance = null;
		player = null;
	}
	
	public void setGame(CWACommon game) {
		if(common != null)
			common = null;
		common = game;
		flash = true;
	}

	public void initWorldRun() {
		uiManager.show("/data/ui/world.ui", SPR_ID_1, this);
		isNeedMapName = 0;
	}
	
	public void showWorldRun() {
		// Assumes world.ui is the current control.
		uiManager.curControl.GetRefFromId(7).setVisable(true);
		uiManager.curControl.GetRefFromId(8).setVisable(true);
	}

	public void closeWorldRun() {
		// Does nothing when world.ui is not loaded, so it can be called before any world UI is
		// shown.
		if (uiManager.isContain("/data/ui/world.ui")) {
			uiManager.getControl("/data/ui/world.ui").GetRefFromId(1).setVisable(false);
			for (int i = 6; i <= 8; i++) {
				uiManager.getControl("/data/ui/world.ui").GetRefFromId(i).setVisable(false);
			}
		}
	}

	public void updateWorldRun() {
		// isNeedMapName goes 0 to 1 when the map name is written into item 6, then 1 to 2 once
		// item 1 passes frame 4, when the name is cleared and worldRun ends; at 2 this block stops
		// running.
		if(isNeedMapName<2 && !GameEvent.isfrash && GameWorld.worldRun && uiManager.isContain("/data/ui/world.ui")){
			if(uiManager.getSprFrame(uiManager.getControl("/data/ui/world.ui"), 1, 4)){
				((RENBEVOItem)uiManager.getControl("/data/ui/world.ui").GetRefFromId(6)).GetUiFrontData().Content = ((GameWorld)common).mapName;
				isNeedMapName = 1;
			}else{
				if(isNeedMapName==1){
					if(uiManager.getSprFrame(uiManager.getControl("/data/ui/world.ui"), 1)>=5){
						((RENBEVOItem)uiManager.getControl("/data/ui/world.ui").GetRefFromId(6)).GetUiFrontData().Content = "";
						isNeedMapName = 2;
						GameWorld.worldRun = false;
					}
				}
			}
		}
		updateOpenBox();
	}

	public boolean isWorldRun() {
		// Returns true only after the map name has been shown and cleared and item 2's animation
		// is on its end frame.
		if(isNeedMapName==2 && uiManager.checkUpKey("/data/ui/world.ui")){
			if (uiManager.curControl.GetRefFromId(2).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()) {
				return true;
			}
		}
		return false;
	}
	
	public void initWorldMenu() {
		_ui_index_2 = 0;
		closeWorldRun();
		uiManager.show("/data/ui/worldMenu.ui", SPR_ID_1, this);
	}

	public void updateWorldMenu() {
		// A press first dismisses an open warning; the menu choice runs only when no warning is
		// showing.
		if (pointPress(6)) {
			if (!isCloseMsgWarm() ) {
				closeMsgWarm();
			} else {
				boolean close = true;
				switch (_ui_index_2) {
				case 0:
					common.setState((byte) 13);
					break;
				case 1:// 地图
					// The menu stays open when the mini map does not open.
					close = ((GameWorld) common).openMiniMap();
					break;
				case 2:
					common.setState((byte) 10);
					break;
				case 3:
					common.setState((byte) 6);
					break;
				case 4:
					if (CWACommon.isSMSCheck) {
						common.setState((byte) 14);
					} else {
						// The menu stays open behind the warning when the feature is off.
						close = false;
						initMsgWarm();
						setMsgWarm("此功能未开启","点击此处继续");
					}
					break;
				case 5:
					common.setState((byte) 22);
					break;
				}
				if (close)
					uiManager.close("/data/ui/worldMenu.ui");
			}
		} else if (common.isKeyDown(786432) || pointPress(7)) {
			uiManager.close("/data/ui/worldMenu.ui");
			common.setState((byte) 0);
		}
		updateOpenBox();
	}

	public boolean updateOpenBox() {

		// isTip runs 0 while the tip text shows, 1 while the closing animation plays, and 2 once
		// the tip is closed.
		if (isTip < 2 && uiManager.checkUpKey("/data/ui/openbox.ui")) {
			if (uiManager.getSprFrame(uiManager.curControl, 1, 3)
					&& uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
							.getSprite().getAction() == 9) {
				uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = boxTip;
				if (uiManager.curControl.GetRefFromId(2).GetUiFrontData().isEnd()) {
					if (uiManager.isEndFrame(1)) {
						uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
								.setSpriteAction((byte) 12, (byte) -1);
						isTip = 1;
					}
					if (common.isKeyDown(196640) || pointPress(6)) {
						uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
						isTip = 2;
						flash = true;
						closeItemTips();
						return true;
					}
				}
			} else if (isTip == 1) {
				uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
				if (uiManager.isEndFrame(1)) {
					isTip = 2;
					flash = true;
					closeItemTips();
					return true;
				}
			}
		}
		// The task tip is checked only when the box tip did not finish on this frame.
		return updateTaskTip();
	}
	
	public boolean updateTaskTip(){
		if(isTip<2){
			if(uiManager.checkUpKey("/data/ui/taskTip.ui")){
				if(uiManager.getSprFrame(uiManager.curControl, 1, 4)
						&& uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.getSprite().getAction()==10){
					uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = boxTip;
					if(uiManager.curControl.GetRefFromId(2).GetUiFrontData().isEnd()){
						if(uiManager.isEndFrame(1)){
							uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)13, (byte)-1);
							isTip = 1;
						}
						if(common.isKeyDown(196640)||pointPress(6)){
							isTip = 2;
							flash = true;
							closeTaskTips();
							return true;
						}
					}
				}else if(isTip==1){
					uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
					if(uiManager.isEndFrame(1)){
						flash = true;
						isTip = 2;
						closeTaskTips();
						return true;
					}
				}
			}
			// This runs on every call while isTip is below 2, whether or not a task tip is
			// showing.
			flash = true;
		}
		return false;
	}
	
	public void initTransmit() {
		uiManager.show("/data/ui/transmit.ui", SPR_ID_1, this);
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = cityName.length;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(1);
		setTransmit();
	}

	public void setTransmit() {

		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 5; i++) {
			// Only five rows are filled, so StartPos may be at most cityName.length - 5, which is
			// 2 for the seven cities; a larger start index reads past the end of cityName.
			uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = cityName[i + startIndex];
		}
		
		// 滚动条位置随当前选中项移动
		uiManager.curControl.GetRefFromId(13).SetY((109+curIndex*88/cityName.length), uiManager.curControl.GetRoot());
	}

	public void updateTransmit() {
		if (common.isKeyDown(4100) ) {
			uiManager.curControl.KeyPressed(0);
			setTransmit();
		} else if (common.isKeyDown(8448)) {
			uiManager.curControl.KeyPressed(1);
			setTransmit();
		} else if (common.isKeyDown(196640) || pointPress(6)) {
			// cityPos holds five values per city, so the selected row starts at curIndex * 5;
			// curIndex 3 reads 4, 5, 320, 352, 0. cityPos must keep one row per cityName entry in
			// the same order.
			GameWorld.getInstance().sceneId = cityPos[curIndex*5+0];
			GameWorld.getInstance().roomId = cityPos[curIndex*5+1];
			GameWorld.getInstance().playerX = cityPos[curIndex*5+2];
			GameWorld.getInstance().playerY = cityPos[curIndex*5+3];
			GameWorld.faceDir = (byte)cityPos[curIndex*5+4];
			GameWorld.getInstance().doorId = -1;
			GameManager.getInstance().setState((byte) 9);
		} else if (common.isKeyDown(262144) ) {
			common.setState((byte) 8);
			uiManager.close("/data/ui/transmit.ui");
		}
	}

	public boolean msgSwitch(){
		if(uiManager.checkUpKey("/data/ui/openbox.ui")||uiManager.checkUpKey("/data/ui/taskTip.ui")){
			return true;
		}
		return false;
	}

	public void initGameMenu() {
		String strs[] = {"查看宠物","背 包","图 鉴"};
		closeWorldRun();
		uiManager.show("/data/ui/gamemenu.ui", SPR_ID_1, this);
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = strs.length;
		for (int i = 0; i < strs.length; i++) {
			uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = strs[i];
		}
		_ui_index_1 = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		// Badge and gold are read once when the menu opens and are not refreshed while it stays
		// open.
		uiManager.curControl.GetRefFromId(18).GetUiFrontData().Content = ""+player.getBadge();
		uiManager.curControl.GetRefFromId(19).GetUiFrontData().Content = ""+player.getGold();
		_ui_layer = 0;
	}
	
	public void updateGameMenu() {
		common.updateTeach();
		// The up and down keys are ignored while a tip window is up or canKeyIndex rejects the
		// current row.
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && common.isKeyDown(4100) ) {
			uiManager.curControl.KeyPressed(0);
		} else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && common.isKeyDown(8448)) {
			uiManager.curControl.KeyPressed(1);
		} else if (!msgSwitch() && CWACommon.canLeftKey() 
				&& (common.isKeyDown(196640) || pointPress(6))) {
			// In teaching mode a confirm on a row that canKeyIndex rejects does nothing.
			if(CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0))
				return;
			switch (_ui_index_1) {
			case 0:// 查看宠物
				this._ui_index_2 = 0;
				common.keyTeach();
				common.setState((byte) 7);
				uiManager.close("/data/ui/gamemenu.ui");
				break;
			case 1:// 背包
				common.keyTeach();
				common.setState((byte) 8);
				uiManager.close("/data/ui/gamemenu.ui");
				break;
			case 2:// 图鉴
				this._ui_index_2 = 0;
				common.setState((byte) 9);
				uiManager.close("/data/ui/gamemenu.ui");
				break;
			default:
				break;
			} 
		} else if (CWACommon.canRightKey() && common.isKeyDown(262144)
				|| pointPress(7)) {
			uiManager.close("/data/ui/gamemenu.ui");
			common.setState((byte) 33);
		}
			updateTaskTip();
	}
	
	public void initGameSystem() {
		uiManager.show("/data/ui/gamesystem.ui", SPR_ID_1, this);
		_ui_index_1 = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		_ui_layer = 0;
	}
	
	public void updateGameSystem() {
		if (common.isKeyDown(4100) ) {
			uiManager.curControl.KeyPressed(0);
		} else if (common.isKeyDown(8448)) {
			uiManager.curControl.KeyPressed(1);
		} else if (common.isKeyDown(196640) || pointPress(6)) {
			switch (_ui_index_1) {
			case 0:
				uiManager.close("/data/ui/gamesystem.ui");
				common.setState((byte) 0);
				break;
			case 1:
				common.setState((byte) 20);
				uiManager.close("/data/ui/gamesystem.ui");
				break;
			case 2:
				common.setState((byte) 21);
				uiManager.close("/data/ui/gamesystem.ui");
				break;
			case 3://退出
				// Exit takes two confirms: the first opens the yes/no dialog, the second acts on
				// _ui_index_2, where 0 is yes and 1 is no.
				if (_ui_layer == 0) {
					uiManager.show("/data/ui/option.ui", SPR_ID_1, this);
					uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = "是";
					uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "否";
					_ui_layer = 1;
				}else {
					switch (_ui_index_2) {
					case 0:
						// The play timers are zeroed and the player is marked for re-init before
						// the state changes.
						GameManager.getInstance().curTime = 0;
						GameManager.getInstance().begainTime = 0;
						uiManager.close("/data/ui/option.ui");
						_ui_layer = 0;
						GamePlayer.getInstance().isInit = false;
						GameManager.getInstance().setState((byte) 7);
						uiManager.close("/data/ui/gamesystem.ui");
						break;
					case 1:
						uiManager.close("/data/ui/option.ui");
						_ui_layer = 0;
						flash = true;
						break;
					}
				}
				break;
			}
		} else if (common.isKeyDown(262144) || pointPress(7)) {
			// At layer 1 back closes only the dialog and leaves the system menu open.
			if (_ui_layer == 0) {
				uiManager.close("/data/ui/gamesystem.ui");
				common.setState((byte) 0);
			}else if (_ui_layer == 1) {
				flash = true;
				uiManager.close("/data/ui/option.ui");
				_ui_layer = 0;
			}
		}
	}
	
	public void initMenuHelp() {
		uiManager.show("/data/ui/help1.ui", SPR_ID_1, this);
		_ui_index_1 = 0;
		uiManager.curControl.GetRefFromId(6).setVisable(true);
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
	}
	
	public void setMenuHelp() {
		if (_ui_index_1 == 0) {
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "帮 助";
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击地图自动移动#n点击任务图标:查看任务#n点击坐骑图标:选择骑宠#n点击小地图图标:查看小地图#n点击菜单图标:系统和游戏菜单";
			// Page 0 is plain text, so all 28 icon and label items (ids 9 to 36) are hidden.
			for (int i = 0; i < 28; i++) {
				uiManager.curControl.GetRefFromId(9 + i).setVisable(false);
			}
		}else if (_ui_index_1 > 0) {
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
			for (int i = 0; i < 14; i++) {
				// Each slot is an icon at id 9 + 2i followed by its label at the next id.
				uiManager.curControl.GetRefFromId(9 + (i << 1)).setVisable(true);
				uiManager.curControl.GetRefFromId(9 + (i << 1) + 1).setVisable(true);
				// Entry n = (page - 1) * 14 + i, and only n 0 to 25 exist, so page 1 fills all 14
				// slots and page 2 fills 12 and hides its last two pairs.
				if (((_ui_index_1 - 1) * 14 + i) < 26) {
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ID_5, false, (byte) -2);
					// The icon frame is the entry number plus one, so entry 0 shows frame 1.
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.setIndex((_ui_index_1 - 1) * 14 + i + 1);
					// Only page 1 reaches n <= 10, where i equals n; entries from 11 on take
					// strings from 333 upward, so n 25 reads STR(347).
					if ((_ui_index_1 - 1) * 14 + i <= 10) {
						uiManager.curControl.GetRefFromId(9 + (i << 1) + 1).GetUiFrontData().Content = CWACommon.STR(311+i);
					}else {
					uiManager.curControl.GetRefFromId(9 + (i << 1) + 1).GetUiFrontData().Content = CWACommon.STR(333+ ((_ui_index_1 - 1) * 14 + i - 11));
					}
				}else {
					uiManager.curControl.GetRefFromId(9 + (i << 1)).setVisable(false);
					uiManager.curControl.GetRefFromId(9 + (i << 1) + 1).setVisable(false);
				}
			}
		}
		// Pages run 0 to 2 and are shown as 1/3 to 3/3; updateMenuHelp clamps _ui_index_1 to that
		// range.
		uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content = ""+(_ui_index_1+1)+"/3";
	}
	
	public void updateMenuHelp() {
		if (common.isKeyDown(16400) || pointPress(2)) {
			_ui_index_1--;
			if (_ui_index_1 <= 0) {
				_ui_index_1 = 0;
			}
			setMenuHelp();
		} else if (common.isKeyDown(32832) || pointPress(3)) {
			_ui_index_1++;
			if (_ui_index_1 >= 2) {
				_ui_index_1 = 2;
			}
			setMenuHelp();
		}else if (common.isKeyDown(262144) || pointPress(7)) {
			common.setState((byte) 0);
			uiManager.close("/data/ui/help1.ui");
		}
	}
}
