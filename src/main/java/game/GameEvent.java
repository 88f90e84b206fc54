/*
 * Runs the scripted events of the game world, such as talks, shops, quests, battles, badges, gifts
 * and teaching. It reads the quest table and every room script, keeps each room's event states in
 * eventState (3 marks an event done) and adds the current room's NPCs and chests to GameWorld.npc
 * in init. update is called every frame: while the world is in free walking it starts an event for
 * the collided NPC. From then on it works as a step machine in which run acts on the event kind
 * and step, each step opens a screen and sets an EV_ state, and update polls that state until the
 * screen is done. next then raises step, and EV_NEXT calls run again on the next frame. release
 * must run when leaving a room and init after the new one loads.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 剧情事件：NPC对话、任务、商店、银行、蛋、码头、宝箱、教学。与GameWorld._event是同一个对象。
 * 房间脚本 /data/event/map_<mapId>.txt，任务表 /data/event/quest.txt，格式见文件头。
 */
public class GameEvent extends CWACommon {

	/**
	 * Shared instance handed out by getInstance.
	 */
	private static GameEvent instance;

	/** 主线任务进度，0为第一个任务之前 */
	public static int mainQuestIndex;
	/** 前一半是标题，后一半是内容 */
	public static String[] mainQuestStr = { "" };
	/** 已接的支线任务数 */
	public static int branchQuestIndex;
	/**
	 * Same layout as mainQuestStr, indexed by branch quest number.
	 */
	public static String[] branchQuestStr = { "" };
	/** 已接支线任务：{branchQuestStr的下标, 状态(1进行 2可交 3完成)} */
	public static int[][] taskNum = new int[0][2];
	/** NPC头上的任务标记 */
	public static Vector taskVector = new Vector();
	/**
	 * openUI clears it; while EV_UI waits, a true value ends the wait just like the world going
	 * back to state 0 or 4.
	 */
	public static boolean isUiClose;
	/** 1为回忆(黑白)模式 */
	public static int isReCall;
	/**
	 * JOB_EGG sets it to -1 before the egg screen (world state 30) and afterwards says s[10] when
	 * it is 0, otherwise s[11].
	 */
	public static int eventBuyEgg;
	/**
	 * Both flags are set when checkStart starts a talk.
	 */
	public static boolean begainTalk;
	public static boolean eventTalk;
	public static boolean eventEscape = true;
	public static boolean battleKey;
	public static boolean isfrash;

	/** 各房间的事件状态[mapId][事件]，行可以为空 */
	public byte[][] eventState = new byte[119][];
	/** 当前房间的事件对象，按事件号 */
	public GameNpc[] roomEvent = new GameNpc[EVENTS];
	/** 剧情战斗结果：0胜，1负，-1捕获结束 */
	public int eventBattleResult;
	/** 战败后可以复活 */
	public boolean eventSms;

	/** 事件种类(脚本第3列) */
	public static final byte JOB_TALK = 0, JOB_SHOP = 1, JOB_BANK = 2, JOB_EXCHANGE = 3, JOB_BODY = 4,
			JOB_EGG = 5, JOB_WHARF = 6, JOB_BATTLE = 7, JOB_QUEST = 8, JOB_BRANCH = 9, JOB_LICENCE = 10,
			JOB_BADGE = 11, JOB_TEACH = 12, JOB_GIFT = 13;
	/** 事件运行状态 */
	static final byte EV_NONE = 0, EV_DIALOG = 1, EV_TASK = 2, EV_UI = 3, EV_ENEMY = 4, EV_BATTLE = 5,
			EV_BADGE = 6, EV_TIP = 7, EV_NEXT = 8, EV_OPTION = 9;
	/** 一个房间的事件号 0..EVENTS-1 */
	static final int EVENTS = 60;
	/** 战斗结果未出 */
	static final int NO_RESULT = -2;
	/** 开战动画：{updateNpcEnemy的type, frame} */
	static final byte[][] ENEMY_STEP = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 4 }, { 4, 5 }, { 4, 6 },
			{ 4, 7 }, { 4, 8 }, { 5, 9 }, { 6, 0 }, { 7, 0 }, { 8, 0 }, { 9, 0 }, { 10, 0 }, { 11, 0 } };

	/** 主线任务完成条件：{需要的宠物数} */
	private short[][] mainQuest = new short[0][];
	/** 支线任务：{物品种类, 物品id, 数量, 奖励金币, 奖励特殊道具(-1无)} */
	private short[][] branchQuest = new short[0][];

	/**
	 * -1 when no room is loaded; init compares it with the new room to tell whether to drop a
	 * running event.
	 */
	private int mapId = -1;
	/** 当前房间各事件的脚本行，按事件号 */
	private short[][] roomScript = new short[EVENTS][];
	/** 运行中的事件号与步骤 */
	private int curEvent = -1;
	/**
	 * Set to 0 by checkStart and raised only by next; each event kind in run reads it as its own
	 * step number.
	 */
	private int step;
	/** 对话：待说的字串id、当前页 */
	private Vector talkQueue = new Vector();
	/**
	 * Dialog page, reset to 1 by showTalk and raised on each confirm.
	 */
	private int page;
	/**
	 * Holds the last answer of an option or task menu (0 is the first choice), and is also the
	 * frame counter of the EV_ENEMY animation.
	 */
	private int count;
	/** 选项界面：GameUI.uiPaths的下标 */
	private int option;

	public static synchronized GameEvent getInstance() {
		if (instance == null) {
			instance = new GameEvent();
		}
		return instance;
	}

	/**
	 * Building every room's row here lets routes and other states be looked up before a room is
	 * entered.
	 */
	public GameEvent() {
		loadQuest();
		// 各房间脚本里的初始状态，码头航线等要在进入房间前就能查到
		for (int m = 0; m < eventState.length; m++) {
			loadScript(m, false);
		}
	}

	/**
	 * 新游戏：任务进度和各房间的事件状态回到初始
	 */
	public void newGame() {
		mainQuestIndex = 0;
		branchQuestIndex = 0;
		taskNum = new int[0][2];
		eventBuyEgg = 0;
		eventSms = false;
		// Null rows make loadScript treat every room as fresh again, so the scripts' initial
		// states are applied anew.
		eventState = new byte[eventState.length][];
		for (int m = 0; m < eventState.length; m++) {
			loadScript(m, false);
		}
	}

	private void loadQuest() {
		// Each row has kind, title string id, content string id and then parameters; kind 0 is a
		// main quest and any other value a branch quest.
		String[] lines = CWADataManager.readLines("/data/event/quest.txt");
		Vector main = new Vector(), branch = new Vector();
		for (int i = 0; lines != null && i < lines.length; i++) {
			if (CWADataManager.isSkip(lines[i]))
				continue;
			short[] s = CWADataManager.parseShorts(lines[i]);
			(s[0] == 0 ? main : branch).addElement(s);
		}
		// Titles come first and contents after them: with 3 main quests, titles sit at 0 to 2 and
		// contents at 3 to 5.
		mainQuestStr = new String[main.size() * 2];
		mainQuest = new short[main.size()][];
		for (int i = 0; i < main.size(); i++) {
			short[] s = (short[]) main.elementAt(i);
			mainQuestStr[i] = STR(s[1]);
			mainQuestStr[main.size() + i] = STR(s[2]);
			mainQuest[i] = new short[] { s[3] };
		}
		branchQuestStr = new String[branch.size() * 2];
		branchQuest = new short[branch.size()][];
		for (int i = 0; i < branch.size(); i++) {
			short[] s = (short[]) branch.elementAt(i);
			branchQuestStr[i] = STR(s[1]);
			branchQuestStr[branch.size() + i] = STR(s[2]);
			// A row "1 200 201 0 5 3 100" gives {0, 5, 3, 100, -1}: three of item 5 of kind 0 earn
			// 100 gold and no special item.
			branchQuest[i] = new short[] { s[3], s[4], s[5], s[6], s.length > 7 ? s[7] : -1 };
		}
	}

	/**
	 * 读房间脚本。建表时只补空行；room为true时记下各事件的脚本行。
	 */
	private boolean loadScript(int id, boolean room) {
		// Returns false only when the room has no script file.
		String[] lines = CWADataManager.readLines("/data/event/map_" + id + ".txt");
		if (lines == null)
			return false;
		// A null row means no save or earlier load made it, so only then are the type-1 initial
		// states applied; existing rows only grow.
		boolean fresh = eventState[id] == null;
		for (int i = 0; i < lines.length; i++) {
			if (CWADataManager.isSkip(lines[i]))
				continue;
			short[] s = CWADataManager.parseShorts(lines[i]);
			switch (s[0]) {
			case 0:// 0 行长(旧存档的行短了就补长)
				// A row of 8 from an older save, with the script asking for 10, becomes 10 long
				// with the first 8 kept and two zeros added.
				if (fresh || eventState[id].length < s[1]) {
					byte[] row = new byte[s[1]];
					if (!fresh)
						System.arraycopy(eventState[id], 0, row, 0, eventState[id].length);
					eventState[id] = row;
				}
				break;
			case 1:// 1 事件 初始状态
				// Type-1 lines need the type-0 line above them so that the row exists.
				if (fresh)
					eventState[id][s[1]] = (byte) s[2];
				break;
			default:// 2 NPC / 3 宝箱
				// Rows are stored by event number s[1], so roomScript and roomEvent share their
				// indexes.
				if (room)
					roomScript[s[1]] = s;
				break;
			}
		}
		return true;
	}

	public boolean isEventRun() {
		return gamestate != EV_NONE;
	}

	/** 物品、宠物变化后重查支线任务能否交付，并刷新任务标记 */
	public void canAccept() {
		// Completed tasks (3) stay as they are; the others become 2 when the player holds at least
		// the needed count and 1 otherwise, e.g. 4 held against 3 needed gives 2.
		GamePlayer p = GamePlayer.getInstance();
		for (int i = 0; i < taskNum.length; i++) {
			if (taskNum[i][1] == 3)
				continue;
			short[] q = branchQuest[taskNum[i][0]];
			taskNum[i][1] = p.getItemNum(q[1], (byte) q[0]) >= q[2] ? 2 : 1;
		}
		initTask();
	}

	private int findTask(int quest) {
		for (int i = 0; i < taskNum.length; i++) {
			if (taskNum[i][0] == quest)
				return i;
		}
		return -1;
	}

	/** 任务标记：1可接，2可交 */
	private int taskMark(short[] s) {
		// Main quest NPC: marked only when its quest is the current one, 2 if already done. Battle
		// NPC: 1 when its quest field is the current quest. Branch NPC: 1 if not yet taken, 2 if
		// deliverable, none while it is in progress or done.
		switch (s[2]) {
		case JOB_QUEST:
			return mainQuestIndex == s[10] ? (mainQuestDone(s[10]) ? 2 : 1) : 0;
		case JOB_BATTLE:
			return s[12] >= 0 && mainQuestIndex == s[12] ? 1 : 0;
		case JOB_BRANCH:
			int t = findTask(s[10]);
			return t == -1 ? 1 : (taskNum[t][1] == 2 ? 2 : 0);
		}
		return 0;
	}

	private boolean hasSpecial(int id) {
		Vector v = GamePlayer.getInstance().pokSpecial;
		for (int i = 0; i < v.size(); i++) {
			if (((int[]) v.elementAt(i))[0] == id)
				return true;
		}
		return false;
	}

	private boolean mainQuestDone(int q) {
		// A quest number beyond the table never counts as done; otherwise it is done once the
		// player owns the needed number of pets.
		return q < mainQuest.length && GamePlayer.getInstance().pokPetSize >= mainQuest[q][0];
	}

	/** 重建NPC头上的任务标记 */
	private void initTask() {
		// Only NPC rows (type 2) get a mark, and their bubble type is set to match.
		taskVector.removeAllElements();
		for (int i = 0; i < roomEvent.length; i++) {
			if (roomEvent[i] == null || roomScript[i] == null || roomScript[i][0] != 2)
				continue;
			int mark = taskMark(roomScript[i]);
			roomEvent[i].setBqType((byte) (mark == 0 ? 0 : 1));
			if (mark != 0) {
				CWASprActor sp = new CWASprActor();
				// The sprite action is the mark itself (1 or 2), drawn 40 px above the NPC and
				// tied to it as target.
				sp.initSprite(259, false);
				sp.setAction((byte) mark, (byte) -1, true);
				sp.setPosition(roomEvent[i].actorX, roomEvent[i].actorY - 40);
				sp.setTarget(roomEvent[i]);
				sp.start();
				taskVector.addElement(sp);
			}
		}
	}

	/**
	 * 房间载入后：按脚本建本房间的NPC和宝箱，接在GameWorld.npc后面。
	 */
	public boolean init() {
		GameWorld w = GameWorld.getInstance();
		_gui = GameUI.getInstance();
		_ui = w._ui;
		int id = GameWorld.getMapId(w.sceneId, w.roomId);
		// Re-entering the same room keeps a running event; release leaves mapId unchanged during
		// an event battle, so that event can go on.
		if (id != mapId) {
			// 换了房间，未完的事件作废
			gamestate = EV_NONE;
			curEvent = -1;
		}
		mapId = id;
		roomScript = new short[EVENTS][];
		roomEvent = new GameNpc[EVENTS];
		// 全局的事件状态(map_0.txt)，旧存档里没有
		loadScript(0, false);
		// A room without a script has no events, but the old marks are still cleared.
		if (!loadScript(mapId, true)) {
			initTask();
			return true;
		}
		Vector add = new Vector();
		for (int i = 0; i < roomScript.length; i++) {
			short[] s = roomScript[i];
			if (s == null)
				continue;
			// Each new NPC gets its index in the extended npc array, i.e. after the world's own
			// NPCs and those already added.
			GameNpc n = new GameNpc();
			if (s[0] == 2) {
				// 2 事件 种类 精灵 x y 方向 名字 头像 开场白 参数...
				n.init(new short[] { 0, s[3], s[6], s[4], s[5], 1, 1, 1, 0, 1, 0, 0, s[7] }, w.npc.length + add.size());
				// NPC站的格子不能走过去，走到跟前时才能对话
				if (w.map != null)
					w.map.setMapTile(0, s[4], s[5], 1);
			} else {
				// 3 事件 精灵 x y 箱子类型 物品类型 物品id 数量
				n.init(new short[] { 3, s[2], 0, s[3], s[4], 1, s[5], s[8], s[6], s[7] }, w.npc.length + add.size());
				// A chest opened before (state not 0) starts in the opened state.
				if (eventState[mapId][i] != 0)
					n.setState((byte) 1);
			}
			n.start();
			roomEvent[i] = n;
			add.addElement(n);
		}
		// The room's event objects are appended after the existing world NPCs.
		GameNpc[] all = new GameNpc[w.npc.length + add.size()];
		System.arraycopy(w.npc, 0, all, 0, w.npc.length);
		for (int i = 0; i < add.size(); i++) {
			all[w.npc.length + i] = (GameNpc) add.elementAt(i);
		}
		w.npc = all;
		initTask();
		return true;
	}

	public void setState(byte state) {
		// Keeps the state being left in prestate.
		prestate = gamestate;
		gamestate = state;
	}

	private GameWorld world() {
		return GameWorld.getInstance();
	}

	/** 确认：5键、确认键或触摸确认区 */
	private boolean confirm() {
		return world().isKeyDown(196640) || _gui.pointPress(6);
	}

	/** 开始一段对话，说完后进入下一步 */
	private void say(int[] ids) {
		// Negative ids are skipped: {12, -1, 15} says 12 and then 15, and an all-negative list
		// moves straight to the next step with no dialog.
		talkQueue.removeAllElements();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] >= 0)
				talkQueue.addElement(new Integer(ids[i]));
		}
		if (talkQueue.isEmpty()) {
			next();
			return;
		}
		// World state 4 holds the world during the event; end puts it back to 0.
		world().setState((byte) 4);
		showTalk();
		setState(EV_DIALOG);
	}

	private void say(int id) {
		say(new int[] { id });
	}

	private void showTalk() {
		short[] s = roomScript[curEvent];
		String text = STR(((Integer) talkQueue.elementAt(0)).intValue());
		page = 1;
		if (_ui.isContain("/data/ui/dialog.ui"))
			_gui.closeDialog();
		// Speaker name s[7] and head s[8] come from the NPC row; a dialog still open is closed
		// first.
		_gui.initDialog(STR(s[7]), text, 0, s[8]);
	}

	/** 当前一步做完，下一帧进入下一步(同一次按键不传给下一个界面) */
	private void next() {
		step++;
		setState(EV_NEXT);
	}

	/** 打开世界界面，界面关上(回到状态0，或回到事件的状态4)后进入下一步 */
	private void openUI(int state) {
		// EV_UI then waits until the screen closes (see update).
		isUiClose = false;
		world().setState((byte) state);
		// 码头和正版验证的界面要带参数，世界没打开时由事件打开
		if (state == 28 && !_ui.isContain("/data/ui/wharf1.ui") && !_ui.isContain("/data/ui/wharf2.ui")) {
			short[] s = roomScript[curEvent];
			_gui.initWharf((byte) s[10], s[11], s[12]);
		} else if (state == 100 && !_ui.isContain("/data/ui/smsInfo.ui")) {
			_gui.initSmsCheck(0);
		}
		setState(EV_UI);
	}

	/** 选项：path为0(option.ui)或1(answer.ui)，选中的序号放在count */
	private void ask(int path, String[] str, String title) {
		world().setState((byte) 4);
		option = path;
		_gui.initOption(path, str.length, str, title);
		setState(EV_OPTION);
	}

	private void tip(String msg) {
		_gui.taskTips(msg);
		setState(EV_TIP);
	}

	private void end() {
		// The world is reset to 0 only if it is still in the event state 4; other states are left
		// as a screen set them. Marks are rebuilt because progress may have changed.
		if (_ui.isContain("/data/ui/dialog.ui"))
			_gui.closeDialog();
		setState(EV_NONE);
		curEvent = -1;
		GameWorld.collBattleNpc = -1;
		if (world().gamestate == 4)
			world().setState((byte) 0);
		initTask();
	}

	private void setEventState(int value) {
		// Writes to the current room's row at the running event.
		eventState[mapId][curEvent] = (byte) value;
	}

	private int getEventState() {
		return eventState[mapId][curEvent];
	}

	public void update() {
		GameWorld w = world();
		switch (gamestate) {
		case EV_NONE:
			// Events start only while the world walks freely; teaching is checked only when no
			// event started this frame.
			if (w.gamestate == 0) {
				checkStart();
				if (gamestate == EV_NONE)
					autoTeach();
			}
			break;
		case EV_DIALOG:
			if (_gui.updateDialog(GameWorld.headPos, GameWorld.headIndex) && confirm()) {
				page++;
				// An empty page string means the last page is past, so the next queued text or the
				// next step follows.
				String str = CWATools.getPageStr(page);
				if (str.length() > 0) {
					_gui.setDialog(page);
				} else {
					talkQueue.removeElementAt(0);
					if (talkQueue.isEmpty()) {
						_gui.closeDialog();
						next();
					} else {
						showTalk();
					}
				}
			}
			break;
		case EV_TASK:
			// 按键移动的选项也作为回答
			_gui.taskIndex = _gui._ui_index_1;
			int answer = _gui.updateTaskOption();
			// -1 means no answer yet.
			if (answer != -1) {
				count = answer;
				next();
			}
			break;
		case EV_OPTION:
			_gui.taskIndex = _gui._ui_index_1;
			answer = _gui.updateOption(0, option);
			if (answer != -1) {
				count = answer;
				next();
			}
			break;
		case EV_UI:
			// 界面关闭后回到自由行走(0)，或回到事件前的状态4
			if (isUiClose || w.gamestate == 0 || w.gamestate == 4) {
				isUiClose = false;
				next();
			}
			break;
		case EV_ENEMY:
			// Each ENEMY_STEP row is held for two frames: count 6 draws row 3 and count 7 draws
			// nothing, so 16 rows take 32 frames before the battle starts.
			if (count < ENEMY_STEP.length * 2) {
				if ((count & 1) == 0)
					_gui.updateNpcEnemy(ENEMY_STEP[count >> 1][0], ENEMY_STEP[count >> 1][1]);
				count++;
			} else {
				_ui.close("/data/ui/npcEnemy.ui");
				// EV_BATTLE waits until eventBattleResult is no longer NO_RESULT.
				eventBattleResult = NO_RESULT;
				setState(EV_BATTLE);
				GameManager.getInstance().setState(GameManager.GM_BATTLE);
			}
			break;
		case EV_BATTLE:
			// 战斗结束回到世界后读结果
			if (eventBattleResult != NO_RESULT) {
				next();
			}
			break;
		case EV_BADGE:
			if (confirm()) {
				_gui.closeGetBadge();
				next();
			}
			break;
		case EV_TIP:
			// 自由行走时世界界面自己更新提示
			if (w.gamestate != 0)
				_gui.updateTaskTip();
			if (!_ui.isContain("/data/ui/taskTip.ui") || _gui.isCloseTaskTips()) {
				next();
			}
			break;
		case EV_NEXT:
			run();
			break;
		}
		// 打开过的宝箱记在事件状态里
		for (int i = 0; i < roomEvent.length; i++) {
			// A chest seen open (role state 1) is stored as 1, and init uses this to build it
			// already open.
			if (roomEvent[i] != null && roomScript[i][0] == 3 && roomEvent[i].getRoleState() == 1)
				eventState[mapId][i] = 1;
		}
		for (int i = 0; i < taskVector.size(); i++) {
			CWASprActor sp = (CWASprActor) taskVector.elementAt(i);
			// Marks follow their NPC every frame.
			sp.setPosition(sp.target.actorX, sp.target.actorY - 40);
			if (sp.isAction())
				sp.updateAction();
		}
	}

	/** 世界自由行走时：5键或触摸接触中的NPC(宝箱由世界打开) */
	private void checkStart() {
		GameWorld w = world();
		// Needs a loaded map, a valid collided NPC, no message box and no warning screen taking
		// the key.
		if (w.map == null || GameWorld.collNpc < 0 || GameWorld.collNpc >= w.npc.length || _gui.msgSwitch()
				|| _ui.checkUpKey("/data/ui/msgwarm.ui"))
			return;
		// Turns the touch point from screen into map coordinates.
		int tx = w.pointX - w.map.offX + w.map.leftTopX;
		int ty = w.pointY - w.map.offY + w.map.leftTopY;
		for (int i = 0; i < roomEvent.length; i++) {
			GameNpc n = roomEvent[i];
			// Only the event NPC that the player is colliding with can start.
			if (n == null || roomScript[i] == null || roomScript[i][0] != 2 || w.npc[GameWorld.collNpc] != n)
				continue;
			// The touch box reaches 24 px to each side of the NPC and from 48 px above it to 8 px
			// below.
			boolean touch = w.pointX != -1 && Math.abs(tx - n.actorX) < 24 && ty > n.actorY - 48 && ty < n.actorY + 8;
			if (w.isKeyDown(196640) || touch) {
				if (touch)
					w.isPointerDown(0, 0, getWidth(), getHeight());
				begainTalk = true;
				eventTalk = true;
				// 物品可能在别处变了，说话前重查支线任务
				canAccept();
				curEvent = i;
				step = 0;
				run();
			}
			// Only one NPC can be the collided one, so the search stops at it whether or not a
			// press came.
			return;
		}
	}

	/** 脚本第i格的事件号(-1 或没有这一格为无)已完成(状态3) */
	private boolean ready(short[] s, int i) {
		// Example: in a 12-value row, index 12 is missing, so there is no prerequisite and the
		// result is true.
		return s.length <= i || s[i] < 0 || eventState[mapId][s[i]] == 3;
	}

	/** 按事件种类和步骤推进当前事件 */
	private void run() {
		short[] s = roomScript[curEvent];
		GamePlayer p = GamePlayer.getInstance();
		// s[2] is the event kind and s[9] its opening text.
		int text = s[9];
		switch (s[2]) {
		case JOB_TALK:
			// 参数：更多的话
			if (step == 0) {
				// Every value from s[9] on is said in order.
				int[] ids = new int[s.length - 9];
				for (int i = 0; i < ids.length; i++)
					ids[i] = s[9 + i];
				say(ids);
			} else {
				end();
			}
			return;
		case JOB_SHOP:
		case JOB_BANK:
		case JOB_EXCHANGE:
		case JOB_BODY:
			if (step == 0) {
				say(text);
			} else if (step == 1 && s[2] == JOB_BODY && !isSMSCheck) {
				// 未验证时形象店同世界菜单的商城一样不开
				_gui.initMsgWarm();
				_gui.setMsgWarm("此功能未开启", "点击此处继续");
				end();
			} else if (step == 1) {
				// Both tables are indexed by kind minus JOB_SHOP: shop opens state 1 with shop 1,
				// bank state 16 with no shop, exchange 27 with shop 3, body 14 with shop 2.
				int[] states = { 1, 16, 27, 14 };
				int[] shops = { 1, -1, 3, 2 };
				if (shops[s[2] - JOB_SHOP] != -1)
					_gui.shopId = (byte) shops[s[2] - JOB_SHOP];
				openUI(states[s[2] - JOB_SHOP]);
			} else {
				end();
			}
			return;
		case JOB_EGG:
			// 参数：买了 没买
			if (step == 0) {
				say(text);
			} else if (step == 1) {
				// 蛋要放进孵蛋器，没有就先送一个
				if (!hasSpecial(0)) {
					p.addPokSpecial(0);
					tip("获得: " + STR(CWADataManager.DataBase[5][0][0]));
				} else {
					next();
				}
			} else if (step == 2) {
				eventBuyEgg = -1;
				openUI(30);
			} else if (step == 3) {
				say(eventBuyEgg == 0 ? s[10] : s[11]);
			} else {
				end();
			}
			return;
		case JOB_WHARF:
			// 参数：码头序号 界面模式 标题字串
			if (step == 0) {
				// Answer 0 is "出 航", which opens the wharf screen.
				ask(1, new String[] { "出 航", "不 了" }, STR(text));
			} else if (step == 1 && count == 0) {
				openUI(28);
			} else {
				end();
			}
			return;
		case JOB_BATTLE:
			// 参数：胜后的话 败后的话 主线任务(-1无) 宠物id 等级 [宠物id 等级] [对战方式]
			if (step == 0) {
				say(getEventState() == 3 ? s[10] : text);
			} else if (step == 1) {
				// A trainer already beaten, or a player with no pets, ends the talk.
				if (getEventState() == 3 || p.pokPetSize == 0) {
					end();
					return;
				}
				ask(0, new String[] { "比 试", "算 了" }, "");
			} else if (step == 2) {
				if (count != 0) {
					end();
					return;
				}
				// Pairs after s[12] are enemies: length 17 gives two pets and mode 0; length 18
				// gives two pets and mode s[17].
				int[][] enemy = new int[(s.length - 13) / 2][];
				for (int i = 0; i < enemy.length; i++)
					enemy[i] = new int[] { s[13 + i * 2], s[14 + i * 2], 1 };
				// end resets collBattleNpc to -1.
				GameWorld.collBattleNpc = GameWorld.collNpc;
				// 背景与战斗区域同野外遇敌，敌人换成训练师的
				world().checkEnemy();
				GameBattle b = GameBattle.getInstance();
				b.setEnemy(enemy);
				// 宠物之后多出的一个数是对战方式(1 双打)
				b.playMode = (s.length - 13) % 2 == 1 ? s[s.length - 1] : 0;
				b.battleType = 2;
				_gui.initNpcEnemy(0);
				count = 0;
				setState(EV_ENEMY);
			} else if (step == 3) {
				// Result 0 is a win: the event is marked done and a linked current main quest
				// moves on.
				if (eventBattleResult == 0) {
					setEventState(3);
					if (s[12] >= 0 && mainQuestIndex == s[12])
						mainQuestIndex++;
					say(s[10]);
				} else {
					say(s[11]);
				}
			} else {
				end();
			}
			return;
		case JOB_QUEST:
			// 参数：主线任务号 完成时的话
			if (step == 0) {
				// The completion text shows when the current quest is done or progress is already
				// past it.
				say(mainQuestIndex == s[10] && mainQuestDone(s[10]) || mainQuestIndex > s[10] ? s[11] : text);
			} else if (step == 1 && mainQuestIndex == s[10] && mainQuestDone(s[10])) {
				mainQuestIndex++;
				tip("完成任务: " + mainQuestStr[s[10]]);
			} else {
				end();
			}
			return;
		case JOB_BRANCH:
			// 参数：支线任务号 交付时的话
			int t = findTask(s[10]);
			short[] q = branchQuest[s[10]];
			if (step == 0) {
				// The delivery text shows for a task that is deliverable or already done.
				say(t != -1 && taskNum[t][1] != 1 ? s[11] : text);
			} else if (step == 1) {
				if (t == -1) {
					// The reward icons always include gold (3), and a special item (2) when q[4]
					// is not negative.
					_gui.initTaskOption(q[4] < 0 ? new int[] { 3 } : new int[] { 3, 2 }, new int[] { 0, q[4] },
							new String[] { "" + q[3], q[4] < 0 ? "" : STR(CWADataManager.DataBase[5][q[4]][0]) },
							new String[] { "接受", "放弃" });
					setState(EV_TASK);
				} else if (taskNum[t][1] == 2) {
					p.removeItem(q[1], q[2], (byte) q[0]);
					p.addGold(q[3]);
					if (q[4] >= 0)
						p.addPokSpecial(q[4]);
					taskNum[t][1] = 3;
					tip("完成任务: " + branchQuestStr[s[10]]);
				} else {
					end();
				}
			} else if (step == 2 && t == -1 && count == 0) {
				// Answer 0 (接受) appends the task as in progress; canAccept may mark it deliverable
				// at once.
				int[][] tasks = new int[taskNum.length + 1][];
				System.arraycopy(taskNum, 0, tasks, 0, taskNum.length);
				tasks[taskNum.length] = new int[] { s[10], 1 };
				taskNum = tasks;
				branchQuestIndex++;
				canAccept();
				tip("接受任务: " + branchQuestStr[s[10]]);
			} else {
				end();
			}
			return;
		case JOB_LICENCE:
			// 参数：验证后的话 需要的主线进度 进度不够时的话
			if (step == 0) {
				// Says the verified text once verified or done, the progress text while main
				// progress is below s[11], otherwise the opening text.
				say(isSMSCheck || getEventState() == 3 ? s[10] : (mainQuestIndex < s[11] ? s[12] : text));
			} else if (step == 1 && !isSMSCheck && getEventState() != 3 && mainQuestIndex >= s[11]) {
				openUI(100);
			} else if (step == 2 && getEventState() == 3) {
				say(s[10]);
			} else {
				end();
			}
			return;
		case JOB_BADGE:
			// 参数：徽章号 领过后的话 [先要完成的事件号 没完成时的话]
			if (step == 0) {
				// Says the after-claim text once claimed, the opening text when the prerequisite
				// at s[12] is met, otherwise s[13].
				say(getEventState() == 3 ? s[11] : ready(s, 12) ? text : s[13]);
			} else if (step == 1 && getEventState() != 3 && ready(s, 12)) {
				setEventState(3);
				// 徽章的效果(GamePet、GameBattle)和徽章界面的说明看第二格
				p.pokBadge[s[10]][1] = 1;
				p.setPokBadgeValue((byte) s[10], (byte) 0, (byte) 2);
				_gui.initGetBadge(s[10]);
				setState(EV_BADGE);
			} else {
				end();
			}
			return;
		case JOB_GIFT:
			// 参数：领过后的话 先要完成的事件号(-1 无) 没完成时的话 特殊道具id...
			if (step == 0) {
				say(getEventState() == 3 ? s[10] : ready(s, 11) ? text : s[12]);
			} else if (step == 1 && (getEventState() == 3 || !ready(s, 11)) || 12 + step >= s.length) {
				end();
			} else {
				setEventState(3);
				p.addPokSpecial(s[12 + step]);
				tip("获得: " + STR(CWADataManager.DataBase[5][s[12 + step]][0]));
			}
			return;
		case JOB_TEACH:
			// 参数：教学号 进入的世界状态 教过后的话；只教一次
			if (step == 0) {
				// A teach already done says s[12] if the row has it.
				say(getEventState() == 3 && s.length > 12 ? s[12] : text);
			} else if (step == 1 && getEventState() != 3) {
				setEventState(3);
				teachId = (byte) s[10];
				teachStep = 0;
				updateTeach();
				openUI(s[11]);
			} else {
				end();
			}
			return;
		}
		// An unknown kind ends at once.
		end();
	}

	/**
	 * 世界里的教学各步允许的按键：{TEACH_LR, TEACH_INDEX, TEACH_KEY}，按教学号。战斗里的教学(0、2、5)
	 * 由GameBattle管，这里为null。TEACH_INDEX为-2时是能进化的宠物在背包里的位置；TEACH_LR为1
	 * (左右翻页)的一步翻到TEACH_INDEX那页才算做完。
	 */
	static final byte[][][] TEACH_STEP = {
			null,
			{ { 0, 0, 1 } },// TEACH_EQUIP 游戏菜单里选查看宠物
			null,
			{ { 0, 0, 1 } },// EQUIP_BUY 商店里选购买
			{ { 0, 0, 1 }, { 0, -2, 1 }, { 0, 5, 1 }, { 0, 0, 1 } },// TEACH_EVOLVE 查看宠物、能进化的宠物、进化、确认
			null,
			{ { 0, 1, 1 }, { 1, 3, 0 }, { 0, 0, 1 } } // TEACH_ACCE 背包、专用页、孵化宠物蛋
	};

	/** 教学中：按当前一步限制按键 */
	public void updateTeach() {
		// Battle teachings have null rows and are skipped; an index of -2 is replaced by the slot
		// of an evolvable pet.
		if (teachId == -1 || TEACH_STEP[teachId] == null)
			return;
		byte[] t = TEACH_STEP[teachId][teachStep];
		setTeachKey(TEACH_LR, t[0]);
		setTeachKey(TEACH_INDEX, t[1] == -2 ? evolvePet() : t[1]);
		setTeachKey(TEACH_KEY, t[2]);
	}

	/** 教学中按下了要求的键：进入下一步(马上换成下一步的按键)，做完就结束教学；进化教学做完后便利店的进化、异化开启 */
	public void keyTeach() {
		if (teachId == -1 || TEACH_STEP[teachId] == null)
			return;
		byte[] t = TEACH_STEP[teachId][teachStep];
		// A paging step counts only once the page index reaches the required one.
		if (t[0] == 1 && _gui._ui_index_1 != t[1])
			return;
		teachStep++;
		if (teachStep < TEACH_STEP[teachId].length) {
			updateTeach();
			return;
		}
		if (teachId == TEACH_EVOLVE)
			GameWorld.isEvoleTip = true;
		clearTeach();
	}

	/**
	 * 野外战斗开始时(GameWorld.startBattle)，战斗里的教学各一次(map_0.txt的事件2、3记着教过)：有必中球
	 * 和两个以上封印球(球列表的0、1)时教捕获(TEACH_CATCH)，有必中球时教用必中球(TEACH_FORCE)。
	 * FORCE_CATCH的步骤GameBattle走不完，不教。
	 */
	public void battleTeach() {
		Vector b = GamePlayer.getInstance().pokBall;
		// No ball list, or none of the first ball left, means no battle teaching.
		if (teachId != -1 || b.size() == 0 || ((int[]) b.elementAt(0))[1] == 0)
			return;
		// 捕获教学要扔掉一个封印球后还在球列表的1上
		if (eventState[0][2] != 3 && b.size() > 1 && ((int[]) b.elementAt(1))[0] == 1
				&& ((int[]) b.elementAt(1))[1] > 1) {
			// Each battle teaching is marked done in map_0's row when it starts, so it starts only
			// once.
			eventState[0][2] = 3;
			teachId = TEACH_CATCH;
		} else if (eventState[0][3] != 3) {
			eventState[0][3] = 3;
			teachId = TEACH_FORCE;
		} else {
			return;
		}
		teachStep = 0;
	}

	/** 背包里第一只到了进化等级的宠物，没有为-1 */
	private int evolvePet() {
		GamePlayer p = GamePlayer.getInstance();
		for (int i = 0; i < p.pokPetSize; i++) {
			GamePet pet = p.pokPet[i];
			// Column 19 is the pet the current one evolves to (-1 none); the level needed depends
			// on that pet's column 2.
			int to = CWADataManager.DataBase[0][pet.getPetId()][19];
			if (to != -1 && pet.canEvolution() > 0
					&& pet.getLevel() >= GamePet.EVOLE_LEVEL[CWADataManager.DataBase[0][to][2] - 1])
				return i;
		}
		return -1;
	}

	/**
	 * 自由行走时，代码到了该教的时候自己开始教学(各一次)：宠物升级到能进化(GamePet.evolve排进vectorEvole)
	 * 时教进化；宠物蛋第一次能孵化时教背包里的孵化(map_0.txt的事件1记着教过)。打开游戏菜单并提示。
	 */
	private void autoTeach() {
		GameWorld w = world();
		GamePlayer p = GamePlayer.getInstance();
		// 战斗里的教学不带出战斗
		if (teachId == TEACH_CATCH || teachId == TEACH_FORCE)
			clearTeach();
		if (teachId != -1 || w.map == null || _gui.msgSwitch())
			return;
		int msg;
		if (!GameWorld.isEvoleTip && GameWorld.vectorEvole != null && !GameWorld.vectorEvole.isEmpty()
				&& evolvePet() >= 0) {
			teachId = TEACH_EVOLVE;
			msg = 1418;
		} else if (eventState[0][1] != 3 && p.hatchPetNum == 0 && p.isUserPokSpecial(0) && w.canHatch()) {
			eventState[0][1] = 3;
			teachId = TEACH_ACCE;
			msg = 1419;
		} else {
			return;
		}
		teachStep = 0;
		// Sets the keys of step 0 before the menu opens with the tip.
		updateTeach();
		w.setState((byte) 6);
		_gui.taskTips(STR(msg));
	}

	public void render(Graphics g) {
		GameWorld w = world();
		if (w.map == null)
			return;
		for (int i = 0; i < taskVector.size(); i++) {
			CWASprActor sp = (CWASprActor) taskVector.elementAt(i);
			// Only running marks are drawn, moved by the map scroll offset.
			if (sp.isAction())
				sp.drawSprite(g, w.map.leftTopX - w.map.offX, w.map.leftTopY - w.map.offY);
		}
	}

	/** 离开房间：战斗中的事件留到回来再读结果 */
	public void release() {
		taskVector.removeAllElements();
		roomEvent = new GameNpc[EVENTS];
		// During an event battle, mapId and curEvent are kept, so that init for the same room
		// keeps the event going.
		if (gamestate != EV_BATTLE) {
			gamestate = EV_NONE;
			curEvent = -1;
			mapId = -1;
		}
	}
}
