/*
 * Runs the game's menu, shop, pet, bag, battle, level-up, SMS, dialog and wharf screens as one
 * listener on RENBEVOManager. Most screens have three methods. An init method shows a .ui layout
 * and fills its controls. A set method redraws the visible rows from player data and the DataBase
 * tables. An update method is called by the current state each frame to read keys and pointer
 * presses and to move the game on through common.setState. commandPerformed receives selection and
 * touch data from the shown layout, keeps it in eventInfo and pointPressInfo, and routes it by
 * gamestate to a dispose method that copies it into the shared index fields. Those indices,
 * _ui_layer, startIndex and curIndex are shared by every screen, so each init resets the ones it
 * relies on before its set method runs. Item and task tips run as a small isTip state machine that
 * updateOpenBox and updateTaskTip advance from many update methods.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;
import java.util.Vector;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.CWATools;




/**
 * Implements RENBEVOCommandListener so each show() call can register this object to receive
 * commandPerformed. The two global interfaces supply the KEY_BACK, KEY_AFFIRM and KEY_NUM9
 * constants used unqualified below.
 */
public class GameUI implements CWAGlobal,CWAInputGlobal,
		RENBEVOCommandListener{
	/**
	 * Shared instance, created lazily by getInstance. delete() sets it back to null, so the next
	 * getInstance call builds a new object whose index fields start at zero again.
	 */
	private static GameUI instance;
	/**
	 * Current game-state object, installed by setGame. Update methods read keys, pointer state,
	 * prestate and gamestate through it and cast it to GameWorld or GameBattle. The same screen
	 * therefore takes different branches depending on which subclass is installed.
	 */
	private CWACommon common;
	/**
	 * Layout manager shared with the rest of the game. After show(path, ...), curControl refers to
	 * that layout, and every GetRefFromId call on curControl looks the id up in whichever layout
	 * is current. The ids used below only mean something relative to the layout the calling screen
	 * showed last.
	 */
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	//主角个人数据
	GamePlayer player;
	/**
	 * Row chosen on the battle command bar. disposebattleSel writes it from selection or touch
	 * data, and updateBattleSelect reads it to pick the action.
	 */
	protected int battleMenuIndex;
	/**
	 * Shared selection indices whose meaning depends on the screen: a menu row, a tab, a quantity
	 * in a buy or sell box, or the yes/no choice of a confirm box. commandPerformed writes them
	 * through the dispose methods, and screens reset the ones they use in their init methods. A
	 * screen entered without its init keeps the previous screen's values.
	 */
	protected int _ui_index_1;
	protected int _ui_index_2;
	protected int _ui_index_3;
	/**
	 * Row chosen on the exchange menu, written by commandPerformed in world state 27.
	 * updateCheckPet reads it when prestate is 27: 1 requires a pet whose canEvolution is 1, and 2
	 * one whose canEvolution is 2.
	 */
	protected int exchangeIndex;
	/**
	 * Row chosen in the battle skill list, written by disposebattleskill. updateBattleSkill treats
	 * row 5 as the cancel entry rather than a skill.
	 */
	protected byte skillIndex;
	/**
	 * Item id picked in the bag or battle item list. It is carried into the following pet-target
	 * state (world states 17 to 19, battle state 16), where usePetItem, userAmulet or
	 * openPokSpecial consume it.
	 */
	protected int itemIndex;
	/**
	 * Depth of the box stack inside the current screen. 0 normally means the main list takes
	 * navigation, and higher values mean a confirm box, warning or saving step is open. Each
	 * update method gives the numbers its own meaning, and most navigation branches test for 0
	 * first.
	 */
	protected int _ui_layer;
	protected boolean flash;
	
	/**
	 * Text waiting to be shown in the open-box tip or the task tip. setMsgBox and setTaskMsg store
	 * it, and updateOpenBox or updateTaskTip copy it into id 2 once the tip's opening animation
	 * reaches the required frame.
	 */
	protected String boxTip = "";
	/**
	 * Progress of the map-name banner on world.ui: 0 before the name is shown, 1 while it is
	 * shown, 2 after it has been cleared. isWorldRun returns true only once this reaches 2.
	 */
	protected byte isNeedMapName;
	/**
	 * State of the open-box or task tip: 0 after setMsgBox or setTaskMsg starts it, 1 once the
	 * closing animation has started, 2 when the tip has closed. Both tip update methods skip their
	 * work once it is 2.
	 */
	protected byte isTip;
	
	/**
	 * First visible row and selected row of the list on screen, copied from the layout's
	 * UpDownManager at the start of each set method. Confirm handlers read curIndex afterwards, so
	 * a set method must run after each cursor move for curIndex to match the highlighted row.
	 */
	protected int startIndex;
	protected int curIndex; 
	/**
	 * General counter. updateBattleWin counts frames spent at full experience with it, and
	 * updateSms uses it as the next index into smsCheckStr.
	 */
	protected int count;
	/**
	 * Index of the pet whose experience or level-up is shown. It points into GameBattle.battleExp
	 * after a battle, or into GameWorld.VectorlvUp after the SMS level-up, and is set back to 0
	 * when the list is finished.
	 */
	protected int expIndex;
	/**
	 * Skill ids the current pet may learn, filled by initLevelUp or initSmsLevelUp. A non-null
	 * value sends updateLevelUp to the learn-skill state 23, and learning a skill sets it back to
	 * null.
	 */
	protected int[] learnSkill;
	
	/**
	 * Sprite sheet ids passed to show() and setSprite(); nearly every layout here draws from
	 * SPR_UI.
	 */
	static final int SPR_UI = 257;
	static final int SPR_NPC_ENEMY = 296;
	static final int SPR_HEAD = 323;
	static final int SPR_ICON = 325;
	static final int SPR_ITEM = 258;
	static final int SPR_MENU = 336;
	/**
	 * Offset added to a buff or debuff value to choose the frame of the value icon in
	 * setMyBufDebufIcon and setBufDebufIcon.
	 */
	static final int BUF_ICON_START = 134;
	
	/**
	 * Selection array from the latest commandPerformed call. It is null until the first command
	 * arrives, and updateOption and updateTaskOption read eventInfo[0] directly after a cursor
	 * key.
	 */
	int[] eventInfo;
	/**
	 * Touch data from the latest commandPerformed call. Slot 3 holds the id of a touched button,
	 * which pointPress compares against, or -1 when no button was hit. Slot 1 holds a touched list
	 * row, which the dispose methods use when slot 3 is -1. clearPointPressInfo refills all four
	 * slots with -1.
	 */
	int[] pointPressInfo = {-1,-1,-1,-1};
	/**
	 * Which shop runs the world buy screen. Shops 1 and 3 charge the table price, and shop 2
	 * charges three halves of it for gold-priced items. The value also chooses the state the back
	 * key returns to in updateShopBuy.
	 */
	public byte shopId = -1;
	/**
	 * Respawn points for battleLose, four shorts per entry: sceneId, roomId, x, y. The entry used
	 * is the room number when the battle was lost in scene 9. For example, roomId 2 reads elements
	 * 8 to 11 and moves the player to scene 9, room 2 at (248, 336).
	 */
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
	/**
	 * Names listed on the transmit screen. cityPos holds one five-short row per name, so the two
	 * arrays must grow together.
	 */
	static String[] cityName = {"水木村","碧水城","原木城","粘土城","黑石城","天 空","远 古"};
	
	/**
	 * Destination of each transmit entry, in five-short rows read at curIndex*5. For example,
	 * entry 3 reads elements 15 to 19 and sends the player to scene 4, room 5 at (320, 352) facing
	 * 0.
	 */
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
	
	
	/**
	 * Shop table and item kind of the buy screen. updateShopBuy saves them so disposeShopBuy can
	 * redraw the same list when a row is touched.
	 */
	private int menuIndex = 0;
	private byte itemKind = 0;
	/**
	 * Holds at most one pending purchase that failed for lack of money. addSaveItem stores it as
	 * {table, kind, row, currency, cost, count}, and buyGold reads element 0 once an SMS top-up
	 * finishes.
	 */
	Vector itemVector = new Vector();
	/**
	 * Percentage offsets from 100 for the player and enemy effectiveness labels, recomputed on
	 * each BattleBaneChange call.
	 */
	int myBaneDelta;
	int enemyBaneDelta;
	/**
	 * HP already moved in the running health-bar animation. It stays 0 between animations, which
	 * is how setMyBattleUI and setEnemyBattleUI know to compute a new step. It is reset to 0 when
	 * the bar reaches the pet's real HP.
	 */
	public int hpCount;
	/**
	 * Calls made since the health values started to differ. The first three such calls only
	 * repaint the percentages before the bar starts moving.
	 */
	public int flashCount;
	/**
	 * Next free buff or debuff icon slot. It advances as icons are placed and is reset to 0 when a
	 * health animation finishes.
	 */
	public int bufIndex;
	/**
	 * Set by usePetItem after an item is used from the pet list, so the back key in
	 * updateBattlePetItem knows the turn may have been spent.
	 */
	boolean useItem;
	/**
	 * Screen position kept by initBattleWin and given to each pet shown on the victory screen.
	 */
	int x;
	int y;
	/**
	 * Experience added to the shown value on the victory screen. It grows by 8 per frame while the
	 * bar fills and is cleared when a pet's bar settles.
	 */
	int expCount;
	/**
	 * Frames the level-up screen has been open; once it passes 40, updateLevelUp moves on by
	 * itself.
	 */
	public int levelCount;
	/**
	 * Enemy and pet counts captured by updateNpcEnemy step 3. Steps 4 and 5 compare frame
	 * positions against them to decide which slot frames to show.
	 */
	int enemyNum;
	int petNum;
	
	/**
	 * Layouts for initOption and closeOption, indexed by their index argument.
	 */
	private String[] uiPaths = {
		"/data/ui/option.ui",
		"/data/ui/answer.ui",
		"/data/ui/wharf1.ui",
	};
	
	/**
	 * Reward tips shown by updateSms state 2 while gamestate is 100, one per closed tip; count
	 * walks through them.
	 */
	String smsCheckStr[]={"获得2000金币",
		"获得5个封印球",
		"获得5个夹心饼",
		"获得2个生命石",
		"获得2个徽章",
	};
	
	/**
	 * String ids of the destinations offered at each wharf, one row per wharf index. The number of
	 * entries sets how many rows initWharf fills, and the stay-ashore row is placed right after
	 * them.
	 */
	public short wharfS[][]={
		{621,622},
		{623,624},
		{625,626},
		{627,628},
		{629,630,631,632}
	};
	/**
	 * Routes per wharf in groups of nine: sceneId, roomId, playerX, playerY, faceDir, GameCG
	 * direction, then the scene and room of a map whose event slot (the ninth value) must equal 3
	 * for the route to be open. For example, row 0 has 18 values and so two routes; the first goes
	 * to scene 5, room 2 at (176, 240) once slot 1 of map (5, 6) is 3. The group count must match
	 * wharfS for the same row.
	 */
	public short wharf[][]={
		{5, 2, 176,240,2,2, 5,6,1,6, 0,176,240,2, 	0,1,0,10},
		{4, 0, 112,192,2,2, 3,6,3,6, 0,176,240,2, 	2,1,0,10},
		{3, 6, 288,224,3,0, 3,6,3,6, 0,176,240,2, 	2,1,0,10},
		{1, 5, 272,128,3,0, 5,6,1,6, 0,176,240,2, 	0,1,0,10},
		{1, 5, 272,128,3,2, 0,0,0,3,6,288,224,3,0,	0,0,0  ,4,0,112,192,2,0,	0,0,0  ,5,2,176,240,2,2,	0,0,0}
	};
	
	/**
	 * Wharf row and layout mode chosen by initWharf. updateWharf uses the mode to know whether
	 * wharf1.ui or wharf2.ui must be closed.
	 */
	private byte wharfIndex;
	private byte wharfMode;
	
	static final short EGG_PRICE = 5000;
	/**
	 * Labels of the five exchange rows; exchangeIndex picks one of them.
	 */
	String exChange[] = {"领 奖","进 化","异 化","材 料","离 开"};
	/**
	 * Touched row saved by clearPointPressInfo just before the touch data is wiped, so
	 * updateOption and updateTaskOption can still return it after pointPress has consumed the
	 * press.
	 */
	int taskIndex;
	
/*======================================================================*/	
	
	public static GameUI getInstance() {
		if(instance == null)
			instance = new GameUI();
		return instance;
	}
	
	public GameUI() {
		// The player singleton is cached once per instance; after delete() a new instance fetches
		// it again.
		if(player == null)
			player = GamePlayer.getInstance();
	}
	
	public void delete() {
		instance = null;
		player = null;
	}
	
	/**
	 * Installs the state object through which the screens read keys and change state; it must run
	 * before any update method of this class.
	 */
	public void setGame(CWACommon game) {
		if(common != null)
			common = null;
		common = game;
		flash = true;
	}

	/**
	 * Shows the world layout and sets the map-name progress back to 0, so updateWorldRun displays
	 * the name again.
	 */
	public void initWorldRun() {
		uiManager.show("/data/ui/world.ui", SPR_UI, this);
		isNeedMapName = 0;
	}
	
	/**
	 * Makes ids 7 and 8 of the current layout visible. closeOption calls this right after closing
	 * its own layout, which relies on world.ui being current again.
	 */
	public void showWorldRun() {
		uiManager.curControl.GetRefFromId(7).setVisable(true);
		uiManager.curControl.GetRefFromId(8).setVisable(true);
	}

	/**
	 * Hides ids 1 and 6 to 8 of world.ui. They are looked up with getControl, so this works while
	 * another layout is on top, and it does nothing when world.ui is not loaded.
	 */
	public void closeWorldRun() {
		if (uiManager.isContain("/data/ui/world.ui")) {
			uiManager.getControl("/data/ui/world.ui").GetRefFromId(1).setVisable(false);
			for (int i = 6; i <= 8; i++) {
				uiManager.getControl("/data/ui/world.ui").GetRefFromId(i).setVisable(false);
			}
		}
	}

	/**
	 * Advances the map-name banner. When sprite 1 of world.ui reaches frame 4, the map name goes
	 * into id 6 and isNeedMapName becomes 1. Once that sprite is at frame 5 or later, the text is
	 * cleared, the flag becomes 2 and GameWorld.worldRun is turned off, which stops further
	 * passes.
	 */
	public void updateWorldRun() {
		if(isNeedMapName<2 && !GameEvent.isfrash && GameWorld.worldRun && uiManager.isContain("/data/ui/world.ui")){
			if(uiManager.isSprFrame(uiManager.getControl("/data/ui/world.ui"), 1, 4)){
				uiManager.getControl("/data/ui/world.ui").GetRefFromId(6).GetUiFrontData().Content = ((GameWorld)common).mapName;
				isNeedMapName = 1;
			}else{
				if(isNeedMapName==1){
					if(uiManager.getSprFrame(uiManager.getControl("/data/ui/world.ui"), 1)>=5){
						uiManager.getControl("/data/ui/world.ui").GetRefFromId(6).GetUiFrontData().Content = "";
						isNeedMapName = 2;
						GameWorld.worldRun = false;
					}
				}
			}
		}
		// The open-box tip is polled here as well, so a chest or item tip can close while the
		// world layout runs.
		updateOpenBox();
	}

	/**
	 * True only after the banner has finished, world.ui is reported up and the id 2 sprite has
	 * played to its last frame.
	 */
	public boolean isWorldRun() {
		if(isNeedMapName==2 && uiManager.checkUpKey("/data/ui/world.ui")){
			if (uiManager.curControl.GetRefFromId(2).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()) {
				return true;
			}
		}
		return false;
	}
	
	public void initWorldMenu() {
		// Resets the row index that commandPerformed fills for this menu (state 33 writes
		// _ui_index_2), and hides the world layout's ids before the menu is shown.
		_ui_index_2 = 0;
		closeWorldRun();
		uiManager.show("/data/ui/worldMenu.ui", SPR_UI, this);
	}

	public void updateWorldMenu() {
		// A confirm press first closes any open warning; only a confirm with no warning open acts
		// on _ui_index_2. close stays true unless the mini map did not open or the SMS feature is
		// off, in which case the menu stays under the warning.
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
			// Key mask 786432 or touch button 7 closes the menu and returns to state 0.
			uiManager.close("/data/ui/worldMenu.ui");
			common.setState((byte) 0);
		}
		updateOpenBox();
	}

	public boolean updateOpenBox() {

		// The tip only acts while it is on top and not yet closed. In phase 1, sprite 1 is at
		// frame 3 with action 9 (the opening action set by setMsgBox) and the text is shown. Once
		// the text has finished and the sprite has ended, closing action 12 starts and isTip
		// becomes 1. A confirm or touch 6 while the text shows closes the tip at once.
		if (isTip < 2 && uiManager.checkUpKey("/data/ui/openbox.ui")) {
			if (uiManager.isSprFrame(uiManager.curControl, 1, 3)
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
				// In phase 2 the closing animation runs (the action is no longer 9), so the text
				// is cleared and the tip closes when the animation ends.
				uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
				if (uiManager.isEndFrame(1)) {
					isTip = 2;
					flash = true;
					closeItemTips();
					return true;
				}
			}
		}
		// When no open-box tip handled the frame, the task tip gets its turn, so one call services
		// both tips.
		return updateTaskTip();
	}
	
	/**
	 * Same two-phase handling as updateOpenBox, for taskTip.ui. The text appears at frame 4 of
	 * action 10 (set by setTaskMsg), and closing uses action 13. Returns true only on the frame
	 * the tip closes.
	 */
	public boolean updateTaskTip(){
		if(isTip<2){
			if(uiManager.checkUpKey("/data/ui/taskTip.ui")){
				if(uiManager.isSprFrame(uiManager.curControl, 1, 4)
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
			flash = true;
		}
		return false;
	}
	
	public void initTransmit() {
		// The list total is the number of city names (seven), with content type 1 on the scroller;
		// setTransmit then draws the first page.
		uiManager.show("/data/ui/transmit.ui", SPR_UI, this);
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = cityName.length;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(1);
		setTransmit();
	}

	/**
	 * Redraws five name rows from startIndex and moves the scroll marker. The rows read
	 * cityName[startIndex + i] for i up to 4, so with seven names startIndex must stay at most 2.
	 * The marker sits at 109 + curIndex*88/7; the last city (curIndex 6) gives 109 + 75 = 184.
	 */
	public void setTransmit() {

		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 5; i++) {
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
			// Confirm copies the chosen cityPos row into the world's next scene, room, position
			// and facing, and clears doorId so no door placement applies. The game manager is then
			// switched to state 9 to load the destination.
			GameWorld.getInstance().sceneId = cityPos[curIndex*5+0];
			GameWorld.getInstance().roomId = cityPos[curIndex*5+1];
			GameWorld.getInstance().playerX = cityPos[curIndex*5+2];
			GameWorld.getInstance().playerY = cityPos[curIndex*5+3];
			GameWorld.faceDir = (byte)cityPos[curIndex*5+4];
			GameWorld.getInstance().doorId = -1;
			uiManager.close("/data/ui/transmit.ui");
			GameManager.getInstance().setState((byte) 9);
		} else if (common.isKeyDown(KEY_BACK) ) {
			// Back returns to state 8 and closes the list.
			common.setState((byte) 8);
			uiManager.close("/data/ui/transmit.ui");
		}
	}

	/**
	 * True while an item tip or a task tip is on top. Menus test it to keep list keys from acting
	 * under a tip.
	 */
	public boolean msgSwitch(){
		if(uiManager.checkUpKey("/data/ui/openbox.ui")||uiManager.checkUpKey("/data/ui/taskTip.ui")){
			return true;
		}
		return false;
	}

	public void initGameMenu() {
		// Fills three fixed entries, puts the cursor on row 0, and shows the badge count and gold
		// in ids 18 and 19.
		String strs[] = {"查看宠物","背 包","图 鉴"};
		closeWorldRun();
		uiManager.show("/data/ui/gamemenu.ui", SPR_UI, this);
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = strs.length;
		for (int i = 0; i < strs.length; i++) {
			uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = strs[i];
		}
		_ui_index_1 = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		uiManager.curControl.GetRefFromId(18).GetUiFrontData().Content = ""+player.getBadge();
		uiManager.curControl.GetRefFromId(19).GetUiFrontData().Content = ""+player.getGold();
		_ui_layer = 0;
	}
	
	public void updateGameMenu() {
		// Runs the tutorial step first. CWACommon.canKeyIndex(_ui_index_1, 0) returning true locks
		// the cursor keys. During teaching, a confirm on a row the tutorial does not allow returns
		// without acting.
		common.updateTeach();
		if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && common.isKeyDown(4100) ) {
			uiManager.curControl.KeyPressed(0);
		} else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && common.isKeyDown(8448)) {
			uiManager.curControl.KeyPressed(1);
		} else if (!msgSwitch() && CWACommon.canLeftKey() 
				&& (common.isKeyDown(196640) || pointPress(6))) {
			if(CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0))
				return;
			// _ui_index_1 is written from selection or touch data by disposeGameMenu. Row 0 opens
			// the pet list (state 7) with its cursor at 0, row 1 opens the bag (state 8), and row
			// 2 opens the record screen (state 9).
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
		} else if (CWACommon.canRightKey() && (common.isKeyDown(KEY_BACK)
				|| pointPress(7))) {
			// Back returns to state 33; the task tip is still polled afterwards.
			uiManager.close("/data/ui/gamemenu.ui");
			common.setState((byte) 33);
		}
			updateTaskTip();
	}
	
	public void initGameSystem() {
		// Opens the system menu with the cursor on row 0 and no sub-box.
		uiManager.show("/data/ui/gamesystem.ui", SPR_UI, this);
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
			// Rows 0 to 2 switch to states 0, 20 and 21. Row 3 is a two-step exit. The first
			// confirm opens option.ui with yes/no labels and sets _ui_layer to 1. The second
			// confirm reads _ui_index_2, which commandPerformed fills for state 13 while _ui_layer
			// is not 0.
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
				if (_ui_layer == 0) {
					uiManager.show("/data/ui/option.ui", SPR_UI, this);
					uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = "是";
					uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "否";
					_ui_layer = 1;
				}else {
					switch (_ui_index_2) {
					// On yes, the game time counters are zeroed and the player is marked
					// uninitialised before the manager goes to state 7, so the next start rebuilds
					// the player.
					case 0:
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
		} else if (common.isKeyDown(KEY_BACK) || pointPress(7)) {
			// Back at layer 0 leaves the menu; at layer 1 it only closes the yes/no box.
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
		uiManager.show("/data/ui/help1.ui", SPR_UI, this);
		// The help opens on page 0, with id 6 shown and id 7 hidden.
		_ui_index_1 = 0;
		uiManager.curControl.GetRefFromId(6).setVisable(true);
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
	}
	
	/**
	 * Page 0 shows the text help and hides the 28 icon and label ids 9 to 36. Pages 1 and 2 fill
	 * 14 icon/label pairs (ids 9+2i and 10+2i) for entries n = (page-1)*14 + i while n < 26. Each
	 * icon uses frame n+1 on SPR_ICON. The label is STR(311+i) for n up to 10 and STR(333 + n -
	 * 11) after that. On page 2, i = 0 gives n = 14, frame 15 and STR(336); i = 12 and 13 reach n
	 * = 26 and are hidden.
	 */
	public void setMenuHelp() {
		if (_ui_index_1 == 0) {
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "帮 助";
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击地图自动移动#n点击任务图标:查看任务#n点击坐骑图标:选择骑宠#n点击小地图图标:查看小地图#n点击菜单图标:系统和游戏菜单";
			for (int i = 0; i < 28; i++) {
				uiManager.curControl.GetRefFromId(9 + i).setVisable(false);
			}
		}else if (_ui_index_1 > 0) {
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
			for (int i = 0; i < 14; i++) {
				uiManager.curControl.GetRefFromId(9 + (i << 1)).setVisable(true);
				uiManager.curControl.GetRefFromId(9 + (i << 1) + 1).setVisable(true);
				if (((_ui_index_1 - 1) * 14 + i) < 26) {
					// A new frame is built for each shown icon before its index is set on
					// SPR_ICON, so the slot does not depend on what the layout held before.
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ICON, false, (byte) -2);
					uiManager.curControl.GetRefFromId(9 + (i << 1)).GetUiFrontData().UnSelectedIFrame.setIndex((_ui_index_1 - 1) * 14 + i + 1);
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
		// Page counter; page 1 shows "2/3".
		uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content = ""+(_ui_index_1+1)+"/3";
	}
	
	/**
	 * Pages with key masks 16400/32832 or touch buttons 2/3, clamped to pages 0 to 2. Back returns
	 * to state 0.
	 */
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
		}else if (common.isKeyDown(KEY_BACK) || pointPress(7)) {
			common.setState((byte) 0);
			uiManager.close("/data/ui/help1.ui");
		}
	}

	/**
	 * Drives the about, settings, help and menu animation screens through the shared RENBEVOManager and
	 * passes itself to show() as the command listener.
	 */

	public void initMenuAbout() {
		uiManager.show("/data/ui/help.ui", SPR_UI, this);

		// 属性赋值
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "关 于";
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏名:宠物王国6-烈火#n" + "发行商:星河游戏#n"
				+ "开发商:青木工作室#n" + "客服电话:000-00000000#n" + "客户邮箱:service@mail.example";
		// Id 6 is shown and id 7 hidden, the reverse of initMenuSetting, and ids 9 to 14, the
		// volume controls there, are hidden.
		uiManager.curControl.GetRefFromId(6).setVisable(true);
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		for (int i = 9; i < 15; i++) {
			uiManager.curControl.GetRefFromId(i).setVisable(false);
		}
	}

	public void updateMenuAbout() {
		if (common.isKeyDown(KEY_BACK) || pointPress(7)) {
			common.setState((byte) 0);

			// 关闭帮助界面
			uiManager.close("/data/ui/help.ui");
		}
	}

	public void initMenuSetting() {
		// Reuses help.ui with an empty text area and ids 9 to 14 shown as the volume controls.
		// _ui_index_1 starts at the current volume.
		uiManager.show("/data/ui/help.ui", SPR_UI, this);

		// 属性赋值
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "设 置";
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
		uiManager.curControl.GetRefFromId(6).setVisable(false);
		uiManager.curControl.GetRefFromId(7).setVisable(true);
		for (int i = 9; i < 15; i++) {
			uiManager.curControl.GetRefFromId(i).setVisable(true);
		}

		// 界面赋值
		_ui_index_1 = GameManager.getInstance().volume;
		setMenuSetting();
	}

	/**
	 * Colours the volume cells, ids 10 to 12. Cell i (1 to 3) gets the first colour when i is at
	 * most the volume and the second colour otherwise. With volume 2, ids 10 and 11 take -2148 and
	 * id 12 takes -8540732.
	 */
	public void setMenuSetting() {
		for (int i = 1; i < 4; i++) {
			if (i <= GameManager.getInstance().volume) {
				uiManager.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -2148;
			} else {
				uiManager.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -8540732;
			}
		}
	}

	/**
	 * Volume changes go through GameManager, and setMenuSetting then reads the new value back to
	 * recolour the cells. Confirm stores the final value as GameMenu's preVolume before returning
	 * to state 0.
	 */
	public void updateMenuSetting() {
		// 减小音量
		if (common.isKeyDown(16400) || pointPress(2)) {
			GameManager.getInstance().reduceVolume();
			setMenuSetting();
		}
		// 增大音量
		else if (common.isKeyDown(32832) || pointPress(3)) {
			GameManager.getInstance().addVolume();
			setMenuSetting();
		}
		else if (common.isKeyDown(KEY_AFFIRM) || pointPress(6)) {
			// 音量设置关闭
			GameMenu.getInstance().preVolume = GameManager.getInstance().volume;
			common.setState((byte) 0);

			// 关闭设置界面
			uiManager.close("/data/ui/help.ui");
		}
	}

	/**
	 * Static title menu drawn from the SPR_MENU sheet.
	 */
	public void initMenuStatic() {
		uiManager.show("/data/ui/menu.ui", SPR_MENU, this);
	}

	public void initMenuCartoon() {
		// Animated title layout. updateMenuCartoon drives it one step per call, and
		// closeMenuCartoon removes it.
		uiManager.show("/data/ui/menu1.ui", SPR_MENU, this);

	}

	public void closeMenuCartoon() {
		uiManager.close("/data/ui/menu1.ui");
	}

	// 按动画步骤隐藏、释放控件或为控件加载精灵帧
	public void updateMenuCartoon(int action, int id) {
		// action is the animation step; id is a control id, or for step 26 the transparency
		// amount. Most steps hide and Release the controls of the previous step and build a
		// SPR_MENU frame for the next one. Each frame is built only while its UnSelectedIFrame is
		// null, so repeating a step does not rebuild it.
		switch (action) {
		case 0:
			uiManager.curControl.GetRefFromId(id).setVisable(false);
			break;
		case 1:
			uiManager.curControl.GetRefFromId(8).setVisable(false);
			uiManager.curControl.GetRefFromId(9).setVisable(false);
			break;
		case 2:
			uiManager.curControl.GetRefFromId(10).setVisable(false);
			uiManager.curControl.GetRefFromId(11).setVisable(false);
			break;
		case 3:
			uiManager.curControl.GetRefFromId(12).setVisable(false);
			uiManager.curControl.GetRefFromId(13).setVisable(false);
			break;
		case 4:
			for (int j = 0; j < 2; j++) {
				// Step 4 loads ids 16 and 17 with frames 8 and 10. Step 5 releases them and loads
				// ids 18 and 19 with frames 8 and 11.
				if (uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame.setSprite(
							SPR_MENU,
							false, (byte) 0);
					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame
								.setIndex(8);
					} else {
						uiManager.curControl.GetRefFromId(j + 16).GetUiFrontData().UnSelectedIFrame
								.setIndex(10);
					}
				}
			}
			break;
		case 5:
			uiManager.curControl.GetRefFromId(16).setVisable(false);
			uiManager.curControl.GetRefFromId(17).setVisable(false);
			for (int j = 0; j < 2; j++) {
				uiManager.curControl.GetRefFromId(j + 16).Release();
				if (uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame.setSprite(
							SPR_MENU,
							false, (byte) 0);
					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame
								.setIndex(8);
					} else {
						uiManager.curControl.GetRefFromId(j + 18).GetUiFrontData().UnSelectedIFrame
								.setIndex(11);
					}
				}
			}
			break;
		case 6:
			uiManager.curControl.GetRefFromId(19).setVisable(false);
			uiManager.curControl.GetRefFromId(19).Release();
			if (uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setSprite(
						SPR_MENU, false,
						(byte) 0);
				uiManager.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame
						.setIndex(12);
			}
			break;
		case 7:
			uiManager.curControl.GetRefFromId(20).setVisable(false);
			uiManager.curControl.GetRefFromId(20).Release();
			break;
		case 8:
			for (int j = 0; j < 2; j++) {
				if (uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame.setSprite(
							SPR_MENU,
							false, (byte) 0);

					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame
								.setIndex(7);
					} else {
						uiManager.curControl.GetRefFromId(j + 21).GetUiFrontData().UnSelectedIFrame
								.setIndex(13);
					}
				}
			}
			break;
		case 9:
			uiManager.curControl.GetRefFromId(21).setVisable(false);
			uiManager.curControl.GetRefFromId(22).setVisable(false);
			for (int j = 0; j < 2; j++) {
				uiManager.curControl.GetRefFromId(j + 21).Release();

				if (uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame.setSprite(
							SPR_MENU,
							false, (byte) 0);

					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame
								.setIndex(7);
					} else {
						uiManager.curControl.GetRefFromId(j + 23).GetUiFrontData().UnSelectedIFrame
								.setIndex(14);
					}
				}
			}
			break;
		case 10:
			uiManager.curControl.GetRefFromId(24).setVisable(false);
			uiManager.curControl.GetRefFromId(24).Release();
			if (uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame
						.setIndex(15);
			}
			break;
		case 11:
			uiManager.curControl.GetRefFromId(25).setVisable(false);
			uiManager.curControl.GetRefFromId(25).Release();
			break;
		case 12:
			if (uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame
						.setIndex(5);
			}
			break;
		case 13:
			uiManager.curControl.GetRefFromId(26).setVisable(false);
			uiManager.curControl.GetRefFromId(26).Release();

			if (uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame
						.setIndex(5);
			}
			break;
		case 14:
			break;
		case 15:
			if (uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame
						.setIndex(6);
			}
			break;
		case 16:
			uiManager.curControl.GetRefFromId(28).setVisable(false);
			uiManager.curControl.GetRefFromId(28).Release();
			if (uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame
						.setIndex(6);
			}
			break;
		case 17:
			uiManager.curControl.GetRefFromId(29).setVisable(false);
			uiManager.curControl.GetRefFromId(29).Release();
			if (uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame
						.setIndex(6);
			}
			break;
		case 18:
		case 19:
			uiManager.curControl.GetRefFromId(30).setVisable(false);
			uiManager.curControl.GetRefFromId(30).Release();
			if (uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
				uiManager.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame
						.setIndex(6);
			}
			break;
		case 20:
			// Step 20 starts a CWAScreenChange with arguments 0xffffff and 2 and sets its step to
			// 0x55. Step 24 uses 0xffffff and 1 with step 0xff.
			CWAScreenChange.getInstance().init(0xffffff,
					2);
			CWAScreenChange.getInstance().step = 0x55;
			break;
		case 21:
		case 22:
		case 23:
			// Steps 21 to 23 release the frames still held from earlier steps (ids 18, 23, 27 and
			// 31) and hide ids 14 and 15.
			uiManager.curControl.GetRefFromId(18).setVisable(false);
			uiManager.curControl.GetRefFromId(18).Release();
			uiManager.curControl.GetRefFromId(23).setVisable(false);
			uiManager.curControl.GetRefFromId(23).Release();
			uiManager.curControl.GetRefFromId(27).setVisable(false);
			uiManager.curControl.GetRefFromId(27).Release();
			uiManager.curControl.GetRefFromId(31).setVisable(false);
			uiManager.curControl.GetRefFromId(31).Release();

			uiManager.curControl.GetRefFromId(14).setVisable(false);
			uiManager.curControl.GetRefFromId(15).setVisable(false);
			break;
		case 24:
			CWAScreenChange.getInstance().init(0xffffff,
					1);
			CWAScreenChange.getInstance().step = 0xff;
			if (uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame
						.setSprite(
								SPR_MENU,
								false, (byte) 0);
			}
			break;
		case 25:
			uiManager.curControl.GetRefFromId(32).setVisable(false);
			uiManager.curControl.GetRefFromId(32).Release();
			// Step 25 releases id 32 and loads ids 33 to 37 with frames 0, 8, 5, 7 and 6.
			for (int j = 0; j < 5; j++) {
				if (uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
							.setSprite(
									SPR_MENU,
									false, (byte) 0);
					if (j == 0) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(0);
					} else if (j == 1) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(8);
					} else if (j == 2) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(5);
					} else if (j == 3) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(7);
					} else if (j == 4) {
						uiManager.curControl.GetRefFromId(j + 33).GetUiFrontData().UnSelectedIFrame
								.setIndex(6);
					}
				}
			}
			break;
		case 26:
			// Step 26 passes id as the amount to CWAImageUtil.transparent on the game manager's
			// ARGB image and keeps the returned array.
			GameManager.getInstance().imgArgb = CWAImageUtil
					.transparent(
							GameManager.getInstance().imgArgb,
							id);
			break;

		case 27:
			// Steps 27 and 28 walk along a run of ids. Each call releases the previous id once id
			// is past 38 (step 27) or 43 (step 28), then loads frame 4 or 1 into id. Calling step
			// 27 with 38, 39 and 40 therefore shows one frame at a time.
			if (id > 38) {
				uiManager.curControl.GetRefFromId(id - 1).setVisable(false);
				uiManager.curControl.GetRefFromId(id - 1).Release();
			}
			if (uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(
						4);
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(
						SPR_MENU,
						false, (byte) 0);
			}
			break;
		case 28:
			if (id > 43) {
				uiManager.curControl.GetRefFromId(id - 1).setVisable(false);
				uiManager.curControl.GetRefFromId(id - 1).Release();
			}
			if (uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(
						1);
				uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(
						SPR_MENU,
						false, (byte) 0);
			}
			break;

		default:
			break;
		}
	}

	public void initWorldHelp() {
		// Help opened from the system menu. It closes gamesystem.ui and starts at page 0, and back
		// returns to state 13 instead of state 0.
		uiManager.show("/data/ui/help1.ui", SPR_UI, this);
		uiManager.close("/data/ui/gamesystem.ui");
		_ui_index_1 = 0x00;// 阅读进度复0

		uiManager.curControl.GetRefFromId(6).setVisable(true);
		uiManager.curControl.GetRefFromId(7).setVisable(false);

		setMenuHelp();
	}

	public void updateWorldHelp() {
		// 前翻
		if (common.isKeyDown(4100) || pointPress(2)) {
			_ui_index_1 -= 1;
			if (_ui_index_1 <= 0) {
				_ui_index_1 = 0;
			}

			setMenuHelp();
		}
		// 后翻
		else if (common.isKeyDown(8448) || pointPress(3)) {
			_ui_index_1 += 1;
			if (_ui_index_1 >= 0x02) {
				_ui_index_1 = 0x02;
			}
			setMenuHelp();
		}
		// 关闭界面
		else if (common.isKeyDown(KEY_BACK) || pointPress(7)) {
			common.setState((byte) 13);

			// 关闭帮助界面
			uiManager.close("/data/ui/help1.ui");
		}
	}

	public void initWorldSetting() {
		// Builds the settings screen first, then closes gamesystem.ui. Confirm on this copy leads
		// back to state 13.
		initMenuSetting();
		uiManager.close("/data/ui/gamesystem.ui");
	}

	public void updateWorldSetting() {
		// Left/right change the volume, confirm closes the settings dialog
		if(common.isKeyDown(16400) || pointPress(2)){
			GameManager.getInstance().reduceVolume();
			// The running media player, when there is one, gets the new volume at once.
			if(GameWorld.getInstance().cMediaControl != null){
				GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
			}
			setMenuSetting();
		}else if(common.isKeyDown(32832) || pointPress(3)){
			GameManager.getInstance().addVolume();
			if(GameWorld.getInstance().cMediaControl != null){
				GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
			}
			setMenuSetting();
		}else if(common.isKeyDown(KEY_AFFIRM) || pointPress(6)){
			common.setState((byte) 13);
			uiManager.close("/data/ui/help.ui");
		}
		
	}
	
	public void initPetBank() {
		// Bank screen on petstate.ui. The scroller gets content type 1 only when the bank holds
		// more than six pets, the number of rows that fit, and ids 75 and 76 are hidden.
		// _ui_index_1 keeps the mode chosen on the bank NPC menu (1 take out, 2 release), which
		// setPetBank and updatePetBank read.
		uiManager.show("/data/ui/petstate.ui", SPR_UI, this);
		
		_ui_layer = 0;
		
		if(player.pokPetBank.size() > 6){
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}
				uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content =  "宠物银行";
				uiManager.curControl.GetRefFromId(75).setVisable(false);
				uiManager.curControl.GetRefFromId(76).setVisable(false);
		setPetBank();
		
	}

	/**
	 * Redraws the bank list and the detail panel of the selected pet. Bank entries are int[] rows:
	 * [0] pet id, [1] the value shown where setCheckPet shows the level, [2] carried amulet or -1,
	 * [4] star count, [6] HP and [7] experience, as the calls below use them.
	 */
	public void setPetBank() {
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokPetBank.size();
			startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
			curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
			// Six rows fit, so ShowCount is six, or the bank size when it is smaller.
			if(player.pokPetBank.size() >= 6){
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
			}else{
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = player.pokPetBank.size();
			}
			// After a removal the cursor may point past the end, so it is pulled back to the last
			// pet. An empty bank leaves it at -1, and the panel below is skipped because the size
			// is 0.
			if(curIndex >= player.pokPetBank.size()){
				curIndex = player.pokPetBank.size() - 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}
			// When the six rows reach past the last pet, the window moves back one row so a
			// removal does not leave blank rows at the bottom. For example, start 3 with seven
			// pets becomes 2.
			if(startIndex > 0){
				if(startIndex + 6 > player.pokPetBank.size()){
					startIndex--;
					((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
				}
			}

			// Row 0 writes its number into id 14 and later rows into 15 + i*6; the bars use 16 +
			// i*6 (HP) and 17 + i*6 (experience). HP is temp[6]*100 over the base HP from
			// getPetBasePro, so 30 of 60 shows "#P50". Rows past the end show empty bars.
			for (int i = 0; i < 6; i++) {
				if((startIndex + i) < player.pokPetBank.size()){
					int [] temp = (int[]) player.pokPetBank.elementAt(startIndex + i);
					if(i == 0){
						uiManager.curControl.GetRefFromId(14 + i * 6).GetUiFrontData().Content =  startIndex + i + 1 + "";
					}else{
						uiManager.curControl.GetRefFromId(15 + i * 6).GetUiFrontData().Content =  startIndex + i + 1 + "";
					}
					uiManager.curControl.GetRefFromId(16 + i * 6).GetUiFrontData().Content = "#P" + temp[6] * 100 / GamePet.getPetBasePro(temp[0], temp[1], 1);
					uiManager.curControl.GetRefFromId(17 + i * 6).GetUiFrontData().Content = "#P" + GamePet.getExpPer((short) (temp[0]), (short)temp[7],(short) (temp[1]));
				}else{
					uiManager.curControl.GetRefFromId(16 + i * 6).GetUiFrontData().Content = "#P" + 0;
					uiManager.curControl.GetRefFromId(17 + i * 6).GetUiFrontData().Content = "#P" + 0;
				}
			} 
			int[] temp = null;

			if(player.pokPetBank.size() > 0){
				
				temp = (int[]) player.pokPetBank.elementAt(curIndex);
				
			}
			if(temp != null){
				
				// The portrait frame is released and reused when it exists, or built as type 3 on
				// first use. It is then pointed at the species sprite from table column 17.
				if(uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame != null){
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();
				}else{
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type = 3;
				}
				
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 17), false, (byte) -1);
				uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 0));
				uiManager.curControl.GetRefFromId(52).GetUiFrontData().Content = CWACommon.STR(365 + CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 1));
				
				// Column 19 is the next form; -1 means there is none. A next form whose column 2
				// is 1 or 2 labels the pet as able to evolve, and 3 as able to mutate.
				if(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19) == -1){
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content = "";
				}else if(CWADataManager.DataBase[0][CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19)][2] == 1 || CWADataManager.DataBase[0][CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19)][2] == 2){
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content = "可进化";
				}else if(CWADataManager.DataBase[0][CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19)][2] == 3){
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content = "可异化";
				}
				uiManager.curControl.GetRefFromId(61).GetUiFrontData().Content = GamePet.baneStr(temp[0]);

				// The item icon frame gets SPR_ITEM once; after that, only its index changes.
				if(uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame == null){
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				if(temp[2] != -1){
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][temp[2]][1]);
					uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][temp[2]][0]);
				}else{
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content = "";
				}
				uiManager.curControl.GetRefFromId(65).GetUiFrontData().Content = "" + temp[1];
				uiManager.curControl.GetRefFromId(66).GetUiFrontData().Content = "" + GamePet.getPetBasePro(temp[0],temp[1],2);
				uiManager.curControl.GetRefFromId(67).GetUiFrontData().Content = "" + GamePet.getPetBasePro(temp[0],temp[1],3);
				uiManager.curControl.GetRefFromId(68).GetUiFrontData().Content = "" + GamePet.getPetBasePro(temp[0],temp[1],4);
				
				// Stars use ids 74 downwards. maxStar is table column 4 minus 1, and slots above
				// it are hidden. Among the other slots, the first temp[4] are filled (action 14)
				// and the rest are empty (action 16).
				int petStar = temp[4];
				int maxStar = CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 4) - 1;
				for (int i = 0; i < 5; i++) {
					uiManager.curControl.GetRefFromId(74 - i).setVisable(true);
					uiManager.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.Type = 3;
					if(i > maxStar){
						uiManager.curControl.GetRefFromId(74 - i).setVisable(false);
					}else {
						if(petStar > 0){
							uiManager.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 14, (byte) -1);
							petStar--;
						}else{
							uiManager.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 16, (byte) -1);
						}
					}
				}			
				// Button id 64 names the action of the current mode.
				if(_ui_index_1 == 1){
					uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content =  "取出";
				}else if(_ui_index_1 == 2){
					uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content =  "放生";
				}
			}
	}
	
	/**
	 * Layer 0 handles the list; any higher layer means a box is open. In mode 1 (take out) a full
	 * bag shows a warning at layer 1; otherwise the selected pet moves to the bag, and an emptied
	 * bank returns to the bank menu (state 16). In mode 2 (release), a pet whose table column 22
	 * is 2 cannot be released and gets a warning at layer 2; other pets get a confirm box at layer
	 * 1.
	 */
	public void updatePetBank() {
		
		if(_ui_layer == 0){
		if(common.isKeyDown(4100) || pointPress(0)){
			uiManager.curControl.KeyPressed(0);
			setPetBank();
		}else if(common.isKeyDown(8448) || pointPress(1)){
			uiManager.curControl.KeyPressed(1);
			setPetBank();
		}
		}
		
		if(_ui_layer == 0){
		if(common.isKeyDown(196640) || pointPress(6)){
			if(_ui_index_1 == 1){
				// A bag holding six pets counts as full here.
				if(player.pokPetSize >= 6){
					uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("宠物背包已满", "点击此处继续");
					_ui_layer = 1;	
				}else {
					if(player.pokPetBank.size() <= 0){
						return;
					}
					// The selected bank pet moves into the bag, and the list is redrawn with the
					// cursor clamped.
					player.petBanktoBag(curIndex);
					if(player.pokPetBank.size() <= 0){
						common.setState((byte) 16);
						uiManager.close("/data/ui/petstate.ui");
					}else{
						setPetBank();
					}
				}
			}else if(_ui_index_1 == 2){
				if(player.pokPetBank.size() <= 0){
					return;
				}
				int[] temp = (int[]) player.pokPetBank.elementAt(curIndex);
				if(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 22) == 2){
					_ui_layer = 2;
					initMsgWarm();
					setMsgWarm("神兽不能放生", "点击此处继续");
				}else{
				_ui_layer = 1;	
				uiManager.show("/data/ui/msgconfirm.ui", SPR_UI, this);
				setMsgConfirm("确定放生此宠物吗?","确定");
				}
			}
		}else if(common.isKeyDown(786432) || pointPress(7)){
			common.setState((byte) 16);
			uiManager.close("/data/ui/petstate.ui");
		}
		}else if(_ui_layer > 0){
				// The full-bag warning closes on key 196640, and the release dialogs on KEY_AFFIRM. A
				// pointer press at 6 closes either one.
				if((_ui_index_1 == 1 && (common.isKeyDown(196640) || pointPress(6)))|| (_ui_index_1 == 2 && (common.isKeyDown(KEY_AFFIRM) || pointPress(6)))){
					if(_ui_index_1 == 1){
						uiManager.close("/data/ui/msgwarm.ui");
						_ui_layer = 0;
					}else if(_ui_index_1 == 2){
						// Confirming the release box returns the pet's amulet to the player before
						// the bank entry is removed, then redraws the list with the cursor
						// clamped.
						if(_ui_layer == 1){
							uiManager.close("/data/ui/msgconfirm.ui");
							int[] temp = (int[]) player.pokPetBank.elementAt(curIndex);
							player.downPokAmulet(temp[2]);
							player.removeBankPet(curIndex);
							setPetBank();
						}else if(_ui_layer == 2){
							closeMsgWarm();
						}
						_ui_layer = 0;
					}
				}else if(common.isKeyDown(786432) || pointPress(7)){
				// The warnings (full bag, or a pet that cannot be released) ignore back; only confirm
				// closes them.
				if(_ui_index_1 == 1 || _ui_layer == 2){
					return;
				}
				uiManager.close("/data/ui/msgconfirm.ui");
				_ui_layer = 0;
			}
		}
		flash = true;
	}
	
	public void initBankNpc() {
		// Reuses shop.ui with bank labels in ids 5 to 9: deposit, take out, release.
		closeWorldRun();
		uiManager.show("/data/ui/shop.ui", SPR_UI, this);
		_ui_index_1 = 0;
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content =  "宠物银行";
		uiManager.curControl.GetRefFromId(6).GetUiFrontData().Content =  "寄存";
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content =  "取出";
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content =  "放生";
	}

	/**
	 * Row 0 opens the pet list (state 7); there confirm deposits because prestate is 16. Rows 1
	 * and 2 both open the bank screen (state 15), where _ui_index_1 (1 or 2) picks take out or
	 * release. Row 3 and back set GameEvent.isUiClose and return to state 0.
	 */
	public void updateBankNpc() {
		if(common.isKeyDown(4100)){
			uiManager.curControl.KeyPressed(0);
		}else if(common.isKeyDown(8448)){
			uiManager.curControl.KeyPressed(1);
		}else if(common.isKeyDown(196640) || pointPress(6)){
			switch (_ui_index_1) {
			case 0:
				_ui_index_2 = 0;
				common.setState((byte) 7);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 1:
				common.setState((byte) 15);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 2:
				common.setState((byte) 15);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 3:
				GameEvent.isUiClose = true;
				uiManager.close("/data/ui/shop.ui");
				common.setState((byte) 0);
				break;
			default:
				break;
			}
		}else if(common.isKeyDown(KEY_BACK) || pointPress(7)){
			GameEvent.isUiClose = true;
			uiManager.close("/data/ui/shop.ui");
			common.setState((byte) 0);
		}
	}

	public void initOutPet() {
		
	}

	public void updateOutPet() {
		
	}
	
	public void initShop() {
		// Opens the shop menu on row 0; its labels come from shop.ui itself.
		closeWorldRun();
		uiManager.show("/data/ui/shop.ui", SPR_UI, this);
		_ui_index_1 = 0;
	}
	
	/**
	 * Recover prompt: id 6 shows the cost from getPetMaxRecorer and id 8 shows the player's gold.
	 */
	public void recover(){
		uiManager.show("/data/ui/msgRecover.ui", SPR_UI, this);
		uiManager.curControl.GetRefFromId(4).GetUiFrontData().Content = "是否恢复背包宠物状态?";
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "所需金钱: ";
		uiManager.curControl.GetRefFromId(6).GetUiFrontData().Content = "" + GamePlayer.getInstance().getPetMaxRecorer();
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "" + GamePlayer.getInstance().getGold();
	}

	/**
	 * Shop menu with a recover flow kept in _ui_layer: 0 menu, 1 recover prompt open, 2 not enough
	 * gold, 3 waiting for the healed tip to close, 4 saving, 5 saved, 6 nothing to heal. Cursor
	 * keys act only at layer 0, with no tip or msgtip on top and no tutorial lock.
	 */
	public void updateShop() {
		common.updateTeach();
		if(!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && _ui_layer == 0 && common.isKeyDown(4100) && iscloseMsgTip()){
			uiManager.curControl.KeyPressed(0);
		}else if(!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && _ui_layer == 0 && common.isKeyDown(8448) && iscloseMsgTip()){
			uiManager.curControl.KeyPressed(1);
		}else
		if(iscloseMsgTip() && !msgSwitch() && CWACommon.canLeftKey() && (common.isKeyDown(196640) || pointPress(6))){
			if(CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0))
			{
				return;
			}
			// Row 0 buys (state 2), row 1 sells (state 3), row 2 recovers and row 3 leaves.
			switch (_ui_index_1) {
			case 0:
				common.keyTeach();
				common.setState((byte) 2);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 1:
				common.setState((byte) 3);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 2:
				// Layer 0: menu, 1: recover confirmation, 3: recovered tip; other layers show a warning
				if(_ui_layer == 0){
					// getPetMaxRecorer returns -1 when nothing needs healing, and the cost
					// otherwise.
					int gold = GamePlayer.getInstance().getPetMaxRecorer();
					
					if(gold == -1){
						_ui_layer = 6;
						initMsgWarm();
						setMsgWarm("状态全满不用恢复", "点击此处继续");
						break;
					}
					
					// Without the SMS check, healing is free and happens at once. With it, the
					// priced prompt replaces the shop layout.
					if(!CWACommon.isSMSCheck)
					{
						_ui_layer = 3;
						for (int i = 0; i < player.pokPetSize; i++) {
							player.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部恢复");						
					}
					else
					{
						recover();
						uiManager.close("/data/ui/shop.ui");
						_ui_layer = 1;
					}
					
				}else if(_ui_layer == 1){
					int tempGold = GamePlayer.getInstance().getPetMaxRecorer();
					
					// The prompt charges the cost when canSubGold allows it; otherwise a gold
					// warning opens at layer 2.
					if(GamePlayer.getInstance().canSubGold(tempGold)){
						_ui_layer = 3;
						GamePlayer.getInstance().addGold(-tempGold);
						for (int i = 0; i < player.pokPetSize; i++) {
							player.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部回复");
					}else{
						_ui_layer = 2;
						initMsgWarm();
						setMsgWarm("金币不足", "点击此处继续");
					}
					uiManager.close("/data/ui/msgRecover.ui");
				}else{
					// Closing a warning: a gold warning with SMS checking enabled first goes to
					// the top-up state 102.
					if(_ui_layer == 2 && CWACommon.isSMSCheck)
					{	
						common.setState((byte) 102);
					}
					_ui_layer = 0;
					closeMsgWarm();
				}
				break;
			case 3:
				GameEvent.isUiClose = true;
				uiManager.close("/data/ui/shop.ui");
				common.setState((byte) 0);
				break;
			default:
				break;
			}
		}else if( !msgSwitch() && (common.isKeyDown(KEY_BACK) || pointPress(7)) && CWACommon.canRightKey() && iscloseMsgTip()){
			// Back from the prompt shows shop.ui again and resets to row 0; back from the menu
			// leaves the shop.
			if(_ui_layer == 1){
				uiManager.show("/data/ui/shop.ui", SPR_UI, this);
				uiManager.close("/data/ui/msgRecover.ui");
				_ui_layer = 0;
				_ui_index_1 = 0;
			}else if(_ui_layer == 0){
			GameEvent.isUiClose = true;
			uiManager.close("/data/ui/shop.ui");
			common.setState((byte) 0);
			}
		}
		
		// Once the healed tip closes, the shop is shown again with a saving message and its
		// buttons hidden. Layer 4 calls save() each frame until it returns true, and layer 5
		// closes the message on the next frame.
		if(_ui_layer == 3 && isCloseItemTips()){
			_ui_layer = 4;
			uiManager.show("/data/ui/shop.ui", SPR_UI, this);
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		}else if(_ui_layer == 4 && ((GameWorld) common).save()){
			setMsgTip("保存成功");
			_ui_layer = 5;
		}else if(_ui_layer == 5){
			closeMsgTip();
			_ui_index_1 = 0;
			_ui_layer = 0;
		}
		updateOpenBox();
		flash = true;
	}
	
	public void initShopBuy(int type, byte pos) {
		// type picks the DataBase table whose rows fill the list, and pos is passed on as the item
		// kind. World shops use ids 57/58 as the buttons, and battle shops use ids 39/40.
		uiManager.show("/data/ui/shopbuy.ui", SPR_UI, this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = CWADataManager.DataBase[type].length;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content =  "购 买";
		if (common instanceof GameWorld) {
			uiManager.curControl.GetRefFromId(57).setVisable(true);
			uiManager.curControl.GetRefFromId(58).setVisable(true);
			uiManager.curControl.GetRefFromId(57).GetUiFrontData().Content =  "购买";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content =  "返回";
			uiManager.curControl.GetRefFromId(39).setVisable(false);
			uiManager.curControl.GetRefFromId(40).setVisable(false);
		}else if (common instanceof GameBattle) {
			uiManager.curControl.GetRefFromId(57).setVisable(false);
			uiManager.curControl.GetRefFromId(58).setVisable(false);
			uiManager.curControl.GetRefFromId(39).setVisable(true);
			uiManager.curControl.GetRefFromId(40).setVisable(true);
			uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content =  "购买";
			uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content =  "返回";
		}
		setShopBuy(type, pos);
	}
	
	//商店(购买物品) (menuIndex:物品类型 itemKind:物品种类)
	// -----------------------------------------------------------------
	public void setShopBuy(int menuIndex , byte itemKind) {
		// Fills five rows from startIndex, so the table needs at least startIndex + 5 rows. World
		// shops 1 and 3 show column 3 as the price. Shop 2 shows column 3 times 3/2 for gold items
		// (column 4 = 0), so 40 shows as 60. Battle shops show twice the price (80), except row 0
		// of table 4 with item kind 0, which shows its list price.
		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		for (int i = 0; i < 5; i++)
		{
			if (uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame == null)
			{
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM,false,(byte)-1);
			}
			uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[menuIndex][startIndex + i][1]);
			uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[menuIndex][startIndex + i][0]);

			if (common instanceof GameWorld){
				if (shopId == 1 || shopId == 3){
					uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3];
				}else if (shopId == 2){
					if (CWADataManager.DataBase[menuIndex][startIndex + i][4] == 0){
						uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3] * 3 / 2;
					}else{
						uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3];
					}
				}
			}else{
				if (itemKind == 0 && menuIndex == 4 && startIndex + i == 0){
					uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3];
				}else{
					uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (CWADataManager.DataBase[menuIndex][startIndex + i][3] << 1);
				}
			}
			//金币徽章
			if(CWADataManager.DataBase[menuIndex][startIndex + i][4] == 0){
				uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
			}
			else if(CWADataManager.DataBase[menuIndex][startIndex + i][4] == 1){
				uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(83);
			}
			else if(CWADataManager.DataBase[menuIndex][startIndex + i][4] == 2){
				uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(74);
			}

		}
		uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][2]);
		uiManager.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + player.getBadge();
		uiManager.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + player.getGold();

		// Scroll marker at 92 + curIndex*118/table length; row 10 of a 20-row table gives 92 + 59
		// = 151.
		uiManager.curControl.GetRefFromId(38).SetY(92 + curIndex * 118 / CWADataManager.DataBase[menuIndex].length, uiManager.curControl.GetRoot());
	}
	/**
	 * Buy screen layers: 0 list, 1 quantity box (msgyn.ui), 2 a result or "full" warning, 3 not
	 * enough gold, 4 not enough badges. The table and kind are saved first so touch handling can
	 * redraw the same list. Confirm here uses key mask 196608 or touch 6.
	 */
	public void updateShopBuy(byte menuIndex , byte itemKind) {
		this.menuIndex = menuIndex;
		this.itemKind = itemKind;
		common.updateTeach();
		if ((!CWACommon.canKeyIndex(_ui_index_1 , 0) && _ui_layer <= 1 && (common.isKeyDown(4100) || pointPress(0)) && !msgSwitch())) { //上键
			uiManager.curControl.KeyPressed(0);
			if (_ui_layer == 0) {
				this.setShopBuy(menuIndex , itemKind);
			}
		} else if ((!CWACommon.canKeyIndex(_ui_index_1 , 0) && _ui_layer <= 1 && (common.isKeyDown(8448) || pointPress(1)) && !msgSwitch())) { //下键
			uiManager.curControl.KeyPressed(1);
			if (_ui_layer == 0) {
				this.setShopBuy(menuIndex , itemKind);
			}
		} else if (_ui_layer == 1 && ((common.isKeyDown(16400) || pointPress(2)) && _ui_index_2 > 0 && !msgSwitch())) {
			// The quantity wraps within 1 .. (99 minus the amount owned), where getItemNum is
			// given curIndex as the item index. When 10 are owned, stepping left from 1 goes to
			// 89, and stepping right past 89 goes back to 1.
			_ui_index_2--;
			if (_ui_index_2 <= 0) {
				_ui_index_2 = 99 - player.getItemNum(curIndex, itemKind);
			}
			this.setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3], CWADataManager.DataBase[menuIndex][curIndex][4],menuIndex);
		} else if (_ui_layer == 1 && ((common.isKeyDown(32832) || pointPress(3)) && !msgSwitch())) {
			_ui_index_2++;
			if (_ui_index_2 > 99 - player.getItemNum(curIndex, itemKind)) {
				_ui_index_2 = 1;
			}			
			this.setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3], CWADataManager.DataBase[menuIndex][curIndex][4],menuIndex);
		} else if (CWACommon.canLeftKey() && (common.isKeyDown(196608) || pointPress(6)) && !msgSwitch()) {//左键
			//屏蔽左键
			if(CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1 , 0)){
				return;
			}
			//当选择了宝箱的时候
			if (CWADataManager.DataBase[menuIndex][curIndex][4] == 2){
				if(_ui_layer == 0){
					if(CWACommon.isSMSCheck){
						if(!player.canAddItem(curIndex,1,(byte)0)){
							_ui_layer = 3;
							this.initMsgWarm();
							this.setMsgWarm("道具已满","点击此处继续");
						}else{
							common.setState((byte) 101);
						}
					}else{
						_ui_layer = 3;
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						this.setMsgWarm("功能还没开启","点击此处继续");
					}
				}else{
					_ui_layer = 0;
					uiManager.close("/data/ui/msgwarm.ui");
				}
			}else{
				// Kind 2 rows below 12 are bought one at a time: shopBuy runs at once with
				// quantity 1 and choice 0.
				if (itemKind == 2 && curIndex < 12){
					_ui_index_2 = 1; //默认补给品不能多买
					if (player.canAddItem(curIndex, _ui_index_2, itemKind)){
						if (_ui_layer == 0){
							_ui_index_3 = 0;
							this.shopBuy(menuIndex, itemKind);
						}else if (_ui_layer > 0){
							// Confirming a gold or badge warning (layers 3 and 4) goes to SMS
							// top-up state 102 or 104 when checking is on.
							if (CWACommon.isSMSCheck){
									if (_ui_layer == 4)	{
										common.setState((byte) 104);
									}else if (_ui_layer == 3){
										common.setState((byte) 102);
									}
							}
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}else{
						if (_ui_layer == 0){
							_ui_layer = 2;
							uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							this.setMsgWarm("此道具已满","点击此处继续");
						}else{
							common.keyTeach();
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
							this.setShopBuy(menuIndex, itemKind);
						}
					}
				}else{
					// Other items open the quantity box on the first confirm. The second confirm
					// runs shopBuy, which reads _ui_index_3 (0 means buy) as set by
					// disposeShopBuy.
					if (player.canAddItem(curIndex, _ui_index_2, itemKind)){
						if (_ui_layer == 0){ //没有操作界面状态
							_ui_layer = 1;
							uiManager.show("/data/ui/msgyn.ui", SPR_UI, this);

							_ui_index_2 = 1;
							_ui_index_3 = 0;
							this.setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3], CWADataManager.DataBase[menuIndex][curIndex][4],menuIndex);
						}else if (_ui_layer == 1){ //从操作界面返回没交易的状态
							this.shopBuy(menuIndex, itemKind);
						}else if (_ui_layer == 2){//点确定 退出交易物品已满状态
							// Closing the "bought" box lets the event system check again whether a
							// task can now be accepted.
							GameWorld.getInstance()._event.canAccept();
							_ui_layer = 0;
							_ui_index_2 = 0;
							uiManager.close("/data/ui/msgwarm.ui");
							this.setShopBuy(menuIndex, itemKind);
						}else{//点主页界面
							if (CWACommon.isSMSCheck){
									if (_ui_layer == 4){
										uiManager.close("/data/ui/msgyn.ui");
										common.setState((byte) 104);
									}else if (_ui_layer == 3){
										uiManager.close("/data/ui/msgyn.ui");
										common.setState((byte) 102);
									}
							}
							_ui_layer = 0;
							_ui_index_2 = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}else{
						if (_ui_layer == 0) //没有操作界面状态
						{
							_ui_layer = 2;
							uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							this.setMsgWarm("此道具已满","点击此处继续");
						}else{//操作界面转换为没交易物品状态
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}
				}
			}
		} else if ((common.isKeyDown(KEY_BACK) || pointPress(7)) && !msgSwitch() && (CWACommon.canRightKey())){ //右键
				// Back from the list returns to the state that opened the shop: by shopId in the
				// world, or state 20 in battle. Back from the quantity box only closes it.
				if (_ui_layer == 0){
					if (common instanceof GameWorld){
						if (shopId == 1){
							common.setState((byte) 1);
						}else if (shopId == 2){
							common.setState((byte) 14);
						}else if (shopId == 3){
							common.setState((byte) 27);
						}
						uiManager.close("/data/ui/shopbuy.ui");
					}else{
						uiManager.close("/data/ui/shopbuy.ui");
						common.setState((byte) 20);
					}

				}else if (_ui_layer == 1){
					_ui_layer = 0;
					_ui_index_2 = 0;
					uiManager.close("/data/ui/msgyn.ui");
				}
			}			
		//开启宝箱
		updateOpenBox();
	}
	/**
	 * Only a passing check commits a purchase, and only when _ui_index_3 is 0.
	 */
	public void shopBuy(byte menuIndex , byte itemKind) {
		// World condition: shops 1 and 3 need canBuy at quantity times price. Shop 2 needs
		// quantity times price times 3/2 for gold items and the plain price for badge items, so
		// three of a 40-gold item at shop 2 cost 180.
		if (common instanceof GameWorld && ((shopId == 1 || shopId == 3)
				&& player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] , menuIndex) ||
				shopId == 2 && (CWADataManager.DataBase[menuIndex][curIndex][4] == 0 ? player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] * 3 / 2 ,menuIndex) :
				player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] , menuIndex)))) {
			if (_ui_index_3 == 0){
				player.addItem(curIndex, _ui_index_2, itemKind);
				// Column 4 is 0 for gold items; anything else is paid in badges.
				if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
					if (shopId == 1 || shopId == 3){
						player.addGold(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3]);
					}else if (shopId == 2){
						player.addGold(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] * 3 / 2);
					}
				}else{
					if (shopId == 1 || shopId == 3){
						player.addBadge(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3]);
					}else if (shopId == 2){
						player.addBadge(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3]);
					}
				}
				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				// Row 17 of table 3 is sold in fives, so the message multiplies the quantity by 5.
				if(menuIndex == 3 && curIndex == 17){
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + 5 * _ui_index_2,"点击此处继续");
				}else{
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
				}
				_ui_layer = 2;
				_ui_index_2 = 1;
			}else{			    
				_ui_layer = 0;
			}
			uiManager.close("/data/ui/msgyn.ui");
		} else if (common instanceof GameBattle &&
			player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1,menuIndex)){
			// Battle shops check and charge (quantity*price) << 1, so three of a 40-gold item cost
			// 240.
			if (_ui_index_3 == 0){
				player.addItem(curIndex, _ui_index_2, itemKind);
				if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
					player.addGold(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1);
				}else{
					player.addBadge(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1);
				}
				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				if(menuIndex == 3 && curIndex == 17){
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + 5 * _ui_index_2,"点击此处继续");
				}else{
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
				}
				_ui_layer = 2;
				_ui_index_2 = 1;
			}else{
				_ui_layer = 0;
			}
			uiManager.close("/data/ui/msgyn.ui");
		}else{
			// When money is short, the warning layer depends on the currency (3 for gold, 4 for
			// badges). The attempted purchase is stored with its full cost through addSaveItem, so
			// buyGold can complete it after a top-up.
			if (_ui_index_3 == 0){
				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
					_ui_layer = 3;
					this.setMsgWarm("金币数量不足","点击此处继续");
				}else{
					_ui_layer = 4;
					this.setMsgWarm("徽章数量不足","点击此处继续");
				}
				if (common instanceof GameWorld)	{
					int money = 0;
					if ((shopId == 1 || shopId == 3)){
						money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3];
						this.addSaveItem(new int[] { menuIndex, itemKind, curIndex, CWADataManager.DataBase[menuIndex][curIndex][4], money, _ui_index_2 });
					}else if (shopId == 2){
						if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
							money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] * 3 / 2;
						}else{
							money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3];
						}
						this.addSaveItem(new int[] { menuIndex, itemKind, curIndex, CWADataManager.DataBase[menuIndex][curIndex][4], money, _ui_index_2 });
					}
				}else if (common instanceof GameBattle){
					int money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1;
					this.addSaveItem(new int[] { menuIndex, itemKind, curIndex, CWADataManager.DataBase[menuIndex][curIndex][4], money, _ui_index_2 });
				}
			}else{
				_ui_layer = 0;
			}
			uiManager.close("/data/ui/msgyn.ui");
		}
	}

	/**
	 * Keeps only the latest pending purchase: the vector is cleared before the new row is added.
	 */
	public void addSaveItem(int[] arr) {
		if (itemVector == null){
			itemVector = new Vector();
		}else{
			itemVector.removeAllElements();
		}
		itemVector.addElement(arr);
	}

	//加载买卖提示信息(数量, 使用货币(金钱)的数量, 使用货币(金钱)的种类, 物品类型)(0:角色金钱 ,1:角色徽章)
	public void setBuySaleMsg(int num, int price, int arrType , int itemType) {
		// Fills the quantity box. Id 9 shows the count (times 5 for row 17 of table 3), id 11 the
		// price under the same shop rules as setShopBuy, and id 12 the currency icon for column
		// values 0 and 1.
		if(itemType == 3 && curIndex == 17){
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + num * 5;
		}else{
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + num;
		}
		if (common instanceof GameWorld){
			if (shopId == 1 || shopId == 3){
				uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + price;
			}else if (shopId == 2){
				if (arrType == 0) {
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + price * 3 / 2;
				}else{
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + price;
				}
			}
		}else{
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + (price << 1);
		}
		if (arrType == 0){
			uiManager.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		}else if (arrType == 1){
			uiManager.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(83);
		} 
	}

	//MsgWarm(有图片提示信息)
	public void initMsgWarm() {
		// Warning box helpers. setMsgWarm writes into ids 6 and 7 of curControl, so it must come
		// right after msgwarm.ui is shown.
		uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
	}

	public void closeMsgWarm() {
		uiManager.close("/data/ui/msgwarm.ui");
	}

	/**
	 * True when checkUpKey does not report msgwarm.ui; callers treat that as no warning being
	 * open.
	 */
	public boolean isCloseMsgWarm() {
		if (!uiManager.checkUpKey("/data/ui/msgwarm.ui"))
			return true;
		return false;
	}

	public void setMsgWarm(String text,String key) {
		uiManager.curControl.GetRefFromId(6).GetUiFrontData().Content = key;
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = text;
	}

	//MsgTip(确认 取消 提示)
	public void initMsgTip() {
		// Message-box helpers for msgtip.ui, used while saving.
		uiManager.show("/data/ui/msgtip.ui", SPR_UI, this);
	}

	public void closeMsgTip() {
		uiManager.close("/data/ui/msgtip.ui");
	}

	public boolean iscloseMsgTip() {
		if (!uiManager.checkUpKey("/data/ui/msgtip.ui"))
			return true;
		return false;
	}

	public void setMsgTip(String text) {
		uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = text;
	}
	/**
	 * Hides ids 3 and 4 of msgtip.ui during a save, so the box shows only its text.
	 */
	public void hideMsgTip() {
		uiManager.curControl.GetRefFromId(3).setVisable(false);
		uiManager.curControl.GetRefFromId(4).setVisable(false);
	}

	/**
	 * Save from the game menu. Layer 0 waits for confirm or back, layer 1 calls save() each frame
	 * until it succeeds, and layer 2 closes the message and the game menu. Back sets _ui_index_1
	 * to 5 before returning to state 33.
	 */
	public void updateSmsSave() {
		if (_ui_layer == 0){
			if (common.isKeyDown(196640) || pointPress(6)){
				_ui_layer = 1;
				this.setMsgTip("保存中..请勿关电源");
				this.hideMsgTip();
			}else if (common.isKeyDown(KEY_BACK) || pointPress(7)){
				_ui_index_1 = 5;
				common.setState((byte) 33);
				uiManager.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
			}
		}else if (_ui_layer == 1){
			if (((GameWorld) common).save()){
				this.setMsgTip("保存成功");
				_ui_layer = 2;
			}
		}else if (_ui_layer == 2){
			uiManager.close("/data/ui/msgtip.ui");
			uiManager.close("/data/ui/gamemenu.ui");
			common.setState((byte) 0);
			_ui_layer = 0;
		}
	}
	//MsgConfirm(确认提示信息)
	public void setMsgConfirm(String content , String key) {
		// Writes the button label into id 2 and the question into id 4 of msgconfirm.ui.
		uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = key;
		uiManager.curControl.GetRefFromId(4).GetUiFrontData().Content = content;
	}

	//商店(售卖物品)
	public void initShopSale() {
		// Sell screen on shopbuy.ui. getSaleArr rebuilds player.saleItem, the list of sellable
		// items, before the first draw.
		uiManager.show("/data/ui/shopbuy.ui", SPR_UI, this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "卖 出";
		uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content = "";
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = "";
		uiManager.curControl.GetRefFromId(57).GetUiFrontData().Content = "卖出";
		uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";
		
		player.getSaleArr();
		setShopSale(false);
	}	

	/**
	 * resetpos is true after a sale. The cursor is pulled back onto the last item, and the window
	 * moves up one row when fewer than four rows remain below its start, so the list stays filled.
	 * Rows show half of column 3 of table 4, rounded down (45 shows 22). Rows past the end are
	 * cleared and their currency icon set to frame 86.
	 */
	public void setShopSale(boolean resetpos) {
		if (player.saleItem.size() > 5) {
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		  ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.saleItem.size();
		  startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		  curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		  
		if (resetpos) {
			if (curIndex >= player.saleItem.size()) {
				curIndex = player.saleItem.size() - 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}

			if (startIndex > 0) {
				if (curIndex - startIndex < 4) {
					startIndex--;
					((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
				}
			}
		}

		  for (int i = 0; i < 5; i++) {
		   if (startIndex+i < player.saleItem.size()) {
		    int itemidx = ((int[])player.saleItem.elementAt(startIndex+i))[0];
		    if (uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame == null) {
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame.Type = 2;
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
		    }
		    uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame
		     .setIndex(CWADataManager.DataBase[4][itemidx][1]);
		    uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = CWACommon
		     .STR(CWADataManager.DataBase[4][itemidx][0]);
		    uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[4][itemidx][3] / 2;
		    
		    if (CWADataManager.DataBase[4][itemidx][4] == 0) {
		     uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		    } else if (CWADataManager.DataBase[4][itemidx][4] == 1) {
		     uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(83);
		    } else if (CWADataManager.DataBase[4][itemidx][4] == 2) {
		     uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(74);
		    }
		   } else {
		    if (uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame != null) {
		     uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.release();
		    }
		    uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = "";
		    uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "";
		    uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(86);
		   }
		  }

		  if (player.saleItem.size() > 0) {
		   uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon
		    .STR(CWADataManager.DataBase[4][((int[]) player.saleItem.elementAt(curIndex))[0]][2]);
		  } else {
		   uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "";
		  }

		  if (player.saleItem.size() > 0) {
		   uiManager.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + player.getBadge();
		   uiManager.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + player.getGold();
		   // Scroll marker at 92 + curIndex*(216-92)/size; with 10 items and the cursor on 5 it
		   // sits at 154.
		   uiManager.curControl.GetRefFromId(38).SetY(92 + curIndex * (216 - 92) / player.saleItem.size(), uiManager.curControl.GetRoot());
		  }
	}

	/**
	 * Sell screen: layer 0 is the list and layer 1 the quantity box.
	 */
	public void updateShopSale() {
		if (common.isKeyDown(4100) || pointPress(0)) { // 向上
			uiManager.curControl.KeyPressed(0);
			if (_ui_layer == 0) {
				setShopSale(false);
			}
		} else if (common.isKeyDown(8448) || pointPress(1)) { // 向下
			uiManager.curControl.KeyPressed(1);
			if (_ui_layer == 0) {
				setShopSale(false);
			}
		} else if (_ui_layer == 1 && (common.isKeyDown(16400) || pointPress(2)) && _ui_index_2 > 0) { // 向左
			// The quantity wraps between 1 and the number owned.
			int[] temp = (int[])player.saleItem.elementAt(curIndex);
			_ui_index_2-=1;
			if (_ui_index_2 <= 0) {
				_ui_index_2 = player.getItemNum(temp[0], (byte) 0);
			}
			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][temp[0]][3] / 2, CWADataManager.DataBase[4][temp[0]][4], 4);
		} else if (_ui_layer == 1 && (common.isKeyDown(32832) || pointPress(3))) { // 向右
			int[] temp = (int[])player.saleItem.elementAt(curIndex);
			_ui_index_2+=1;
			if (_ui_index_2 > player.getItemNum(temp[0], (byte) 0)) {
				_ui_index_2 = 1;
			}
			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][temp[0]][3] / 2, CWADataManager.DataBase[4][temp[0]][4], 4);
		} else if ((common.isKeyDown(196640) || pointPress(6)) && player.saleItem.size() > 0) { // 出售
			int[] temp = (int[])player.saleItem.elementAt(curIndex);
			if (_ui_layer == 0) {
				_ui_layer = 1;
				uiManager.show("/data/ui/msgyn.ui", SPR_UI, this);
				_ui_index_2 = 1;
				_ui_index_3 = 0;
				setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][((int[]) player.saleItem.elementAt(curIndex))[0]][3] / 2, CWADataManager.DataBase[4][temp[0]][4], 4);
			} else {
				// _ui_index_3 is the yes/no choice from disposeShopSale, and 0 sells. The payment
				// is (quantity*price)/2 in a single division, so three items of price 45 pay 67
				// rather than 3*22. The sale list is then rebuilt and redrawn with resetpos so the
				// cursor stays valid.
				if (_ui_index_3 == 0) {
					player.removeItem(temp[0], _ui_index_2, (byte) 0);
					player.addGold(_ui_index_2 * CWADataManager.DataBase[4][temp[0]][3] / 2);
					_ui_layer = 0;
					uiManager.close("/data/ui/msgyn.ui");
					player.getSaleArr();
					setShopSale(true);
				} else {
					_ui_layer = 0;
					uiManager.close("/data/ui/msgyn.ui");
				}
			}
		} else if (common.isKeyDown(KEY_BACK) || pointPress(7)) { // 返回
			// Back from the list returns to the shop menu with its cursor on row 1.
			if (_ui_layer == 0) {
				common.setState((byte) 1);
				uiManager.close("/data/ui/shopbuy.ui");
				_ui_index_1 = 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
			} else {
				_ui_layer = 0;

				uiManager.close("/data/ui/msgyn.ui");
				player.getSaleArr();
				setShopSale(false);
			}
		}
	}

	public void initCourse() {
		// Record screen. It shows pets owned (bag plus bank), species, rare and legendary counts,
		// the number of badges whose value is 2, and play time as total plus current minus start,
		// formatted by getTimeFormat.
		uiManager.show("/data/ui/record.ui", SPR_UI, this);
		uiManager.close("/data/ui/gamemenu.ui");
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "" + (player.pokPetSize + player.pokPetBank.size());
		uiManager.curControl.GetRefFromId(17).GetUiFrontData().Content = "" + player.pokPetTypeNum;
		uiManager.curControl.GetRefFromId(20).GetUiFrontData().Content = "" + player.pokPetRare;
		uiManager.curControl.GetRefFromId(26).GetUiFrontData().Content = "" + player.pokPetGodz;
		int badgeCount = 0;
		for (byte b = 0; b < player.pokBadge.length; b++) {
			if (player.getPokBadgeValue(b, (byte) 0) == 2) {
				badgeCount++;
			}
		}
		uiManager.curControl.GetRefFromId(29).GetUiFrontData().Content = "" + badgeCount;
		long playTime = (GameManager.getInstance().totalGTime + GameManager.getInstance().curGTime)
				- GameManager.getInstance().startGTime;
		uiManager.curControl.GetRefFromId(31).GetUiFrontData().Content = (GameWorld.getInstance().getTimeFormat(playTime))[1];
		_ui_index_2 = 0;
		_ui_index_1 = 0;
		_ui_layer = 0;
		flash = true;
	}

	/**
	 * Key masks 16400/32832 move between the two entries. Confirm on entry 0 opens the bestiary
	 * (state 11) only when special item 5 is in use, and otherwise opens a warning at layer 1.
	 * Entry 1 opens the badges (state 12). Back works only with no warning open.
	 */
	public void updateCourse() {
		if(common.isKeyDown(16400)){
			 uiManager.curControl.KeyPressed(2);
			 flash=true;
		}else if(common.isKeyDown(32832)){
			 uiManager.curControl.KeyPressed(3);
			 flash=true;
		}else if (common.isKeyDown(196640) || pointPress(6)) { 
			if (_ui_layer == 0) {
				switch (_ui_index_2) {
				case 0:
					if (GamePlayer.getInstance().isUserPokSpecial(5)) {
						common.setState((byte) 11);
						break;
					} else {
						initMsgWarm();
						setMsgWarm("未获得宠物图鉴道具","点击此处继续");
						_ui_layer=1;
						break;
					}
				case 1:
					common.setState((byte) 12);
					break;
				}
			} else {
				_ui_layer=0;
				closeMsgWarm();
			}
		} else if ((common.isKeyDown(KEY_BACK) || pointPress(7)) && _ui_layer == 0) { 
			common.setState((byte) 6);
			uiManager.close("/data/ui/record.ui");
		}
		flash=true;
	}
	public void initPetMap() {
		// Opens the bestiary on category 0, row 0, and closes the record screen.
		uiManager.show("/data/ui/petmap.ui", SPR_UI, this);
		uiManager.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_index_2 = 0;
		_ui_layer = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		setPetMap();
		flash = true;
	}

	/**
	 * Puts the list back on its first row; used when the category changes.
	 */
	public void resetMap() {
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
	}

	/**
	 * _ui_index_1 is the category: pokPetMapArray gives its first pet-table row and
	 * pokPetMapMaxNum its size. A map value above 0 shows the species sprite. A value of 2 counts
	 * as collected and uses frame 101 instead of 102. With 20 entries of which 7 are collected,
	 * the title reads STR(365+category) followed by "7/20".
	 */
	public void setPetMap() {
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokPetMapMaxNum[_ui_index_1];
		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		final int index = player.pokPetMapArray[_ui_index_1] + curIndex;
		final short res = CWADataManager.DataBase[0][index][17];
		int m = 0;

		if (player.getPokPetMapValue((byte) _ui_index_1, player.pokPetMapArray[_ui_index_1] + curIndex) > 0) {
			uiManager.curControl.GetRefFromId(21).setVisable(true);
			
			if (uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame != null) {
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.release();
			} else {
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.Type = 3;
			}

			uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setSprite(res, false, (byte) -1);
			uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setFaceDir((byte) 1);
		}else{
			uiManager.curControl.GetRefFromId(21).setVisable(false);
		}
		
		for (int i = 0; i < player.pokPetMapMaxNum[_ui_index_1]; i++) {
			if (player.getPokPetMapValue((byte) _ui_index_1, player.pokPetMapArray[_ui_index_1] + i) == 2) {
				m++;
			}
		}

		for (int j = 0; j < 5; j++) {
			if (uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte) -1);
			}

			if (player.getPokPetMapValue((byte) _ui_index_1, j + startIndex + player.pokPetMapArray[_ui_index_1]) == 2) {
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setIndex(101);
			} else {
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
			}

			uiManager.curControl.GetRefFromId(24 + (j << 2) + 3).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[0][player.pokPetMapArray[_ui_index_1] + j + startIndex][0]);
		}

		uiManager.curControl.GetRefFromId(20).GetUiFrontData().Content = CWACommon.STR(365 + _ui_index_1) + m + "/"
				+ player.pokPetMapMaxNum[_ui_index_1];
		// Marker at 108 + curIndex*100/size.
		uiManager.curControl.GetRefFromId(23).SetY(108 + curIndex * 100 / player.pokPetMapMaxNum[_ui_index_1],
				uiManager.curControl.GetRoot());
	}

	/**
	 * Left/right change the category and reset the list. Back returns to the bag (state 8) when
	 * the bag opened the map, otherwise to the record screen.
	 */
	public void updatePetMap() {
		if (common.isKeyDown(4100) || pointPress(0)) { // 向上
			uiManager.curControl.KeyPressed(0);
			setPetMap();
		} else if (common.isKeyDown(8448) || pointPress(1)) { // 向下
			uiManager.curControl.KeyPressed(1);
			setPetMap();
		} else if (common.isKeyDown(16400)) { // 向左
			uiManager.curControl.KeyPressed(2);
			resetMap();
			setPetMap();
		} else if (common.isKeyDown(32832)) { // 向右
			uiManager.curControl.KeyPressed(3);
			resetMap();
			setPetMap();
		} else if (common.isKeyDown(786432) || pointPress(6) || pointPress(7)) { // 返回

			if (common.prestate == 8) {
				common.setState((byte) 8);
			} else {
				_ui_index_2 = 0;
				common.setState((byte) 9);
			}
			uiManager.close("/data/ui/petmap.ui");
		}
		flash = true;
	}

	public void initQuest() {
		uiManager.show("/data/ui/task.ui", SPR_UI, this);
		uiManager.close("/data/ui/gamemenu.ui");
		// _ui_index_1 is shared with other screens; anything but the side tab opens the main tab.
		if (_ui_index_1 != 1) _ui_index_1 = 0;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos = _ui_index_1;
		// Rows start at the top of the list, and the detail text starts blank.
		_ui_index_2 = 0;
		_ui_index_3 = 0;
		
		setLrQuest(_ui_index_2);
		setDuQuest();
	}

	/**
	 * Sets the list size, cursor, completion text and scroller for the tab in _ui_index_1, then
	 * redraws the rows. On the main tab, mainQuestStr holds names in its first half and details in
	 * its second half. The list ends at mainQuestIndex, with the window starting four rows above
	 * it. Completion is counted per mille of the half length: index 7 of 30 quests gives 233. With
	 * SMS checking on this shows as "23.3%"; otherwise the whole part is i/50 and a last digit of
	 * 0 becomes 1, giving "4.3%".
	 */
	public void setLrQuest(int idx) {
		int i = 0;
		switch (_ui_index_1) {
		case 0:
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2 - 1) {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestStr.length / 2;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestStr.length / 2 - 1;
			} else {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestIndex + 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestIndex;
			}

			uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content = "";
			curIndex = GameEvent.mainQuestIndex;
			startIndex = GameEvent.mainQuestIndex - 4;

			if (curIndex <= 0) {
				curIndex = 0;
			}
			if (startIndex <= 0) {
				startIndex = 0;
			}
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
			uiManager.curControl.GetRefFromId(37).GetUiFrontData().Content = "主线完成度: ";
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2) {
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = GameEvent.mainQuestStr[GameEvent.mainQuestStr.length - 1];
			} else {
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = GameEvent.mainQuestStr[GameEvent.mainQuestStr.length / 2 + GameEvent.mainQuestIndex];
			}

			i = (GameEvent.mainQuestIndex * 1000) / (GameEvent.mainQuestStr.length / 2);
			if (!CWACommon.isSMSCheck) {
				int m = i % 10;
				if (m == 0) {
					m = 1;
				}
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = i / 50 + "." + m + "%";
			} else {
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = i / 10 + "."
						+ i % 10 + "%";
			}

			if (GameEvent.mainQuestIndex > 4) {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			} else {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}

			uiManager.curControl.GetRefFromId(8).GetUiFrontData().SelectedContentColor = 0xAC4800;
			break;

		// On the branch tab, completion counts taskNum rows whose state is 3 against half the
		// branch string list, in tenths of a percent.
		case 1:
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.branchQuestIndex;
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
			uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content = "";

				uiManager.curControl.GetRefFromId(37).GetUiFrontData().Content = "支线完成度: ";
				for (int j = 0; j < GameEvent.taskNum.length; j++) {
					if (GameEvent.taskNum[j][1] == 3)
						i++;
				}
				i = (i * 1000) / (GameEvent.branchQuestStr.length / 2);
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = i / 10 + "." + i % 10
						+ "%";

			if (GameEvent.branchQuestIndex > 5) {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			} else {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().SelectedContentColor = 0xAC4800;
			break;
		}
		
		setDuQuest();
	}
	
	/**
	 * Draws five rows: ids 12+5i (number), 13+5i (name) and 14+5i (state). On the main tab, rows
	 * before mainQuestIndex are marked done, the row at it is shown unmarked while still in range,
	 * and others are blank; with index 0 only the first quest is drawn. On the branch tab, row n
	 * shows branchQuestStr[taskNum[n][0]] and is done when taskNum[n][1] is 3. Id 36 then gets the
	 * detail of the selected row.
	 */
	public void setDuQuest()
	{
		startIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for(int i=0;i<5;i++)
		{
			if(_ui_index_1==0)
			{	
				if(GameEvent.mainQuestIndex>0)
				{
					if(startIndex+i<GameEvent.mainQuestIndex)
					{
						uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content=""+(i+startIndex+1);
						uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content=GameEvent.mainQuestStr[(startIndex+i)];
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="完成";
					}
					else if(startIndex+i==GameEvent.mainQuestIndex&&startIndex+i<=GameEvent.mainQuestStr.length/2-1)
					{
						uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content=""+(i+startIndex+1);
						uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content=GameEvent.mainQuestStr[(startIndex+i)];
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
					}
					else
					{
						uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content="";
						uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content="";
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
						uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content="";
					}
				}
				else
				{
					uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content="1";
					uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content=GameEvent.mainQuestStr[0];
					uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content="";
				}
			}
			else if(_ui_index_1==1)
			{
				if(startIndex+i<GameEvent.branchQuestIndex)
				{
					uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content=""+(i+startIndex+1);
					uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.taskNum[startIndex+i][0]];
					if(GameEvent.taskNum[startIndex+i][1]==3)
					{
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="完成";
					}
					else
					{
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
					}
				}
				else
				{
					uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content="";
					uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content="";
					uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
				}
			}
		}
		switch(_ui_index_1)
		{
			case 0:
				uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.mainQuestStr[(GameEvent.mainQuestStr.length/2+curIndex)];
				break;
			case 1:
				if(GameEvent.branchQuestIndex>0)
				uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.branchQuestStr[(GameEvent.branchQuestStr.length/2+GameEvent.taskNum[curIndex][0])];
				break;
		}
		if(((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount>0)
		{
			// Marker at 92 + curIndex*114/total, skipped for an empty list.
			uiManager.curControl.GetRefFromId(40).SetY(92+curIndex*114/((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount,uiManager.curControl.GetRoot());
		}
	}
	
	/**
	 * Up/down move the row. Left/right switch the tab through the control, and the new tab reaches
	 * _ui_index_1 via disposeQuest before setLrQuest reads it. Key mask 983072 or touch 6 leaves
	 * and resets the tab; key mask 10 or touch 7 leaves and keeps it.
	 */
	public void updateQuest()
	{
		if(common.isKeyDown(4100)||pointPress(0))
		{
			uiManager.curControl.KeyPressed(0);
			setDuQuest();
		}
		else if(common.isKeyDown(8448)||pointPress(1))
		{
			uiManager.curControl.KeyPressed(1);
			setDuQuest();
		}
		else if(common.isKeyDown(16400)||pointPress(2))
		{
			uiManager.curControl.KeyPressed(2);
			setLrQuest(1);
		}
		else if(common.isKeyDown(32832)||pointPress(3))
		{
			uiManager.curControl.KeyPressed(3);
			setLrQuest(2);
		}
		else if(common.isKeyDown(983072)||pointPress(6))
		{
			_ui_index_1=0;
			uiManager.close("/data/ui/task.ui");
			common.setState((byte)0);
		}
		else if(common.isKeyDown(10)||pointPress(7))
		{
			uiManager.close("/data/ui/task.ui");
			common.setState((byte)0);
		}
	}
	
	/**
	 * Owned badges (slot 0 non-zero) get their icon frame 46+i at ids 25+i; the rest keep the
	 * layout default.
	 */
	public void initBadge()
	{
		uiManager.show("/data/ui/badge.ui" ,SPR_UI , this);
		uiManager.close("/data/ui/record.ui");
		_ui_index_1=0;
		_ui_layer=0;
		for(int i = 0; i < 8; i++)
		{
			if(player.pokBadge[i][0] != 0)
			{
				uiManager.curControl.GetRefFromId(25+i).GetUiFrontData().UnSelectedIFrame.setIndex(46+i);
			}
		}
		setBadage();	
	}
	
	/**
	 * Shows badge _ui_index_1. The name comes from column 0, and the description from column 2
	 * plus the badge's slot-1 value, so a slot-1 value of 1 reads column 3.
	 */
	public void setBadage()
	{
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][0]);
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][2+player.getPokBadgeValue((byte)_ui_index_1,(byte)1)]);
		if(player.getPokBadgeValue((byte)_ui_index_1,(byte)0)==0)//没获得
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().Content="未获得";
		}
		else
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().Content="已获得";
			uiManager.curControl.GetRefFromId(33).GetUiFrontData().Content="";
		}		
	}

	/**
	 * Back returns to the bag (state 8) when the bag opened this screen, otherwise to the record
	 * screen with its cursor on the badge entry.
	 */
	public void updateBadge()
	{
		if(common.isKeyDown(4100))//上
		{
			uiManager.curControl.KeyPressed(0);
			setBadage();
		}
		else if(common.isKeyDown(8448))//下
		{
			uiManager.curControl.KeyPressed(1);
			setBadage();
		}
		else if(common.isKeyDown(16400))//左
		{
			uiManager.curControl.KeyPressed(2);
			setBadage();
		}
		else if(common.isKeyDown(32832))//右
		{
			uiManager.curControl.KeyPressed(3);
			setBadage();
		}
		else if(common.isKeyDown(786432)||pointPress(7))
		{
			if(common.prestate==8)
			{
				common.setState((byte)8);
			}
			else
			{
				_ui_index_2=1;
				common.setState((byte)9);
			}
			uiManager.close("/data/ui/badge.ui");
		}
	}
	
	/**
	 * Shows the badge-earned tip: the badge icon at frame 46+badgeIndex, plus name and description
	 * strings 187+badgeIndex and 195+badgeIndex.
	 */
	public void initGetBadge(int badgeIndex)
	{
		uiManager.show("/data/ui/smsTip.ui" ,SPR_UI , this);
		if(uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame==null)
		{
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.Type=2;
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)-1);
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(46+badgeIndex);
		}
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content=""+CWACommon.STR(187+badgeIndex)+":"+CWACommon.STR(195+badgeIndex);
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content="点击此处继续";
	}
	
	public void closeGetBadge()
	{
		uiManager.close("/data/ui/smsTip.ui");
	}
	
	/**
	 * Opens the pet list at the row held in _ui_index_2.
	 */
	public void initCheckPet()
	{
		_ui_index_1=0;
		resetCheckPet(_ui_index_2);
	}
	
	public void resetCheckPet(int pos)
	{
		resetCheckPet(player.pokPet,pos);
	}
	
	/**
	 * Shows petstate.ui, draws the detail panel for pos and fills six HP and experience bars. In
	 * the world, row i is bag slot i; in battle it is pets[GameBattle.pokPet[i]], the battle
	 * order. Button labels depend on state: deposit when the bank NPC opened the list (prestate
	 * 16), use or fight in battle. The list size is pokPetSize, and the cursor is set to pos.
	 */
	public void resetCheckPet(GamePet[] pets,int pos)
	{
		uiManager.show("/data/ui/petstate.ui" ,SPR_UI , this);
		setCheckPet(pos);
		_ui_layer=0;
		if(common instanceof GameWorld)
		{
			for(int i=0;i<6;i++)
			{
				if(pets[i]!=null)
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+pets[i].getHpPer();
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+pets[i].getExpPer();
				}
				else
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+"0";
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+"0";
				}
			}
			if((common.prestate==16))
			{
				uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content="寄存";
			}
			uiManager.curControl.GetRefFromId(75).setVisable(false);
			uiManager.curControl.GetRefFromId(76).setVisable(false);
		}
		else if(common instanceof GameBattle)
		{
			for(int i=0;i<6;i++)
			{
				if(i<((GameBattle)common).pokPet.length&&pets[((GameBattle)common).pokPet[i]]!=null)
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+pets[((GameBattle)common).pokPet[i]].getHpPer();
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+pets[((GameBattle)common).pokPet[i]].getExpPer();
				}
				else
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+"0";
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+"0";
				}
			}
			uiManager.curControl.GetRefFromId(63).setVisable(false);
			uiManager.curControl.GetRefFromId(64).setVisable(false);
			//75:使用或出战
			if(common.prestate==4)
			{
				uiManager.curControl.GetRefFromId(75).GetUiFrontData().Content="使用";
			}
			else if(common.gamestate==5)
			{
				uiManager.curControl.GetRefFromId(75).GetUiFrontData().Content="出战";
			}				
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount=player.pokPetSize;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount=player.pokPetSize;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos=pos;
		flash=true;
	}

	/**
	 * Fills the detail panel for pets[pos]; nothing changes when that slot is empty. The panel
	 * shows portrait, name, element text (365 + element), an evolve or mutate label from the next
	 * form's column 2, the amulet in prop 5, the level and props 2 to 4.
	 */
	public void setCheckPet(GamePet[] pets,int pos)
	{
		if(pets[pos]!=null)
		{
			if(uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame!=null)
			{
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();
			}
			else
			{
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type=3;
			}
			uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(pets[pos].sprIndex,false,(byte)-1);
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content=CWACommon.STR(pets[pos].getPetData((byte)0));
			uiManager.curControl.GetRefFromId(52).GetUiFrontData().Content=CWACommon.STR(365+	pets[pos].getPetData((byte)1));
			if(pets[pos].getPetData((byte)19)==-1)
			{
				uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content="";
			}
			else
			{
				if((CWADataManager.DataBase[0][pets[pos].getPetData((byte)19)][2]==1)||(CWADataManager.DataBase[0][pets[pos].getPetData((byte)19)][2]==2))
				{
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content="可进化";
				}
				else if(CWADataManager.DataBase[0][pets[pos].getPetData((byte)19)][2]==3)
				{
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content="可异化";
				}
			}
			uiManager.curControl.GetRefFromId(61).GetUiFrontData().Content=pets[pos].baneStr();
			if(common instanceof GameBattle)
			{
				uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content="出战";
			}
			else if(common instanceof GameWorld)
			{
				uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content="确定";
			}
			//携带装备
			if(uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame==null)
			{
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type=2;
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM,false,(byte)-1);
			}
			if(pets[pos].getProp((byte)5)!=-1)
			{
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][pets[pos].getProp((byte)5)][1]);
				uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[3][pets[pos].getProp((byte)5)][0]);
			}
			else
			{
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content="";
			}
			//等级
			uiManager.curControl.GetRefFromId(65).GetUiFrontData().Content=""+pets[pos].getLevel();
			uiManager.curControl.GetRefFromId(66).GetUiFrontData().Content=""+pets[pos].getProp((byte)2);
			uiManager.curControl.GetRefFromId(67).GetUiFrontData().Content=""+pets[pos].getProp((byte)3);
			uiManager.curControl.GetRefFromId(68).GetUiFrontData().Content=""+pets[pos].getProp((byte)4);
			int petStar=pets[pos].getCurProp((byte)0);
			// maxStar is the highest star slot this species may show. For example, a table value of
			// 3 with 2 current stars fills ids 74 and 73, leaves 72 empty and hides 71 and 70.
			int maxStar=CWADataManager.getDataBase((byte)0, (short)pets[pos].getPetId(),(byte)4) -1;
			for(int i=0;i<5;i++)
			{
				uiManager.curControl.GetRefFromId(74-i).setVisable(true);
				uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)-1);
				uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.Type=3;
				if(i>maxStar)
				{
					uiManager.curControl.GetRefFromId(74-i).setVisable(false);
				}
				else
				{
					if(petStar>0)
					{
						uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)14,(byte)-1);//实星
						petStar--;
					}
					else
					{
						uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)16,(byte)-1);//空星
					}
				}
			}
		}
	}
	
	/**
	 * In battle the list row is mapped through GameBattle.pokPet before the player's pets are
	 * indexed.
	 */
	public void setCheckPet(int pos)
	{
		if(common instanceof GameWorld)
		{
			setCheckPet(player.pokPet,pos);
		}
		else if(common instanceof GameBattle)
		{
			setCheckPet(player.pokPet,((GameBattle)common).pokPet[pos]);
		}
	}

	//------------------------宠物详细界面------------------------------------
	public void updateCheckPet() {
		// Pet list screen. Layer 0 is the list, layer 1 the pet settings menu, and layer 2 or
		// above a sub-screen or box chosen by _ui_index_2. prestate tells why the list was opened:
		// 16 deposit at the bank, 6 or 0 normal viewing, 27 the exchange shop.
		if (_ui_layer == 0){
			if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
					&& ( common.isKeyDown(4100)||
							pointPress(0))) {
				uiManager.curControl.KeyPressed(0);
				setCheckPet(_ui_index_1);
			}
			else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
					&& ( common.isKeyDown(8448)||
							pointPress(1))) {
				uiManager.curControl.KeyPressed(1);
				setCheckPet(_ui_index_1);
			}
			else if (CWACommon.canLeftKey() && !msgSwitch()
					&& ( common.isKeyDown(196640)||
							pointPress(6))){
				if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0)) {
					return;
				}
				// In battle, changePet returns 0 when the pet cannot fight, 1 when it is already
				// fighting and -1 when the switch happens. A switch sets up the new active pet at
				// changePos and goes to state 15.
				if (common instanceof GameBattle) {
					int res;
					if ((res = ((GameBattle) common).changePet(_ui_index_1)) == 0) {
						_ui_layer=2;
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此宠物不能参战","点击此处继续");
						uiManager.close("/data/ui/petsetting.ui");
					}
					else if (res == 1) {
						_ui_layer=2;
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此宠物正在战斗","点击此处继续");
						uiManager.close("/data/ui/petsetting.ui");
					}
					else if (res == -1) {
						((GameBattle) common).initActorPet(((GameBattle) common).changePos, 0);
						battleMenuIndex = 0;
						common.setState((byte) 15);
						uiManager.close("/data/ui/petsetting.ui");
						uiManager.close("/data/ui/petstate.ui");
					}
				}
				else if(common instanceof GameWorld){
					// Deposit requires room in the bank and canRemovePok's approval. The amulet is
					// taken off before the base data is copied, so the bank entry carries none.
					if (common.prestate == 16) {
						if (player.canAddBankPet()){
							if (player.canRemovePok(_ui_index_1)){
								//脱掉装备
								player.downPokAmulet(player.pokPet[_ui_index_1].getProp((byte) 5));
								player.pokPet[_ui_index_1].setProp((byte) 5, (short) -1);
								player.addBankPet(player.pokPet[_ui_index_1].getBaseData());
								player.removePokPet(_ui_index_1);
								// The cursor moves up when the removed pet was on the last row.
								if (_ui_index_1 >= player.pokPetSize) {
									_ui_index_1--;
								}
								resetCheckPet(_ui_index_1);
							}else{//不能
								_ui_layer = 1;
								uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
								setMsgWarm("背包必须留一只活宠物","点击此处继续");

							}
						}else{
							_ui_layer = 1;
							uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("银行已满,无法寄存","点击此处继续");
						}
					}else if (common.prestate == 6
							|| common.prestate == 0) {
						// Normal viewing opens the settings menu with five rows, or six when
						// canEvolution is 1 (evolve) or 2 (mutate), with row 5 named for it.
						_ui_index_2 = 0;
						common.keyTeach();
						
						_ui_layer = 1;


						uiManager.show("/data/ui/petsetting.ui", SPR_UI, this);

						((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_2;

						if (player.pokPet[_ui_index_1].canEvolution()==2){
							uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "异化";
							((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 6;
							((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
						}else if (player.pokPet[_ui_index_1].canEvolution()==1){
							uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "进化";
							((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 6;
							((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
						}else{
							uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
							((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 5;
							((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 5;
						}

					}else if (common.prestate == 27 ){
						// In the exchange shop, exchangeIndex 1 requires canEvolution 1 and
						// exchangeIndex 2 requires canEvolution 2 before the evolve screen opens;
						// otherwise a warning opens at layer 4.
						if(exchangeIndex==1&&player.pokPet[_ui_index_1].canEvolution()==1||exchangeIndex==2&&player.pokPet[_ui_index_1].canEvolution()==2){
							initEvole();

						}else{
							_ui_layer = 4;
							initMsgWarm();
							if (exchangeIndex==1)
								setMsgWarm("此宠物不能进化","点击此处继续");
							else if (exchangeIndex==2)
								setMsgWarm("此宠物不能异化","点击此处继续");
							else
								setMsgWarm("不能进化和异化","点击此处继续");
						}
					}
				}
			}
			else if (GameEvent.canRightKey() && !msgSwitch()
					&& ( common.isKeyDown(KEY_BACK)||
							pointPress(7))){
				// Back returns to the state recorded in prestate; from prestate 6 it also puts
				// that menu's cursor on row 1. In battle, back is ignored while prestate is 7 or
				// 13.
				if(common instanceof GameWorld){
					if (common.prestate == 16) {
						common.setState((byte)  16);
						
					}else if (common.prestate == 6) {
						_ui_index_1=1;
						common.setState((byte) 6);
					}
					else if (common.prestate == 27 ) {
						common.setState((byte) 27);
					}else if (common.prestate == 0) {
						common.setState((byte) 23);
					}
					uiManager.close("/data/ui/petstate.ui");
				}else if(common instanceof GameBattle){

					if (((GameBattle) common).prestate == 7 || ((GameBattle) common).prestate == 13
							) {
						return;
					}
					uiManager.close("/data/ui/petstate.ui");
					GameBattle.getInstance().isSelect = false;
					battleMenuIndex = 0;
					common.setState((byte) 20);
				}
			}
		}
		else if (_ui_layer == 1){

			if (!CWACommon.canKeyIndex(_ui_index_2, 0) && !msgSwitch()
					&& ( common.isKeyDown(4100)||
							pointPress(0))) {
				uiManager.curControl.KeyPressed(0);
			}
			else if (!CWACommon.canKeyIndex(_ui_index_2, 0) && !msgSwitch()
					&& ( common.isKeyDown(8448)||
							pointPress(1))) {
				uiManager.curControl.KeyPressed(1);
			}
			else if (CWACommon.canLeftKey() && !msgSwitch()
					&& ( common.isKeyDown(196640)||
							pointPress(6))){
				if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_2, 0)) {
					return;
				}
				if (common.prestate == 16) {
					common.setState((byte)  16);
					uiManager.close("/data/ui/msgwarm.ui");
					uiManager.close("/data/ui/petstate.ui");
					_ui_layer = 0;
				}else if ( common.prestate == 6
						|| common.prestate == 0) {
					// Settings rows: 0 use an item, 1 make the pet lead, 2 equip, 3 release, 4
					// skills, 5 evolve. Row 1 refuses a pet that cannot fight or one already in
					// slot 0; otherwise changeSite runs and the list returns to row 0.
					switch (_ui_index_2) {
					case 0:
						initChoiceItem();
						break;
					case 1:
						if (!player.pokPet[_ui_index_1].canBattle()){
							_ui_layer = 2;
							uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("此宠物不能参战","点击此处继续");
							uiManager.close("/data/ui/petsetting.ui");
							_ui_index_1 = 0;
						}else{
							if (_ui_index_1 == 0) {
								_ui_layer = 2;
								_ui_index_1 = 0;
								uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
								setMsgWarm("此宠物已出战","点击此处继续");
								uiManager.close("/data/ui/petsetting.ui");
							} else {
								player.changeSite(_ui_index_1);
								_ui_layer = 0;
								_ui_index_1 = 0;
								resetCheckPet(_ui_index_1);

								uiManager.close("/data/ui/petsetting.ui");

								((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
								((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
							}
						}
						break;
					case 2:
						common.keyTeach();
						initChoiceEquip();
						break;
					case 3:
						// Table column 22 equal to 2 marks a pet that cannot be released.
						if (CWADataManager.getDataBase((byte) 0, (short) player.pokPet[_ui_index_1].getPetId(), (byte) 22)==2){

							_ui_layer = 3;
							initMsgWarm();
							uiManager.close("/data/ui/petsetting.ui");
							setMsgWarm("神兽不能放生","点击此处继续");
						}else{
							_ui_layer = 2;
							uiManager.show("/data/ui/msgconfirm.ui", SPR_UI, this);
							uiManager.close("/data/ui/petsetting.ui");
							setMsgConfirm("确定放生此宠物吗?","确定");

						}

						break;
					case 4:
						initSkill();
						break;
					case 5:
						common.keyTeach();
						initEvole();

						break;
					default:
						break;
					}
				}
			}
			else if (GameEvent.canRightKey() && !msgSwitch()
					&& ( common.isKeyDown(KEY_BACK)||
							pointPress(7))){
				if (common.prestate == 16) {
					return;
				}
				_ui_layer = 0;
				uiManager.close("/data/ui/petsetting.ui");
			}
		}else if (_ui_layer >= 2){

			// In battle, layers 2 and up only close the warning. Normal viewing hands the frame to
			// the sub-screen for _ui_index_2. The exchange path runs updateEvole up to layer 3 and
			// closes its warning at layer 4.
			if (common instanceof GameBattle ) {

				if (common.isKeyDown(196640)||
						pointPress(6)){
					_ui_layer = 0;
					uiManager.close("/data/ui/msgwarm.ui");
				}
			}
			else
				if (common.prestate == 6
					|| common.prestate ==0 ) {
					switch (_ui_index_2) {
					case 0:
						updateChoiceItem();
						break;
					case 1:

						if (common.isKeyDown(196640)||
								pointPress(6)){
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
						break;
					case 2:
						updateChoiceEquip();
						break;
					case 3:

						// Release box: layer 2 is the confirm and layer 3 the "keep one live pet"
						// warning. Confirm at layer 2 returns the amulet, removes the pet, checks
						// task acceptance again and redraws the list.
						if (common.isKeyDown(KEY_AFFIRM)||(pointPress(6)
								&& _ui_layer == 2) 
								|| common.isKeyDown(131104)||(pointPress(6)
										&& _ui_layer == 3) ){

							if(_ui_layer == 2){
								if (player.canRemovePok(_ui_index_1)){

									//脱掉装备
									player.downPokAmulet(player.pokPet[_ui_index_1].getProp((byte) 5));
									player.pokPet[_ui_index_1].setProp((byte) 5, (short) -1);
									player.removePokPet(_ui_index_1);

									if (_ui_index_1 >= player.pokPetSize) {
										_ui_index_1--;
									}
									((GameWorld) common)._event.canAccept();
									resetCheckPet(_ui_index_1);
									uiManager.close("/data/ui/msgconfirm.ui");
									_ui_layer = 0;
								}else{//不能
									_ui_layer = 3;
									uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
									setMsgWarm("背包必须留一只活宠物","点击此处继续");
									uiManager.close("/data/ui/msgconfirm.ui");
								}

							}else{
								_ui_layer = 0;
								uiManager.close("/data/ui/msgwarm.ui");
							}
						}
						else if (common.isKeyDown(786432)||
								pointPress(7)){
							if (_ui_layer<=2){
								_ui_layer = 0;
								uiManager.close("/data/ui/msgconfirm.ui");
							}
						}
						break;
					case 4:
						updateSkill();
						break;
					case 5:
						updateEvole();
						break;
					default:
						break;
					}
				}else{
					if (_ui_layer <=3)
						updateEvole();
					else if (_ui_layer == 4){
						if (common.isKeyDown(196640)||
								pointPress(6)){

							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}
				}
		}
		flash = true;
		updateTaskTip();
	}


	//-------------------选择对话框--------------------------
	public void initChoiceEquip() {
		// Equip sub-screen at layer 2 on choice.ui, with petsetting and petstate closed. The world
		// uses ids 59/60 as the button pair and battle uses ids 5/6.
		_ui_layer = 2;
		_ui_index_3 = 0;
		uiManager.show("/data/ui/choice.ui", SPR_UI, this);
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "饰品";
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "状态";

		if(common instanceof GameWorld){
			uiManager.curControl.GetRefFromId(5).setVisable(false);
			uiManager.curControl.GetRefFromId(6).setVisable(false);

			uiManager.curControl.GetRefFromId(59).setVisable(true);
			uiManager.curControl.GetRefFromId(60).setVisable(true);

			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "携带";

		}else{
			uiManager.curControl.GetRefFromId(5).setVisable(true);
			uiManager.curControl.GetRefFromId(6).setVisable(true);

			uiManager.curControl.GetRefFromId(59).setVisable(false);
			uiManager.curControl.GetRefFromId(60).setVisable(false);

			uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "携带";
		}
		setChoiceEquip();
		flash = true;
	}
	/**
	 * Draws the amulet list for pet _ui_index_1. The cursor is clamped after changes, and with no
	 * amulets the method returns before touching the rows. The button reads take off when the
	 * selected amulet is the pet's prop 5, and carry otherwise. Each row shows carried by this
	 * pet, carried by another (amulet[1] == 1) or nothing. Marker at 98 + curIndex*62/size.
	 */
	public void setChoiceEquip() {


		if (player.pokAmulet.size() > 5){
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}
		else{
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokAmulet.size();

		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		if (curIndex>=player.pokAmulet.size()){
			curIndex = player.pokAmulet.size()-1;
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
		}
		if (startIndex>0 && curIndex - startIndex<4){
			startIndex--;
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
		}
		if (player.pokAmulet.size() <= 0) {
			return;
		}
		if (player.pokPet[_ui_index_1].getProp((byte) 5) == ((int[]) player.pokAmulet.elementAt(curIndex))[0]) {
			if(common instanceof GameWorld){

				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "卸下";

			}else{
				uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "卸下";
			}
		} else {
			if(common instanceof GameWorld){

				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "携带";

			}else{
				uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "携带";
			}
		}
		for (int a = 0; a < 5; a++) {
			if (startIndex + a < player.pokAmulet.size()) {
				int amulet[] = (int[]) player.pokAmulet.elementAt(startIndex + a);
				
				if (uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame == null){
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.Type =2;
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false,(byte)-1);
				}
				uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][amulet[0]][1]);
				uiManager.curControl.GetRefFromId(13+a*5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][amulet[0]][0]);
				if (GamePlayer.getInstance().pokPet[_ui_index_1].getProp((byte) 5) == amulet[0]) {
					uiManager.curControl.GetRefFromId(14+a*5).GetUiFrontData().Content = "已携带";
				} else {
					if (amulet[1] == 1){
						uiManager.curControl.GetRefFromId(14+a*5).GetUiFrontData().Content = "被携带";
					}else{
						uiManager.curControl.GetRefFromId(14+a*5).GetUiFrontData().Content = "";
					}
				}
			} else {
				if (uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame!= null){
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(13+a*5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(14+a*5).GetUiFrontData().Content = "";

			}

		}


		if (player.pokAmulet.size() > 0) {
			uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][((int[]) player.pokAmulet.elementAt(curIndex))[0]][2]);
		}else{

			uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = "";
		}
		if (player.pokAmulet.size() > 0){
			uiManager.curControl.GetRefFromId(51).SetY(98 + curIndex*62/player.pokAmulet.size(),uiManager.curControl.GetRoot());
		}
		else
			uiManager.curControl.GetRefFromId(51).SetY(98,uiManager.curControl.GetRoot());

	}
	public void initChoiceItem() {
		// Item sub-screen at layer 2 on choice.ui, with the same button pairs as the equip screen.
		_ui_layer = 2;
		_ui_index_3 = 0;
		uiManager.show("/data/ui/choice.ui", SPR_UI, this);
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		if(common instanceof GameWorld){
			uiManager.curControl.GetRefFromId(5).setVisable(false);
			uiManager.curControl.GetRefFromId(6).setVisable(false);

			uiManager.curControl.GetRefFromId(59).setVisable(true);
			uiManager.curControl.GetRefFromId(60).setVisable(true);

			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "使用";

		}else{
			uiManager.curControl.GetRefFromId(5).setVisable(true);
			uiManager.curControl.GetRefFromId(6).setVisable(true);

			uiManager.curControl.GetRefFromId(59).setVisable(false);
			uiManager.curControl.GetRefFromId(60).setVisable(false);

			uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		}
		setChoiceItem();
		flash = true;
	}

	//游戏界面管理器
	
	public void setChoiceItem() {
		// Draws the consumables list. The marker sits at 68 + curIndex*114/size; eight items with
		// the cursor on the last give 68 + 99 = 167.
		if (player.pokConsumable.size() > 5){
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokConsumable.size();
		
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		
		System.out.println(" startIndex === "+startIndex+" curIndex == "+curIndex);
		int[] item;
		// fill the five visible rows of the item list
		for (int i = 0; i < 5; i++) {

			if(startIndex+i < player.pokConsumable.size()){
				
				item = (int[]) player.pokConsumable.elementAt(startIndex+i);
				
				// The icon frame is created once with Type 2 and SPR_ITEM. After that only its
				// index changes to column 1 of the item's row.
				if(uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame == null)
				{
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte)-1);
				}
				uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][item[0]][1]);
				
				uiManager.curControl.GetRefFromId(13+5*i).GetUiFrontData().Content = CWACommon.STR(CWADataManager
						.DataBase[4][item[0]][0]);
				uiManager.curControl.GetRefFromId(14+5*i).GetUiFrontData().Content = item[1]+ "";
			}else{
				if(uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame != null){
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(13+5*i).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(14+5*i).GetUiFrontData().Content = "";
			}
		}
		if(player.pokConsumable.size()>0){
			uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[])player.pokConsumable.elementAt(curIndex))[0]][2]);
		}else{
			uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = "";
		}
		
		// move the scroll marker according to the current position
		if(player.pokConsumable.size()>0){
			uiManager.curControl.GetRefFromId(51).SetY(68+curIndex*114/player.pokConsumable.size(), uiManager.curControl.GetRoot());
		}
		else{
			uiManager.curControl.GetRefFromId(51).SetY(68, uiManager.curControl.GetRoot());
		}
	}

	public void initSkill() {
		// Skill sub-screen: name and level of pet _ui_index_1, its portrait, and the names of its
		// usable skills in ids 18 onward. _ui_index_3 starts on the first skill.
		_ui_layer = 2;
		_ui_index_3 = 0;
		uiManager.show("/data/ui/skill.ui", SPR_UI, this);
		
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(player.pokPet[_ui_index_1].getPetData((byte)0));
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = player.pokPet[_ui_index_1].getLevel()+"";
		if(uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame != null)
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.release();
		}
		else
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setSprite(player.pokPet[_ui_index_1].sprIndex, false, (byte)-1);
		int canUseSkillNum = player.pokPet[_ui_index_1].canUseSkillNum();
		for (int i = 0; i < canUseSkillNum; i++) {
			uiManager.curControl.GetRefFromId(18+i).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][
					player.pokPet[_ui_index_1].getSkill(i)][1]);
		}

		setSkillDes();

		flash = true;
	}

	/**
	 * Shows the description of skill _ui_index_3 from skill-table column 2, formatted with two
	 * substitution strings. An empty skill slot (-1) clears it.
	 */
	public void setSkillDes() {
		if (player.pokPet[_ui_index_1].getSkill(_ui_index_3) != -1) {
			String[] ss = {"一定", "一定"};
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][
					player.pokPet[_ui_index_1].getSkill(_ui_index_3)][2], ss);
		} else {
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
		}
	}

	public void initEvole() {
		_ui_layer = 2;
		_ui_index_2 = 5; // the pet menu's 进化 row, on the 便利店 path too: disposeCheckPet then reads no touch as a pick
		_ui_index_3 = 0;
		uiManager.show("/data/ui/evolve.ui", SPR_UI, this);
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		
		if(uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame== null)
		{
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(player.pokPet[_ui_index_1].sprIndex, false, (byte)-1);
		
		// The material is item (column 20 plus 12) of the material table 3, and the required count
		// is column 21; id 46 shows owned/required, such as "2/5". A temporary pet of the next
		// form at the same level supplies the right-hand props 1 to 4 for comparison.
		short stuffid =(short) (CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1].getPetId(),(byte) 20)+12);
		short needInitiality = CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1].getPetId(),(byte) 21);
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
				(byte)player.pokPet[_ui_index_1].getPetId(), (byte) 0));
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = player.pokPet[_ui_index_1].getLevel()+"";
		uiManager.curControl.GetRefFromId(45).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 3, stuffid, (byte) 0));
		uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = player.getItemNum(stuffid, (byte)2)+"/"+needInitiality;
		
		GamePet pet;
		short petid = CWADataManager.getDataBase((byte)0, (byte)player.pokPet[_ui_index_1].getPetId(),(byte)19) ;
		pet = new GamePet();
		pet.init(  petid ,(byte) player.pokPet[_ui_index_1].getLevel(),(short)-1,(byte) -1,(short) -1,(byte)-1);
		for (int i = 0;i<4;i++){
			uiManager.curControl.GetRefFromId(19+i).GetUiFrontData().Content = player.pokPet[_ui_index_1].getProp((byte) (i+1))+ "";
			uiManager.curControl.GetRefFromId(31+i).GetUiFrontData().Content = pet.getProp((byte) (i+1))+ "";
		}
		
		flash = true;
	}



	/**
	 * Applies the evolution. The pet becomes its next form (column 19) and keeps its level,
	 * amulet, prop 6, experience, battle time and skills; prop 0 is kept when it is at least the
	 * new form's column 3. The bestiary marks the new form as collected. The material line is then
	 * recomputed for the following stage, or cleared when there is none.
	 */
	public void setEvole() {
		
		short petid = CWADataManager.getDataBase((byte)0, (byte)player.pokPet[_ui_index_1].getPetId(),(byte)19) ;
		short petpic = CWADataManager.getDataBase((byte)0, petid,(byte)17) ;
		uiManager.curControl.GetRefFromId(10).setVisable(true);
		uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(petpic, false, (byte)-1);
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
				petid, (byte) 0));
		
		GamePet pet = new GamePet();
		short prop5 = CWADataManager.getDataBase((byte) 0,petid ,(byte) 3) ;
		short pro5 = -1;
		if(player.pokPet[_ui_index_1].getProp((byte)0) >=prop5){
			pro5  = (byte)player.pokPet[_ui_index_1].getProp((byte)0);
		}
			pet.init(  petid , player.pokPet[_ui_index_1].getLevel(), player.pokPet[_ui_index_1].getProp((byte)5),(byte) player.pokPet[_ui_index_1].getCurProp((byte)6), pro5,(byte)-1);
			pet.init( pet.getProp((byte)1), player.pokPet[_ui_index_1].getExp(), player.pokPet[_ui_index_1].battleTime);
			pet.setSkill(player.pokPet[_ui_index_1].getSkillData());
			player.setPokPetMapValue( (byte) player.pokPet[_ui_index_1].getPetData((byte)1), petid, (byte) 2);
		player.pokPet[_ui_index_1].init(pet.getBaseData());
		
		short stuffid =(short) (CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1].getPetId(),(byte) 20)+12);
		short needInitiality = CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1].getPetId(),(byte) 21);
		petid = CWADataManager.getDataBase((byte)0, (byte)player.pokPet[_ui_index_1].getPetId(),(byte)19) ;
		int itemnum = player.getItemNum(stuffid, (byte)2);
		
		// no further evolution
		if(petid == -1){
			uiManager.curControl.GetRefFromId(42).GetUiFrontData().Content = "";
			uiManager.curControl.GetRefFromId(45).GetUiFrontData().Content = "";
			uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = "";
		}
		else{
			uiManager.curControl.GetRefFromId(45).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 3, stuffid, (byte) 0));
			uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = itemnum+"/"+needInitiality;
			}
	}
	
	/**
	 * Equip screen: layer 2 is the list and layer 3 the result box. A confirm at layer 2 takes the
	 * amulet off when the pet wears it, and otherwise equips it through userAmulet. The next
	 * confirm closes the box and the list and returns to the pet panel. Confirm is ignored when
	 * there are no amulets.
	 */
	public void updateChoiceEquip() {
		if(!CWACommon.canKeyIndex(_ui_index_1, 0))
		{
			if (!msgSwitch() && _ui_layer == 2 &&( common.isKeyDown(4100) || pointPress(0))) {
				uiManager.curControl.KeyPressed(0);
				setChoiceEquip();
				return;
			}else if (!msgSwitch() && _ui_layer == 2 &&( common.isKeyDown(8448) || pointPress(1))) {
				uiManager.curControl.KeyPressed(1);
				setChoiceEquip();
				return;
			}
			
		}
		if(CWACommon.canLeftKey()){
			if (!msgSwitch() && (common.isKeyDown(196640) || pointPress(6))&& player.pokAmulet.size() > 0) {
				if(CWACommon.isTeach()){
					if(!CWACommon.canKeyIndex(_ui_index_1, 0)){
						return;
					}
				}
				
				if (_ui_layer == 2) {

					int[] item = (int[]) player.pokAmulet.elementAt(curIndex);
					// the selected amulet is already worn: take it off, otherwise equip it
					if (player.pokPet[_ui_index_1]
							.getProp((byte) 5) == item[0]) {
						player.downPokAmulet(player.pokPet[_ui_index_1].getProp((byte) 5));
						player.pokPet[_ui_index_1].setProp((byte) 5, (short) -1);
						setChoiceEquip();
						initMsgWarm();
						setMsgWarm("成功卸下","点击此处继续");
					} else {
						player.userAmulet(item[0], _ui_index_1);
						setChoiceEquip();
						initMsgWarm();
						setMsgWarm("成功携带","点击此处继续");
					}
					_ui_layer=3;
					return;
					
				} else {
					_ui_layer = 2;
					
					common.keyTeach();
					resetCheckPet(_ui_index_1);
					closeMsgWarm();
					uiManager.close("/data/ui/choice.ui");
					return;
				}
			}
		}
		if(GameEvent.canRightKey()){
			if (!msgSwitch() && _ui_layer == 2 && (common.isKeyDown(KEY_BACK)|| pointPress(7))) {

				resetCheckPet(_ui_index_1);
				uiManager.close("/data/ui/choice.ui");
			}
		}
	}

	/**
	 * Item screen: layer 2 is the list, layer 3 a refusal box and layer 4 a success box. Items 13
	 * and 14 are refused here, and canUseItem codes map to the messages below. Any other code uses
	 * the item, redraws the pet list and closes choice.ui, so closing the layer 4 box lands on the
	 * pet list at layer 0.
	 */
	public void updateChoiceItem() {
		if (_ui_layer == 2 && (common.isKeyDown(4100) || pointPress(0))) {
			uiManager.curControl.KeyPressed(0);
			setChoiceItem();
			return;
		}else if (_ui_layer == 2 && (common.isKeyDown(8448) || pointPress(1))) {
			uiManager.curControl.KeyPressed(1);
			setChoiceItem();
			return;
		}
		
		if (common.isKeyDown(196640) || pointPress(6)) {
			if (player.pokConsumable.size() <= 0) {
				return;
			}
			if (_ui_layer == 2) {
				_ui_layer = 3;
				
				int[] item = (int[]) player.pokConsumable.elementAt(curIndex);
				switch (item[0]) {
				case 13:
				case 14:
					uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("此道具不能使用","点击此处继续");
					break;
				default:
					switch (player.pokPet[_ui_index_1]
							.canUseItem(item[0])) {
					case 0:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此宠物已经死亡,不能使用","点击此处继续");
						break;
					case 1:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("此宠物没死,不能使用","点击此处继续");
						break;
					case 2:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("血满,不能使用","点击此处继续");
						break;
					case 3:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("技能值满,不能使用","点击此处继续");
						break;
					case 4:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("身上无不利效果","点击此处继续");
						break;
					case 5:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("兴奋中,不能用","点击此处继续");
						break;
					case 7:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("血与精气全满,不能使用","点击此处继续");
						break;
					case 8:
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("宠物已死,不能使用","点击此处继续");
						break;
					default:
						player.pokPet[_ui_index_1].useItem(item[0]);
						resetCheckPet(_ui_index_1);
						_ui_layer = 4;
						uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						setMsgWarm("成功使用道具","点击此处继续");
						uiManager.close("/data/ui/choice.ui");
						return;
					}
					break;
				}
			} else {
				if(_ui_layer == 3){
					_ui_layer = 2;
					uiManager.close("/data/ui/msgwarm.ui");
				}
				else if (_ui_layer == 4){
					_ui_layer = 0;
					uiManager.close("/data/ui/msgwarm.ui");
				}
			}
		}else if (_ui_layer == 2 && (common.isKeyDown(KEY_BACK)|| pointPress(7))) {
			resetCheckPet(_ui_index_1);
			uiManager.close("/data/ui/choice.ui");
		}
		
	}

	/**
	 * Cursor keys move around the skill grid and refresh the description; back returns to the pet
	 * panel.
	 */
	public void updateSkill() {
		if (common.isKeyDown(4100)) {
			uiManager.curControl.KeyPressed(0);
			setSkillDes();
		} else if (common.isKeyDown(8448)) {
			uiManager.curControl.KeyPressed(1);
			setSkillDes();
		} else if (common.isKeyDown(16400)) {
			uiManager.curControl.KeyPressed(2);
			setSkillDes();
		} else if (common.isKeyDown(32832)) {
			uiManager.curControl.KeyPressed(3);
			setSkillDes();
		} else if (common.isKeyDown(KEY_BACK) || pointPress(7)) {

			resetCheckPet(_ui_index_1);
			uiManager.close("/data/ui/skill.ui");
		}
	}

	// Game UI screens: the evolution prompt and the bag screens (buy, equip, material and special tabs).
	
	public void updateEvole() {
		// While an evolution effect exists, the screen waits for it. When it finishes, the next
		// form's name is read before setEvole replaces the pet, and the result box opens at layer
		// 3.
		if (GameWorld.effect != null) {
			if (!GameWorld.effect.isAction()) {
				String pPetName = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
						CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 19),
						(byte) 0));
				setEvole();
				if (player.pokPet[_ui_index_1].canEvolution() == 2) {
					_ui_layer = 3;
					uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("异化成#2" + pPetName, "点击此处继续");
				} else {
					_ui_layer = 3;
					uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("进化成#2" + pPetName, "点击此处继续");
				}
				GameWorld.effect = null;
			}
		} else {
			// A layer 2 confirm checks, in order, that a next form exists, that the pet's level
			// reaches EVOLE_LEVEL for the next form's column 2 value, and that enough material is
			// held. The effect then starts at (326, 164) less the map offset, and the material is
			// removed.
			if (CWACommon.canLeftKey() && !msgSwitch() && (common.isKeyDown(196640) || pointPress(6))) {
				if (_ui_layer == 2) {
					short stuffid = (short) (CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
					short max = CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 21);
					short pPetId = CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 19);
					if (pPetId == -1) {
						_ui_layer = 3;
						initMsgWarm();
						setMsgWarm("不能再进化或异化了", "点击此处继续");
					} else {
						short petpic = CWADataManager.getDataBase((byte) 0, pPetId, (byte) 17);
						if (player.pokPet[_ui_index_1].getLevel() < GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, pPetId, (byte) 2)-1]) {
							_ui_layer = 3;
							uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							setMsgWarm("还没到"+GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, pPetId, (byte) 2)-1]+"级,不能进化", "点击此处继续");
							return ;
						}
						if (player.getItemNum(stuffid, (byte) 2) >= max) {
							uiManager.curControl.GetRefFromId(10).setVisable(false);
							GameWorld.effect = new CWAEffect2D();
							short[] args = {0, 0, 10, (short) (326 - CWAMap.getInstance().offX),
										    (short) (164 - CWAMap.getInstance().offY), player.pokPet[_ui_index_1].sprIndex, 0, 0, petpic, 0, 0 };
							GameWorld.effect.init(args);
							GameWorld.effect.setScreen(true);
							GameWorld.effect.start();
							player.removeItem(stuffid, max, (byte) 2);
						} else {
							_ui_layer = 3;
							uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							if (player.pokPet[_ui_index_1].canEvolution() == 2) {
								setMsgWarm("材料不足,不能异化", "点击此处继续");
							} else {
								setMsgWarm("材料不足,不能进化", "点击此处继续");
							}
						}
					}
				} else if (_ui_layer == 3) {
					// A layer 3 confirm closes the box. On the menu path it returns to the evolve
					// screen at layer 2; from the exchange shop it returns to the pet list.
					if (common.prestate == 6 || common.prestate == 0) {
						_ui_layer = 2;
						uiManager.close("/data/ui/msgwarm.ui");
						common.keyTeach();
					} else if (common.prestate == 27) {
						resetCheckPet(_ui_index_1);
						_ui_layer = 0;
						_ui_index_2 = 0;
						uiManager.close("/data/ui/msgwarm.ui");
						uiManager.close("/data/ui/evolve.ui");
					}
				}
			} else if (_ui_layer < 3 && (common.isKeyDown(KEY_BACK) || pointPress(7)) && !msgSwitch() && CWACommon.canRightKey()) {
				_ui_layer = 0;
				resetCheckPet(_ui_index_1);
				uiManager.close("/data/ui/evolve.ui");
			}
		}
	}
	
	/**
	 * 初始道具栏
	 */
	public void initBag() {
		uiManager.show("/data/ui/bag.ui", SPR_UI, this);
		_ui_index_1 = 0;
		resetBag();
		// KeyPressed(5) follows the first draw; updateBag sends the same key after switching tabs.
		uiManager.curControl.KeyPressed(5);
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "物品";
		_ui_index_1 = 0;
	}
	
	/**
	 * 重置装备栏
	 */
	public void resetBag() {
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(8+_ui_index_1*39)).UpDownManager.StartPos = 0;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(8+_ui_index_1*39)).UpDownManager.CurrentPos = 0;
		// The container of the tab sits at id 8 + tab*39: tab 0 uses id 8, tab 1 id 47, tab 2 id
		// 86 and tab 3 id 125, matching the set methods. Its list is put back on row 0 before the
		// redraw.
		setBagItem(1);
	}
	
	/**
	 * 设置装备栏
	 */
	public void setBagItem(int type) {
		// Redraws the tab in _ui_index_1. On the special tab, button id 7 is then relabelled for
		// the selected item, replacing the label setBagSpecial set. The egg gets a hatch button
		// and a progress bar (ids 164/165) against 10 experience for the first hatch or 30 later,
		// so eggExp 6 of 10 shows "#P60" and "6/10". Items 1 to 4 hide the button.
		switch(_ui_index_1) {
		case 0:              //购买
			setBagBuy();
			break;
		case 1:            //装备
			setBagEquip();
			break;
		case 2:         //材料
			setBagMaterial();
			break;
		case 3:          //专用
			setBagSpecial();
			if (curIndex < 0)return ;
			if (player.pokSpecial.size() <= 0)
				return ;
			int[] it = (int[]) player.pokSpecial.elementAt(curIndex);
			uiManager.curControl.GetRefFromId(164).setVisable(false);
			uiManager.curControl.GetRefFromId(165).setVisable(false);
			switch (it[0]) {
			case 0:
				if (player.isUserPokSpecial(it[0])) {
					uiManager.curControl.GetRefFromId(7).setVisable(true);
					uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "孵化";
					uiManager.curControl.GetRefFromId(164).setVisable(true);
					uiManager.curControl.GetRefFromId(165).setVisable(true);
					if (player.hatchPetNum == 0) {
						uiManager.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"+(GameWorld.eggExp*100 / 10);
						uiManager.curControl.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp + "/" + 10;
					} else {
						uiManager.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"+(GameWorld.eggExp*100 / 30);
						uiManager.curControl.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp + "/" + 30;
					}
				} else {
					uiManager.curControl.GetRefFromId(7).setVisable(false);
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				uiManager.curControl.GetRefFromId(7).setVisable(false);
				break;
			case 5:
			case 6:
			case 10:
				uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "打开";
				break;
			case 7:
			case 8:
			case 9:
				uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
				break;
			}
			break;
		}
		flash = true;
	}
	
	/**
	 * 设置购买选项
	 */
	public void setBagBuy() {
		// Tab 0 merges balls and consumables. Row r is pokBall[r] while r is below the ball count,
		// and pokConsumable[r - balls] after that, so with 3 balls, row 4 is consumable 1. Both
		// frames of each icon show the item's icon. Marker at 135 + curIndex*114/total.
		int total = player.pokBall.size() + player.pokConsumable.size();
		if (total > 5) {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.TotalCount = total;
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.CurrentPos;
		uiManager.curControl.GetRefFromId(7).setVisable(true);
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
		for (int i=0; i < 5; i++) {
			if (startIndex + i < total) {
				int[] is = null;
				if (startIndex + i < player.pokBall.size()) {
					is = (int[]) player.pokBall.elementAt(startIndex + i);
				} else {
					is = (int[]) player.pokConsumable.elementAt(startIndex + i - player.pokBall.size());
				}
				if (uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				if (uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][is[0]][1]);
				uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[4][is[0]][1]);
				uiManager.curControl.GetRefFromId(19 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][is[0]][0]);
				uiManager.curControl.GetRefFromId(20 + i * 5).GetUiFrontData().Content = is[1]+"";
			} else {
				if (uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame != null) {
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(19 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(20 + i * 5).GetUiFrontData().Content = "";
			}
		}
	    if (total > 0) {
	    	if (curIndex < player.pokBall.size()) {
	    		uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[]) player.pokBall.elementAt(curIndex))[0]][2]);
	    	} else {
	    		uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[]) player.pokConsumable.elementAt(curIndex - player.pokBall.size()))[0]][2]);
	    	}
	    } else {
	    	uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = "";
	    }
	    if (total > 0) {
	    	uiManager.curControl.GetRefFromId(43).SetY(135+ curIndex *114 / total, uiManager.curControl.GetRoot());
	    } else 
	    	uiManager.curControl.GetRefFromId(43).SetY(135, uiManager.curControl.GetRoot());
	}
	
	/**
	 * 设置装备选项
	 */
	public void setBagEquip() {
		// Amulet tab: container id 47, rows at 59+5i; is[1] == 1 marks an amulet being carried.
		if (player.pokAmulet.size() > 5) {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.TotalCount = player.pokAmulet.size();
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.CurrentPos;
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		for (int i=0; i < 5; i++) {
			if (startIndex + i < player.pokAmulet.size()) {
				int[] is = (int[]) player.pokAmulet.elementAt(startIndex + i);
				if (uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				if (uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				uiManager.curControl.GetRefFromId(60 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][is[0]][0]);
				if (is[1] == 1) {
					uiManager.curControl.GetRefFromId(61 + i * 5).GetUiFrontData().Content = "已携带";
				} else {
					uiManager.curControl.GetRefFromId(61 + i * 5).GetUiFrontData().Content = "";
				}
			} else {
				if (uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame != null) {
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(60 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(61 + i * 5).GetUiFrontData().Content = "";
			}
		}
		if (player.pokAmulet.size() > 0) {
			uiManager.curControl.GetRefFromId(85).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][((int[]) player.pokAmulet.elementAt(curIndex))[0]][2]);
		} else {
			uiManager.curControl.GetRefFromId(85).GetUiFrontData().Content = "";
		}
		if (player.pokAmulet.size() > 0) {
			uiManager.curControl.GetRefFromId(84).SetY(135+ curIndex*114 / player.pokAmulet.size(), uiManager.curControl.GetRoot());
		} else {
			uiManager.curControl.GetRefFromId(84).SetY(135, uiManager.curControl.GetRoot());
		}
	}
	
	/**
	 * 设置材料选择
	 */
	public void setBagMaterial() {
		// Material tab: container id 86, rows at 98+5i, icons and names from table 3; item 17 gets
		// a fixed name.
		if (player.pokMatertal.size() > 5) {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.TotalCount = player.pokMatertal.size();
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.CurrentPos;
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		for (int i=0; i < 5; i++) {
			if (startIndex + i < player.pokMatertal.size()) {
				int[] is = (int[]) player.pokMatertal.elementAt(startIndex + i);
				if (uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				if (uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.setSprite(SPR_ITEM, false, (byte) -1);
				}
				uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				if (is[0] == 17) {
					uiManager.curControl.GetRefFromId(99 + i * 5).GetUiFrontData().Content = "金钥匙";
				} else {
					uiManager.curControl.GetRefFromId(99 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][is[0]][0]);
				}
				uiManager.curControl.GetRefFromId(100 + i * 5).GetUiFrontData().Content = is[1]+"";
			} else {
				if (uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame != null) {
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(99 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(100 + i * 5).GetUiFrontData().Content = "";
			}
		}
		if (player.pokMatertal.size() > 0) {
			uiManager.curControl.GetRefFromId(124).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][((int[]) player.pokMatertal.elementAt(curIndex))[0]][2]);
		} else {
			uiManager.curControl.GetRefFromId(124).GetUiFrontData().Content = "";
		}
		if (player.pokMatertal.size() > 0) {
			uiManager.curControl.GetRefFromId(123).SetY(135+ curIndex*114 / player.pokMatertal.size(), uiManager.curControl.GetRoot());
		} else {
			uiManager.curControl.GetRefFromId(123).SetY(135, uiManager.curControl.GetRoot());
		}
	}	
	
    //背包点击装备箱
    public void setBagSpecial()
    {
        // Special tab: container id 125, rows at 137+5i from table 5. The egg row (id 0) shows
        // done when canHatch is true, one when the egg is held, and zero otherwise. For the
        // selected item, button 7 reads close/open for the egg by its [1] flag, recall/summon for
        // mounts 1 to 4 by rideIndex == id-1, speed up for item 10, and use otherwise.
        if(player.pokSpecial.size()>5)
        {
            ((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.SetContentType(1);
        }
        else
        {
            ((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.SetContentType(0);
        }
        //设定最大容量
        ((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.TotalCount=player.pokSpecial.size();
        //取得开始\当前坐标
        startIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.StartPos;
        curIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.CurrentPos;
        int info[];
        //刷新窗口
        for(int i=0;i<5;i++)
        {
            if(startIndex+i<player.pokSpecial.size())
            {
                info=(int[])player.pokSpecial.elementAt(startIndex+i);
                if(uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame==null)
                {
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.Type=2;
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM,false,(byte)-1);
                }
                if(uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame==null)
                {
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame=new CWAUIIFrames();
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.setIndex(0);
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.Type=2;
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.setSprite(SPR_ITEM,false,(byte)-1);
                }
                uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][info[0]][1]);
                uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[5][info[0]][1]);
                uiManager.curControl.GetRefFromId(138+i*5).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][info[0]][0]);
                switch(info[0])
                {
                    case 0:
                        if(player.isUserPokSpecial(info[0]))
                        {
                            uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][info[0]][2]);
                            if(GameWorld.getInstance().canHatch()){
                                uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="完成";
                            }
                            else{
                                uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="1个";
                            }
                        }else{
                            uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content=CWACommon.STR(634);
                            uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="0个";
                        }
                        break;
                    default:
                        uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="";
                        break;
                }
            }else{
                //隐藏
                if(uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame!=null)uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.release();
                uiManager.curControl.GetRefFromId(138+i*5).GetUiFrontData().Content="";
                uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="";
            }
        }
        //显示当前可以玩的道具
        if(player.pokSpecial.size()>0)
        {
            int toy_index=((int[])player.pokSpecial.elementAt(curIndex))[0];
            if(toy_index!=0)
            {
                uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][toy_index][2]);
                uiManager.curControl.GetRefFromId(7).setVisable(true);
            }
            if(toy_index==0 )
            {
                if(((int[])player.pokSpecial.elementAt(curIndex))[1]==1){
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="关闭";
                }else{
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="开启";
                }
            }else if(toy_index>0 && toy_index<=4)
            {
                if(player.rideIndex==toy_index-1){
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="召回";
                }else{
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="召唤";
                }
            }else{
                if(toy_index==10){
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="加速";
                }else{
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="使用";
                }
            }
        }else{
            uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content="";
            uiManager.curControl.GetRefFromId(7).setVisable(false);
        }
        //光标位置
        if(player.pokSpecial.size()>0){
            uiManager.curControl.GetRefFromId(162).SetY(135+curIndex*114/player.pokSpecial.size(), uiManager.curControl.GetRoot());
        }else{
            uiManager.curControl.GetRefFromId(162).SetY(135, uiManager.curControl.GetRoot());
        }
    }
    
    //界面控制.宠物列表-道具
    public void updateWorldPetItem()
    {
        // Pet list after an item was chosen in the bag. Up/down move, confirm calls usePetItem for
        // pet _ui_index_2, and back returns to the bag at layer 0.
        if((_ui_layer==0)&&(common.isKeyDown(4100)||pointPress(0)))
        {
            uiManager.curControl.KeyPressed(0);
            setCheckPet(_ui_index_2);
        }
        else if((_ui_layer==0)&&(common.isKeyDown(8448)||pointPress(1)))
        {
            uiManager.curControl.KeyPressed(1);
            setCheckPet(_ui_index_2);
        }
        else if(common.isKeyDown(196640)||pointPress(6))
        {
            usePetItem();
        }
        else if((_ui_layer==0)&&(common.isKeyDown(KEY_BACK)||pointPress(7)))
        {
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
    }
	
    //界面控制.宠物列表-装备
    public void updateWorldPetEquip()
    {
        if(common.isKeyDown(4100))
        {
            uiManager.curControl.KeyPressed(0);
            setCheckPet(_ui_index_2);
        }
        else if(common.isKeyDown(8448))
        {
            uiManager.curControl.KeyPressed(1);
            setCheckPet(_ui_index_2);
        }
        else if(common.isKeyDown(196640)||pointPress(6))
        {
            //确定使用
            player.userAmulet(itemIndex, _ui_index_2);
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
        else if(common.isKeyDown(KEY_BACK)||pointPress(7))
        {
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
    }
	
    //界面控制.宠物列表-宠物石
    public void updateWorldPetStone()
    {
        if(common.isKeyDown(4100))
        {
            uiManager.curControl.KeyPressed(0);
            setCheckPet(_ui_index_2);
        }
        else if(common.isKeyDown(8448))
        {
            uiManager.curControl.KeyPressed(1);
            setCheckPet(_ui_index_2);
        }
        else if(common.isKeyDown(196640)||pointPress(6))
        {
            if(_ui_layer==0)
            {
                if(player.pokPet[_ui_index_2].getLevel()<50)
                {
                    uiManager.show("/data/ui/msgwarm.ui",SPR_UI,this);
                    setMsgWarm("只能给50级宠物使用","点击此处继续");
                    _ui_layer=2;
                    return;
                }
                if(player.openPokSpecial(itemIndex, _ui_index_2))
                {
                    uiManager.show("/data/ui/msgwarm.ui",SPR_UI,this);
                    setMsgWarm("使用成功","点击此处继续");
                    _ui_layer=1;
                }
            }
            else if(_ui_layer==1)
            {
                _ui_layer=0;
                common.setState((byte)8);
                uiManager.close("/data/ui/msgwarm.ui");
                uiManager.close("/data/ui/petstate.ui");
            }
            else if(_ui_layer==2)
            {
                _ui_layer=0;
                uiManager.close("/data/ui/msgwarm.ui");
            }
        }
        else if((common.isKeyDown(KEY_BACK)||pointPress(7))&&(_ui_layer==0))
        {
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
    }
	
    //主角背包界面
    public int reBagPoint(int rect[])
    {
        for(int i=0;i<(rect.length/4);i++)if(common.isPointerDown(rect[i<<2], rect[(i<<2)+1], rect[(i<<2)+2], rect[(i<<2)+3]))return i;
        return -1;
    }
    
    //主角背包界面    
    public void updateBag()
    {
        common.updateTeach();
        // Switching tabs sends the key sequence 7, 2 (or 3), 5 to the control, then rebuilds the
        // bag page; a touched tab of the strip (bag.ui, keys 14..17) is set between 7 and 5.
        int tab=pointPressInfo[3]-14;
        if((_ui_layer==0)&&common.isKeyDown(16400)&&(!msgSwitch())&&!CWACommon.canKeyIndex(_ui_index_1,1))//道具-项目
        {
            uiManager.curControl.KeyPressed(7);
            uiManager.curControl.KeyPressed(2);
            uiManager.curControl.KeyPressed(5);
            resetBag();
            common.keyTeach();
        }
        else if((_ui_layer==0)&&common.isKeyDown(32832)&&(!msgSwitch())&&!CWACommon.canKeyIndex(_ui_index_1,1))//宠物-项目
        {
            uiManager.curControl.KeyPressed(7);
            uiManager.curControl.KeyPressed(3);
            uiManager.curControl.KeyPressed(5);
            resetBag();
            common.keyTeach();
        }
        else if((_ui_layer==0)&&tab>=0&&tab<=3&&(!msgSwitch())&&!CWACommon.canKeyIndex(_ui_index_1,1)&&pointPress(tab+14))//点中的页签
        {
            uiManager.curControl.KeyPressed(7);
            ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos=tab;
            ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).LeftRightManager.StartPos=tab;
            uiManager.curControl.KeyPressed(5);
            resetBag();
            common.keyTeach();
        }
        else if((_ui_layer==0)&&common.isKeyDown(4100)&&(!msgSwitch())&&!CWACommon.canKeyIndex(curIndex,0))
        {
            uiManager.curControl.KeyPressed(0);
        }
        else if((_ui_layer==0)&&common.isKeyDown(8448)&&(!msgSwitch())&&!CWACommon.canKeyIndex(curIndex,0))
        {
            uiManager.curControl.KeyPressed(1);
        }
        else if((common.isKeyDown(196640)||(_ui_layer==0&&common.isPointerDown(2,320,66,34))||((_ui_layer==1||_ui_layer==2)&&common.isPointerDown(270,188,108,20)))&&(!msgSwitch())&&(CWACommon.canLeftKey()))//使用-确定
        {
            if(_ui_layer==0)
            {
                if(CWACommon.isTeach()){
                    if(!CWACommon.canKeyIndex(curIndex,0)){
                        return;
                    }
                }
                int buy_index[];
                switch(_ui_index_1)
                {
                    case 0:
                        if(curIndex>=player.pokBall.size()){
                            if(player.pokConsumable.size()>0)buy_index=(int[])player.pokConsumable.elementAt(curIndex-player.pokBall.size());
                            else return;
                        }else{
                            buy_index=(int[])player.pokBall.elementAt(curIndex);
                        }
                        switch(buy_index[0])
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if(_ui_layer==0)
                                {
                                    uiManager.show("/data/ui/msgwarm.ui",SPR_UI,this);
                                    setMsgWarm("不能使用","点击此处继续");
                                    _ui_layer=1;
                                }
                                else
                                {
                                    uiManager.close("/data/ui/msgwarm.ui");
                                    _ui_layer=0;
                                }
                                break;
                            case 13:
                                if(_ui_layer==0)
                                {
                                    if(player.avertStep<=0)
                                    {
                                        if(GameWorld.getInstance().sceneId==3 && GameWorld.getInstance().roomId==7)
                                        {
                                            initMsgWarm();
                                            setMsgWarm("此处无法使用避怪丸","点击此处继续");
                                            _ui_layer=1;
                                        }
                                        else
                                        {
                                            if(player.canRemoveItem(buy_index[0], 1, (byte)0))
                                            {
                                                player.removeItem(buy_index[0], 1, (byte)0);
                                                player.avertStep=CWADataManager.DataBase[4][buy_index[0]][6];
                                                player.passStep=0;
                                                int maxCount=player.pokBall.size()+player.pokConsumable.size();
                                                if(curIndex>=maxCount)
                                                {
                                                    curIndex=maxCount-1;
                                                    ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.CurrentPos=curIndex;
                                                }
                                                if((startIndex>0)&&(curIndex-startIndex)<4)
                                                {
                                                    startIndex=startIndex-1;
                                                    ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.StartPos=startIndex;
                                                }
                                                setBagBuy();
                                                initMsgWarm();
                                                player.aphaImg(1);
                                                setMsgWarm("成功使用道具,并有短时间避怪效果", "点击此处继续");
                                                _ui_layer=1;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        initMsgWarm();
                                        setMsgWarm("已拥有短时间避怪的效果", "点击此处继续");
                                        _ui_layer=1;
                                    }
                                }
                                break;
                            case 14:
                                if(_ui_layer==0)
                                {
                                    if(player.isUserPokSpecial(0)&&((player.hatchPetNum==0&&GameWorld.eggExp<10)||(player.hatchPetNum>0&&GameWorld.eggExp<30)))
                                    {
                                        if(player.canRemoveItem(buy_index[0], 1, (byte)0))
                                        {
                                            if(player.hatchPetNum==0)
                                            {
                                                GameWorld.eggExp=10;
                                            }
                                            else
                                            {
                                                GameWorld.eggExp=30;
                                            }
                                            player.removeItem(buy_index[0], 1, (byte)0);
                                            int maxCount=player.pokBall.size()+player.pokConsumable.size();
                                            if(curIndex>=maxCount)
                                            {
                                                curIndex=maxCount-1;
                                                ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.CurrentPos=curIndex;
                                            }
                                            if((startIndex>0)&&(curIndex-startIndex)<4)
                                            {
                                                startIndex=startIndex-1;
                                                ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.StartPos=startIndex;
                                            }
                                            setBagBuy();
                                            uiManager.show("/data/ui/msgwarm.ui",SPR_UI,this);
                                            setMsgWarm("成功使用，赶紧去孵化宠物蛋吧!","点击此处继续");
                                            _ui_layer=1;
                                        }
                                    }
                                    else
                                    {
                                        uiManager.show("/data/ui/msgwarm.ui",SPR_UI,this);
                                        setMsgWarm("没蛋可以孵化","点击此处继续");
                                        _ui_layer=1;
                                    }
                                }
                                break;
                            default:
                                itemIndex=buy_index[0];
                                common.setState((byte)17);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                    case 3:
                        int toy_index[];
                        // Tab 3 lists the same special items as setBagSpecial, indexed by
                        // curIndex. An empty tab has nothing to use.
                        if(player.pokSpecial.size()<=0)return;
                        toy_index=(int[])player.pokSpecial.elementAt(curIndex);
                        switch(toy_index[0])//可以使用
                        {
                            case 0:
                                if(player.isUserPokSpecial(toy_index[0]))
                                {
                                    if(GameWorld.getInstance().canHatch())
                                    {
                                        if(player.canAddPet()==2)
                                        {
                                            initMsgWarm();
                                            setMsgWarm("空间不足,请清理空间再孵化","点击此处继续");
                                            _ui_layer=1;
                                        }
                                        else
                                        {
                                            GameWorld.eggExp=0;
                                            if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)]!=null)
                                            {
                                                GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)][15]=4;
                                                if(GameWorld.getInstance().sceneId==4&&GameWorld.getInstance().roomId==5)
                                                {
                                                    GameWorld.getInstance()._event.roomEvent[15].setState((byte)4);
                                                }
                                            }
                                            player.closePokSpecial(toy_index[0]);
                                            setBagSpecial();
                                            initMsgWarm();
                                            setMsgWarm("孵化成功", "点击此处继续");
                                            // Layer 2 means the hatch is confirmed but the pet is
                                            // not yet created. The next confirm press runs the
                                            // layer 1/2 branch below, which hatches it.
                                            _ui_layer=2;
                                        }
                                    }
                                    else
                                    {
                                        initMsgWarm();
                                        setMsgWarm("还不能孵化", "点击此处继续");
                                        _ui_layer=1;
                                    }		
                                }
                                break;
                            case 5:
                                common.setState((byte)11);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                            case 6:
                                common.setState((byte)12);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                            case 7:
                            case 8:
                            case 9:
                                itemIndex=toy_index[0];
                                common.setState((byte)19);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                            case 10:
                                common.setState((byte)24);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                }
            }
            else if(_ui_layer==1||_ui_layer==2)
            {
                if(_ui_layer==2)
                {
                    if(player.hatchPetNum==0)
                    {
                        byte st=hatchPet(58);
                        //添加已孵化过的2级类型宠物
                        player.setHatchPet((short)58);
                        if(st==0){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][58][0])+"#0放入背包");
                        }else if(st==1){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][58][0])+"#0放入银行");
                        }else{
                            taskTips("没有空间，已放生");
                        }
                    }
                    else
                    {
                        int levelpet[]={76,52,28,4,0};
                        int levelpet_index=CWATools.getRandomIndex(levelpet,CWATools.getRandom(100));
                        short levelpet_egg[]={0,56,58,95,72};
                        byte st=hatchPet(levelpet_egg[levelpet_index]);
                        int han=0;
                        while(han<player.hatchPetNum)
                        {
                            if(player.hatchPet[han]==levelpet_egg[levelpet_index])break;
                            han++;
                        }
                        if(han>=player.hatchPetNum)
                        {
                            player.setHatchPet(levelpet_egg[levelpet_index]);
                        }
                        if(st==0){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][levelpet_egg[levelpet_index]][0])+"#0放入背包");
                        }else if(st==1){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][levelpet_egg[levelpet_index]][0])+"#0放入银行");
                        }else{
                            taskTips("没有空间，已放生");
                        }
                    }
                    // Layer 3 defers the bag refresh until the message has closed (see the layer 3
                    // check at the end of updateBag).
                    _ui_layer=3;
                }
                else{
                    common.keyTeach();
                    _ui_layer=0;
                }
                closeMsgWarm();
            }
        }
        else if((_ui_layer==0)&&(common.isKeyDown(KEY_BACK)||common.isPointerDown(572,320,66,34))&&(!msgSwitch())&&CWACommon.canRightKey())
        {
            common.setState((byte)6);
            uiManager.close("/data/ui/bag.ui");
        }
        if((_ui_layer==3)&&!msgSwitch())
        {
            common.keyTeach();
            setBagItem(2);
            _ui_layer=0;
        }
        updateOpenBox();
        flash=true;
    }

	
	public byte hatchPet(int petId){
		//孵化结果的随机权重
		int[][] hatchChances = {{60, 20, 0}, {75, 50, 20, 0}};
		int groupIndex = -1;
		int baseValue = 0;
		if(CWADataManager.DataBase[0][petId][4] == 5){
			if(CWADataManager.DataBase[0][petId][3] == 2){
				groupIndex = 1;
				baseValue = 2;
			}else if(CWADataManager.DataBase[0][petId][3] == 3){
				groupIndex = 0;
				baseValue = 3;
			}
		}
		int dataRow = CWADataManager.DataBase[0][petId][1] * 10;
		short rowValue = CWADataManager.DataBase[1][dataRow][5];
		byte canAddPet = player.canAddPet();
		if(groupIndex == -1){
			if(canAddPet == 0){
				player.addPokPet(petId, 5, (short) -1, (byte) 2, (short) -1, (byte) -1, new int[]{1, dataRow, rowValue});
			}else if(canAddPet == 1){
				player.addBankPet(petId, 5, (short) -1, (byte) 2, (short) -1, (byte) -1, GamePet.getHpProp(petId, 5), 0, -1,
						new int[]{1, dataRow, rowValue});
			}
		}else{
			byte rolled = (byte) (baseValue + (byte) CWATools.getRandomIndex(hatchChances[groupIndex], CWATools.getRandom(100)));
			if(canAddPet == 0){
				player.addPokPet(petId, 5, (short) -1, (byte) 2, (short) rolled, (byte) -1, new int[]{1, dataRow, rowValue});
			}else if(canAddPet == 1){
				player.addBankPet(petId, 5, (short) -1, (byte) 2, (short) rolled, (byte) -1, GamePet.getHpProp(petId, 5), 0, -1,
						new int[]{1, dataRow, rowValue});
			}
		}
		return canAddPet;
	}
	
	public void initMount(){
		uiManager.show("/data/ui/ride.ui", SPR_UI,this );
		_ui_index_1 = 0;
		setMount();
	}
	
	public void setMount(){
		for(int t = 0; t < 4; t ++ ){
			if(uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.Type= 3;
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.Type= 3;
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSprite(260, false, (byte) -1);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSprite(260, false, (byte) -1);
			}
			if(uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame.setIndex(131);
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame.Type= 2;
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte) 0);
			}
			if(player.haveRidePet(t)){
				if(_ui_index_1 == t){
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)t, (byte)-1);
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)t, (byte)-1);
					if(_ui_index_1 == 0)			uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "陆行鸟";
					else if(_ui_index_1 == 1)		uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "虚空行者";
					else if(_ui_index_1 == 2)		uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "海鸥";
					else if(_ui_index_1 == 3)		uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "岩山龙";
				}else{
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(t + 8), (byte)-1);
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(t + 8), (byte)-1);
					uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "";
				}
				if(!player.canRidePet(t)) 	uiManager.curControl.GetRefFromId(t + 16).setVisable(true);
				else	uiManager.curControl.GetRefFromId(t + 16).setVisable(false);
			}else{
				uiManager.curControl.GetRefFromId(t + 16).setVisable(false);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(t + 4), (byte)-1);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(t + 4), (byte)-1);
				uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "";
			}
		}
	}
	
	public void updateMount(){
		if( !msgSwitch() && common.isKeyDown(16400) ){	
			uiManager.curControl.KeyPressed(2);
		}else if( !msgSwitch() && common.isKeyDown(32832) ){	
			uiManager.curControl.KeyPressed(3);
		}else if( msgSwitch() || !common.isKeyDown(KEY_NUM9) ){
			if( !msgSwitch() && (common.isKeyDown(196640) || pointPress(6))) {
				//确定
				if(!player.haveRidePet(_ui_index_1)){
					boxItemTips("未获得此骑宠");
				}else if(!player.canRidePet(_ui_index_1)){
					boxItemTips("此处不能使用该坐骑");
				}else{
					player.ridePet(_ui_index_1);
					uiManager.close("/data/ui/ride.ui");
					common.setState((byte) 0);
				}
			}else if( !msgSwitch() && (common.isKeyDown(KEY_BACK) || pointPress(7))) {
				//取消
				uiManager.close("/data/ui/ride.ui");
				common.setState((byte) 0);
			}
		}else{
			//关闭坐骑界面
			uiManager.close("/data/ui/ride.ui");
			common.setState((byte) 0);
		}
		updateOpenBox();
		flash = true;
	}
	
	/**初始化战斗场景*/
	public void initBattle(GamePet play,GamePet monster){
		uiManager.show("/data/ui/battle.ui", SPR_UI,this );
		battleMenuIndex = 0;
		skillIndex = 0;
		setMyBattleUI(play,false,11);
		setEnemyBattleUI(monster,false);
		initBattleBane();
		uiManager.curControl.GetRefFromId(60).setVisable(false);
		uiManager.curControl.GetRefFromId(61).setVisable(false);
		uiManager.close("/data/ui/world.ui");
	}
	
	public void initBattleBane(){
		uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
		uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		((GameBattle)common).initBaneUi();
	}
	
	public void setBattleBane(GamePet my,GamePet monster){
		if(my.isBane(monster) == 0) {
			if(my.getActorEnemy() == 0) {
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
			}else{
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
			}
		} else if(my.isBane(monster) == 1) {
			if(my.getActorEnemy() == 0) {
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
			}else{
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
			}
		}else{
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	
	
	public void setBattleBane(GamePet my,GamePet monster,GamePet index,int ani,int count){
		//设置克制百分比
		if(my.isBane(monster) == 0) {
			if(index.getActorEnemy() == 0) {
				int tmp = ani * (200 / count);
				if(ani == count && tmp != 200){
					tmp = 200;
				}
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 + tmp)+"%";
			}else if(index.getActorEnemy() == 1) {
				int tmp = ani * (40 / count);
				if(ani == count && tmp != 40){
					tmp = 40;
				}
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 - tmp)+"%";
			}
		} else if(my.isBane(monster) == 1) {
			if(index.getActorEnemy() == 0) {
				int tmp =  ani * (40 / count);
				if(ani == count && tmp != 40){
					tmp = 40;
				}
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 - tmp)+"%";
			}else if(index.getActorEnemy() == 1) {
				int tmp = ani * (200 / count);
				if(ani == count && tmp != 200){
					tmp = 200;
				}
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 + tmp)+"%";
			}
		} else {
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	public void BattleBaneChange(GamePet my,GamePet monster,GamePet index,int ani,int count){
		//设置克制百分比
		enemyBaneDelta = 0;myBaneDelta = 0;
		if(my.isBane(monster) == 0) {
			myBaneDelta  += ani * (200 / count);
			if(ani == count && myBaneDelta != 200){
				myBaneDelta = 200;
			}
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 + myBaneDelta)+"%";
			enemyBaneDelta  +=  ani * (40 / count);
			if(ani == count && enemyBaneDelta != 40){
				enemyBaneDelta = 40;
			}
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 - enemyBaneDelta)+"%";
		} else if(my.isBane(monster) == 1) {
			myBaneDelta  += ani * (40 / count);
			if(ani == count && myBaneDelta != 40){
				myBaneDelta = 40;
			}
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 - myBaneDelta)+"%";
			enemyBaneDelta  += ani * (200 / count);
			if(ani == count && enemyBaneDelta != 200){
				enemyBaneDelta = 200;
			}
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 + enemyBaneDelta)+"%";
		} else {
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	
	public void setMyBattleUi(GamePet pet){
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte) 0));
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"+pet.getLevel();
		uiManager.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(65+29+pet.getPetData((byte) 1));//中
	}
	
	//我的宠物数据
	public boolean setMyBattleUI(GamePet pet,boolean isEnemy,int flashBar){
		//动画设置属性
		int hpCurCount = 0;
		if(hpCount == 0){
			//动画开始时设置步长 血量差值/11 若<=1 则为1
			hpCurCount = Math.abs(pet.getPreHp() - pet.getCurProp((byte) 1)) / 11;
			if(hpCurCount <= 1) hpCurCount = 1;
		}
		
		int curHp = pet.getPreHp();
		short curProp = pet.getCurProp((byte) 1);
		
		if(curHp != curProp){
			flashCount++;
		
			if(flashCount < 4){
				if(isEnemy){
					uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getHpPer();
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
				}else{
					uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getHpPer();
				}
				return false;
			}
		}
		hpCount += hpCurCount;
		int cellPreHp = 0;
		//设置血条%
		if(isEnemy){   
			cellPreHp = curHp+hpCount;
			if(cellPreHp >= curProp)
				cellPreHp = curProp;
			pet.setPreHp(cellPreHp);
			uiManager.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P"+pet.getHpPer();
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
			uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
		}else{     
			cellPreHp = curHp-hpCount;
			if(cellPreHp <= curProp)
				cellPreHp = curProp;
			pet.setPreHp(cellPreHp);
			uiManager.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
			uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getHpPer();
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getHpPer();
		}
		
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = pet.getPreHp()+"/"+pet.getProp((byte) 1);
		
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P" + pet.getExpPer();
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = pet.getExp() + "/" + pet.getNextLevelExp();
		
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte) 0));
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"+pet.getLevel();
		uiManager.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(65+29+pet.getPetData((byte) 1));//中
		
		if(cellPreHp == curProp){
			hpCount = 0;
			flashCount = 0;
			//血条动画执行完
			bufIndex = 0;
			return true;
		}else{
			return false;
		}
	}
	public void setMyBufDebufIcon(GamePet pet,int frame){
		for(int t = 0;t < 6;t++){
			if(uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ICON, false, (byte) 0);
			}
			if(uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.setIndex(145);
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte) 0);
			}
			uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.setIndex(145);
			uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		for(int t = 0;t < 3; t ++) {
			if(pet.bufType[0][t]!=-1&&pet.bufArr[pet.bufType[0][t]][0]>0){
				uiManager.curControl.GetRefFromId(43+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(BUF_ICON_START+pet.bufArr[pet.bufType[0][t]][0]);//加buf图案
				uiManager.curControl.GetRefFromId(26+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[0][t]+12);//buf类型
				bufIndex++;
			}
			if(pet.bufType[1][t]!=-1&&pet.debufArr[pet.bufType[1][t]][0]>0){
					uiManager.curControl.GetRefFromId(43+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(BUF_ICON_START+pet.debufArr[pet.bufType[1][t]][0]);//加debuf图案
					uiManager.curControl.GetRefFromId(26+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[1][t]+1);//debuf类型
					bufIndex++;
			}
		}
	}
	
	public void setMyBattleHp(GamePet pet){
		uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getHpPer();
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = pet.getPreHp()+"/"+pet.getProp((byte) 1);
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"+pet.getLevel();
	}

	
	public boolean setEnemyBattleUI(final GamePet pet, final boolean enemy) {
		int hpCurCount = 0;
		// the step is only computed when a new hp animation starts
		if (this.hpCount == 0) {
			// The step is 1/11 of the gap, at least 1, so the bar closes in about 11 updates. For
			// example, preHp 100 and hp 45 give 55 / 11 = 5, and the shown value goes 95, 90, ...
			// 45. Later calls see hpCount != 0, so hpCurCount stays 0 and the step is kept.
			hpCurCount = Math.abs(pet.getPreHp() - pet.getCurProp((byte)1)) / 11;
			if (hpCurCount <= 1) {
				hpCurCount = 1;
			}
		}
		// When preHp already equals hp, the call falls through, clamps cellPreHp to hp and returns
		// true at once.
		final int curHp = pet.getPreHp();
		final short curProp = pet.getCurProp((byte)1);
		if (curHp != curProp) {
			++this.flashCount;
			if (this.flashCount < 4) {
				if (enemy) {
					this.uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P" + pet.getHpPer();
					this.uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
				}
				else {
					this.uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
					this.uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P" + pet.getHpPer();
				}
				return false;
			}
		}
		this.hpCount += hpCurCount;
		int cellPreHp;
		if (enemy) {
			cellPreHp = curHp + this.hpCount;
			if (cellPreHp >= curProp) {
				cellPreHp = curProp;
			}
			pet.setPreHp(cellPreHp);
			this.uiManager.curControl.GetRefFromId(42).GetUiFrontData().Content = "#P" + pet.getHpPer();
			this.uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
			this.uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
		}
		else {
			cellPreHp = curHp - this.hpCount;
			if (cellPreHp <= curProp) {
				cellPreHp = curProp;
			}
			pet.setPreHp(cellPreHp);
			this.uiManager.curControl.GetRefFromId(42).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
			this.uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P" + pet.getHpPer();
			this.uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P" + pet.getHpPer();
		}
		this.uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content = pet.getPreHp() + "/" + pet.getProp((byte)1);
		if (this.player.getPokPetMapValue((byte)pet.getPetData((byte)1), pet.getPetId()) == 2) {
			this.uiManager.curControl.GetRefFromId(19).GetUiFrontData().UnSelectedIFrame.setIndex(101);
		}
		else {
			this.uiManager.curControl.GetRefFromId(19).GetUiFrontData().UnSelectedIFrame.setIndex(102);
		}
		this.uiManager.curControl.GetRefFromId(15).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte)0));
		this.uiManager.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv" + pet.getLevel();
		this.uiManager.curControl.GetRefFromId(18).GetUiFrontData().UnSelectedIFrame.setIndex(94 + pet.getPetData((byte)1));
		if (cellPreHp == curProp) {
			this.hpCount = 0;
			this.flashCount = 0;
			this.bufIndex = 0;
			return true;
		}
		return false;
	}
	
	public void setBufDebufIcon(final GamePet pet, final int n) {
		int n2;
		for (n2 = 0; n2 < 6; ++n2) {
			if (this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame == null) {
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ICON, false, (byte)0);
			}
			if (this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame == null) {
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.setIndex(145);
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false, (byte)0);
			}
			this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.setIndex(145);
			this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		for (int i = 0; i < 3; ++i) {
			if (pet.bufType[0][i] != -1 && pet.bufArr[pet.bufType[0][i]][0] > 0) {
				this.uiManager.curControl.GetRefFromId(49 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(BUF_ICON_START + pet.bufArr[pet.bufType[0][i]][0]);
				this.uiManager.curControl.GetRefFromId(32 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[0][i] + 12);
				++this.bufIndex;
			}
			if (pet.bufType[1][i] != -1 && pet.debufArr[pet.bufType[1][i]][0] > 0) {
				this.uiManager.curControl.GetRefFromId(49 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(BUF_ICON_START + pet.debufArr[pet.bufType[1][i]][0]);
				this.uiManager.curControl.GetRefFromId(32 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[1][i] + 1);
				++this.bufIndex;
			}
		}
	}
	
	public void clearBattle() {
		this.battleMenuIndex = 0;
		this.learnSkill  = null;
		this.uiManager.close("/data/ui/battle.ui");
	}
	
	public void initBattleSelect() {
		this.battleMenuIndex = 0;
	}
	
	public void initBattleSelect(final GamePet pet) {
		this._ui_layer = 0;
		this.setMyBattleUI(pet, false, 12);
		this.initBattleSelect();
		((RENBEVOContainer) this.uiManager.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos = 0;
	}
	
	public void updateBattleSelect(final GamePet pet) {
		((GameBattle)this.common).updateTeach();
		if (!CWACommon.canKeyIndex(this.battleMenuIndex, 1) && this._ui_layer == 0 && !this.msgSwitch() && this.common.isKeyDown(16400)) {
			this.uiManager.curControl.KeyPressed(2);
		}
		else if (!CWACommon.canKeyIndex(this.battleMenuIndex, 1) && this._ui_layer == 0 && !this.msgSwitch() && this.common.isKeyDown(32832)) {
			this.uiManager.curControl.KeyPressed(3);
		}
		else if (!this.msgSwitch() && (this.common.isKeyDown(196640) || this.pointPress(6) || this.pointPress(19))) {
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this.battleMenuIndex, 0)) {
				return;
			}
			switch (this.battleMenuIndex) {
				case 0: {
					this.common.setState((byte)3);
					break;
				}
				case 1: {
					if (((GameBattle)this.common).battleType == 2) {
						this.boxItemTips("\u6b64\u6218\u6597\u65e0\u6cd5\u8fdb\u884c\u6355\u83b7");
						break;
					}
					final byte canAddPet = this.player.canAddPet();
					if (canAddPet == 2) {
						this.boxItemTips("\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u6355\u83b7");
						break;
					}
					this._ui_index_1 = 0;
					((GameBattle)this.common).keyTeach();
					this.common.setState((byte)21);
					break;
				}
				case 2: {
					if (this._ui_layer == 0) {
						if (pet.findDebuf(2)) {
							this.uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							this.setMsgWarm("\u7f20\u7ed5\u72b6\u6001\u65e0\u6cd5\u4f7f\u7528\u9053\u5177", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							this._ui_layer = 1;
						}
						else {
							this.common.setState((byte)4);
						}
					}
					else {
						this.uiManager.close("/data/ui/msgwarm.ui");
						this._ui_layer = 0;
					}
					break;
				}
				case 3: {
					if (this._ui_layer == 0) {
						if (pet.findDebuf(2)) {
							this.uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							this.setMsgWarm("\u7f20\u7ed5\u72b6\u6001\u65e0\u6cd5\u6362\u5ba0", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							this._ui_layer = 1;
						}
						else {
							((GameBattle)this.common).changePos = ((GameBattle)this.common).petPos[((GameBattle)this.common).petNext];
							GameBattle.getInstance().isSelect = true;
							this.common.setState((byte)5);
						}
					}
					else {
						this.uiManager.close("/data/ui/msgwarm.ui");
						this._ui_layer = 0;
					}
					break;
				}
				case 4: {
					this.common.setState((byte)11);
					break;
				}
				case 5: {
					if (this._ui_layer == 0) {
						if (pet.findDebuf(2)) {
							this.uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
							this.setMsgWarm("\u7f20\u7ed5\u72b6\u6001\u65e0\u6cd5\u9003\u8dd1", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							this._ui_layer = 1;
						}
						else if (((GameBattle)this.common).battleType <= 0 && GameEvent.eventEscape) {
							int escaped = 0;
							if (((GameBattle)this.common).actorPet.getLevel() > ((GameBattle)this.common).gamePet[0].getLevel()) {
								escaped = 1;
							}
							else if (((GameBattle)this.common).actorPet.getLevel() == ((GameBattle)this.common).gamePet[0].getLevel()) {
								if (CWATools.getRandom(100) <= 95) {
									escaped = 1;
								}
							}
							else {
								int chance = 95 - (((GameBattle)this.common).gamePet[0].getLevel() - ((GameBattle)this.common).actorPet.getLevel()) * 10;
								if (chance <= 15) {
									chance = 15;
								}
								if (CWATools.getRandom(100) < chance) {
									escaped = 1;
								}
							}
							if (escaped != 0) {
								GameManager.getInstance().setState((byte)10);
							}
							else {
								this._ui_layer = 2;
								this.boxItemTips("\u9003\u8dd1\u5931\u8d25");
							}
						}
						else {
							this._ui_layer = 3;
							this.boxItemTips("\u6b64\u6218\u6597\u4e0d\u80fd\u9003\u8dd1");
						}
					}
					else {
						this.uiManager.close("/data/ui/msgwarm.ui");
						this._ui_layer = 0;
					}
					break;
				}
			}
		}
		this.updateOpenBox();
		if (this._ui_layer >= 2 && this.isCloseItemTips()) {
			if (this._ui_layer == 2) {
				((GameBattle)this.common).actorPet.acted = true;
				++((GameBattle)this.common).petNext;
				this.common.setState((byte)1);
			}
			this._ui_layer = 0;
		}
	}
	
	/**
	 * 初始化技能界面
	 * @param pet    宠
	 */
	public void initBattleSkill(final GamePet pet) {
		this.uiManager.show("/data/ui/battleSkill.ui", SPR_UI, this);
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = pet.canUseSkillNum();
		this.uiManager.curControl.GetRefFromId(23).GetUiFrontData().Content = "取消";
		this.setBattleSkill(pet);
		this._ui_layer = 0;
		this.skillIndex = 0; // the new list stands on its first row
	}
	
	/**
	 * pet 宠
	 */
	public void setBattleSkill(final GamePet pet) {
		this.startIndex = ((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex   = ((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		int canUseSkillNum = pet.canUseSkillNum();
		for (int i = 0; i < 5; ++i) {
			if (i >= canUseSkillNum) {
				this.uiManager.curControl.GetRefFromId(4 + (i << 2)).GetUiFrontData().Content = "";
				this.uiManager.curControl.GetRefFromId(5 + (i << 2)).GetUiFrontData().Content = "";
			}
			else {
				this.uiManager.curControl.GetRefFromId(4 + (i << 2)).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][pet.getSkill(this.startIndex + i)][1]);
				this.uiManager.curControl.GetRefFromId(5 + (i << 2)).GetUiFrontData().Content = "" + pet.skillEnergy[this.startIndex + i] + "/" + CWADataManager.DataBase[1][pet.getSkill(this.startIndex + i)][5];
			}
		}
	}
	
	/**
	 * Only skillId is used; the description comes from skill table row skillId.
	 */
	public void setBattleSkillDes(final GamePet pet, final int skillId, final int selectedIndex) {
		this.uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][skillId][2]);
	}
	
	/**
	 * 技能界面按键操作
	 * @param pet
	 */
	public void updateBattleSkill(final GamePet pet) {
		if (this.isCloseTaskTips()) {
			if (this._ui_layer == 0 && (this.common.isKeyDown(4100) || this.pointPress(0))) {
				this.uiManager.curControl.KeyPressed(0);
				this.setBattleSkill(pet);
			}
			else if (this._ui_layer == 0 && (this.common.isKeyDown(8448) || this.pointPress(1))) {
				this.uiManager.curControl.KeyPressed(1);
				this.setBattleSkill(pet);
			}
			else if (this.common.isKeyDown(196640) || this.pointPress(6)) {
				if (this._ui_layer == 0) {
					if (this.skillIndex == 5) {
						if (this._ui_layer == 0) {
							this.uiManager.close("/data/ui/battleSkill.ui");
							this.common.setState((byte)20);
						}
					}
					else if (pet.canUseSkill(this.skillIndex)) {
						this.uiManager.close("/data/ui/battleSkill.ui");
						((GameBattle)this.common).selectTarget(pet.curSkill[this.skillIndex]);
						if (((GameBattle)this.common).playMode == 0) {
							((GameBattle)this.common).selectTarget();
						}
						else {
							this.common.setState((byte)6);
						}
					}
					else if (this.skillIndex < pet.canUseSkillNum()) {
						this._ui_layer = 1;
						this.uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
						this.setMsgWarm("技能值不足", "点击此处继续");
					}
				}
				else {
					this._ui_layer = 0;
					this.uiManager.close("/data/ui/msgwarm.ui");
					if (pet.findDebuf(2) && pet.getActorEnemy() == 0) {
						boolean hasSkillPoints = false;
						for (int i = 0; i < pet.skillEnergy.length; ++i) {
							if (pet.skillEnergy[i] != 0) {
								hasSkillPoints = true;
							}
						}
						if (!hasSkillPoints) {
							this.uiManager.close("/data/ui/battleSkill.ui");
							this.taskTips("没技能值,无法战斗");
							((GameBattle)this.common).nextActivePet();
						}
					}
				}
			}
			else if ((this.common.isKeyDown(KEY_BACK) || this.pointPress(7)) && this._ui_layer == 0) {
				this.uiManager.close("/data/ui/battleSkill.ui");
				this.common.setState((byte)20);
			}
		}
		this.updateTaskTip();
	}
	
	/**
	 * 精灵球选择界面显示
	 */
	public void initPetBall() {
		this._ui_layer = 0;
		this.uiManager.show("/data/ui/choice.ui", SPR_UI, this);
		this.uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "精灵球";
		this.uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "捕获率";
		this.uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = this._ui_index_1;
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = this.player.pokBall.size();
		for (int i = 0; i < this.player.pokBall.size(); ++i) {
			final int[] ball = (int[])this.player.pokBall.elementAt(i);
			if (this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame == null) {
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false, (byte)(-1));
			}
			this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][ball[0]][1]);
			this.uiManager.curControl.GetRefFromId(13 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][ball[0]][0]);
			this.uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = "" + ((GameBattle)this.common).calSeizeRate(ball[0], 0) + "%";
		}
		this.uiManager.curControl.GetRefFromId(59).setVisable(false);
		this.uiManager.curControl.GetRefFromId(60).setVisable(false);
		this.setPetBall();
	}
	
	public void setPetBall() {
		final int[] ball = (int[])this.player.pokBall.elementAt(this._ui_index_1);
		this.uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = "数量: " + ball[1] + " 个 ";
	}

	/**
	 * 精灵球列表按键
	 */
	public void updatePetBall() {
		this.common.updateTeach();
		if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && this._ui_layer == 0 && (this.common.isKeyDown(4100) || this.pointPress(0)) && !this.msgSwitch()) {
			this.uiManager.curControl.KeyPressed(0);
			this.setPetBall();
		}
		else if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && this._ui_layer == 0 && (this.common.isKeyDown(8448) || this.pointPress(1)) && !this.msgSwitch()) {
			this.uiManager.curControl.KeyPressed(1);
			this.setPetBall();
		}
		else if (!this.common.isKeyDown(196640) && !this.pointPress(6) || this.msgSwitch() || !CWACommon.canLeftKey()) {
			if (GameEvent.canRightKey() && this._ui_layer == 0 && (this.common.isKeyDown(KEY_BACK) || this.pointPress(7)) && !this.msgSwitch()) {
				this.uiManager.close("/data/ui/choice.ui");
				this.common.setState((byte)20);
			}
		}
		else {
			System.out.println(" " + _ui_index_1 + " " + CWACommon.getTeachKey(1) + " " + CWACommon.getTeachKey(2));
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this._ui_index_1, 0)) {
				return;
			}
			GameEvent.battleKey = true;
			if (this._ui_layer == 0) {
				final int[] ball = (int[])this.player.pokBall.elementAt(this._ui_index_1);
				if (!this.player.canRemoveItem(ball[0], 1, (byte)0)) {
					this.uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					this.setMsgWarm("精灵球数量不够", "点击此处继续");
					this._ui_layer = 1;
				}
				else {
					this._ui_layer = 0;
					GameBattle.ballId = (byte)ball[0];
					this.common.keyTeach();
					this.player.removeItem(ball[0], 1, (byte)0);
					this.common.setState((byte)17);
					this.uiManager.close("/data/ui/choice.ui");
				}
			}
			else if (this._ui_layer == 1) {
				if (CWACommon.isSMSCheck) {
					final int[] ball = (int[])this.player.pokBall.elementAt(this._ui_index_1);
					if (ball[0] == 0) {
						this.uiManager.close("/data/ui/choice.ui");
						this.common.setState((byte)101);
					}
				}
				this._ui_layer = 0;
				this.uiManager.close("/data/ui/msgwarm.ui");
			}
		}
		this.updateTaskTip();
	}


	/**************************************
	 * 消耗品界面 
	 */

	public void initBattleItem() {

		itemIndex = 0;
		_ui_layer = 0;
		_ui_index_1 = 0;
		uiManager.show("/data/ui/choice.ui", SPR_UI, this);

		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		uiManager.curControl.GetRefFromId(59).setVisable(false);
		uiManager.curControl.GetRefFromId(60).setVisable(false);
		setChoiceItem();
	}

	public void updateBattleItem() {

		if (_ui_layer == 0 && (common.isKeyDown(4100) || pointPress(0))) {

			uiManager.curControl.KeyPressed(0);

		} else if (_ui_layer == 0 && (common.isKeyDown(8448) || pointPress(1))) {

			uiManager.curControl.KeyPressed(1);

		} else if (common.isKeyDown(196640) || pointPress(6)) {

			if (player.pokConsumable.size() <= 0) {
				return;
			}
			itemIndex = ((int[]) player.pokConsumable.elementAt(curIndex))[0];
			if (_ui_layer == 0) {
				// 按道具用途判断战斗中能否使用
				switch (CWADataManager.DataBase[4][itemIndex][5]) {
				case 7:
				case 8:
				case 9:
				case 10:

					// 显示消息框
					uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("战斗中不能使用", "点击此处继续");

					_ui_layer = 1;

					break;
				default:
					common.setState((byte) 16);
					uiManager.close("/data/ui/choice.ui");
					break;
				}

			} else if (_ui_layer == 1) {

				// 关闭消息框
				uiManager.close("/data/ui/msgwarm.ui");
				_ui_layer = 0;
			}

		} else if (_ui_layer == 0 && (common.isKeyDown(KEY_BACK) || pointPress(7))) {

			uiManager.close("/data/ui/choice.ui");
			common.setState((byte) 20);
		}
	}

	public void usePetItem() {

		if (_ui_layer == 0) {

			int checkResult = 0;

			// 显示消息框
			_ui_layer = 1;

			if (common instanceof GameWorld) {

				checkResult = player.pokPet[_ui_index_2].canUseItem(itemIndex);
			} else {

				checkResult = player.pokPet[((GameBattle) common).pokPet[_ui_index_2]]
						.canUseItem(itemIndex);
			}

			switch (checkResult) {
			case 0:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("此宠物已经死亡,不能使用", "点击此处继续");

				break;
			case 1:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("此宠物没死,不能使用", "点击此处继续");

				break;
			case 2:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("血满,不能使用", "点击此处继续");

				break;
			case 3:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("技能值满,不能使用", "点击此处继续");

				break;
			case 7:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("血与精气全满,不能使用", "点击此处继续");

				break;
			case 4:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("身上无不利效果", "点击此处继续");

				break;
			case 5:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("兴奋中,不能用", "点击此处继续");

				break;
			case 8:

				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("宠物已死,不能使用", "点击此处继续");

				break;
			default:

				if (player.canRemoveItem(itemIndex, 1, (byte) 0)) {

					// 宠物使用道具
					if (common instanceof GameWorld) {

						player.pokPet[_ui_index_2].useItem(itemIndex);
					} else {
						((GameBattle) common).actorPet.acted = true;
						player.pokPet[((GameBattle) common).pokPet[_ui_index_2]]
								.useItem(itemIndex);
					}

					// 重新显示并播放
					resetCheckPet(_ui_index_2);
					_ui_layer = 1;
					useItem = true;

					uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
					setMsgWarm("成功使用道具", "点击此处继续");

					break;
				} else {

					_ui_layer = 2;
					initMsgWarm();
					setMsgWarm("已没有此道具，请购买", "点击此处继续");

					break;
				}
			}
		} else if (_ui_layer == 1) {

			// 关闭消息框
			_ui_layer = 0;
			uiManager.close("/data/ui/msgwarm.ui");
		} else if (_ui_layer == 2) {

			_ui_layer = 0;
			uiManager.close("/data/ui/msgwarm.ui");
			uiManager.close("/data/ui/petstate.ui");

			if (common instanceof GameWorld) {

				common.setState((byte) 8);
			} else {

				if (GameBattle.getInstance().actorPet
						.equals(((GameBattle) common).getPokPet(_ui_index_2))) {

					setMyBattleHp(((GameBattle) common)
							.getBattlePokPet(_ui_index_2));
				}

				if (((GameBattle) common).actorPet.acted) {
					((GameBattle) common).petNext++;
					((GameBattle) common).setState((byte) 1);
				} else {
					((GameBattle) common).setState((byte) 4);
				}
			}
		}
	}

	public void updateBattlePetItem() {

		if (_ui_layer == 0 && (common.isKeyDown(4100) || pointPress(0))) {

			uiManager.curControl.KeyPressed(0);

			// 设置选择到的索引
			setCheckPet(_ui_index_2);
		} else if (_ui_layer == 0 && (common.isKeyDown(8448) || pointPress(1))) {

			uiManager.curControl.KeyPressed(1);

			// 设置选择到的索引
			setCheckPet(_ui_index_2);
		} else if (common.isKeyDown(196640) || pointPress(6)) {

			usePetItem();
		} else if (_ui_layer == 0 && (common.isKeyDown(KEY_BACK) || pointPress(7))) {

			if (useItem) {
				// 关闭宠物使用UI
				uiManager.close("/data/ui/petstate.ui");
				if (GameBattle.getInstance().actorPet.equals(((GameBattle) common)
						.getPokPet(_ui_index_2))) {

					setMyBattleHp(((GameBattle) common)
							.getBattlePokPet(_ui_index_2));
				}

				if (((GameBattle) common).actorPet.acted) {
					((GameBattle) common).petNext++;
					((GameBattle) common).setState((byte) 1);
				} else {
					((GameBattle) common).setState((byte) 4);
				}
			} else {
				((GameBattle) common).setState((byte) 4);
				uiManager.close("/data/ui/petstate.ui");
			}
		}
	}

	/***************************************
	 * 战斗胜利界面 
	 */

	/**
	 * 胜利UI初始化
	 * 
	 * @param x
	 * @param y
	 */
	public void initBattleWin(int x, int y) {

		if (expIndex >= GameBattle.battleExp.size()) {

			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
			return;
		}
		// 显示当前升级宠物，状态和经验
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		while (expIndex < GameBattle.battleExp.size() && pet.isMaxLevel()) {
			expIndex++;
			if (expIndex < GameBattle.battleExp.size())
				pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
			else
				break;
		}

		this.x = x;
		this.y = y;
		pet.start();
		pet.setPosition(x, y);
		count = 0;
	}

	public void updateBattleWin() {

		if (expIndex >= GameBattle.battleExp.size()) {

			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
			return;
		}
		if (count <= 0)
			expCount += 8;

		// 获得过得经验
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

		int curExp = pet.getPreExp();
		// 获得宠物经验
		curExp += expCount;
		int nextLevelExp = pet.getNextLevelExp();
		int maxExp = pet.getExp();
		if (curExp >= nextLevelExp) {
			curExp = nextLevelExp;
		} else {
			if (curExp >= maxExp)
				curExp = maxExp;
		}

		if (common.isKeyDown(196640)
				|| common.isPointerDown(0, 0, CWACommon.getWidth(),
						CWACommon.getHeight())) {
			if (maxExp >= nextLevelExp) {
				curExp = nextLevelExp;
				uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = (curExp + "/" + nextLevelExp);
				uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = ("#P" + pet.getExpPer(curExp));
				pet.setPreExp(0);
				count = 0;
				((GameBattle) common).setState((byte) 22);
				return;

			} else if (curExp >= maxExp) {
				curExp = maxExp;
				uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = (curExp + "/" + pet
						.getNextLevelExp());
				uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = ("#P" + pet.getExpPer(curExp));
				pet.setPreExp(curExp);
				expIndex++;

				// 跳过已满级的宠物
				while (expIndex < GameBattle.battleExp.size()
						&& ((GamePet) GameBattle.battleExp.elementAt(expIndex))
								.isMaxLevel()) {
					expIndex++;
				}
				if (expIndex >= GameBattle.battleExp.size()) {

					expIndex = 0;
					GameManager.getInstance().setState((byte) 10);

				} else

					((GamePet) GameBattle.battleExp.elementAt(expIndex)).setPosition(
							x, y);
				count = 0;
			} else {
				curExp = maxExp;
				pet.setPreExp(curExp);
				uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = (curExp + "/" + pet
						.getNextLevelExp());
				uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = ("#P" + pet.getExpPer(curExp));
			}

			expCount = 0;
			return;
		}

		// 显示经验线
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = (curExp + "/" + pet
				.getNextLevelExp());
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = ("#P" + pet.getExpPer(curExp));
		setMyBattleUi(pet);
		if (curExp >= nextLevelExp) {
			curExp = 0;
			pet.setPreExp(curExp);
			((GameBattle) common).setState((byte) 22);

		} else {
			if (curExp >= maxExp) {

				count++;
				pet.setPreExp(curExp);
			} else
				return;

		}

		/**
		 * 切换到下一个宠物
		 */
		if (count >= 10) {

			expIndex++;

			while (expIndex < GameBattle.battleExp.size()
					&& ((GamePet) GameBattle.battleExp.elementAt(expIndex))
							.isMaxLevel()) {
				expIndex++;
			}
			if (expIndex >= GameBattle.battleExp.size()) {

				expIndex = 0;
				GameManager.getInstance().setState((byte) 10);
			} else

				((GamePet) GameBattle.battleExp.elementAt(expIndex)).setPosition(x, y);
			count = 0;
		}
		expCount = 0;

	}

	/*****************************************
	 * 升级画面 
	 */

	/**
	 * 升级画面初始化
	 */
	public void initLevelUp() {

		// 显示当前升级宠物，状态和经验
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

		String[] preProp = new String[4];

		for (int i = 0; i < 4; i++) {
			preProp[i] = pet.getProp((byte) (i + 1)) + "";
		}

		// 升级
		pet.addLevel();
		setMyBattleHp(pet);

		uiManager.show("/data/ui/levelUp.ui", SPR_UI, this);

		// 设置前属性
		for (int i = 0; i < 4; i++) {
			uiManager.curControl.GetRefFromId(i + 19).GetUiFrontData().Content = preProp[i];
		}

		/**
		 * 技能数少于5个且少于当前等级可拥有的技能数时，可以学习新技能
		 */

		if (!(pet.canUseSkillNum() < 5)
				|| !(pet.canUseSkillNum() < pet.getLevel() / 10 + 1)) {

			uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		} else {

			learnSkill = pet.canLearnSkill();

			uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = "可以学习新技能";
		}

		// 设置当前宠物类型
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][pet
				.getPetId()][0]);

		// 设置当前宠物级别
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = pet.getLevel()
				+ "";

		// 设置宠物的帧
		if (uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame == null) {

			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
					.setSprite(pet.sprIndex, false, (byte) -1);

		}

		// 设置升级后属性
		for (int i = 0; i < 4; i++) {
			uiManager.curControl.GetRefFromId(i + 31).GetUiFrontData().Content = pet.getProp((byte) (i + 1))
					+ "";
		}

	}

	/**
	 * 升级画面更新
	 */
	public void updateLevelUp() {

		levelCount++;

		if (levelCount > 40) {

			levelCount = 0;

			if (learnSkill != null) {
				((GameBattle) common).setState((byte) 23);
			} else {

				if (expIndex + 1 >= GameBattle.battleExp.size()) {

					GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

					if (pet.getExp() > 0) {

						common.setState((byte) 8);
					} else {

						expIndex = 0;
						GameManager.getInstance().setState((byte) 10);
					}

					uiManager.close("/data/ui/levelUp.ui");
				} else {

					common.setState((byte) 8);
					uiManager.close("/data/ui/levelUp.ui");
				}
			}
		}

		if (common.isKeyDown(196640) || pointPress(6)) {

			levelCount = 0;
			if (learnSkill != null) {
				common.setState((byte) 23);
			} else {

				if (expIndex + 1 >= GameBattle.battleExp.size()) {

					GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

					if (pet.getExp() > 0) {

						common.setState((byte) 8);
					} else {

						expIndex = 0;
						GameManager.getInstance().setState((byte) 10);
					}
					uiManager.close("/data/ui/levelUp.ui");
				} else {

					common.setState((byte) 8);
					uiManager.close("/data/ui/levelUp.ui");
				}
			}

			return;
		}
	}

	/**
	 * 学习技能
	 */

	/**
	 * 学习技能的初始化
	 */
	public void initLearnSkill() {

		uiManager.show("/data/ui/choiceskill.ui", SPR_UI, this);
		uiManager.close("/data/ui/levelUp.ui");

		_ui_index_1 = 0;
		_ui_layer = 0;

		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;

		if (learnSkill.length > 5) {

			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager
					.SetContentType(1);
		} else {

			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager
					.SetContentType(-1);
		}

		if (uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame == null) {

			uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
					.setSprite(SPR_UI, false, (byte) -1);
		}
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
				.setSpriteAction((byte) 11, (byte) -1);

		uiManager.curControl.GetRefFromId(6).setVisable(false);
		setLearnSkill();

		if (GameWorld.isLearn == false) {
			boxItemTips("可以点击#1学习#0字样学习技能");
			GameWorld.isLearn = true;
		}

	}

	public void setLearnSkill() {

		// 设置菜单项和选择项
		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		for (int i = 0; i < 5; i++) {

			if (i >= learnSkill.length) {
				uiManager.curControl.GetRefFromId(13 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = "";
			} else {
				uiManager.curControl.GetRefFromId(13 + i * 5).GetUiFrontData().Content = CWACommon.STR(
						CWADataManager.DataBase[1][learnSkill[startIndex + i]][1]);
				uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = ""
						+ CWADataManager.DataBase[1][learnSkill[startIndex + i]][5];
			}

		}

		setBattleSkillDes(null, learnSkill[curIndex], 1);
		uiManager.curControl
				.GetRefFromId(51)
				.SetY(
						68 + curIndex * 120 / learnSkill.length,
						uiManager.curControl.GetRoot());
	}

	/**
	 * 更新学习技能
	 */
	public void updateLearnSkill() {

		// Layer 0 confirms with KEY_AFFIRM, while layer 1 accepts key mask 196640. Both accept pointer
		// area 6.
		if (!msgSwitch() && (common.isKeyDown(4100) || pointPress(0)) && _ui_layer == 0) {

			uiManager.curControl.KeyPressed(0);
			setLearnSkill();
		} else if (!msgSwitch() && (common.isKeyDown(8448) || pointPress(1)) && _ui_layer == 0) {

			uiManager.curControl.KeyPressed(1);
			setLearnSkill();
		} else if (!msgSwitch() && _ui_layer == 0 && (common.isKeyDown(KEY_AFFIRM) || pointPress(6))
				|| _ui_layer == 1 && (common.isKeyDown(196640) || pointPress(6))) {

			if (_ui_layer == 0) {

				_ui_layer = 1;

				// 显示消息框
				uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
				setMsgWarm("学习了"
						+ CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]),
						"点击此处继续");
			} else if (_ui_layer == 1) {

				GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

				// 学习技能
				pet.learnSkill((byte) learnSkill[curIndex]);
				learnSkill = null;
				if (expIndex + 1 >= GameBattle.battleExp.size()
						&& pet.getExp() <= 0) {
					expIndex = 0;
					GameManager.getInstance().setState((byte) 10);
				} else
					common.setState((byte) 8);

				// 关闭消息框
				uiManager.close("/data/ui/msgwarm.ui");
				uiManager.close("/data/ui/choiceskill.ui");
			}
		}

		updateOpenBox();
	}

	/****************************************
	 * 升级短信
	 */

	public void initSmsLevel() {
		_ui_layer = 0;
		boxItemTips("背包宠物都升了5级");
	}


    public void updateSmsLevel() {
        if (_ui_layer == 0) {
            if (isCloseItemTips()) {
                _ui_layer = 1;
                if (GameWorld.VectorlvUp.size() <= 0) {
                    common.setState((byte) 14);
                }
            }

        } else if (_ui_layer == 1) {
            uiManager.close("/data/ui/bodyShop.ui");
            initSmsLevelUp();
            flash = true;
        } else {
            updateSmsLearnSkill();
        }
        updateOpenBox();
    }

    public void initSmsLevelUp() {
        _ui_layer = 2;
        GamePet pet = (GamePet) GameWorld.VectorlvUp.elementAt(expIndex);
        uiManager.show("/data/ui/levelUp.ui", SPR_UI, this);

        // Ids 19 to 22 show getPreProp(0..3). Ids 31 to 34 below show getProp(1..4).
        for (int k = 0; k < 4; k++) {
            uiManager.curControl.GetRefFromId(
                    k + 19).GetUiFrontData().Content = ""
                    + pet.getPreProp((byte) k);
        }
        if (pet.canUseSkillNum() < 5
                && pet.canUseSkillNum() < (pet.getLevel() / 10 + 1)) {
            learnSkill = pet.canLearnSkill();

            uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = "点击此处学习新技能";

        } else {
            uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
        }

        uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][pet.getPetId()][0]);
        uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = "" + pet.getLevel();

        if (uiManager.curControl.GetRefFromId(
                10).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(pet.sprIndex,
                    false, (byte) -1);
        }
        for (int k = 0; k < 4; k++) {
            uiManager.curControl.GetRefFromId(
                    k + 31).GetUiFrontData().Content = ""
                    + pet.getProp((byte) (k + 1));
        }
    }

    public void initSmsLearnSkill() {
        uiManager.show("/data/ui/choiceskill.ui", SPR_UI, this);
        uiManager.close("/data/ui/levelUp.ui");
        _ui_index_1 = 0;
        _ui_layer = 3;

        ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
        if (learnSkill.length > 5) {
            ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
        } else {
            ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
        }

        if (uiManager.curControl.GetRefFromId(
                5).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,
                    false, (byte) -1);
        }
        uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 11, (byte) -1);
        uiManager.curControl.GetRefFromId(6).setVisable(false);
        setLearnSkill();
    }

    public void updateSmsLearnSkill() {
        if (_ui_layer >= 3) {
            if (_ui_layer == 5) {
                _ui_layer = 6;
                initMsgTip();
                setMsgTip("保存中..请勿关电源");
                hideMsgTip();
            } else if (_ui_layer == 6) {

                GameWorld.haveLearn = 2;
                ((GameWorld) common).saveRms();
                if (((GameWorld) common).savePokPet()) {
                    setMsgTip("保存成功");
                    _ui_layer = 7;
                }
            } else if (_ui_layer == 7) {
                uiManager.close("/data/ui/msgtip.ui");
                _ui_layer = 0;
                if (common.prestate == 14) {
                    common.setState((byte) 14);
                } else {
                    common.setState((byte) 0);
                }
                return;
            }
            if (!msgSwitch()) {
                if (common.isKeyDown(4100) || pointPress(0)) {
                    if (_ui_layer == 3) {
                        uiManager.curControl.KeyPressed(0);
                        setLearnSkill();
                        return;
                    }
                }
            }
            if (!msgSwitch()) {
                if (common.isKeyDown(8448) || pointPress(1)) {
                    if (_ui_layer == 3) {
                        uiManager.curControl.KeyPressed(1);
                        setLearnSkill();
                        return;
                    }
                }
            }
            if (!msgSwitch() && _ui_layer == 3 && (common.isKeyDown(KEY_AFFIRM) || pointPress(6))
                    || _ui_layer == 4 && (common.isKeyDown(196640) || pointPress(6))) {
                if (_ui_layer == 3) {
                    _ui_layer = 4;
                    uiManager.show("/data/ui/msgwarm.ui", SPR_UI, this);
                    setMsgWarm("学习了" + CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]), "点击此处继续");
                } else if (_ui_layer == 4) {

                    GamePet pet = (GamePet) GameWorld.VectorlvUp.elementAt(expIndex);
                    pet.learnSkill((byte) learnSkill[curIndex]);
                    learnSkill = null;
                    expIndex++;
                    if (expIndex >= GameWorld.VectorlvUp.size()) {
                        expIndex = 0;
                        _ui_layer = 5;
                    } else {
                        initSmsLevelUp();
                    }
                    uiManager.close("/data/ui/msgwarm.ui");
                    uiManager.close("/data/ui/choiceskill.ui");
                }
            }
        } else if (common.isKeyDown(196640) || pointPress(6)) {
            initSmsLearnSkill();
            flash = true;
        }
    }

    public void initNpcEnemy(int index) {
        uiManager.show("/data/ui/npcEnemy.ui", SPR_NPC_ENEMY, this);

        if (uiManager.curControl.GetRefFromId(
                1).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 2;
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_NPC_ENEMY, false,
                    (byte) 0);
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
        }
        uiManager.curControl.GetRefFromId(
                36).setVisable(false);
    }

    public void setNpcEnemy(int id, int frame, int hideId) {

        if (hideId != -1) {
            if (uiManager.curControl.GetRefFromId(
                    hideId).GetUiFrontData().UnSelectedIFrame != null) {
                uiManager.curControl.GetRefFromId(hideId).setVisable(false);
            }
        }
        // A missing frame is built with SPR_NPC_ENEMY at index 0 before the requested frame is
        // applied.
        if (uiManager.curControl.GetRefFromId(
                id).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_NPC_ENEMY, false,
                    (byte) 0);
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(0);
        }
        uiManager.curControl.GetRefFromId(
                id).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
    }

    public void updateNpcEnemy(int type, int frame) {
        switch (type) {
            case 0:
                uiManager.curControl.GetRefFromId(
                        1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
                break;
            case 1:
                for (int j = 2; j < 4; j++) {

                    if (uiManager.curControl.GetRefFromId(
                            j).GetUiFrontData().UnSelectedIFrame == null) {
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.Type = 2;
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }

                    if (j % 2 == 1) {
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(0,
                                false, (byte) -1);
                    } else {
                        if (GameWorld.collNpc == -1) {
                            if (GameWorld.collBattleNpc == -1) {
                                uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,
                                        false, (byte) -1);
                            } else {
                                uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,
                                        false, (byte) -1);
                            }

                        } else {
                            uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,
                                    false, (byte) -1);
                        }
                    }
                    uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                uiManager.curControl.GetRefFromId(
                        1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
                break;
            case 2:
                for (int j = 2; j < 4; j++) {

                    if (uiManager.curControl.GetRefFromId(
                            j).GetUiFrontData().UnSelectedIFrame != null) {
                        uiManager.curControl.GetRefFromId(j).setVisable(false);
                    }

                    if (uiManager.curControl.GetRefFromId(
                            j + 32).GetUiFrontData().UnSelectedIFrame == null) {
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.Type = 2;
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }

                    if (j % 2 == 1) {
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(0,
                                false, (byte) -1);
                    } else {
                        if (GameWorld.collNpc == -1) {
                            if (GameWorld.collBattleNpc == -1) {
                                uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,
                                        false, (byte) -1);
                            } else {
                                uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,
                                        false, (byte) -1);
                            }

                        } else {
                            uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,
                                    false, (byte) -1);
                        }
                    }
                    uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                uiManager.curControl.GetRefFromId(
                        1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
                break;
            case 3:
                for (int j = 2; j < 4; j++) {

                    if (uiManager.curControl.GetRefFromId(
                            j + 32).GetUiFrontData().UnSelectedIFrame != null) {
                        uiManager.curControl.GetRefFromId(j + 32).setVisable(false);
                    }

                    if (uiManager.curControl.GetRefFromId(
                            j + 2).GetUiFrontData().UnSelectedIFrame == null) {
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.Type = 2;
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }

                    if (j % 2 == 1) {
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(0,
                                false, (byte) -1);
                    } else {
                        if (GameWorld.collNpc == -1) {
                            if (GameWorld.collBattleNpc == -1) {
                                uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,
                                        false, (byte) -1);
                            } else {
                                uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,
                                        false, (byte) -1);
                            }

                        } else {
                            uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,
                                    false, (byte) -1);
                        }
                    }
                    uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);

                enemyNum = GameBattle.getInstance().getEnemyNum();
                petNum = player.pokPetSize;

                if (frame - 3 < enemyNum) {
                    setNpcEnemy(6, 6, -1);
                }
                if (frame - 3 < petNum) {
                    setNpcEnemy(18, 6, -1);
                }
                break;
            case 4:
                if (frame - 3 < enemyNum) {
                    setNpcEnemy(6 + ((frame - 3) << 1), 6, 6 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(6 + ((frame - 3) << 1), 5, 6 + ((frame - 4) << 1));
                }
                if (frame - 4 < enemyNum) {
                    setNpcEnemy(7 + ((frame - 4) << 1), 6, 6 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(7 + ((frame - 4) << 1), 5, 6 + ((frame - 4) << 1));
                }
                if (frame - 4 < petNum) {
                    setNpcEnemy(19 + ((frame - 4) << 1), 6, 18 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(19 + ((frame - 4) << 1), 5, 18 + ((frame - 4) << 1));
                }
                if (frame - 3 < petNum) {
                    setNpcEnemy(18 + ((frame - 3) << 1), 6, 18 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(18 + ((frame - 3) << 1), 5, 18 + ((frame - 4) << 1));
                }
                break;
            case 5:
                if (frame - 4 < enemyNum) {
                    setNpcEnemy(7 + ((frame - 4) << 1), 6, 6 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(7 + ((frame - 4) << 1), 5, 6 + ((frame - 4) << 1));
                }
                if (frame - 4 < petNum) {
                    setNpcEnemy(19 + ((frame - 4) << 1), 6, 18 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(19 + ((frame - 4) << 1), 5, 18 + ((frame - 4) << 1));
                }
                break;
            case 6:
                setNpcEnemy(30, 8, -1);
                setNpcEnemy(31, 7, -1);
                break;
            case 7:
                setNpcEnemy(32, 8, 30);
                setNpcEnemy(33, 7, 31);
                break;
            case 8:
                uiManager.curControl.GetRefFromId(
                        36).setVisable(true);
                break;
            case 9:
                uiManager.curControl.GetRefFromId(
                        36).setVisable(false);
                break;
            case 10:
                setNpcEnemy(1, 4, 32);
                setNpcEnemy(1, 4, 33);
                for (int j = 4; j < 6; j++) {
                    uiManager.curControl.GetRefFromId(j).setVisable(false);
                }
                for (int j = 7; j < 19; j += 2) {
                    uiManager.curControl.GetRefFromId(j).SetX(480 + 40 * (j - 7) / 2, uiManager.curControl.GetRoot());
                    uiManager.curControl.GetRefFromId(j + 12).SetX(-40 + 40 * (j - 7) / 2, uiManager.curControl.GetRoot());
                }
                break;
            case 11:
                for (int j = 4; j < 6; j++) {
                    uiManager.curControl.GetRefFromId(j).setVisable(false);
                }
                for (int j = 7; j < 19; j += 2) {

                    uiManager.curControl.GetRefFromId(j).setVisable(false);
                    uiManager.curControl.GetRefFromId(j + 12).setVisable(false);
                }
                setNpcEnemy(1, 0, -1);
                break;

        }
    }

    /**
     * Stores the text and makes sure id 1 has a type-3 frame on SPR_UI before its action is
     * set.
     */
    public void setMsgBox(String boxTip) {

        this.boxTip = boxTip;
        if (uiManager.curControl.GetRefFromId(
                1).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI, false,
                    (byte) -2);
        }
        uiManager.curControl.GetRefFromId(
                1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 9, (byte) -2);

        isTip = 0;
    }

    public void boxKeyTips() {
        uiManager.show("/data/ui/openbox.ui", SPR_UI, this);
        setMsgBox("没有钥匙,可到材料商店购买");
    }

    public void boxTips() {
        uiManager.show("/data/ui/openbox.ui", SPR_UI, this);
        setMsgBox("道具已满");
    }

    public void boxItemTips(String name, int count) {
        uiManager.show("/data/ui/openbox.ui", SPR_UI, this);
        setMsgBox(name + " x " + count);
    }

    public void boxItemTips(String name) {
        uiManager.show("/data/ui/openbox.ui", SPR_UI, this);
        setMsgBox(name);
    }

    public void closeItemTips() {
        if (uiManager.checkUpKey("/data/ui/openbox.ui")) {
            uiManager.close("/data/ui/openbox.ui");
        }
    }

    public boolean isCloseItemTips() {
        if (!uiManager.checkUpKey("/data/ui/openbox.ui")) {
            return true;
        }
        return false;
    }

    public void taskTips(String msg) {
        uiManager.show("/data/ui/taskTip.ui", SPR_UI, this);
        setTaskMsg(msg);
    }

    public void closeTaskTips() {
        if (uiManager.checkUpKey("/data/ui/taskTip.ui")) {
            uiManager.close("/data/ui/taskTip.ui");
        }
    }

    public boolean isCloseTaskTips() {
        if (!uiManager.checkUpKey("/data/ui/taskTip.ui")) {
            return true;
        }
        return false;
    }
	
	
	
	//UI\UI界面\公用
		public void setTaskMsg(String str)
		{
			boxTip = str;
			if (uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame == null ) {
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type  = 3;
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)-2);
			}
			uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 10,(byte)-2);
			isTip = 0;
		}
	
	// UI\背包界面
	public void initBodyShop() {
		_ui_index_2=0;
		_ui_layer=0;
		uiManager.show("/data/ui/bodyShop.ui", SPR_UI, this);
		setBodyShop();
		
	}
	public void setBodyShop()
	{
		String str="";
		switch(_ui_index_2)
		{
		case 0:
			str = "随时购买各种道具，童叟无欺。";
			break;
		case 1:
			str = CWACommon.STR(602)+CWACommon.STR(604,new int[]{2,1,2});
			break;
		case 2:
			str = CWACommon.STR(603)+CWACommon.STR(604,new int[]{2,1,2});
			break;
		case 3:
			str = CWACommon.STR(601)+CWACommon.STR(604,new int[]{2,1,2});
			break;
		default:
			break;
		}
		uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content =  ""+str;
		if(_ui_index_2>0)
		{
			common.setSmsState((byte)0);
			setBodySms();
		}
	}
	public void setBodySms()
	{
		switch(_ui_index_2)
		{
		case 0:
			break;
		case 1:
			common.setSmsType((byte)3);
			break;
		case 2:
			common.setSmsType((byte)4);
			break;
		case 3:
			common.setSmsType((byte)2);
			break;
		default:
			break;
		}
		
	}
	public void updateBodyShop()
	{
		switch(_ui_index_2)
		{
		case 0:

			if(common.isKeyDown(4100)&&_ui_layer==0)
			{
				uiManager.curControl.KeyPressed(0);
				setBodyShop();
			}
			else if(common.isKeyDown(8448)&&_ui_layer==0)
			{
				uiManager.curControl.KeyPressed(1);
				setBodyShop();
			}
			else if(common.isKeyDown(196640)||pointPress(6))
			{
				common.setState((byte)26);
				uiManager.close("/data/ui/bodyShop.ui");
			}
			else if(common.isKeyDown(786432)||pointPress(7))
			{
				_ui_index_1=0;
				common.setState((byte)33);
				uiManager.close("/data/ui/bodyShop.ui");
			}
			break;
		default:
			switch(common.getSmsState())
			{
			case 0:
				if(common.isKeyDown(4100)&&_ui_layer==0)
				{
					uiManager.curControl.KeyPressed(0);
					setBodyShop();
				}
				else if(common.isKeyDown(8448)&&_ui_layer==0)
				{
					uiManager.curControl.KeyPressed(1);
					setBodyShop();
				}
				else if(common.isKeyDown(131072)||pointPress(6))
				{
					if(_ui_layer == 0)
					{
						setBodySms();
						
						if(common.getsmsType()==3)
						{	
							if(GameWorld.vectorEvole != null)
								GameWorld.vectorEvole.removeAllElements();
							
							int i;
							for (i=0;i<GamePlayer.getInstance().pokPetSize;i++){
								if(GamePlayer.getInstance().pokPet[i].getLevel()<50){
									break;
								}
							}
							if(i>=GamePlayer.getInstance().pokPetSize)
							{
								_ui_layer = 1;
								uiManager.show("/data/ui/msgwarm.ui", 257,this);
								setMsgWarm("背包里宠物都已满级","点击此处继续");
								return ;
							}
						}
						
						if(common.getTotalSmsNum()>1)
						{
							common.setSmsState((byte)1);
						}else{
							common.sendSms(1);//直接发短信，中间不要提示选择
						}

					}
					else
					{
						_ui_layer = 0;
						uiManager.close("/data/ui/msgwarm.ui");
					}
				}
				else if(common.isKeyDown(786432)||pointPress(7))
				{
					if(_ui_layer == 0)
					{
						_ui_index_1=0;
						common.setState((byte)33);
						uiManager.close("/data/ui/bodyShop.ui");
					}
				}
				break;
			case 1:
				if(common.isKeyDown(131072)||pointPress(6))
				{
					common.updateSMS(1);
				}
				else if(common.isKeyDown(262144)||pointPress(7))
				{
					common.updateSMS(2);
				}
				break;
			case 2:
				if(saveTip())
				{
					if(common.isKeyDown(917504)||pointPress(7)||pointPress(6))
					{	
					if(common.sendSucess()){	
						if(common.getsmsType()==3)
							common.setState((byte)25);
						common.setSmsState((byte)5);
					}else{
						common.setSmsState((byte)1);
					}
					_ui_layer = 0;			
				}
				}
				break;
			case 3:
				if(common.isKeyDown(393216)||pointPress(6)||pointPress(7))
				{
					common.updateSMS(1);
				}
				break;
			}
			break;
		}
	}
	
	public boolean saveTip()
	{
		if(_ui_layer == 0)
		{
			_ui_layer = 1;
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		}
		else if(_ui_layer == 1)
		{
			if(common.sendSucess())
			{
				if(GameWorld.getInstance().saveOther())
				{	
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			}else
			{
				if(GameWorld.getInstance().saveCntSms())
				{
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			}
		}
		else if(_ui_layer == 2)
		{
			uiManager.close("/data/ui/msgtip.ui");
			_ui_layer = 3;
		}
		else if(_ui_layer == 3)
		{
			return true;
		}
			return false;
	}	
	
	// UI\对话界面
	
	public void initDialog()
	{
		uiManager.show("/data/ui/dialog.ui", SPR_UI, this);
		uiManager.curControl.GetRefFromId(12).setVisable(false);
		uiManager.curControl.GetRefFromId(13).setVisable(false);
	}
	public void initDialog(String content,String title,int headPos,int headIndex)
	{
		uiManager.show("/data/ui/dialog.ui", SPR_UI, this);
		CWATools.getText(title,CWACommon.getFontHeight(),uiManager.curControl.GetRefFromId(14).GetWidth(),CWACommon.getFontSmall(),true,(byte)-1,common._ui.fonts);
		CWATools.PageLine(uiManager.curControl.GetRefFromId(14).GetHeight());
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content =  CWATools.getPageStr(1);

		GameWorld.headPos =(byte)headPos;
		GameWorld.headIndex = (byte)headIndex;
		uiManager.curControl.GetRefFromId(8).setVisable(false);
		uiManager.curControl.GetRefFromId(11).setVisable(false);
		uiManager.curControl.GetRefFromId(12).setVisable(true);
		uiManager.curControl.GetRefFromId(13).setVisable(true);
		if (headPos == -1) {
			uiManager.curControl.GetRefFromId(12).setVisable(false);
			uiManager.curControl.GetRefFromId(13).setVisable(false);
		}
		switch(headPos)
		{
		case 0:
			if(headIndex!=-1)
			{
				if (uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame == null ) {
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .Type  = 3;
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .setIndex(0);
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .setSprite(SPR_HEAD,false,(byte)-2);
				}
				uiManager.curControl.GetRefFromId(11).setVisable(true);
				uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .setSpriteAction((byte) (headPos+(headIndex<<1)),(byte)-2);
			}
			uiManager.curControl.GetRefFromId(13).setVisable(false);
			uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content =  content;
			break;
		case 1:
			if(headIndex!=-1)
			{
				if (uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame == null ) {
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .Type  = 3;
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .setIndex(0);
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .setSprite(SPR_HEAD,false,(byte)-2);
				}
				uiManager.curControl.GetRefFromId(8).setVisable(true);
				uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .setSpriteAction((byte) (headPos+(headIndex<<1)),(byte)-2);
			}
			uiManager.curControl.GetRefFromId(12).setVisable(false);
			uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content =  content;
			break;
		}
	}
	
	public void setDialog(int page)
	{
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = CWATools.getPageStr(page);
	}
	
	public void closeDialog()
	{
		uiManager.close("/data/ui/dialog.ui");
	}
	
	public boolean updateDialog(int flag,int index)
	{
		if(index==-1)return true;
		switch(flag)
		{
		case 0:
			if(uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame())
			{
				return true;
			}
			break;
		case 1:
			if(uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame())
			{
				return true;
			}
			break;
		}
		flash = true;
		return false;
	}

	// UI\选项界面
	
	public void initOption(int index,int initIndex,String[] str,String title)
	{
		closeWorldRun();
		_ui_index_1 = 0;
		uiManager.show(uiPaths[index], SPR_UI, this);
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = initIndex;
		switch(index)
		{
		case 0:
			for(int i=0;i<str.length;i++){
				uiManager.curControl.GetRefFromId(i+12).GetUiFrontData().Content = str[i];
			}	
			break;
		case 1:
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = title;
			for(int i=0;i<str.length;i++){
				uiManager.curControl.GetRefFromId(9+(i<<2)).GetUiFrontData().Content = str[i];
			}
			break;
		case 2:
			uiManager.curControl.GetRefFromId(10).setVisable(false);
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏";
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "确定";
			for(int i=0;i<str.length;i++){
				uiManager.curControl.GetRefFromId(i+5).GetUiFrontData().Content = str[i];
			}
			break;
		}
	}
	public void closeOption(int index)
	{
		uiManager.close(uiPaths[index]);
		showWorldRun();
	}
	public int updateOption(int index,int initIndex)
	{
		if(initIndex!=1&&initIndex!=0&&pointPressInfo[1]!=-1&&pointPressInfo[3]==-1)
		{
			_ui_index_1 = pointPressInfo[1];
		}
		if(common.isKeyDown(4100))
		{
			uiManager.curControl.KeyPressed(0);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(8448))
		{
			uiManager.curControl.KeyPressed(1);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(196640)||pointPress(6))
		{
			closeOption(initIndex);
			if(initIndex==1||initIndex==0)
				return taskIndex;
			else
				return _ui_index_1;
		}
		return -1;
	}

	

	// UI\任务条目界面
	public void initTaskOption(int[] cat,int[] index,String[] str,String[] accept)
	{
		_ui_index_1 = 0;
		uiManager.show("/data/ui/taskOption.ui", SPR_UI, this);
		for(int i=0;i<accept.length;i++){
			uiManager.curControl.GetRefFromId(i+17).GetUiFrontData().Content = accept[i];
		}
		for(int i=0;i<cat.length;i++)
		{
			if (uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame == null ) {
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.Type = 2;
				if(cat[i]>=3&&cat[i]<5){
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_UI,false,(byte)0);
				}else{
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM,false,(byte)0);
				}
			}
			
			switch(cat[i])
			{
			case 0:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][index[i]][1]);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 1:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][index[i]][1]);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 2:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][index[i]][1]);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 3:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(84);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 4:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(83);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 6:
				uiManager.curControl.GetRefFromId(19).GetUiFrontData().Content =
														"#2" + CWACommon.STR(CWADataManager.getDataBase((byte)0,(short)index[i],(byte)0)) + " #0" + str[i];
				break;
			}
		}
	}
	public int updateTaskOption()
	{
		if(common.isKeyDown(4100))
		{
			uiManager.curControl.KeyPressed(0);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(8448))
		{
			uiManager.curControl.KeyPressed(1);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(196640)||pointPress(6))
		{
			uiManager.close("/data/ui/taskOption.ui");
			return taskIndex;
		}
		else if(common.isKeyDown(KEY_BACK)||pointPress(7))
		{
			uiManager.close("/data/ui/taskOption.ui");
			return 1;
		}		
		return -1;
	}

	// UI\信息复活界面
	public void initBattleRevive()
	{
		initSmsInfo();
		setSmsInfo("是否花费10000金币使背包所有宠物恢复满状态?","原地复活");
	}
	public void battleLose()
	{
		byte index= -1;
		if(GameWorld.getInstance().sceneId==9)
			index = (byte)GameWorld.getInstance().roomId;
		if(index==-1){
			if(GameWorld.getInstance().loadRms())
			{
				GameWorld.getInstance().release();
				player.isInit = false;
				GameManager.getInstance().setState((byte) 9);
			}
			else
			{
				GameManager.getInstance().setState((byte) 7);
			}		
			
		}else{
			for(int i=0;i<player.pokPetSize;i++)
			{
				player.pokPet[i].addHp(1);
				player.pokPet[i].setPreHp(1);
				player.pokPet[i].start();
			}
			GameWorld.getInstance().sceneId = mapRoad[index<<2];
			GameWorld.getInstance().roomId = mapRoad[(index<<2)+1];
			GamePlayer.getInstance().setPosition(mapRoad[(index<<2)+2], mapRoad[(index<<2)+3]);
			GamePlayer.getInstance().shadowActor.setPosition(mapRoad[(index<<2)+2], mapRoad[(index<<2)+3]);
			GamePlayer.getInstance().setActorDir((byte)2);
			GameManager.getInstance().setState((byte) 10);
		}
		
	}
	public void updateBattleRevive()
	{
		
		if(common.isKeyDown(196640)||pointPress(6))
		{
			if(_ui_layer==0)
			{
				if(player.canSubGold(10000))
				{
					player.addGold(-10000);
					for(int i=0;i<player.pokPetSize;i++)
					{
						player.pokPet[i].resetPet();
						player.pokPet[i].setPreHp(player.pokPet[i].getCurProp((byte)1));	
					}
					GameBattle.getInstance().initActorPet();
					common.setState((byte)0);
					closeSmsInfo();
				}
				else
				{
					initMsgWarm();
					setMsgWarm("金币不足","点击此处继续");
					_ui_layer=1;
				}				
			}
			else
			{
				// Confirming the warning revives every pet at 1 HP, then either runs the check
				// state 102 or falls through to battleLose; the warning's layer goes with it.
				_ui_layer=0;
				for(int i=0;i<player.pokPetSize;i++)
				{
					player.pokPet[i].addHp(1);
					player.pokPet[i].setPreHp(1);
					player.pokPet[i].start();
				}
				if(CWACommon.isSMSCheck){common.setState((byte)102);}
				else{battleLose();closeSmsInfo();}
				closeMsgWarm();
			}
		}
		else if(common.isKeyDown(786432)||pointPress(7))
		{
			if(_ui_layer==0)
			{
				battleLose();
				closeSmsInfo();				
			}
		}
	
	}

	public void setText(String str)
	{
		CWATools.getText(str,CWACommon.getFontHeight(),uiManager.curControl.GetRefFromId(14).GetWidth(),CWACommon.getFontSmall(),true,(byte)-1,common._ui.fonts);
		CWATools.PageLine(uiManager.curControl.GetRefFromId(14).GetHeight());
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content =  CWATools.getPageStr(1);
	}
	
	public void initSmsCheck(int chance){
			common.setSmsType((byte)0);common.setSmsState((byte)0);
			initSmsInfo();
			int[] tmp = {4,1,4};
			setSmsInfo(CWACommon.STR(599)+CWACommon.STR(604,tmp),"正版验证");
		}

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
		uiManager.show("/data/ui/smsInfo.ui", SPR_UI,this);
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
    	if(!uiManager.isContain("/data/ui/smsTip.ui")){
    		uiManager.show("/data/ui/smsTip.ui", SPR_UI,this);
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
			if (common.isKeyDown(16400) || common.isKeyDown(32832)) {
				break;
			}
			if (common.isKeyDown(196640) || pointPress(6)) {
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
			int[] itemInfo = (int[]) itemVector.elementAt(0);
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
		wharfIndex = wThisMapId;//依据当前地图id
		wharfMode = (byte) _boatEvent;//模式控制
		switch (_boatEvent) {
		case 0:
			uiManager.show("/data/ui/wharf1.ui", SPR_UI,this);
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content=CWACommon.STR(eventId);
			for (int i = 0; i < wharfS[wThisMapId].length; i++) {
				uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content=CWACommon.STR(wharfS[wThisMapId][i]);
			}
			break;
		case 1:
			uiManager.show("/data/ui/wharf2.ui", SPR_UI,this);
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().Content=CWACommon.STR(eventId);
			for (int i = 0; i < wharfS[wThisMapId].length; i++) {
				uiManager.curControl.GetRefFromId(i + 5).GetUiFrontData().Content=CWACommon.STR(wharfS[wThisMapId][i]);
			}
			break;
		}
		uiManager.curControl.GetRefFromId(5+wharfS[wThisMapId].length).GetUiFrontData().Content="不出航";
	}
	/**
	 * 进入码头中
	 */
	public void updateWharf() {
		if (common.isKeyDown(4100) && !msgSwitch()) {
			uiManager.curControl.KeyPressed(0);
		} else if (common.isKeyDown(8448) && !msgSwitch()) {
			uiManager.curControl.KeyPressed(1);
		} else if ((common.isKeyDown(196640)|| pointPress(6)) && !msgSwitch()) {
			//最后一项为不出航
			if(_ui_index_2==wharf[wharfIndex].length/9){
				switch (wharfMode) {
				case 0:
					uiManager.close("/data/ui/wharf1.ui");
					break;
				case 1:
					uiManager.close("/data/ui/wharf2.ui");
					break;
				}
				common.setState((byte) 0);
				if(GameWorld.collNpc!=-1){
					if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0)
						GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[GameWorld.collNpc].actorX,
								GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);  
				}
			}else{
				if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[wharfIndex][_ui_index_2*9+6],wharf[wharfIndex][_ui_index_2*9+7])]!=null&&
						GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[wharfIndex][_ui_index_2*9+6],wharf[wharfIndex][_ui_index_2*9+7])][wharf[wharfIndex][_ui_index_2*9+8]]==3){
				GameWorld.getInstance().sceneId = wharf[wharfIndex][_ui_index_2*9];
				GameWorld.getInstance().roomId = wharf[wharfIndex][_ui_index_2*9+1];
				GameWorld.getInstance().playerX = wharf[wharfIndex][_ui_index_2*9+2];
				GameWorld.getInstance().playerY = wharf[wharfIndex][_ui_index_2*9+3];
				GameWorld.faceDir = (byte) wharf[wharfIndex][_ui_index_2*9+4];
				GameWorld.getInstance().doorId = -1;
				GameCG.getInstance().setDir((byte) wharf[wharfIndex][_ui_index_2*9+5]);
				common.setState((byte) 29);
					switch (wharfMode) {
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
		} else if ((common.isKeyDown(KEY_BACK)|| pointPress(7)) && !msgSwitch()) {
				if(GameWorld.collNpc!=-1){
					if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0)
						GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[GameWorld.collNpc].actorX,
								GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);  
				}
			switch (wharfMode) {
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
		uiManager.show("/data/ui/shopbuy.ui", SPR_UI,this);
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
		if (uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame == null) {
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.Type = 2;
		    uiManager.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setSprite(SPR_ITEM, false,(byte)-1);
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
		}else if ((common.isKeyDown(KEY_BACK)|| pointPress(7))) {
			if (_ui_layer == 0) {
		    	GameEvent.eventBuyEgg=1;
				closeBuyEgg();
				common.setState((byte) 0);
			}
		}
		return -1;
	}

	//------------------兑换界面--------------------------//
	/**
	 * 初始化Exchange界面
	 */
	public void initExchange() {
		closeWorldRun();
		uiManager.show("/data/ui/wharf2.ui", SPR_UI,this);
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = exchangeIndex;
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
				// Option 0 is not open; options 1 and 2 open only after the tutorial; the others go
				// straight to their states.
				switch (exchangeIndex) {
				case 0:
					initMsgWarm();
					_ui_layer = 1;
					setMsgWarm("此功能未开启", "点击此处继续");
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
				_ui_layer = 0;
				flash = true;
				closeMsgWarm();
			}
		}else if ((common.isKeyDown(KEY_BACK)|| pointPress(7))) {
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
		taskIndex=pointPressInfo[1];
		pointPressInfo = new int[] { -1, -1, -1, -1 };// 清空
	}


  public void commandPerformed(int[] integers, int[] eventInfo, int[] pointPressInfo) {
    this.eventInfo = eventInfo;
    this.pointPressInfo = pointPressInfo;

    if (common instanceof GameWorld) {
      switch (((GameWorld) common).gamestate) {
        case 28:
          disposWharf(eventInfo, pointPressInfo);
          return;
        case 16:
          disposeBankNpc(eventInfo, pointPressInfo);
          return;
        case 15:
          disposePetBank(eventInfo, pointPressInfo);
          return;
        case 14:
          disposeBodyShop(eventInfo, pointPressInfo);
          return;
        case 13:
          if (this._ui_layer == 0) {
            if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
              this._ui_index_1 = pointPressInfo[1];
              return;
            }
            return;
          }
          this._ui_index_2 = pointPressInfo[1];
          return;
        case 12:
          disposeBadge(eventInfo, pointPressInfo);
          return;
        case 11:
          disposePetMap(eventInfo, pointPressInfo);
          return;
        case 10:
          disposeQuest(eventInfo, pointPressInfo);
          return;
        case 9:
          disposeCourse(eventInfo, pointPressInfo);
          return;
        case 8:
          disposeBag(eventInfo, pointPressInfo);
          return;
        case 7:
          disposeCheckPet(eventInfo, pointPressInfo);
          return;
        case 6:
          disposeGameMenu(eventInfo, pointPressInfo);
          return;
        case 5:
          disposeMount(eventInfo, pointPressInfo);
          return;
        case 4:
          return;
        case 20:
          this._ui_index_2 = pointPressInfo[1];
          return;
        case 3:
          disposeShopSale(eventInfo, pointPressInfo);
          return;
        case 2:
        case 26:
        case 32:
          disposeShopBuy(eventInfo, pointPressInfo);
          return;
        case 1:
          disposeShop(eventInfo, pointPressInfo);
          return;
        case 0:
          return;
        case 17:
        case 18:
        case 19:
          disposeWorldPet(eventInfo, pointPressInfo);
          return;
        case 21:
          this._ui_index_1 = pointPressInfo[1];
          if (this._ui_index_1 != -1 && pointPressInfo[3] == -1) {
            setMenuSetting();
            return;
          }
          return;
        case 24:
          disposeWorldTransmit(eventInfo, pointPressInfo);
          return;
        case 25:
          disposeSmsLearnSkill(eventInfo, pointPressInfo);
          return;
        case 27:
          // A touch on the warning over the list has no list index.
          if (eventInfo[0] >= 0)
            this.exchangeIndex = eventInfo[0];
          return;
        case 33:
          this._ui_index_2 = pointPressInfo[1];
          return;
      }
      return;
    }

    if (common instanceof GameBattle) {
      switch (((GameBattle) common).gamestate) {
        case 11:
          disposeShopBuy(eventInfo, pointPressInfo);
          return;
        case 9:
          return;
        case 5:
          disposeCheckPet(eventInfo, pointPressInfo);
          return;
        case 4:
          this.disposebattleItem(eventInfo, pointPressInfo);
          return;
        case 3:
          disposebattleskill(eventInfo, pointPressInfo);
          return;
        case 2:
          return;
        case 1:
          return;
        case 21:
          disposebattlePetBall(eventInfo, pointPressInfo);
          return;
        case 20:
          disposebattleSel(eventInfo, pointPressInfo);
          return;
        case 23:
          disposeLearnSkill(eventInfo, pointPressInfo);
          return;
        case 8:
          return;
        case 16:
          disposeBattlePetItem(eventInfo, pointPressInfo);
          return;
        case 15:
          return;
        case 10:
          return;
        case 13:
          return;
        case 6:
          return;
        case 7:
          return;
        case 0:
          return;
        case 12:
          return;
        case 14:
          return;
        case 17:
          return;
        case 18:
          return;
      }
    }
  }

  public void disposeShop(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_1 = pointPressInfo[1];
    }
  }

  public void disposeGameMenu(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_1 = pointPressInfo[1];
    }
  }

  public void disposeCheckPet(int[] eventInfo, int[] pointPressInfo) {
    if (this._ui_layer == 0) {
      if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_1 = pointPressInfo[1];
        setCheckPet(this._ui_index_1);
      }
      if (eventInfo[0] >= 0) {
        this._ui_index_1 = eventInfo[0];
        setCheckPet(this._ui_index_1);
      }
    } else if (this._ui_layer == 1) {
      if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_2 = pointPressInfo[1];
      }
      if (eventInfo[0] >= 0) {
        this._ui_index_2 = eventInfo[0];
      }
    } else if (this._ui_layer == 2) {
      if (eventInfo[0] >= 0) {
        this._ui_index_3 = eventInfo[0];
        switch (this._ui_index_2) {
          case 0:
            setChoiceItem();
            break;
          case 2:
            setChoiceEquip();
            break;
          case 1:
          case 3:
            break;
        }
      }
      // Only tabs 0 and 2 gate the touch. Tab 4 keeps the key index when the touch slot is -1
      // and still calls setSkillDes.
      if (this._ui_index_2 == 0 || this._ui_index_2 == 2) {
        if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
          this._ui_index_3 = pointPressInfo[1];
          if (this._ui_index_2 == 0) {
            setChoiceItem();
          } else if (this._ui_index_2 == 2) {
            setChoiceEquip();
          }
        }
      } else if (this._ui_index_2 == 4) {
        if (pointPressInfo[1] != -1)
          this._ui_index_3 = pointPressInfo[1];
        setSkillDes();
      }
    }
  }

  public void disposeShopBuy(int[] eventInfo, int[] pointPressInfo) {
    if (this._ui_layer == 0) {
      this._ui_index_1 = eventInfo[0];
      if (eventInfo[1] == -1 && pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_1 = pointPressInfo[1];
        this.setShopBuy(menuIndex, itemKind);
      }
    } else {
      if (this._ui_layer == 1)
        this._ui_index_3 = pointPressInfo[1];
      else
        this._ui_index_3 = eventInfo[0];
    }
  }

  public void disposeShopSale(int[] eventInfo, int[] pointPressInfo) {
    if (this._ui_layer == 0) {
      if (eventInfo[0] >= 0) {
        this._ui_index_1 = eventInfo[0];
        setShopSale(false);
      }
      if (eventInfo[1] == -1 && pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_1 = pointPressInfo[1];
        setShopSale(false);
      }
    } else {
      if (this._ui_layer == 1)
        this._ui_index_3 = pointPressInfo[1];
      else
        this._ui_index_3 = eventInfo[0];
    }
  }

  public void disposeMount(int[] eventInfo, int[] pointPressInfo) {
    // A touch on a tip over the mounts reports no mount (-1) and keeps the chosen one.
    if (eventInfo[1] != -1) {
      this._ui_index_1 = eventInfo[1];
      setMount();
    }
  }

  public void disposeBag(int[] eventInfo, int[] pointPressInfo) {
    // A touch on the message over the bag is not for the bag's list.
    if (!uiManager.checkUpKey("/data/ui/bag.ui"))
      return;
    if (eventInfo[0] >= 0)
      this._ui_index_2 = eventInfo[0];
    if (eventInfo[1] >= 0)
      this._ui_index_1 = eventInfo[1];
    setBagItem(3);
  }

  public void disposebattleSel(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[1] != -1) {
      this.battleMenuIndex = eventInfo[1];
    }
    if (pointPressInfo[1] != -1) {
      this.battleMenuIndex = pointPressInfo[1];
    }
  }

  public void disposebattleskill(int[] eventInfo, int[] pointPressInfo) {
    this.skillIndex = (byte) eventInfo[0];
    if (pointPressInfo[1] != -1) {
      this.skillIndex = (byte) pointPressInfo[1];
    }
  }

  public void disposebattlePetBall(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    if (pointPressInfo[1] != -1) {
      this._ui_index_1 = pointPressInfo[1];
      this.setPetBall();
    }
  }

  public void disposebattleItem(int[] eventInfo, int[] pointPressInfo) {
    // Only a touch on the list itself (a key index) refreshes it; a touch on the message above
    // it has no index.
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
      this.setChoiceItem();
    }
  }

  public void disposeBattlePetItem(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_2 = eventInfo[0];
    }
  }

  public void disposeLearnSkill(int[] eventInfo, int[] pointPressInfo) {
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      if (this._ui_layer == 0) {
        this._ui_index_1 = pointPressInfo[1];
        setLearnSkill();
      }
    }
  }

  public void disposeBattleWin(int[] eventInfo, int[] pointPressInfo) {
  }

  public void disposeCourse(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
    if (pointPressInfo[1] != -1)
      this._ui_index_2 = pointPressInfo[1];
  }

  public void disposePetMap(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
    this._ui_index_1 = eventInfo[1];
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      if (eventInfo[0] == -1) {
        this._ui_index_1 = pointPressInfo[1];
        resetMap();
        setPetMap();
      } else if (eventInfo[1] == -1) {
        this._ui_index_2 = pointPressInfo[1];
      }
    }
  }

  public void disposeBadge(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_1 = eventInfo[1];
    if (pointPressInfo[1] != -1)
      this._ui_index_1 = pointPressInfo[1];
    if (this._ui_index_1 != -1) {
      setBadage();
    }
  }

  public void disposeQuest(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_1 = eventInfo[1];
    switch (this._ui_index_1) {
      case 0:
        this._ui_index_2 = eventInfo[0];
        return;
      case 1:
        this._ui_index_3 = eventInfo[0];
        break;
    }
  }

  public void disposeSmsLearnSkill(int[] eventInfo, int[] pointPressInfo) {
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      if (this._ui_layer == 3) {
        this._ui_index_1 = pointPressInfo[1];
        setLearnSkill();
      }
    }
  }

  public void disposePetBank(int[] eventInfo, int[] pointPressInfo) {
    // A touch on the message over the bank is not for the bank's list.
    if (!uiManager.checkUpKey("/data/ui/petstate.ui"))
      return;
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_2 = pointPressInfo[1];
      setPetBank();
    }
    if (eventInfo[0] >= 0) {
      this._ui_index_2 = eventInfo[0];
      setPetBank();
    }
  }

  public void disposeBankNpc(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0)
      this._ui_index_1 = eventInfo[0];
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1)
      this._ui_index_1 = pointPressInfo[1];
  }

  public void disposeBodyShop(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0)
      this._ui_index_2 = eventInfo[0];
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_2 = pointPressInfo[1];
      setBodyShop();
    }
  }

  public void disposeWorldPet(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
  }

  public void disposeWorldTransmit(int[] eventInfo, int[] pointPressInfo) {
    setTransmit();
  }

  public void disposWharf(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
  }

  public boolean pointPress(int i) {
    if (this.pointPressInfo[3] == -1)
      return false;
    if (this.common.keyPress && this.pointPressInfo[3] == i) {
      clearPointPressInfo();
      this.common.keyPress = false;
      return true;
    }
    return false;
  }
}
