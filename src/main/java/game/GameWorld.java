/*
 * Holds the single game world. init builds a room from its map and actor files, places the player
 * on a door or at a stored position, adds the follower pet and the NPCs, and starts the camera and
 * the event script. update runs the current world state: state 0 is free roaming, and the other
 * numbers are GameUI screens. Roaming turns keys, touch-pad presses and map taps into walking,
 * path following, menus and battles. Per-room NPC changes are kept in tables keyed by map id times
 * 1000 plus NPC index, so they outlast leaving a room. They are written into the one-record save
 * together with the player, event, SMS and timer state, and readAll must read every field in
 * exactly the order writeAll writes it.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAAStar;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import RENBEVO.RENBEVOManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏世界：房间、行走、门、世界菜单、存档。单例，release()后仍是同一个对象。
 * <p>
 * 房间数据：地图 /data/map/map_&lt;id&gt;.txt(CWAMap 格式)，角色 /data/map/npc_&lt;id&gt;.txt，
 * id = getMapId(场景, 房间)。角色文件每行一个角色，即 GameNpc.init 的 actorInfo(按行号为 npcId)；
 * "enemy 宠物id 等级 品质" 行是本房间的野生宠物(有这些行的房间会遇敌)。
 */
public class GameWorld extends CWACommon {

	private static GameWorld instance;

	/** 各场景第一个房间的编号，与GameConsole的房间计数一致 */
	private static final int[] sceneOffsets = { 0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90 };

	/** 新游戏的房间和位置：场景、房间、x、y、朝向 */
	public static final short[] NEW_GAME = { 1, 1, 320, 192, 0 };
	/** 玩家初始化参数：速度、侧移速度、格子、遇敌步数最少、最多 */
	private static final short[] PLAYER_PROP = { 4, 4, 8, 20, 40 };
	/** 按住方向键时的目标距离(步) */
	private static final int WALK_FAR = 200;

	/** 存档的记录库名 */
	static final String RMS_NAME = "pokworld";
	/** 存档版本 */
	private static final int RMS_VERSION = 1;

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
	/**
	 * Index of the door NPC the player arrives through when the next room loads; -1 means the
	 * player is placed at playerX/playerY.
	 */
	public short doorId = -1;
	public short sceneId;
	public short roomId;
	/**
	 * Stored position used when loading and saving a room. It is refreshed from the live player
	 * before battles and saves.
	 */
	public short playerX;
	public short playerY;
	public GamePlayer gameplayer;
	public CWAWorld world;
	public CWAMap map;
	public CWAMediaControl cMediaControl;
	public CWASprActor followSp;
	public CWASprActor bqSprActor;
	public String mapName = "";

	private CWACamera camera;
	/** 本房间的野生宠物 {id, 等级, 品质} */
	private Vector roomEnemy = new Vector();
	/** 各房间NPC状态：键 mapId*1000+npcId，值 byte[3]{roleState, 显示, 朝向}，-1为未记录 */
	private Hashtable npcObject = new Hashtable();
	/** 各房间NPC位置：键同上，值 short[2]{x, y} */
	private Hashtable npcPos = new Hashtable();
	/** 已去掉特殊表情的NPC(键同上) */
	private Vector spBq = new Vector();
	/** 房间是否已载入 */
	boolean roomLoaded;

	// 触屏按键区域(同GameBattle)：上、下、左、右、5、右软键
	private int rect[] = { 66, 66, 70, 70, 66, 202, 70, 70, 0, 134, 70, 70, 130, 134,
			70, 70, 549, 121, 75, 75, 471, 216, 75, 75 };
	/**
	 * Draw positions of the three touch-key images as x,y pairs. posX and posY add a 3-pixel press
	 * offset to each image.
	 */
	private int keyPos[] = { 5, 71, 549, 121, 471, 216 };
	private int posX[] = new int[3];
	private int posY[] = new int[3];
	/**
	 * Key code made up for the current touch-pad press, 0 when there is none. pointerReleased
	 * releases the same code.
	 */
	private int key;
	private boolean touchReleased;
	/** 输入了控制台的按键序列 */
	private boolean openConsole;
	/** 点在地图上的位置(屏幕坐标)，等游戏线程处理 */
	private boolean tapped;
	private int tapX;
	private int tapY;
	/** 点击地图自动行走：寻路引擎沿路线一格一格移动的向导，玩家跟着它走 */
	private CWASprActor walkGuide;
	/**
	 * walkOn is true while a tapped path is being followed. walkStarted marks that a step has been
	 * issued, so a player who has stopped can end the walk.
	 */
	private boolean walkOn;
	private boolean walkStarted;

	/** 调试控制台的按键序列 */
	static final String CONSOLE_KEYS = "1370";

	public static synchronized GameWorld getInstance() {
		if (instance == null) {
			instance = new GameWorld();
		}
		return instance;
	}

	/**
	 * Example: scene 1, room 1 gives 2 + 1 = 3, the new-game room. scene must be a valid index
	 * into sceneOffsets.
	 */
	public static int getMapId(int scene, int room) {
		return sceneOffsets[scene] + room;
	}

	/**
	 * Example: map 3, NPC 5 gives key 3005. Rooms with fewer than 1000 NPCs keep the keys of
	 * different rooms apart.
	 */
	private int key(int npcId) {
		return getMapId(sceneId, roomId) * 1000 + npcId;
	}

	/**
	 * 载入 sceneId/roomId 的房间：地图、角色、玩家
	 */
	public boolean init() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		gameplayer = GamePlayer.getInstance();
		// The touch-key images and the media control are created on the first load and kept across
		// rooms.
		if (keyImg == null) {
			keyImg = new Image[3];
			for (int i = 0; i < keyImg.length; i++) {
				keyImg[i] = CWATools.createImage("/data/img/", "key" + i);
			}
		}
		if (cMediaControl == null) {
			cMediaControl = new CWAMediaControl(-1, -1, CWAMediaControl.OTHER, "/data/sound/");
			cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
		}
		// A room already in memory is released first, so its actors and event state do not carry
		// into the new room.
		if (roomLoaded) {
			release();
		}
		int mapId = getMapId(sceneId, roomId);
		// The room name is the string at index 384 plus the map id.
		mapName = STR(384 + mapId);
		CWAMap m = new CWAMap();
		m.initMap(mapId);
		world = new CWAWorld();
		world.setMap(m);
		map = m;

		// 角色
		doorNpc.removeAllElements();
		roomEnemy.removeAllElements();
		Vector infos = new Vector();
		String[] lines = CWADataManager.readLines("/data/map/npc_" + mapId + ".txt");
		for (int i = 0; lines != null && i < lines.length; i++) {
			if (CWADataManager.isSkip(lines[i])) {
				continue;
			}
			String line = lines[i].trim();
			if (line.startsWith("enemy")) {
				// The numbers after the "enemy" prefix are taken as pet id, level and quality, in
				// that order.
				short[] e = CWADataManager.parseShorts(line.substring(5));
				roomEnemy.addElement(new int[] { e[0], e[1], e[2] });
			} else {
				infos.addElement(CWADataManager.parseShorts(line));
			}
		}
		npc = new GameNpc[infos.size()];
		for (int i = 0; i < npc.length; i++) {
			short[] info = (short[]) infos.elementAt(i);
			// 本房间记录的位置、显示
			short[] p = (short[]) npcPos.get(new Integer(key(i)));
			// Overrides stored from earlier visits patch the actor row before init. The position
			// replaces slots 3 and 4 whenever it is stored. Visibility goes to slot 5 and role
			// state to slot 2, each only when it is not -1.
			if (p != null) {
				info[3] = p[0];
				info[4] = p[1];
			}
			byte[] o = (byte[]) npcObject.get(new Integer(key(i)));
			if (o != null && o[1] != -1) {
				info[5] = o[1];
			}
			if (o != null && o[0] != -1) {
				info[2] = o[0];
			}
			npc[i] = new GameNpc();
			npc[i].init(info, i);
			// The stored direction is applied after init, because it is set on the built actor and
			// not in the data row.
			if (o != null && o[2] != -1) {
				npc[i].setActorDir(o[2]);
			}
			npc[i].start();
		}
		collNpc = -1;
		bqSprActor = null;
		walkOn = false;

		// 玩家
		if (!gameplayer.isInit) {
			gameplayer.init(new short[] { playerX, playerY, faceDir, PLAYER_PROP[0], PLAYER_PROP[1],
					PLAYER_PROP[2], PLAYER_PROP[3], PLAYER_PROP[4] });
		}
		// Clearing the target drops any NPC remembered from the previous room.
		gameplayer.setTarget(null);
		// Arriving through a door puts the player on that door actor, in state 8, facing its
		// playerDirection. A doorId outside the npc array falls back to the stored position.
		if (doorId >= 0 && doorId < npc.length) {
			gameplayer.setPosition(npc[doorId].actorX, npc[doorId].actorY);
			gameplayer.setState((byte) 8, npc[doorId].playerDirection);
			// 出门的方向，不会马上又进这个门
			gameplayer.afterDir = npc[doorId].playerDirection;
		} else {
			gameplayer.setPosition(playerX, playerY);
			gameplayer.setState((byte) 0, faceDir);
		}
		if (gameplayer.shadowActor != null) {
			gameplayer.shadowActor.setPosition(gameplayer.actorX, gameplayer.actorY);
		}
		gameplayer.layer = 1;
		gameplayer.start();
		// 有野生宠物的房间才计步遇敌
		if (havePetEnemy()) {
			gameplayer.openPassometer();
		} else {
			gameplayer.clossPassometer();
		}
		world.addActor(gameplayer);
		// 跟随的宠物
		if (gameplayer.pokPetSize > 0) {
			followSp = new CWASprActor();
			followSp.initSprite(261, false);
			followSp.layer = 1;
			followSp.setPosition(gameplayer.actorX, gameplayer.actorY);
			followSp.setTarget(gameplayer);
			followSp.setFollowOn((byte) 0);
			if (gameplayer.rideIndex == -1) {
				followSp.start();
			}
			world.addActor(followSp);
		} else {
			followSp = null;
		}
		for (int i = 0; i < npc.length; i++) {
			world.addActor(npc[i]);
		}
		// The camera singleton is re-targeted at the player for each room.
		camera = CWACamera.getInstance();
		camera.setTargetCamera(gameplayer, getWidth(), getHeight(), true);
		camera.start();
		world.setCamera(camera);
		roomLoaded = true;
		isPlayer = false;

		// 剧情(可以加入自己的NPC)
		_event.init();
		for (int i = 0; i < npc.length; i++) {
			// Event init may have grown the npc array. Only entries past the ones from the file
			// are added here, because the earlier ones are already in the world.
			if (npc[i] != null && i >= infos.size()) {
				world.addActor(npc[i]);
			}
		}
		// One world update runs before the first frame of the room is drawn.
		world.update();
		worldRun = true;
		return true;
	}

	public void setState(byte state) {
		prestate = gamestate;
		gamestate = state;
		// State 0 is roaming and builds or re-shows the world UI. Each other number opens a GameUI
		// screen whose per-frame update is chosen by the same number in update, so a new state
		// needs an entry in both switches.
		switch (state) {
		case 0:
			if (_ui.getControl("/data/ui/world.ui") == null) {
				_gui.initWorldRun();
			} else if (_ui.checkUpKey("/data/ui/world.ui")) {
				_gui.showWorldRun();
			}
			break;
		case 1:
			_gui.shopId = 1;
			_gui.initShop();
			break;
		case 2:
			_gui.initShopBuy(4, (byte) 0);
			break;
		case 3:
			_gui.initShopSale();
			break;
		case 5:
			_gui.closeWorldRun();
			_gui.initMount();
			break;
		case 6:
			_gui.initGameMenu();
			break;
		case 7:
			_gui.closeWorldRun();
			_gui.initCheckPet();
			break;
		case 8:
			_gui.initBag();
			break;
		case 9:
			_gui.initCourse();
			break;
		case 10:
			_gui.closeWorldRun();
			_gui.initQuest();
			break;
		case 11:
			_gui.initPetMap();
			break;
		case 12:
			_gui.initBadge();
			break;
		case 13:
			_gui.initGameSystem();
			break;
		case 14:
			_gui.shopId = 2;
			_gui.initBodyShop();
			break;
		case 15:
			_gui.initPetBank();
			break;
		case 16:
			_gui.initBankNpc();
			break;
		case 17:
		case 18:
		case 19:
			// States 17 to 19 share the pet-check screen and reset its index. update then calls a
			// different GameUI update for each of them.
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			break;
		case 20:
			_gui.initWorldHelp();
			break;
		case 21:
			_gui.initWorldSetting();
			break;
		case 22:
			_gui.initMsgTip();
			_gui.setMsgTip(STR(1300));
			break;
		case 23:
			// 从状态0打开的宠物界面关闭后回到地图
			setState((byte) 0);
			break;
		case 24:
			_gui.initTransmit();
			break;
		case 25:
			_gui.initSmsLevel();
			break;
		case 26:
			_gui.initShopBuy(4, (byte) 0);
			break;
		case 27:
			_gui.shopId = 3;
			_gui.initExchange();
			break;
		case 28:
			// initWharf(地图, 模式, 标题) 由打开码头的剧情先调用
			break;
		case 29:
			// State 29 hands over to GameManager's sailing cutscene instead of opening a world
			// screen.
			GameManager.getInstance().setState(GameManager.GM_CG);
			break;
		case 30:
			_gui.initBuyEgg();
			break;
		case 32:
			_gui.initShopBuy(3, (byte) 2);
			break;
		case 33:
			_gui.initWorldMenu();
			break;
		case 100:
			_gui.initSmsCheck(0);
			break;
		case 101:
			_gui.initSmsBall();
			break;
		case 102:
			_gui.initSmsGold();
			break;
		case 104:
			_gui.initSmsBadge();
			break;
		}
	}

	public void update() {
		if (!onListen) {
			return;
		}
		getKey();
		// Events are updated before the state screen in every frame.
		_event.update();
		switch (gamestate) {
		case 0:
			_gui.updateWorldRun();
			updateRoam();
			break;
		case 1:
			_gui.updateShop();
			break;
		case 2:
		case 26:
			_gui.updateShopBuy((byte) 4, (byte) 0);
			break;
		case 32:
			_gui.updateShopBuy((byte) 3, (byte) 2);
			break;
		case 3:
			_gui.updateShopSale();
			break;
		case 5:
			_gui.updateMount();
			break;
		case 6:
			_gui.updateGameMenu();
			break;
		case 7:
			_gui.updateCheckPet();
			break;
		case 8:
			_gui.updateBag();
			break;
		case 9:
			_gui.updateCourse();
			break;
		case 10:
			_gui.updateQuest();
			break;
		case 11:
			_gui.updatePetMap();
			break;
		case 12:
			_gui.updateBadge();
			break;
		case 13:
			_gui.updateGameSystem();
			break;
		case 14:
			_gui.updateBodyShop();
			break;
		case 15:
			_gui.updatePetBank();
			break;
		case 16:
			_gui.updateBankNpc();
			break;
		case 17:
			_gui.updateWorldPetItem();
			break;
		case 18:
			_gui.updateWorldPetEquip();
			break;
		case 19:
			_gui.updateWorldPetStone();
			break;
		case 20:
			_gui.updateWorldHelp();
			break;
		case 21:
			_gui.updateWorldSetting();
			break;
		case 22:
			_gui.updateSmsSave();
			break;
		case 24:
			_gui.updateTransmit();
			break;
		case 25:
			_gui.updateSmsLevel();
			break;
		case 27:
			_gui.updateExchange();
			break;
		case 28:
			_gui.updateWharf();
			break;
		case 30:
			_gui.updateBuyEgg();
			break;
		case 33:
			_gui.updateWorldMenu();
			break;
		case 100:
		case 101:
		case 102:
		case 104:
			_gui.updateSms();
			break;
		}
		if (effect != null) {
			effect.update();
		}
		if (roomLoaded) {
			// Actors move only while roaming. In every state the world, the bq actor and the UI
			// are still updated.
			if (gamestate == 0) {
				gameplayer.update();
				for (int i = 0; i < npc.length; i++) {
					if (npc[i] != null && npc[i].sprite != null) {
						npc[i].update();
					}
				}
				if (followSp != null && followSp.isAction()) {
					followSp.followTarget(gameplayer.sprite, followSp.sprite);
				}
			}
			if (world != null) {
				world.update();
			}
			if (bqSprActor != null) {
				bqSprActor.updateAction();
			}
		}
		_ui.update();
		// A keyPress set by a touch lasts one full frame after release and is cleared here.
		if (touchReleased) {
			touchReleased = false;
			keyPress = false;
		}
	}

	/**
	 * 状态0：行走、对话、开菜单、遇敌
	 */
	private void updateRoam() {
		// The tap flag is consumed every frame, even when roaming is blocked, so a tap made during
		// a message is dropped and not replayed later.
		boolean tap = tapped;
		tapped = false;
		if (!roomLoaded || _gui.msgSwitch()) {
			return;
		}
		// The console flag set in keyPressed is acted on here, inside the frame update.
		if (openConsole) {
			openConsole = false;
			gameplayer.gamePause();
			GameManager.getInstance().setState(GameManager.GM_CONSOLE);
			return;
		}
		// While the warning box is open, only the confirm key or touch button 6 does anything, and
		// it closes the box.
		if (_ui.checkUpKey("/data/ui/msgwarm.ui")) {
			if (isKeyDown(196640) || _gui.pointPress(6)) {
				_gui.closeMsgWarm();
				if (_ui.checkUpKey("/data/ui/world.ui")) {
					_gui.showWorldRun();
				}
			}
			return;
		}
		// A random encounter needs the console battle switch, the player's isBattle check, role
		// state 0 or 1, wild pets in the room and no running event.
		if (GameConsole.openBattle && gameplayer.isBattle() && gameplayer.getRoleState() <= 1
				&& havePetEnemy() && !_event.isEventRun()) {
			collBattleNpc = -1;
			startBattle(null);
			return;
		}
		if (isKeyDown(KEY_BACK) || _gui.pointPress(17)) {
			gameplayer.gamePause();
			setState((byte) 33);
			return;
		}
		if (_gui.pointPress(14)) {
			gameplayer.gamePause();
			setState((byte) 10);
			return;
		}
		if (isKeyDown(KEY_NUM9) || _gui.pointPress(15)) {
			gameplayer.gamePause();
			// 骑着坐骑时下坐骑(海鸥在水面上不能下)
			if (gameplayer.rideIndex != -1) {
				if (gameplayer.canDownPet()) {
					gameplayer.downPet();
					gameplayer.setState((byte) 0, gameplayer.faceDir);
				} else {
					_gui.boxItemTips(STR(1550));
				}
				return;
			}
			setState((byte) 5);
			return;
		}
		if (_gui.pointPress(16)) {
			openMiniMap();
			return;
		}
		// With an actor-type-3 NPC as target, confirm calls itemTarget. Actor type 0 is handled by
		// bombTarget below.
		if (isKeyDown(196640) && gameplayer.target instanceof GameNpc
				&& ((GameNpc) gameplayer.target).actorType == 3) {
			gameplayer.itemTarget();
			return;
		}
		// 5键：撞开挡路的障碍(checkCollNPC 把它设为目标)
		if (isKeyDown(196640) && gameplayer.target instanceof GameNpc
				&& ((GameNpc) gameplayer.target).actorType == 0) {
			gameplayer.bombTarget();
			return;
		}
		// 方向键：按住时朝这个方向一直走，松开就停下
		byte dir = -1;
		if (isKeyHold(8448)) {
			dir = 0;
		} else if (isKeyHold(32832)) {
			dir = 1;
		} else if (isKeyHold(4100)) {
			dir = 2;
		} else if (isKeyHold(16400)) {
			dir = 3;
		}
		// A held direction cancels any tapped path, and a tap starts a path only when no key is
		// held.
		if (dir != -1) {
			walkOn = false;
		} else if (tap) {
			walkTo(tapX, tapY);
		}
		if (dir == -1 && walkOn) {
			dir = walkDir();
		}
		int state = gameplayer.getRoleState();
		// 与 GamePlayer.move 的步长一致(骑宠时更快)
		int step = gameplayer.getCurProp((byte) 0);
		if (dir != -1 && (state == 0 || state == 3 || (state == 1 || state == 2) && gameplayer.afterDir != dir)) {
			// An order goes out in state 0 or 3, or in state 1 or 2 when the direction changed.
			// The target lies WALK_FAR units of step ahead. Example: step 4 at (320, 192) heading
			// 1 gives target (80 + 200, 48) = (280, 48).
			int x = gameplayer.actorX / step;
			int y = gameplayer.actorY / step;
			switch (dir) {
			case 0:
				y += WALK_FAR;
				break;
			case 1:
				x += WALK_FAR;
				break;
			case 2:
				y -= WALK_FAR;
				break;
			case 3:
				x -= WALK_FAR;
				break;
			}
			gameplayer.checkCollTitle(0, 0, x, y);
			gameplayer.setActorDir(dir);
			gameplayer.setPreActorDir(dir);
			gameplayer.afterDir = dir;
			gameplayer.setState(state == 3 || state == 2 ? (byte) 2 : (byte) 1, dir);
		} else if (dir == -1 && (state == 1 || state == 2)) {
			// With no direction while walking, the target is set to the player's own spot, which
			// stops the walk.
			gameplayer.checkCollTitle(0, 0, gameplayer.actorX / step, gameplayer.actorY / step);
		}
	}

	/**
	 * 点击地图：寻路引擎找一条绕开墙、水和NPC的路(点在这些上面或没有路时不动；骑海鸥时只绕开NPC)
	 */
	private void walkTo(int x, int y) {
		walkOn = false;
		// Taps outside the map are ignored. The screen point is converted to map space with the
		// map's offset and top-left corner.
		if (map.isMapBorder(x - map.offX + map.leftTopX, y - map.offY + map.leftTopY)) {
			return;
		}
		int cols = map.getCols();
		// The grid has one byte per tile, -1 walkable and 1 blocked, and it goes to the path
		// finder.
		byte[] phy = new byte[cols * map.getRows()];
		short[] box = gameplayer.sprite.getbeattData();
		for (int i = 0; i < phy.length; i++) {
			// 格子中心，-1可走
			int cx = i % cols * CWAMap.TILE + (CWAMap.TILE >> 1);
			int cy = i / cols * CWAMap.TILE + (CWAMap.TILE >> 1);
			byte t = map.getMapTile(0, cx, cy);
			phy[i] = (byte) (gameplayer.pokRidePet[2] == 2 || t != 3 && gameplayer.canMove(t) ? -1 : 1);
			// 站着的NPC、宝箱(流沙不算，踩上去会陷下去；玩家已站进去的也不算，好从那里走出来)
			for (int j = 0; j < npc.length && phy[i] == -1; j++) {
				GameNpc n = npc[j];
				if (n != null && n.sprite != null && n.isVisible() && n.isColl
						&& (n.actorType == 0 && n.npcType != 16 || n.actorType == 3)
						&& CWATools.isCollides(cx, cy, n.actorX, n.actorY, box, n.sprite.getbeattData())
						&& !CWATools.isCollides(gameplayer.actorX, gameplayer.actorY, n.actorX, n.actorY, box, n.sprite.getbeattData())) {
					phy[i] = 1;
				}
			}
		}
		if (walkGuide == null) {
			walkGuide = new CWASprActor();
		}
		// The guide starts on the player, and the path finder moves the guide. The player only
		// ever follows it.
		walkGuide.setPosition(gameplayer.actorX, gameplayer.actorY);
		CWAAStar aStar = CWAAStar.getInstance();
		aStar.setMap(phy, cols, map.getRows(), (byte) CWAMap.TILE, (byte) CWAMap.TILE, map.offX, map.offY, walkGuide);
		aStar.initAStar(x, y);
		// 向导走到路线的第一格
		walkOn = aStar.heroAutoWalk(CWAMap.TILE);
		// walkStarted false gives the player one frame to begin moving before a standing state can
		// end the walk.
		walkStarted = false;
	}

	/**
	 * 自动行走的方向(同按住方向键)：朝向导所在的格子走，到了再让向导走下一格。
	 * 玩家停下了(被挡住、进门、遇敌、打开界面)或路走完了返回-1
	 */
	private byte walkDir() {
		int state = gameplayer.getRoleState();
		byte d = (byte) walkGuide.getActorDir();
		int x = walkGuide.actorX;
		int y = walkGuide.actorY;
		// The guide's tile counts as reached once the player is at or past it along the guide's
		// direction. Example: heading 1 with the guide at x 96 is reached at actorX 96 or more.
		if (d == 0 && gameplayer.actorY >= y || d == 1 && gameplayer.actorX >= x
				|| d == 2 && gameplayer.actorY <= y || d == 3 && gameplayer.actorX <= x) {
			if (!CWAAStar.getInstance().heroAutoWalk(CWAMap.TILE)) {
				walkOn = false;
				// 走到了门上：朝出门的方向走一步(同按方向键进门)
				for (int i = 0; i < npc.length; i++) {
					if (npc[i] != null && npc[i].actorType == 1 && CWATools.isCollides(gameplayer.actorX, gameplayer.actorY,
							npc[i].actorX, npc[i].actorY, gameplayer.sprite.getbeattData(), npc[i].sprite.getAttData())) {
						// doorDir indexed by the door's playerDirection gives the direction to
						// step.
						return npc[i].doorDir[npc[i].playerDirection];
					}
				}
				return -1;
			}
			// 拐弯：对准这一格的中心
			if (walkGuide.getActorDir() != d) {
				// On a turn, the axis just travelled is snapped to the guide: an odd old direction
				// fixes x, an even one fixes y.
				gameplayer.setPosition((d & 1) == 1 ? x : gameplayer.actorX, (d & 1) == 0 ? y : gameplayer.actorY);
			}
		} else if (walkStarted && state != 1 && state != 2) {
			walkOn = false;
			return -1;
		}
		walkStarted = true;
		return (byte) walkGuide.getActorDir();
	}

	public void render(Graphics g) {
		if (!onListen) {
			return;
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The map and the bq actor are read once into locals, so the null checks and the drawing
		// use the same objects.
		CWAMap m = map;
		CWASprActor bq = bqSprActor;
		if (roomLoaded && m != null) {
			// Everything is drawn into the map's off-screen graphics first. The buffer is then
			// copied to the screen once, at the map offset.
			backRender(m.mg);
			world.render(m.mg);
			if (bq != null) {
				bq.drawSprite(m.mg, m.leftTopX, m.leftTopY);
			}
			if (effect != null) {
				effect.render(m.mg, m.leftTopX, m.leftTopY);
			}
			g.drawImage(m.mapBuffer, m.offX, m.offY, Graphics.TOP | Graphics.LEFT);
		}
		_event.render(g);
		// Touch-key images are shown only while roaming, each shifted by its press offset.
		if (gamestate == 0 && keyImg != null) {
			for (int i = 0; i < keyImg.length; i++) {
				if (keyImg[i] != null) {
					g.drawImage(keyImg[i], keyPos[i << 1] + posX[i], keyPos[(i << 1) + 1] + posY[i], Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		_ui.draw(g);
	}

	public void backRender(Graphics g) {
		if (CWADataManager.bk != null) {
			world.renderBack(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, map.mapBuffer.getWidth(), map.mapBuffer.getHeight());
		}
	}

	/**
	 * 释放当前房间(角色、地图)；对象本身保留
	 */
	public void release() {
		// A second call does nothing because roomLoaded is already false. The player and the
		// stored position are kept.
		if (!roomLoaded) {
			return;
		}
		_event.release();
		for (int i = 0; i < npc.length; i++) {
			if (npc[i] != null && npc[i].sprite != null) {
				npc[i].release();
			}
		}
		npc = new GameNpc[0];
		doorNpc.removeAllElements();
		if (followSp != null) {
			followSp.stop();
			followSp = null;
		}
		roomLoaded = false;
		bqSprActor = null;
		collNpc = -1;
	}

	public void updateTeach() {
		_event.updateTeach();
	}

	public void keyTeach() {
		_event.keyTeach();
	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		// 调试控制台的按键序列
		GameConsole console = GameConsole.getInstance();
		console.init();
		// The last CONSOLE_KEYS.length() positive key codes are kept as characters. If they match
		// while roaming, openConsole is set and updateRoam opens the console on the next frame.
		if (keyCode > 0) {
			console.keyContrl.append((char) keyCode);
			if (console.keyContrl.length() > CONSOLE_KEYS.length()) {
				console.keyContrl.deleteCharAt(0);
			}
			if (gamestate == 0 && console.keyContrl.toString().equals(CONSOLE_KEYS)) {
				console.keyContrl.setLength(0);
				openConsole = true;
			}
		}
	}

	public void pointerPressed(int x, int y) {
		key = 0;
		if (gamestate == 0) {
			// 触屏方向键
			if (CWATools.isCollides(x, y, rect[0], rect[1], rect[2], rect[3])) {
				key = -1;
				posY[0] = -3;
			} else if (CWATools.isCollides(x, y, rect[4], rect[5], rect[6], rect[7])) {
				key = -2;
				posY[0] = 3;
			} else if (CWATools.isCollides(x, y, rect[8], rect[9], rect[10], rect[11])) {
				key = -3;
				posX[0] = -3;
			} else if (CWATools.isCollides(x, y, rect[12], rect[13], rect[14], rect[15])) {
				key = -4;
				posX[0] = 3;
			} else if (CWATools.isCollides(x, y, rect[16], rect[17], rect[18], rect[19])) {
				key = 53;
				posY[1] = 3;
			} else if (CWATools.isCollides(x, y, rect[20], rect[21], rect[22], rect[23])) {
				key = -7;
				posY[2] = 3;
			}
		}
		if (key != 0) {
			keyPressed(key);
		} else if (_ui != null && _ui.curControl != null) {
			keyPress = _ui.curControl.PointPress(x, y, 0x0004);
			// 点在地图上(不是界面按钮、触屏方向键)：走到那里
			if (!keyPress && gamestate == 0 && _ui.checkUpKey("/data/ui/world.ui")
					&& !CWATools.isCollides(x, y, rect[8], rect[1], rect[12] + rect[14], rect[5] + rect[7] - rect[1])) {
				tapX = x;
				tapY = y;
				tapped = true;
			}
		}
		super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		// All press offsets are cleared and the made-up key is released, even if the finger moved
		// off the pad.
		posX[0] = posX[1] = posX[2] = 0;
		posY[0] = posY[1] = posY[2] = 0;
		if (key != 0) {
			keyReleased(key);
			key = 0;
		}
		super.pointerReleased(x, y);
		// 松开后的下一帧才清除，这一帧的界面还要读到这次点击
		touchReleased = true;
	}

	public void initBq(byte type, int x, int y, GameNpc target) {
		if (bqSprActor == null) {
			bqSprActor = new CWASprActor();
			bqSprActor.initSprite(259, false);
		}
		// The action restarts only when the target or the type changes, so repeated calls for the
		// same NPC keep the animation running.
		if (bqSprActor.target != target || bqSprActor.getAction() != type) {
			bqSprActor.setAction(type, (byte) -1, true);
		}
		bqSprActor.setPosition(x, y);
		bqSprActor.setTarget(target);
		bqSprActor.start();
		// 接触过的NPC不再显示特殊表情
		if (target != null && target.smilies != 0 && !spBq.contains(new Integer(key(target.npcId)))) {
			spBq.addElement(new Integer(key(target.npcId)));
		}
	}

	public void removeBq(int reason) {
		if (bqSprActor != null) {
			bqSprActor.stop();
			bqSprActor = null;
		}
	}

	public boolean isSpBqRemoved(short npcId) {
		return spBq.contains(new Integer(key(npcId)));
	}

	public void setNpcObject(short npcId, int slot, byte value, boolean persist) {
		// Changes not marked persist, and negative ids, are not recorded. Slots are 0 role state,
		// 1 visibility and 2 direction. A new entry starts as -1 in all three, so init overrides
		// only what was set.
		if (!persist || npcId < 0) {
			return;
		}
		Integer k = new Integer(key(npcId));
		byte[] o = (byte[]) npcObject.get(k);
		if (o == null) {
			o = new byte[] { -1, -1, -1 };
			npcObject.put(k, o);
		}
		o[slot] = value;
	}

	public void setNpcPos(short npcId, int axis, int value) {
		if (npcId < 0) {
			return;
		}
		Integer k = new Integer(key(npcId));
		short[] p = (short[]) npcPos.get(k);
		// The first write seeds both axes from the NPC's current position, so changing one axis
		// keeps the other. npcId must index the current room's npc array.
		if (p == null) {
			p = new short[] { (short) npc[npcId].actorX, (short) npc[npcId].actorY };
			npcPos.put(k, p);
		}
		p[axis] = (short) value;
	}

	/**
	 * 碰到明雷：用这个NPC的等级开战
	 */
	public void checkSignEnemy(int npcIndex) {
		if (!GameConsole.openBattle || npcIndex < 0 || npcIndex >= npc.length || !npc[npcIndex].isVisible()) {
			return;
		}
		// The NPC is hidden before the battle, and collBattleNpc tells checkEnemy to use its
		// level.
		collBattleNpc = npcIndex;
		npc[npcIndex].setVisible(false);
		startBattle(npc[npcIndex]);
	}

	/**
	 * 显示或隐藏明雷
	 */
	public void showSignEnemy(boolean show) {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i] != null && npc[i].actorType == 2) {
				npc[i].setVisible(show);
			}
		}
	}

	public boolean havePetEnemy() {
		return roomEnemy.size() > 0;
	}

	public boolean canHatch() {
		// Example: with no pets hatched yet, 10 points are needed; after that, 30.
		return eggExp >= (gameplayer.hatchPetNum == 0 ? 10 : 30);
	}

	public String[] getTimeFormat(long ms) {
		// Hours are not padded and can exceed 24. Example: 3725000 ms is 3725 s, which gives
		// "1:02" and "1:02:05".
		long s = ms / 1000;
		String h = "" + s / 3600;
		String m = "" + s / 60 % 60;
		String sec = "" + s % 60;
		if (m.length() < 2) {
			m = "0" + m;
		}
		if (sec.length() < 2) {
			sec = "0" + sec;
		}
		return new String[] { h + ":" + m, h + ":" + m + ":" + sec };
	}

	/**
	 * 小地图：显示当前所在的地方
	 */
	public boolean openMiniMap() {
		// Shows the map name in the warning box. updateRoam then waits for confirm before roaming
		// resumes, and the method always returns true.
		_gui.initMsgWarm();
		_gui.setMsgWarm(STR(1301, mapName), STR(1302));
		if (gamestate != 0) {
			setState((byte) 0);
		}
		return true;
	}

	/**
	 * 准备战斗：敌人、单双打、战斗种类、场地、背景
	 */
	public void checkEnemy() {
		GameBattle battle = GameBattle.getInstance();
		int[][] enemy;
		// The enemy comes from one of three sources, in this order: the debug console, the
		// contacted NPC, or a random wild pet. For an NPC, its level replaces the level of the
		// room's first wild pet. Example: level 12 with first entry {25, 5, 1} gives {25, 12, 1}.
		if (GameManager.getInstance().gamestate == GameManager.GM_CONSOLE) {
			// 调试：GameConsole.petIndex 的宠物
			enemy = new int[][] { { GameConsole.getInstance().petIndex, 5, 1 } };
		} else if (collBattleNpc >= 0 && collBattleNpc < npc.length) {
			GameNpc n = npc[collBattleNpc];
			int[] e = roomEnemy.size() > 0 ? (int[]) roomEnemy.elementAt(0) : new int[] { 0, 1, 1 };
			enemy = new int[][] { { e[0], n.Level > 0 ? n.Level : e[1], e[2] } };
		} else {
			int[] e = (int[]) roomEnemy.elementAt(CWATools.getRandom(roomEnemy.size()));
			enemy = new int[][] { { e[0], e[1], e[2] } };
		}
		battle.setEnemy(enemy);
		battle.playMode = 0;
		battle.battleType = 0;
		// battleArea is 2 when the player stands on tile type 2, otherwise 0.
		battleArea = map != null && map.getMapTile(0, gameplayer.actorX, gameplayer.actorY) == 2 ? 2 : 0;
		// 背景：不含玩家的地图
		if (roomLoaded && map != null) {
			// A screen-sized still of the room is composed from the map buffer at its offset and
			// handed to the battle.
			Image back = Image.createImage(getWidth(), getHeight());
			Graphics bg = back.getGraphics();
			bg.setColor(0);
			bg.fillRect(0, 0, getWidth(), getHeight());
			world.renderMap(map.mg);
			bg.drawImage(map.mapBuffer, map.offX, map.offY, Graphics.TOP | Graphics.LEFT);
			battle.battleBackGround = back;
		}
	}

	private void startBattle(GameNpc n) {
		// Without any party pet, no battle starts; only the step counter is reset.
		if (gameplayer.pokPetSize == 0) {
			gameplayer.passometer = gameplayer.getPassometer();
			return;
		}
		gameplayer.gamePause();
		gameplayer.passometer = gameplayer.getPassometer();
		// Position and facing are stored before the switch, so GM_BACK_WORLD and saves restore
		// them.
		playerX = (short) gameplayer.actorX;
		playerY = (short) gameplayer.actorY;
		faceDir = gameplayer.faceDir;
		GameBattle.getInstance().release();
		checkEnemy();
		_event.battleTeach();
		GameManager.getInstance().setState(GameManager.GM_BATTLE);
	}

	// ---------------------------- 存档 ----------------------------

	/**
	 * 全部存档
	 */
	public boolean save() {
		return saveRms();
	}

	public boolean saveRms() {
		// Play time since the last save or game start is added to totalGTime, and the start moves
		// up, so no time is counted twice.
		GameManager.totalGTime += GameManager.curGTime - GameManager.startGTime;
		GameManager.startGTime = GameManager.curGTime;
		if (roomLoaded) {
			playerX = (short) gameplayer.actorX;
			playerY = (short) gameplayer.actorY;
			faceDir = gameplayer.faceDir;
			// Current NPC visibility is recorded as persistent, so NPCs hidden now are still
			// hidden after a load.
			for (int i = 0; i < npc.length; i++) {
				if (npc[i] != null && npc[i].sprite != null) {
					setNpcObject((short) i, 1, (byte) (npc[i].isVisible() ? 1 : 0), true);
				}
			}
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			writeAll(out);
			out.flush();
			byte[] data = bos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
			// The whole save is one record: it is added as record 1 the first time and overwritten
			// in place after that.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean savePokPet() {
		// Writes the full record, like every other save entry point.
		return saveRms();
	}

	public boolean saveOther() {
		return saveRms();
	}

	public boolean saveCntSms() {
		return saveRms();
	}

	/**
	 * 读档；没有存档时返回false
	 */
	public boolean loadRms() {
		try {
			// Opening with create set turns a missing store into an empty one, which is reported
			// as no save.
			RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
			if (rs.getNumRecords() == 0) {
				rs.closeRecordStore();
				return false;
			}
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			readAll(in);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void writeInts(DataOutputStream out, int[] v) throws java.io.IOException {
		// Written as a short length followed by the values; a length above 32767 would not read
		// back correctly.
		out.writeShort(v.length);
		for (int i = 0; i < v.length; i++) {
			out.writeInt(v[i]);
		}
	}

	private static int[] readInts(DataInputStream in) throws java.io.IOException {
		int[] v = new int[in.readShort()];
		for (int i = 0; i < v.length; i++) {
			v[i] = in.readInt();
		}
		return v;
	}

	private static void writeBytes(DataOutputStream out, byte[] v) throws java.io.IOException {
		// Null is written as length -1, so readBytes returns null again.
		if (v == null) {
			out.writeShort(-1);
			return;
		}
		out.writeShort(v.length);
		out.write(v);
	}

	private static byte[] readBytes(DataInputStream in) throws java.io.IOException {
		int n = in.readShort();
		if (n < 0) {
			return null;
		}
		byte[] v = new byte[n];
		in.readFully(v);
		return v;
	}

	private static void writeVector(DataOutputStream out, Vector v) throws java.io.IOException {
		out.writeShort(v.size());
		for (int i = 0; i < v.size(); i++) {
			writeInts(out, (int[]) v.elementAt(i));
		}
	}

	private static void readVector(DataInputStream in, Vector v) throws java.io.IOException {
		// The vector is emptied and refilled in place, so the player keeps its own Vector objects.
		v.removeAllElements();
		int n = in.readShort();
		for (int i = 0; i < n; i++) {
			v.addElement(readInts(in));
		}
	}

	private void writeAll(DataOutputStream out) throws java.io.IOException {
		GamePlayer p = gameplayer != null ? gameplayer : GamePlayer.getInstance();
		// The version comes first, and readAll rejects any other value before changing any state.
		out.writeInt(RMS_VERSION);
		// 位置
		out.writeShort(sceneId);
		out.writeShort(roomId);
		out.writeShort(playerX);
		out.writeShort(playerY);
		out.writeByte(faceDir);
		// 玩家
		out.writeInt(p.getGold());
		out.writeInt(p.getBadge());
		// Only the first pokPetSize party pets are written, each as its base-data array.
		out.writeByte(p.pokPetSize);
		for (int i = 0; i < p.pokPetSize; i++) {
			writeInts(out, p.pokPet[i].getBaseData());
		}
		writeVector(out, p.pokPetBank);
		writeVector(out, p.pokConsumable);
		writeVector(out, p.pokBall);
		writeVector(out, p.pokAmulet);
		writeVector(out, p.pokMatertal);
		writeVector(out, p.pokSpecial);
		for (int i = 0; i < p.pokBadge.length; i++) {
			writeBytes(out, p.pokBadge[i]);
		}
		for (int i = 0; i < p.pokPetMap.length; i++) {
			writeBytes(out, p.pokPetMap[i]);
			writeBytes(out, p.pokPetType[i]);
		}
		writeBytes(out, p.pokPetNum);
		out.writeByte(p.pokPetTypeNum);
		out.writeByte(p.pokPetGodz);
		out.writeByte(p.pokPetRare);
		out.writeByte(p.hatchPetNum);
		out.writeShort(p.hatchPet.length);
		for (int i = 0; i < p.hatchPet.length; i++) {
			out.writeShort(p.hatchPet[i]);
		}
		writeBytes(out, p.pokRidePet);
		writeBytes(out, p.pokHavePet);
		out.writeInt(p.rideIndex);
		out.writeByte(p.isReloading);
		out.writeShort(p.taskItem.length);
		for (int i = 0; i < p.taskItem.length; i++) {
			out.writeBoolean(p.taskItem[i]);
		}
		out.writeInt(p.passStep);
		out.writeInt(p.avertStep);
		// 世界
		out.writeInt(eggExp);
		out.writeBoolean(isEvoleTip);
		out.writeBoolean(isLearn);
		// Every entry carries its own key, so the Hashtable's enumeration order does not matter on
		// load.
		out.writeShort(npcObject.size());
		for (Enumeration e = npcObject.keys(); e.hasMoreElements();) {
			Integer k = (Integer) e.nextElement();
			out.writeInt(k.intValue());
			writeBytes(out, (byte[]) npcObject.get(k));
		}
		out.writeShort(npcPos.size());
		for (Enumeration e = npcPos.keys(); e.hasMoreElements();) {
			Integer k = (Integer) e.nextElement();
			short[] v = (short[]) npcPos.get(k);
			out.writeInt(k.intValue());
			out.writeShort(v[0]);
			out.writeShort(v[1]);
		}
		out.writeShort(spBq.size());
		for (int i = 0; i < spBq.size(); i++) {
			out.writeInt(((Integer) spBq.elementAt(i)).intValue());
		}
		// 剧情
		out.writeInt(GameEvent.mainQuestIndex);
		out.writeInt(GameEvent.branchQuestIndex);
		out.writeShort(GameEvent.taskNum.length);
		for (int i = 0; i < GameEvent.taskNum.length; i++) {
			writeInts(out, GameEvent.taskNum[i]);
		}
		out.writeShort(_event.eventState.length);
		for (int i = 0; i < _event.eventState.length; i++) {
			writeBytes(out, _event.eventState[i]);
		}
		out.writeBoolean(_event.eventSms);
		out.writeInt(GameEvent.eventBuyEgg);
		// 短信、教学
		out.writeBoolean(CWACommon.isSMSCheck);
		writeBytes(out, cntSms);
		out.writeByte(teachId);
		out.writeByte(teachStep);
		// 时间、音量
		out.writeLong(GameManager.totalGTime);
		out.writeByte(GameManager.getInstance().volume);
	}

	private void readAll(DataInputStream in) throws java.io.IOException {
		if (in.readInt() != RMS_VERSION) {
			throw new java.io.IOException("save version");
		}
		// The player is replaced by a fresh instance before any field is filled in.
		GamePlayer.getInstance().delete();
		GamePlayer p = GamePlayer.getInstance();
		gameplayer = p;
		// 读档可能发生在界面流程中(战败后 battleLose 随后还用 player)，界面对象保留，换成新玩家
		GameUI.getInstance().player = p;
		sceneId = in.readShort();
		roomId = in.readShort();
		playerX = in.readShort();
		playerY = in.readShort();
		faceDir = in.readByte();
		p.setGold(in.readInt());
		p.setBadge(in.readInt());
		// Party data is held in a temporary array until the badges below have been read.
		int n = in.readByte();
		int[][] pets = new int[n][];
		for (int i = 0; i < n; i++) {
			pets[i] = readInts(in);
		}
		readVector(in, p.pokPetBank);
		readVector(in, p.pokConsumable);
		readVector(in, p.pokBall);
		readVector(in, p.pokAmulet);
		readVector(in, p.pokMatertal);
		readVector(in, p.pokSpecial);
		for (int i = 0; i < p.pokBadge.length; i++) {
			p.pokBadge[i] = readBytes(in);
		}
		// 宠物的属性要算上徽章加成，所以读完徽章再建宠物
		for (int i = 0; i < pets.length; i++) {
			p.pokPet[i] = new GamePet();
			p.pokPet[i].init(pets[i]);
			p.pokPetSize = i + 1;
		}
		for (int i = 0; i < p.pokPetMap.length; i++) {
			p.pokPetMap[i] = readBytes(in);
			p.pokPetType[i] = readBytes(in);
		}
		p.pokPetNum = readBytes(in);
		p.pokPetTypeNum = in.readByte();
		p.pokPetGodz = in.readByte();
		p.pokPetRare = in.readByte();
		p.hatchPetNum = in.readByte();
		p.hatchPet = new short[in.readShort()];
		for (int i = 0; i < p.hatchPet.length; i++) {
			p.hatchPet[i] = in.readShort();
		}
		p.pokRidePet = readBytes(in);
		p.pokHavePet = readBytes(in);
		p.rideIndex = in.readInt();
		p.isReloading = in.readByte();
		p.taskItem = new boolean[in.readShort()];
		for (int i = 0; i < p.taskItem.length; i++) {
			p.taskItem[i] = in.readBoolean();
		}
		p.passStep = in.readInt();
		p.avertStep = in.readInt();
		// isInit false makes the next GameWorld.init rebuild the player at the loaded position.
		p.isInit = false;
		eggExp = in.readInt();
		isEvoleTip = in.readBoolean();
		isLearn = in.readBoolean();
		npcObject.clear();
		n = in.readShort();
		for (int i = 0; i < n; i++) {
			int k = in.readInt();
			npcObject.put(new Integer(k), readBytes(in));
		}
		npcPos.clear();
		n = in.readShort();
		for (int i = 0; i < n; i++) {
			int k = in.readInt();
			npcPos.put(new Integer(k), new short[] { in.readShort(), in.readShort() });
		}
		spBq.removeAllElements();
		n = in.readShort();
		for (int i = 0; i < n; i++) {
			spBq.addElement(new Integer(in.readInt()));
		}
		GameEvent.mainQuestIndex = in.readInt();
		GameEvent.branchQuestIndex = in.readInt();
		GameEvent.taskNum = new int[in.readShort()][];
		for (int i = 0; i < GameEvent.taskNum.length; i++) {
			GameEvent.taskNum[i] = readInts(in);
		}
		// Event rows beyond the current eventState length are read and discarded, so the stream
		// stays aligned.
		n = in.readShort();
		for (int i = 0; i < n; i++) {
			byte[] row = readBytes(in);
			if (i < _event.eventState.length) {
				_event.eventState[i] = row;
			}
		}
		_event.eventSms = in.readBoolean();
		GameEvent.eventBuyEgg = in.readInt();
		CWACommon.isSMSCheck = in.readBoolean();
		byte[] sms = readBytes(in);
		// Only as many counters as both arrays hold are copied. Extra saved entries are dropped,
		// and entries not in the save keep their values.
		System.arraycopy(sms, 0, cntSms, 0, Math.min(sms.length, cntSms.length));
		teachId = in.readByte();
		teachStep = in.readByte();
		GameManager.totalGTime = in.readLong();
		GameManager.getInstance().volume = in.readByte();
		// doorId -1 makes the loaded room place the player at the saved coordinates.
		doorId = -1;
	}

	/**
	 * 新游戏：玩家、宠物、世界状态回到初始
	 */
	public void newGame() {
		// The room is released, and the player and UI are recreated, before the new-game scene and
		// position are set. The caller then loads the room through GM_ROOM.
		release();
		GamePlayer.getInstance().delete();
		GameUI.getInstance().delete();
		gameplayer = GamePlayer.getInstance();
		// 新玩家的第一只宠物和孵蛋器
		gameplayer.addStarterPet();
		npcObject.clear();
		npcPos.clear();
		spBq.removeAllElements();
		_event.newGame();
		eggExp = 0;
		isEvoleTip = false;
		isLearn = false;
		sceneId = NEW_GAME[0];
		roomId = NEW_GAME[1];
		playerX = NEW_GAME[2];
		playerY = NEW_GAME[3];
		faceDir = (byte) NEW_GAME[4];
		doorId = -1;
		// Only the total is reset here; GameManager.enterWorld resets the session start when play
		// begins from the menu.
		GameManager.totalGTime = 0;
	}
}
