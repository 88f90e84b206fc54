package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWAMap;

import RENBEVO.RENBEVOManager;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏世界：房间、行走、门、世界菜单、存档。单例，release()后仍是同一个对象。
 */
public class GameWorld extends CWACommon {

	private static GameWorld instance;

	/** 各场景第一个房间的编号，与GameConsole的房间计数一致 */
	private static final int[] sceneOffsets = { 0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90 };

	/** 正在接触的NPC，-1为没有 */
	public static short collNpc = -1;
	/** 发起当前战斗的NPC，-1为野外 */
	public static int collBattleNpc = -1;
	/** 孵蛋点数 */
	public static int eggExp;
	public static int eggHatch;
	public static Vector VectorlvUp;
	public static Vector VectorIndex;
	public static int haveLearn;
	/** 可进化提示队列：{宠物id, 名称字串} */
	public static Vector vectorEvole = new Vector();
	public static byte[] evoleData = new byte[2];
	public static int tipEvole;
	public static boolean isEvoleTip;
	public static boolean isLearn;
	/** 进入房间时显示地图名 */
	public static boolean worldRun;
	public static byte faceDir;
	public static boolean isPlayer;
	/** 进化特效 */
	public static CWAEffect2D effect;
	/** 触屏按键图片 */
	public static Image[] keyImg;
	public static byte headPos;
	public static byte headIndex;
	public static int battleArea;

	public GameEvent _event = GameEvent.getInstance();
	public GameNpc[] npc = new GameNpc[0];
	public Vector doorNpc = new Vector();
	public short doorId = -1;
	public short sceneId;
	public short roomId;
	public short playerX;
	public short playerY;
	public GamePlayer gameplayer;
	public CWAWorld world;
	public CWAMap map;
	public CWAMediaControl cMediaControl;
	public CWASprActor followSp;
	public CWASprActor bqSprActor;
	public String mapName = "";

	public static GameWorld getInstance() {
		if (instance == null) {
			instance = new GameWorld();
		}
		return instance;
	}

	public static int getMapId(int scene, int room) {
		return sceneOffsets[scene] + room;
	}

	public boolean init() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		gameplayer = GamePlayer.getInstance();
		mapName = STR(384 + getMapId(sceneId, roomId));
		// TODO [world] load the room, its actors and the player
		return true;
	}

	public void setState(byte state) {
		prestate = gamestate;
		gamestate = state;
		// TODO [world]
	}

	public void update() {
		if (!onListen) {
			return;
		}
		getKey();
		// TODO [world]
		_ui.update();
	}

	public void render(Graphics g) {
		if (!onListen) {
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// TODO [world]
		_ui.draw(g);
	}

	public void backRender(Graphics g) {
		// TODO [world]
	}

	public void release() {
		// TODO [world]
	}

	public void initBq(byte type, int x, int y, GameNpc target) {
		// TODO [world]
	}

	public void removeBq(int reason) {
		// TODO [world]
	}

	public boolean removeSpBq(short npcId) {
		// TODO [world]
		return false;
	}

	public void setNpcObject(short npcId, int slot, byte value, boolean persist) {
		// TODO [world]
	}

	public void setNpcPos(short npcId, int axis, int value) {
		// TODO [world]
	}

	public void checkSignEnemy(int npcIndex) {
		// TODO [world]
	}

	public void showSignEnemy(boolean show) {
		// TODO [world]
	}

	public boolean havePetEnemy() {
		// TODO [world]
		return false;
	}

	public boolean canHatch() {
		return eggExp >= (gameplayer.hatchPetNum == 0 ? 10 : 30);
	}

	public String[] getTimeFormat(long ms) {
		// TODO [world]
		return new String[] { "", "" };
	}

	public boolean openMiniMap() {
		// TODO [world]
		return false;
	}

	public void checkEnemy() {
		// TODO [world]
	}

	public boolean save() {
		// TODO [world]
		return true;
	}

	public boolean saveRms() {
		// TODO [world]
		return true;
	}

	public boolean savePokPet() {
		// TODO [world]
		return true;
	}

	public boolean saveOther() {
		// TODO [world]
		return true;
	}

	public boolean saveCntSms() {
		// TODO [world]
		return true;
	}

	public boolean loadRms() {
		// TODO [world]
		return false;
	}
}
