package game;

import MIDENIA.CWACommon;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 剧情事件：NPC对话、任务、商店、银行、蛋、码头、宝箱、教学。与GameWorld._event是同一个对象。
 */
public class GameEvent extends CWACommon {

	private static GameEvent instance;

	/** 主线任务进度，0为第一个任务之前 */
	public static int mainQuestIndex;
	/** 前一半是标题，后一半是内容 */
	public static String[] mainQuestStr = { "" };
	/** 已接的支线任务数 */
	public static int branchQuestIndex;
	public static String[] branchQuestStr = { "" };
	/** 已接支线任务：{branchQuestStr的下标, 状态(3完成)} */
	public static int[][] taskNum = new int[0][2];
	/** NPC头上的任务标记 */
	public static Vector taskVector = new Vector();
	public static boolean isUiClose;
	/** 1为回忆(黑白)模式 */
	public static int isReCall;
	public static int eventBuyEgg;
	public static boolean begainTalk;
	public static boolean eventTalk;
	public static boolean eventEscape = true;
	public static boolean battleKey;
	public static boolean isfrash;

	/** 各房间的事件状态[mapId][事件]，行可以为空 */
	public byte[][] eventState = new byte[119][];
	/** 当前房间的事件对象，按事件号 */
	public GameNpc[] roomEvent = new GameNpc[20];
	/** 剧情战斗结果：0胜，1负，-1捕获结束 */
	public int eventBattleResult;
	/** 战败后可以复活 */
	public boolean eventSms;

	public static GameEvent getInstance() {
		if (instance == null) {
			instance = new GameEvent();
		}
		return instance;
	}

	public boolean isEventRun() {
		// TODO [events]
		return false;
	}

	public void canAccept() {
		// TODO [events]
	}

	public boolean init() {
		// TODO [events]
		return true;
	}

	public void setState(byte state) {
		prestate = gamestate;
		gamestate = state;
	}

	public void update() {
		// TODO [events]
	}

	public void render(Graphics g) {
	}

	public void release() {
	}
}
