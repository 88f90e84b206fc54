/*
 * Runs a turn-based pet battle between the player's pets and a list of enemy rows. init loads
 * layout and effect tables from /data/script, fills gamePet with enemy slots first and the
 * player's own GamePet objects after them, and petAgileSort orders them by speed into battleQueue.
 * Play is a numbered state machine: setState does one-time setup for a state, update advances it
 * each frame and render draws it, while actorPet, petNext, isCal and the effect and buf cursors
 * carry progress between frames. Each round, own pets first pick skills and targets in queue order
 * through nextActivePet (states 13, 20, 3, 6); then setState(1) walks the queue to run the chosen
 * actions, state 7 plays skill effects, calTarget applies damage and battleResult decides between
 * replacing a fallen pet, winning, losing or moving on. setEnemy must run before init and init
 * before initUI, and release clears the battle afterwards.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * gamestate, prestate, _gui and _ui are assigned here but declared in CWACommon; gamestate holds
 * the numbered state that update and render switch on.
 */
public class GameBattle extends CWACommon implements CWAGlobal {

	/**
	 * Slot count of gamePet indexed by playMode: two in singles (slot 0 enemy, slot 1 own) and
	 * four in doubles (slots 0 and 1 enemies, 2 and 3 own); init uses three instead when a double
	 * battle has only one pet able to fight.
	 */
	private final byte petCounts[] = { 2, 4 };
	/**
	 * Values of playMode; they also index petCounts and the rows of pos.
	 */
	public final byte BATTLE_SINGLE = 0;
	public final byte BATTLE_DOUBLE = 1;
	private static GameBattle instance;// 游戏实例
	private static GamePlayer player;// 玩家
	private byte ballState = 0;// 捕获系统状态
	public int playMode;// 游戏类型(单挑，双打)
	public byte battleType;// 游戏种类
	public byte carMode;// 出场类型
	public Image battleBackGround;// 界面的背景
	/**
	 * initEnemyPet consumes the rows in order through enemyCounter[0], so row order is spawn order
	 * and the row count is the number of enemies that must fall before the battle is won.
	 */
	private int enemies[][];// 和敌方对战的精灵{id,等级，品质}

	// 游戏数据
	public GamePet gamePet[];// 和玩家对战的精灵的集合
	/**
	 * After petAgileSort, rank[slot] is the queue position of gamePet[slot] and petPos is its
	 * inverse, the slot at each queue position; state 15 uses rank to overwrite a queue entry in
	 * place and many methods use petPos[petNext] for the acting pet's slot.
	 */
	public byte rank[];// 精灵们根据速度值得到的排位数组
	public byte petPos[];// 精灵根据排位把位置顺序记起来的数组
	/**
	 * Indexes into player.pokPet; init and changePet keep the pets on the field at the front
	 * (entry 0 in singles, 0 and 1 in doubles), while getPokPet itself reads player.pokPet
	 * directly.
	 */
	public byte pokPet[];// 玩家的精灵
	/**
	 * Entry 0 counts enemies spawned from enemies, entry 1 counts enemies defeated; both are
	 * compared with enemies.length to decide whether another enemy can come in and whether the
	 * battle is won.
	 */
	private byte enemyCounter[];// 敌人数目
	/**
	 * Slot of gamePet that the next swap-in or enemy replacement fills; state 15 animates and
	 * requeues this slot.
	 */
	public byte changePos;// 换怪的位置
	public GamePet actorPet;// 行动的精灵
	/**
	 * Holds the same GamePet objects as gamePet, fastest first after petAgileSort; petNext indexes
	 * it, and state 15 replaces an entry when a pet comes in.
	 */
	private Vector battleQueue;// 精灵根据速度加入的一个队列
	public byte petNext;// 进行游戏过的精灵数目
	/**
	 * Set by setState(1) when its scan runs past the end of battleQueue; update state 1 then
	 * starts a new round and clears it.
	 */
	private boolean turnWrapped;// 所有的精灵都已经进行过了
	// 储存战斗中的精灵和经验奖励
	public static Vector battlePet;
	public static Vector battleExp;
	/**
	 * Set by state 15 when a pet comes in; the new speed order is applied only at the next round
	 * start, so queue positions stay fixed for the rest of the round.
	 */
	private boolean needResort;// 是否需要重新排序
	public boolean isSelect = false;// 换精灵动画结束后寻找下一个己方精灵
	public boolean calTarget;// 计算伤害
	/**
	 * In state 7 battleResult means the last skill effect step has finished, and in states 12 and
	 * 13 that the buf effects have finished; hurtOver holds back the call to battleResult() until
	 * the damage display is done.
	 */
	public boolean battleResult;// 战斗结算标志
	public boolean hurtOver;// 伤害标志

	// 技能选择
	private byte targetIndex;// 目标选择索引
	// 跑怪动画
	private byte lastPos[];// 上一个位置
	/**
	 * animFrame holds each slot's current keyframe in its intoCartoon path and lastPos the frame
	 * reached; frameTick counts updates between keyframe advances and animPetIndex is the slot
	 * being animated.
	 */
	private byte animFrame[];// 每一帧的播放
	private byte frameTick;// 帧频
	private int animPetIndex;// 当前播放的精灵的帧数

	// 技能特效
	private CWAEffect2D effect2D;
	/**
	 * effectIndex is the next step of effectData to start and effectStep the one playing; each
	 * step is 7 bytes: [0] 0 plays on the target and anything else on the actor, [1] 1 uses a
	 * full-screen CWAEffect2D, [2] and [3] pick the effect, [4] is a frame that starts the next
	 * step early and [5] a frame that switches the pet to state [6], with -1 meaning none.
	 */
	private byte effectIndex;
	private byte effectStep;
	/**
	 * effectSub keeps the step whose state-switch frame the target's effect still has to reach;
	 * effectTarget remembers which step owns the running effect2D so the right pet is shown again
	 * when it ends.
	 */
	private byte effectSub;
	private byte effectTarget;
	/**
	 * effectDone lets state 7 start a newly built effect2D without waiting for the actor's
	 * animation; effectFlag lets the target's effect start right after a full-screen first step.
	 */
	private boolean effectDone;
	private boolean effectFlag;
	private byte effectData[];
	/**
	 * Result of calHarm: [0] is damage, [1] at 1 picks the critical number image, and [2] is -1 or
	 * a DataBase[7] row whose text is shown and which also stops skipSkillEffect from cutting the
	 * effect short.
	 */
	private int harmResult[];
	/**
	 * Only skills 52 and 58 can miss; setState(7) rolls it, skipSkillEffect reads it when
	 * harmResult is null, and calAttack drains HP only on a hit.
	 */
	private boolean skillHit;// 技能是否命中

	// buf动画
	private byte bufIndex;
	/**
	 * bufData holds one effect row per active buf or debuf, 4 bytes per step: [0] 1 uses a
	 * full-screen CWAEffect2D, [1] and [2] pick the effect, [3] is a frame that starts the next
	 * step or -1; bufIndex is the next step to start, bufStep the one playing and bufCursor the
	 * entry being played.
	 */
	private byte bufStep;
	private byte bufCursor;
	private byte bufFrames[];
	private byte bufData[][];
	/**
	 * bufTypes holds a pair per entry, kind (0 buf, 1 debuf) then id, so entry n sits at [n << 1]
	 * and [(n << 1) + 1]; bufFrameIdx holds the entry's slot 0 to 2 in the pet's bufType row.
	 */
	private byte bufTypes[];
	private byte bufFrameIdx[];
	/**
	 * Indexed by kind; only the ids listed here get an animation, and skipBufEffect applies any
	 * other buf or debuf at once without one.
	 */
	private byte bufGroups[][] = { { 3, 5, 13 }, { 0, 1, 2, 3, 8, 9, 10 } };

	// 捕获精灵球
	private CWASprActor ballSprite;
	/**
	 * seizeFlag is the capture roll made in setState(17); ballId is the ball kind that state
	 * passes to calSeizeRate, and is static.
	 */
	public boolean seizeFlag;
	public static byte ballId = 0;

	/**
	 * One backdrop per gamePet slot, then index gamePet.length is the acting-pet marker and
	 * gamePet.length + 1 the target marker; init and initActorPet build them.
	 */
	private CWASprActor petSprites[];// 和对战精灵们对应的精灵

	// 精灵数据
	public static short pos[][];
	public static short intoCartoon[][][];
	public static byte effectLayer[][][];
	public static byte effects[][];
	public static short spEffect[][];
	/**
	 * bufEffects and debufEffects hold the effect rows for buffs and debuffs, and
	 * bufDebufIndex[kind][id] maps a buf or debuf id to its row.
	 */
	public static byte bufEffects[][];
	public static byte debufEffects[][];
	public static byte bufDebufIndex[][];

	// 飘字数据
	byte numType = 0;
	public static final byte NORMAL_BLOOD = 0;
	public static final byte CRIT_BLOOD = 1;
	public static final byte ADD_BLOOD = 2;
	/**
	 * Values from the latest setNumIndex call; floatRender places every queued number from these
	 * shared imgX and imgY.
	 */
	int imgX, imgY, imgW, imgH, imgIndex, imgDir;
	String imgStr = null;
	/**
	 * Number images loaded as blood_0 to blood_2; callers of setNumIndex use 0 for plain damage, 1
	 * for critical damage and 2 for healing.
	 */
	static Image[] numImg; // 血数字图片
	/**
	 * Drift path for floating numbers, one row per type, stored as x,y pairs indexed by an entry's
	 * frame.
	 */
	public static short bloodPos[][];
	/**
	 * Each entry is {type, image index, side, frame, width, height} with its text at the same
	 * index of vNumStr, so the two vectors must always be added to and removed from together.
	 */
	public Vector vNumArray = new Vector();// 血数字动画数组
	public Vector vNumStr = new Vector();// 血数字字符串数组

	/**
	 * Target index chosen by the confirm key or a touch in updateSelectTarget.
	 */
	byte chosenTarget = 0;

	// 触屏按键区域
	int rect[] = { 66, 66, 70, 70, 66, 202, 70, 70, 0, 134, 70, 70, 130, 134,
			70, 70, 549, 121, 75, 75, 471, 216, 75, 75 };

	// 触屏
	int keyPos[] = { 5, 71, 549, 121, 471, 216 };
	/**
	 * Per-button press offsets added to keyPos when the touch buttons are drawn; pointerPressed
	 * sets them and pointerReleased zeros them.
	 */
	int posX[] = new int[3];
	int posY[] = new int[3];

	/**
	 * Running offset for targetMove; it grows by 10 per call and goes back to 0 once its size
	 * reaches 100.
	 */
	public int movePos = 0;
	/**
	 * Guards the one-time step of bufResult, calTarget and calAttack, which are called every frame
	 * until their number and HP bar animations finish; each clears it when done so its next use
	 * calculates again.
	 */
	boolean isCal = false;
	/**
	 * Baseline HP stored by calAttack and compared with current HP in setAttackUI to choose a
	 * rising or falling bar animation.
	 */
	int preHp = 0;
	/** 敌将品质难度系数 */
	byte enemyQu[] = { 10, 11, 12, 13, 15 };
	/** 参战精灵经验分配系数 */
	byte awardParty[] = { 10, 12, 13, 14, 15, 16 };
	/** 等级差经验衰减系数 */
	byte expReduce[] = { 105, 100, 80, 60, 40, 20, 5 };
	/**
	 * Index into expReduce for a level lead of six or more; expReduce is read as a percent: index
	 * 0 (105) when the pet is below the defeated level, 1 (100) at equal level, the lead itself
	 * for leads 1 to 5, and 6 (5) beyond.
	 */
	public static final byte LEVEL_GAP = 6;
	public static final byte MUL_TIME = 15;

	/**
	 * Key code from the last pointerPressed; pointerReleased releases the same code.
	 */
	int key = 0;

	/**
	 * 获得实例
	 * 
	 * @return 实例
	 */
	public static GameBattle getInstance() {
		// Creates the shared instance on first call.
		if (instance == null)
			instance = new GameBattle();
		return instance;
	}

	/**
	 * 构造器
	 * 
	 */
	public GameBattle() {
		// The two static vectors are created only while still null, so a later instance shares the
		// first one's lists.
		if (battleQueue == null)
			battleQueue = new Vector();
		if (battlePet == null)
			battlePet = new Vector();
		if (battleExp == null)
			battleExp = new Vector();
	}

	/**
	 * 释放数据
	 * 
	 */
	public void release() {
		// 没有进行中的战斗(首次或已释放)时无需释放
		if (gamePet == null)
			return;
		// 精灵战斗队列，战斗伤害数组
		battleQueue.removeAllElements();
		// pokPet spans the whole party, so each pet loses buffs, target lists and its on-field
		// flag, and preHp is set to current HP so the next battle's bar starts from the right
		// value.
		for (int i = 0; i < pokPet.length; i++) {
			getPokPet(i).removeAllDebuf();
			getPokPet(i).removeAllbuf();
			getPokPet(i).battleProp = 0;
			getPokPet(i).setBattle(false);
			getPokPet(i).vTarget.removeAllElements();
			getPokPet(i).pTarget.removeAllElements();
			getPokPet(i).setPreHp(getPokPet(i).getCurProp((byte) 1));
		}
		battlePet.removeAllElements();
		battleExp.removeAllElements();
		// 怪物精灵集合
		for (int i = 0; i < gamePet.length; i++) {
			if (gamePet[i] != null) {
				gamePet[i].stop();
				gamePet[i] = null;
			}
		}
		// 血的图片
		for (int i = 0; i < numImg.length; i++) {
			if (numImg[i] != null) {
				numImg[i] = null;
			}
		}
		numImg = null;

		// 捕获精灵球精灵
		if (ballSprite != null) {
			ballSprite.sprite.releaseSprite();
			ballSprite = null;
		}
		// 精灵集合精灵
		if (petSprites != null) {
			for (int i = 0; i < petSprites.length; i++) {
				petSprites[i].sprite.releaseSprite();
				petSprites[i] = null;
			}
			petSprites = null;
		}
		enemyCounter = null;
		petNext = 0;
		animPetIndex = 0;
		actorPet = null;
		turnWrapped = false;
		needResort = false;
		effect2D = null;
		gamePet = null;
		battleBackGround = null;
		rank = null;
		petPos = null;
		lastPos = null;
		animFrame = null;
		bufFrames = null;
		effectData = null;
		bufEffects = null;
		debufEffects = null;
		GameWorld.eggHatch = 0;
		clearBattleData();
		_gui.clearBattle();
	}

	/**
	 * Drops the static tables loaded by init; init reloads all of them before the next battle uses
	 * them.
	 */
	public void clearBattleData() {
		pos = null;
		intoCartoon = null;
		effectLayer = null;
		effects = null;
		spEffect = null;
		bloodPos = null;
		bufEffects = null;
		debufEffects = null;
		bufDebufIndex = null;
	}

	/**
	 * 初始化精灵数据
	 * 
	 */
	public boolean init() {
		// Both counters start at zero; enemies must already be set by setEnemy, since initEnemyPet
		// reads it below.
		enemyCounter = new byte[2];
		// 初始化玩家数据
		player = GamePlayer.getInstance();
		// Starts as the identity mapping; the changePet swaps below move the chosen field pets to
		// the front.
		pokPet = new byte[player.pokPetSize];
		// count is the number of pets able to fight; it only decides the three-slot double layout.
		int count = 0;
		for (int i = 0; i < player.pokPetSize; i++) {
			pokPet[i] = (byte) i;
			if (getPokPet(i) != null && getPokPet(i).canBattle())
				count++;
			// 保存出战前的经验值
			getPokPet(i).setPreExp(getPokPet(i).getExp());
		}
		// With one usable pet in doubles, three slots (two enemies, one own) leave the own-pet
		// search below needing only one pet.
		if (count == 1 && playMode == BATTLE_DOUBLE)
			gamePet = new GamePet[3];
		else
			gamePet = new GamePet[petCounts[playMode]];

		// 位置信息
		pos = CWATools
				.getShort2DArray(CWATools.getInputStream("/data/script/pos.mid"));
		// cpos.mid holds three tables read back to back from one stream, one per carMode;
		// layer.mid likewise holds 15 tables.
		InputStream in = CWATools.getInputStream("/data/script/cpos.mid");
		intoCartoon = new short[3][][];
		for (int i = 0; i < intoCartoon.length; i++) {
			intoCartoon[i] = CWATools.getShort2DArray(in);
		}
		in = CWATools.getInputStream("/data/script/layer.mid");
		effectLayer = new byte[15][][];
		for (int i = 0; i < effectLayer.length; i++) {
			effectLayer[i] = CWATools.getByte2DArray(in);
		}
		effects = CWATools.getByte2DArray(CWATools
				.getInputStream("/data/script/effect.mid"));
		spEffect = CWATools.getShort2DArray(CWATools
				.getInputStream("/data/script/speffect.mid"));
		bloodPos = CWATools.getShort2DArray(CWATools
				.getInputStream("/data/script/blood.mid"));
		in = CWATools.getInputStream("/data/script/bufDebuf.mid");
		bufEffects = CWATools.getByte2DArray(in);
		debufEffects = CWATools.getByte2DArray(in);
		bufDebufIndex = CWATools.getByte2DArray(in);

		// 判断精灵入场的帧数组
		if (playMode == BATTLE_SINGLE) {
			if (battleType == 1)
				carMode = 2;
			else
				carMode = 0;
		} else {
			carMode = 1;
		}
		// //////////////////////////登场方式/////////////////////////////////////
		// 和玩家和怪物相对应的精灵数
		petSprites = new CWASprActor[gamePet.length + 2];
		// 初始化精灵和精灵数据一一对应
		for (int i = 0; i < petSprites.length; i++) {
			petSprites[i] = new CWASprActor();
			petSprites[i].initSprite(294, false);
			// 战斗背后
			if (i == gamePet.length + 1) {
				petSprites[i].setAction((byte) 2, (byte) -1, false);
				if (playMode == BATTLE_SINGLE)
					petSprites[i].start();
			}
			// 选择背后
			else if (i == gamePet.length) {
				petSprites[i].setAction((byte) 1, (byte) -1, false);
				petSprites[i].start();
				petSprites[i].setVisible(false);
			}
			// 前景背后
			else {
				petSprites[i].setAction((byte) 0, (byte) -1, false);
				petSprites[i].setPosition(intoCartoon[carMode][i][2],
						intoCartoon[carMode][i][3]);
				petSprites[i].start();
			}
		}

		// Fresh arrays, so each slot's entrance starts at keyframe 0.
		lastPos = new byte[gamePet.length];
		animFrame = new byte[gamePet.length];
		initRank(gamePet.length);
		// ///////////////////////////////战斗队列和精灵的数据////////////////////////
		for (int i = 0, index = 0; i < gamePet.length; i++) {
			// 单挑
			if (playMode == BATTLE_SINGLE) {
				if (i > 0) {
					while (!getPokPet(pokPet[index]).canBattle()) {
						index++;
					}
					initActorPet(i, index);
					// 怪物队列
					battlePet.addElement(getPokPet(pokPet[index]));
					changePet(0, index);
				} else {
					// Each battleType builds its enemy the same way.
					switch (battleType) {
					case 0:
					case 1:
						initEnemyPet(i);
						break;
					case 2:
						initEnemyPet(i);
						break;
					}
				}
			}
			// 双打
			else {
				if (i > 1) {
					while (!getPokPet(pokPet[index]).canBattle()) {
						index++;
					}
					initActorPet(i, index);
					battlePet.addElement(getPokPet(pokPet[index]));
					changePet(i - 2, index);
					index++;
				} else {
					switch (battleType) {
					case 0:
					case 1:
						initEnemyPet(i);
						break;
					case 2:
						initEnemyPet(i);
						break;
					}
				}
			}
		}
		// Builds battleQueue and petPos from the filled slots, which setState(0) needs.
		petAgileSort();
		numImg = new Image[3];
		for (int i = 0; i < numImg.length; i++) {
			numImg[i] = CWATools.createImage("/data/tex/", "blood_" + i);
		}

		// battleHp records HP at the start; the win state heals part of what was lost since then.
		for (int i = 0; i < player.pokPetSize; i++) {
			player.pokPet[i].battleHp = player.pokPet[i].getCurProp((byte) 1);
		}
		// Starts the entrance animation with petNext on the first own pet in the queue; init
		// returns true on every path.
		setState((byte) 0);
		return true;
	}

	/**
	 * Rebuilds the field while keeping the enemies already present: enemy slots are copied out,
	 * gamePet, the sprites and the rank arrays are recreated, and own slots are refilled from
	 * pokPet as in init, with the entrance reset to slot 0. It reuses the tables and carMode
	 * loaded by init and does not change gamestate.
	 */
	public void initActorPet() {
		int count = 0;
		for (int i = 0; i < player.pokPetSize; i++) {
			if (getPokPet(i) != null && getPokPet(i).canBattle())
				count++;
			// 保存出战前的经验值
			getPokPet(i).setPreExp(getPokPet(i).getExp());
		}
		GamePet enemy[] = null;
		if (playMode == BATTLE_SINGLE)
			enemy = new GamePet[1];
		else
			enemy = new GamePet[2];
		// Copying by slot index works because enemies occupy the lowest slots, matching enemy's
		// length of 1 in singles and 2 in doubles.
		for (byte i = 0; i < gamePet.length; i++) {
			if (gamePet[i].getActorEnemy() == 1)
				enemy[i] = gamePet[i];
		}
		if (count == 1 && playMode == BATTLE_DOUBLE)
			gamePet = new GamePet[3];
		else
			gamePet = new GamePet[petCounts[playMode]];
		// //////////////////////////登场方式/////////////////////////////////////
		// 和玩家和怪物相对应的精灵数
		petSprites = new CWASprActor[gamePet.length + 2];
		// 初始化精灵和精灵数据一一对应
		for (int i = 0; i < petSprites.length; i++) {
			petSprites[i] = new CWASprActor();
			petSprites[i].initSprite(294, false);
			// 战斗背后
			if (i == gamePet.length + 1) {
				petSprites[i].setAction((byte) 2, (byte) -1, false);
				if (playMode == BATTLE_SINGLE)
					petSprites[i].start();
			}
			// 选择背后
			else if (i == gamePet.length) {
				petSprites[i].setAction((byte) 1, (byte) -1, false);
				petSprites[i].start();
				petSprites[i].setVisible(false);
			}
			// 前景背后
			else {
				petSprites[i].setAction((byte) 0, (byte) -1, false);
				petSprites[i].setPosition(intoCartoon[carMode][i][2],
						intoCartoon[carMode][i][3]);
				petSprites[i].start();
			}
		}
		lastPos = new byte[gamePet.length];
		animFrame = new byte[gamePet.length];
		animPetIndex = 0;
		initRank(gamePet.length);
		// ///////////////////////////////战斗队列和精灵的数据////////////////////////
		for (int i = 0, index = 0; i < gamePet.length; i++) {
			// 单挑
			if (playMode == BATTLE_SINGLE) {
				if (i > 0) {
					while (!getPokPet(pokPet[index]).canBattle()) {
						index++;
					}
					initActorPet(i, index);
					// 怪物队列
					battlePet.addElement(getPokPet(pokPet[index]));
					changePet(0, index);
				} else {
					gamePet[i] = enemy[i];
				}
			}
			// 双打
			else {
				if (i > 1) {
					while (!getPokPet(pokPet[index]).canBattle()) {
						index++;
					}
					initActorPet(i, index);
					battlePet.addElement(getPokPet(pokPet[index]));
					changePet(i - 2, index);
					index++;
				} else {
					gamePet[i] = enemy[i];
				}
			}
		}
		petAgileSort();
	}

	/**
	 * Doubles only: shows the first own pet in the queue that can fight against enemy slot 0, or
	 * slot 1 once slot 0 has fallen.
	 */
	public void initBaneUi() {
		if (playMode == BATTLE_DOUBLE) {
			int index = 0;
			// 寻找第一个可战斗的己方精灵
			while (((GamePet) battleQueue.elementAt(index)).getActorEnemy() != 0
					|| ((GamePet) battleQueue.elementAt(index)).getActorEnemy() == 0
					&& !((GamePet) battleQueue.elementAt(index)).canBattle()) {
				index++;
			}
			if (gamePet[0].canBattle())
				_gui.setBattleBane(gamePet[petPos[index]], gamePet[0]);
			else
				_gui.setBattleBane(gamePet[petPos[index]], gamePet[1]);
		}
	}

	/**
	 * Replaces slot 1 with a pet of the kind selected in GameConsole at slot 0's level and gives
	 * it a five-skill list: skillIndex[0] is the count, [1..5] are ids kind*10 to kind*10+4 and
	 * [6..10] the matching DataBase[1] column 5 values; for kind 3 the ids are 30 to 34.
	 */
	public void initData() {
		int cLevel = gamePet[0].getLevel();
		gamePet[1].init(GameConsole.getInstance().petIndex, cLevel, (short) -1,
				(byte) 2, (short) -1, (byte) -1);
		gamePet[1].init();
		short cKind = CWADataManager.DataBase[0][GameConsole.getInstance().petIndex][1];
		int skillIndex[] = new int[11];
		skillIndex[0] = 5;
		for (int i = 0; i < 5; i++) {
			skillIndex[i + 1] = (i + cKind * 10);
			skillIndex[i + 1 + 5] = CWADataManager.DataBase[1][i + (cKind * 10)][5];

		}

		gamePet[1].setSkill(skillIndex);
		gamePet[1].start();
		// Prints the resulting skill ids to standard output.
		for (int i = 0; i < gamePet[1].curSkill.length; i++) {
			System.out.print(" " + gamePet[1].curSkill[i]);
		}

	}

	/**
	 * Wires this battle into GameUI and takes the RENBEVOManager; the first own slot is 1 in
	 * singles and 2 in doubles, shown against enemy slot 0, so this must run after init has filled
	 * gamePet.
	 */
	public void initUI() {
		// 界面UI
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		if (playMode == BATTLE_SINGLE)
			_gui.initBattle(gamePet[1], gamePet[0]);
		else
			_gui.initBattle(gamePet[2], gamePet[0]);
	}

	/**
	 * Places the player's own GamePet object, not a copy, in the slot, so HP and experience
	 * changes made in battle stay on the player's pet; it faces direction 0 and stands at the
	 * first keyframe of its path.
	 */
	public void initActorPet(int slot, int pokPetIndex) {
		gamePet[slot] = getPokPet(pokPet[pokPetIndex]);
		gamePet[slot].setBattle(true);
		gamePet[slot].setActorEmemy(0);
		gamePet[slot].setActorDir((byte) 0);
		gamePet[slot].setPosition(intoCartoon[carMode][slot][0],
				intoCartoon[carMode][slot][1]);
		gamePet[slot].start();
	}

	/**
	 * Builds the next enemy from enemies[enemyCounter[0]] (id, level, quality), teaches it the
	 * skills from its kind times 10, calls getRandSkill, records it in the player's pet map with
	 * value 1 and then moves enemyCounter[0] on; callers after init check enemyCounter[0] <
	 * enemies.length first.
	 */
	public void initEnemyPet(int slot) {
		gamePet[slot] = new GamePet();
		gamePet[slot].init(enemies[enemyCounter[0]][0], enemies[enemyCounter[0]][1], (short) -1, (byte) 2,
				(short) enemies[enemyCounter[0]][2], (byte) -1);
		gamePet[slot].setActorEmemy(1);
		gamePet[slot].setActorDir((byte) 1);
		gamePet[slot].setPosition(intoCartoon[carMode][slot][0], intoCartoon[carMode][slot][1]);
		short cKind = CWADataManager.DataBase[0][enemies[enemyCounter[0]][0]][1];
		gamePet[slot].learnSkill((byte) (cKind * 10));
		gamePet[slot].getRandSkill();
		gamePet[slot].start();
		player.setPokPetMapValue((byte) gamePet[slot].getPetData((byte) 1), gamePet[slot].getPetId(),
				(byte) 1);
		enemyCounter[0]++;
	}

	/**
	 * Step effectIndex becomes effectStep, its row starting at effectStep * 7. Full-screen steps
	 * build a CWAEffect2D from a 6-short header {spEffect row[0], x, y, sprite id, state,
	 * direction} followed by the rest of the spEffect row, so the length is row length + 5; a
	 * 10-short row gives 6 + 9 = 15. Other steps pass bytes [2] and [3] to the pet's own
	 * initEffect.
	 */
	public void initEffect() {
		effectStep = effectIndex;
		effectData = effects[actorPet.curSkillId];
		if (effectData[effectStep * 7 + 1] == 1) {
			effect2D = new CWAEffect2D();
			short x, y, spriteId, state, dir;
			// Byte [0] of the step picks the pet: 0 is the target, anything else the actor.
			if (effectData[effectStep * 7 + 0] == 0) {
				x = (short) ((GamePet) actorPet.target).getActorX();
				y = (short) ((GamePet) actorPet.target).getActorY();
				short petId = (short) ((GamePet) actorPet.target).getPetId();
				spriteId = CWADataManager.DataBase[0][petId][17];
				state = ((GamePet) actorPet.target).getState();
				dir = ((GamePet) actorPet.target).faceDir;
			} else {
				x = (short) actorPet.getActorX();
				y = (short) actorPet.getActorY();
				short petId = (short) actorPet.getPetId();
				spriteId = CWADataManager.DataBase[0][petId][17];
				state = actorPet.getState();
				dir = actorPet.faceDir;
			}
			// 特效信息: 特效动画，管理器信息
			short speffect[] = new short[spEffect[effectData[effectStep * 7 + 2]].length
					+ 5];
			System.arraycopy(spEffect[effectData[effectStep * 7 + 2]], 1,
					speffect, 6, spEffect[effectData[effectStep * 7 + 2]].length - 1);
			short temp[] = { spEffect[effectData[effectStep * 7 + 2]][0], x,
					y, spriteId, state, dir };
			System.arraycopy(temp, 0, speffect, 0, temp.length);
			effect2D.init(speffect);
			effect2D.setScreen(true);
		} else {
			if (effectData[effectStep * 7 + 0] == 0) {
				((GamePet) actorPet.target).initEffect(effectData[effectStep
						* 7 + 2], effectData[effectStep * 7 + 3]);
			} else
				actorPet.initEffect(effectData[effectStep * 7 + 2],
						effectData[effectStep * 7 + 3]);
		}
		// effectIndex now points at the following step; state 7 compares it with the step count
		// effectData.length / 7.
		effectIndex++;
	}

	/**
	 * From bufCursor on, applies without animation each entry whose id is not in bufGroups[kind],
	 * refreshing the pet's UI after each, and stops with false at the first entry that needs
	 * animating. True means the list ran out, and bufOver has then already ended the phase through
	 * enemyBuf or actorBuf.
	 */
	public boolean skipBufEffect(GamePet gamePet) {
		if (!bufOver(gamePet)) {
			boolean found = false;
			// Example: kind 0 with id 5 is in bufGroups[0] {3, 5, 13}, so it animates; kind 0 with
			// id 4 is not, so its value is applied here and the cursor moves on.
			for (int i = 0; i < bufGroups[bufTypes[bufCursor << 1]].length; i++) {
				if (bufGroups[bufTypes[bufCursor << 1]][i] == bufTypes[(bufCursor << 1) + 1]) {
					found = true;
					break;
				}
			}
			if (found) {
				return false;
			} else {
				if (bufTypes[bufCursor << 1] == 0) {
					gamePet.bufVal(bufTypes[(bufCursor << 1) + 1]);
					gamePet.bufUpdate(bufTypes[(bufCursor << 1) + 1],
							bufFrameIdx[bufCursor]);
				} else if (bufTypes[bufCursor << 1] == 1) {
					gamePet.debufVal(bufTypes[(bufCursor << 1) + 1]);
					gamePet.debufUpdate(bufTypes[(bufCursor << 1) + 1],
							bufFrameIdx[bufCursor]);
				}
				if (gamePet.getActorEnemy() == 0) {
					_gui.setMyBattleUI(gamePet, false, 1);
					_gui.setMyBufDebufIcon(gamePet, 0);
				} else {
					_gui.setEnemyBattleUI(gamePet, isCal);
					_gui.setBufDebufIcon(gamePet, 0);
				}
				bufCursor++;
				return skipBufEffect(gamePet);
			}
		}
		return true;
	}

	/**
	 * Starts step bufIndex of the entry at bufCursor for the pet at queue position petNext,
	 * reading 4 bytes from bufStep << 2; full-screen steps build a CWAEffect2D with the same
	 * 6-short header as initEffect, others use the pet's own initEffect.
	 */
	public void initBufEffect(int index) {
		GamePet gamePet = (GamePet) battleQueue.elementAt(petNext);
		bufStep = bufIndex;
		bufFrames = bufData[bufCursor];
		if (bufFrames[bufStep << 2] == 1) {
			effect2D = new CWAEffect2D();
			short x = (short) gamePet.getActorX();
			short y = (short) gamePet.getActorY();
			short petId = (short) gamePet.getPetId();
			short spriteId = CWADataManager.DataBase[0][petId][17];
			short state = gamePet.getState();
			short dir = gamePet.faceDir;
			// 特效信息: 特效动画，管理器信息
			short speffect[] = new short[spEffect[bufFrames[(bufStep << 2) + 1]].length
					+ 5];
			System.arraycopy(spEffect[bufFrames[(bufStep << 2) + 1]], 1,
					speffect, 6,
					spEffect[bufFrames[(bufStep << 2) + 1]].length - 1);
			short temp[] = { spEffect[bufFrames[(bufStep << 2) + 1]][0], x, y,
					spriteId, state, dir };
			System.arraycopy(temp, 0, speffect, 0, temp.length);
			effect2D.init(speffect);
			effect2D.setScreen(true);
		} else {
			gamePet.initEffect(bufFrames[(bufStep << 2) + 1],
					bufFrames[(bufStep << 2) + 2]);
		}
		bufIndex++;
	}

	/**
	 * Ends an enemy's buf phase. A fallen enemy loses its states, hands out experience and counts
	 * as defeated; once all are defeated the experience is paid and the win state 8 starts. A
	 * fallen enemy also frees any buf 11 tied to it and is replaced in the same slot (state 15) if
	 * more enemies remain, or the round moves on; a living one acts (state 2) only when canNext is
	 * set.
	 */
	public void enemyBuf(GamePet pet, boolean canNext) {
		// 敌方精灵死亡
		if (!pet.canBattle()) {
			pet.removeAllDebuf();
			pet.removeAllbuf();
			_gui.setBufDebufIcon(pet, 12);
			calExp(pet);
			enemyCounter[1]++;
		}
		if (enemyCounter[1] >= enemies.length) {
			addExp();
			setState((byte) 8);
			return;
		}
		if (!pet.canBattle()) {
			for (int i = 0; i < gamePet.length; i++) {
				// bufArr[11][1] holds the slot of the pet a buf 11 is tied to; such links are
				// dropped when that pet falls.
				if (gamePet[i].findBuf(11)
						&& gamePet[gamePet[i].bufArr[11][1]]
								.equals(pet)) {
					gamePet[i].removeBuf(11);
				}
			}
			if (enemyCounter[0] < enemies.length) {
				// petPos[petNext] is the slot of the enemy whose turn this is, so the newcomer
				// takes its place.
				initEnemyPet(petPos[petNext]);
				changePos = petPos[petNext];
				setState((byte) 15);
			} else {
				petNext++;
				roundOver();
			}
		} else {
			if (canNext)
				setState((byte) 2);
		}
	}

	/**
	 * Ends an own pet's buf phase. With no party pet able to fight the battle is lost (state 9). A
	 * fallen pet is stripped, leaves battlePet and battleExp with its pending experience zeroed,
	 * and either a replacement is chosen (state 5) or the round moves on. If canNext is set, a
	 * living pet under debuf 9 acts at once (state 2) and any other opens the command menu (state
	 * 20).
	 */
	public void actorBuf(GamePet pet, boolean canNext) {
		int index;
		for (index = 0; index < pokPet.length
				&& !getPokPet(pokPet[index]).canBattle(); index++) {
		}
		if (index >= pokPet.length) {
			setState((byte) 9);
			return;
		}
		if (!pet.canBattle()) {
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].findBuf(11)
						&& gamePet[gamePet[i].bufArr[11][1]]
								.equals(pet)) {
					gamePet[i].removeBuf(11);
				}
			}
			// 己方精灵死亡
			pet.removeAllDebuf();
			pet.removeAllbuf();
			_gui.setMyBufDebufIcon(pet, 12);
			battlePet.removeElement(pet);
			battleExp.removeElement(pet);
			pet.addExp = 0;
			pet.setBattle(false);
			pet.battleProp = 0;
			if (isHavePet()) {
				changePos = petPos[petNext];
				setState((byte) 5);
			} else {
				petNext++;
				roundOver();
			}
		} else {
			if (canNext) {
				if (pet.findDebuf(9))
					setState((byte) 2);
				else
					setState((byte) 20);
			}
		}
	}

	/**
	 * Once bufCursor passes the last entry, clears the buf phase data and hands over to enemyBuf
	 * in state 12 or actorBuf in state 13 with canNext set; it depends on gamestate still being 12
	 * or 13.
	 */
	public boolean bufOver(GamePet pet) {
		if (bufCursor >= bufData.length) {
			bufCursor = 0;
			bufIndex = 0;
			bufStep = 0;
			bufData = null;
			bufTypes = null;
			bufFrameIdx = null;
			effect2D = null;
			if (gamestate == 12) {
				enemyBuf(pet, true);
			} else if (gamestate == 13) {
				actorBuf(pet, true);
			}
			return true;
		}
		return false;
	}

	/**
	 * Moves to the next entry and, when it needs animating, starts it and then calls enemyBuf or
	 * actorBuf with canNext clear, which acts only if the pet has fallen. When the pet has fallen
	 * and a replacement is available (isChangePet 2 for an enemy, 1 for an own pet) the remaining
	 * entries are dropped first.
	 */
	public void bufChange(GamePet pet) {
		bufCursor++;
		if (!bufOver(pet)) {
			if (skipBufEffect(pet))
				return;
			bufIndex = 0;
			bufStep = 0;
			initBufEffect(0);
			if (gamestate == 12) {
				if (isChangePet(pet) == 2) {
					bufCursor = 0;
					bufData = null;
					bufTypes = null;
					bufFrameIdx = null;
				}
				enemyBuf(pet, false);
			} else if (gamestate == 13) {
				if (isChangePet(pet) == 1) {
					bufCursor = 0;
					bufData = null;
					bufTypes = null;
					bufFrameIdx = null;
				}
				actorBuf(pet, false);
			}
		}
	}

	/**
	 * Once per entry (isCal clear) applies the entry's value and update, queues a floating number
	 * for HP lost (current minus preHp, so 80 against 100 shows "-20") and for the heal returned
	 * by bufVal, and refreshes icons. Later frames advance the numbers and HP bar; when both
	 * finish it clears isCal, calls bufChange and returns true. The local preHp hides the field of
	 * that name.
	 */
	public boolean bufResult(GamePet pet) {
		boolean over = false;
		int preHp = pet.getPreHp();
		int vCal = 0;
		if (!isCal) {
			if (bufTypes[bufCursor << 1] == 0) {
				vCal = pet.bufVal(bufTypes[(bufCursor << 1) + 1]);
				pet.bufUpdate(bufTypes[(bufCursor << 1) + 1],
						bufFrameIdx[bufCursor]);
			} else if (bufTypes[bufCursor << 1] == 1) {
				pet.debufVal(bufTypes[(bufCursor << 1) + 1]);
				pet.debufUpdate(bufTypes[(bufCursor << 1) + 1],
						bufFrameIdx[bufCursor]);
			}
			if (pet.getCurProp((byte) 1) < preHp) {
				setNumIndex(pet.getCurProp((byte) 1) - preHp + "",
						NORMAL_BLOOD, 0, pet.getActorEnemy(), pet.getActorX(),
						pet.getActorY(), 9, 12);
			}
			if (vCal > 0) {
				setNumIndex("+" + vCal, NORMAL_BLOOD, 2, pet.getActorEnemy(),
						pet.getActorX(), pet.getActorY(), 9, 12);
			}
			isCal = true;
			_gui.bufIndex = 0;
			if (pet.getActorEnemy() == 0)
				_gui.setMyBufDebufIcon(pet, 4);
			else
				_gui.setBufDebufIcon(pet, 4);
		}
		boolean inOver = floatNum();
		if (pet.getActorEnemy() == 0) {
			boolean hpRose = preHp < pet.getCurProp((byte) 1);
			if (hpRose) {
				if (_gui.setMyBattleUI(pet, true, 2)
						&& inOver) {
					isCal = false;
					over = true;
					bufChange(pet);
				}
			} else {
				if (_gui.setMyBattleUI(pet, false, 3)
						&& inOver) {
					isCal = false;
					over = true;
					bufChange(pet);
				}
			}
		} else {
			boolean hpRose = preHp < pet.getCurProp((byte) 1);
			if (hpRose) {
				if (_gui.setEnemyBattleUI(pet, true) && inOver) {
					isCal = false;
					over = true;
					bufChange(pet);
				}
			} else {
				if (_gui.setEnemyBattleUI(pet, false) && inOver) {
					isCal = false;
					over = true;
					bufChange(pet);
				}
			}
		}
		return over;
	}

	/**
	 * Per-frame driver for states 12 and 13 on the pet at petNext. A pet-attached effect is
	 * started, can chain the next step at frame [3], and on its last frame starts the next step or
	 * sets battleResult when none remain; a full-screen effect hides the pet while it runs and
	 * does the same when it ends. Once battleResult is set, bufResult runs each frame until it
	 * finishes.
	 */
	public void updateBufeffect() {
		GamePet gamePet = (GamePet) battleQueue.elementAt(petNext);
		if (gamePet.effect != null) {
			if (gamePet.effect.isAction()) {
				if (!gamePet.effect.isEndFrame()) {
					if (bufFrames[(bufStep << 2) + 3] != -1
							&& gamePet.effect
									.isCheckFrame(bufFrames[(bufStep << 2) + 3])) {
						if (bufIndex < bufFrames.length / 4)
							initBufEffect(3);
					}
				} else {
					gamePet.effect.stop();
					gamePet.effect = null;
					if (bufIndex > bufFrames.length / 4 - 1) {
						if (effect2D == null)
							battleResult = true;
					} else {
						initBufEffect(1);
						if (gamePet.effect != null) {
							gamePet.effect.start();
						}
					}
				}
			} else {
				gamePet.effect.start();
			}
		}
		if (effect2D != null && !effect2D.isAction()) {
			effect2D.start();
			gamePet.setVisible(false);
		}
		if (effect2D != null && effect2D.isAction()) {
			if (!effect2D.update()) {
				effect2D = null;
				gamePet.setVisible(true);
				if (bufIndex > bufFrames.length / 4 - 1)
					battleResult = true;
				else
					initBufEffect(2);
			}
		}
		if (battleResult) {
			if (bufResult(gamePet)) {
				battleResult = false;
			}
		}
	}

	/**
	 * 初始化精灵速度排位
	 * 
	 */
	public void initRank(int n) {
		// Identity start; petAgileSort reorders rank and fills petPos.
		rank = new byte[n];
		petPos = new byte[n];
		// 赋初值
		for (int i = 0; i < rank.length; i++)
			rank[i] = (byte) i;
	}

	/**
	 * 设置捕获精灵球状态
	 * 
	 */
	public void setBallState(byte state) {
		// ballState steps: 0 throw, 1 hide slot 0 and play an effect on the target, 2 the next
		// ball action, 3 after a successful roll, 4 the failure effect, which reuses ball action
		// 1; update state 17 moves between them as the ball sprite reaches its end frame.
		switch (state) {
		case 0:
			ballSprite.setAction(state, (byte) 0, true);
			break;
		case 1: {
			gamePet[0].setVisible(false);
			short petId = (short) ((GamePet) actorPet.target).getPetId();
			short spriteId = CWADataManager.DataBase[0][petId][17];
			// 特效信息: 特效动画，管理器信息
			short temp[] = {
					8,
					(short) ((GamePet) actorPet.target).getActorX(),
					(short) ((GamePet) actorPet.target).getActorY(),
					spriteId,
					0,
					((GamePet) actorPet.target).faceDir,
					// 管理器
					0, 9, 1, 3, 0, 10, 0, 0, 7, 0, -10, 4, 0, -20, };
			effect2D = new CWAEffect2D();
			effect2D.init(temp);
			effect2D.setScreen(true);
			effect2D.start();
			ballSprite.setAction(state, (byte) -2, true);
		}
			break;
		case 2:
			ballSprite.setAction(state, (byte) 0, true);
			break;
		case 3:
			ballSprite.setAction(state, (byte) -2, true);
			break;
		case 4: {
			short petId = (short) ((GamePet) actorPet.target).getPetId();
			short spriteId = CWADataManager.DataBase[0][petId][17];
			short temp[] = {
					8,
					(short) ((GamePet) actorPet.target).getActorX(),
					(short) ((GamePet) actorPet.target).getActorY(),
					spriteId,
					0,
					((GamePet) actorPet.target).faceDir,
					// 管理器
					0, 8, 1, 4, 1, 4, 0, -20, 6, 0, -12, 8, 0, -4, 10, 0, 0,
			};
			effect2D = new CWAEffect2D();
			effect2D.init(temp);
			effect2D.setScreen(true);
			effect2D.start();
			ballSprite.setAction((byte) 1, (byte) -2, true);
		}
			break;
		}
		ballState = state;
	}

	/**
	 * Shows the target marker at slot index; pos rows hold 4 shorts per slot, so slot 1 reads
	 * pos[playMode][6] and [7].
	 */
	public void setSelectBackPos(int index, boolean isVisible) {
		petSprites[gamePet.length + 1].setVisible(isVisible);
		petSprites[gamePet.length + 1].setPosition(pos[playMode][(index << 2) + 2], pos[playMode][(index << 2) + 3]);
	}

	/**
	 * 设置选择精灵
	 * 
	 */
	public void setBackPos(int index, boolean isVisible) {
		// Same placement for the acting-pet marker, petSprites[gamePet.length].
		petSprites[gamePet.length].setVisible(isVisible);
		petSprites[gamePet.length].setPosition(pos[playMode][(index << 2) + 2],
				pos[playMode][(index << 2) + 3]);
	}

	/**
	 * 设置状态机
	 * 
	 */
	public void setState(byte stateId) {
		// prestate keeps the state being left, which state 15 reads to tell a swap during the buf
		// phase from a swap after an action. gamestate is set before the switch because setup
		// below, such as the buf phase ending inside bufOver, reads it.
		prestate = gamestate;
		gamestate = stateId;
		switch (stateId) {
		case 0:
			// Battle start: petNext moves to the first own pet in the queue, which must exist.
			petNext = 0;
			while (((GamePet) battleQueue.elementAt(petNext)).getActorEnemy() != 0)
				petNext++;
			break;
		case 1:
			// Wraps when petNext was left past the queue end, for example by nextActivePet after
			// the last own pet chose.
			if (petNext >= battleQueue.size()) {
				petNext = 0;
			}
			actorPet = ((GamePet) battleQueue.elementAt(petNext));
			// Skips pets that already acted this round (acted set, e.g. just switched in) or have
			// fallen, clearing acted as it passes them. Passing the end sets turnWrapped and
			// restarts at 0.
			while ((actorPet.acted || !actorPet.canBattle())) {
				petNext++;
				if (actorPet.acted)
					actorPet.acted = false;
				if (petNext >= battleQueue.size()) {
					turnWrapped = true;
					petNext = 0;
					break;
				} else {
					actorPet = ((GamePet) battleQueue.elementAt(petNext));
				}
			}
			// An own pet with debuf 2 and no skill with skillEnergy left loses its turn.
			if (actorPet.findDebuf(2)
					&& actorPet.getActorEnemy() == 0) {
				int usable = 0;
				for (int i = 0; i < actorPet.skillEnergy.length; i++) {
					if (actorPet.skillEnergy[i] != 0)
						usable = 1;
				}
				if (usable == 0) {
					_gui.taskTips("没精力,无法战斗");
					petNext++;
					if (petNext >= battleQueue.size()) {
						turnWrapped = true;
						petNext = 0;
					}
				}
			}
			break;
		case 2:
			break;
		case 3:
			_gui.initBattleSkill(((GamePet) battleQueue.elementAt(petNext)));
			break;
		case 4:
			_gui.initBattleItem();
			break;
		case 5:
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			break;
		// 选择对象
		case 6:
			// Selection starts on the first candidate; pTarget holds slot numbers as strings
			// parallel to vTarget and is parsed back to place the marker.
			targetIndex = 0;
			_gui.setEnemyBattleUI(((GamePet) actorPet.vTarget
					.elementAt(targetIndex)), false);
			_gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget
					.elementAt(targetIndex));
			_gui.setBufDebufIcon(((GamePet) actorPet.vTarget
					.elementAt(targetIndex)), 0);
			setSelectBackPos(Integer.parseInt(((String) actorPet.pTarget
					.elementAt(targetIndex))), true);
			break;
		case 7: {
			// Refreshes the bars and icons of actor and target before the effect starts.
			if (actorPet.getActorEnemy() == 0) {
				_gui.setMyBattleUI(actorPet, false, 5);
				_gui.setMyBufDebufIcon(actorPet, 0);
			} else {
				_gui.setEnemyBattleUI(actorPet, false);
				_gui.setBufDebufIcon(actorPet, 0);
			}

			if (((GamePet) actorPet.target).getActorEnemy() == 1) {
				_gui.setEnemyBattleUI(((GamePet) actorPet.target), false);
				_gui.setBufDebufIcon(((GamePet) actorPet.target), 0);
			} else {
				_gui.setMyBattleUI(((GamePet) actorPet.target), false, 6);
				_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 0);
			}
			calTarget = false;
			battleResult = false;
			// Starts the step at effectIndex, which battleResult resets to 0 after each skill;
			// damage is computed now only when canHarm allows, so a same-side support skill leaves
			// harmResult as it was.
			initEffect();
			if (canHarm()) {
				harmResult = actorPet.calHarm((GamePet) actorPet.target);
			}
			switch (actorPet.curSkillId) {
			case 52:
			case 58:
				// Skills 52 and 58 hit only when the roll from CWATools.getRandom(100) is 30 or
				// less; all other skills hit.
				if (CWATools.getRandom(100) <= 30)
					skillHit = true;
				else
					skillHit = false;
				break;
			default:
				skillHit = true;
				break;
			}

			// The actor plays animation state 1 when the first step plays on the target and state
			// 0 when it plays on itself.
			if (effectData[effectStep * 7] == 0) {
				actorPet.setState((byte) 1, (byte) 0, true);
			} else
				actorPet.setState((byte) 0, (byte) 0, true);
		}
			break;
		case 8:
			GameWorld.getInstance()._event.eventBattleResult = 0;
			// Heals each pet in battlePet by a share of HP lost since the battle started: 20% when
			// isSMSCheck is set, else 50%. Example: battleHp 200 and current 80 give 120 lost, so
			// 24 or 60 back with integer division.
			for (int i = 0; i < battlePet.size(); i++) {
				int hpLost = ((GamePet) battlePet.elementAt(i)).battleHp
						- ((GamePet) battlePet.elementAt(i))
								.getCurProp((byte) 1);
				int heal = 0;
				if (isSMSCheck)
					heal = hpLost * 20 / 100;
				else
					heal = hpLost * 50 / 100;
				if (heal > 0) {
					((GamePet) battlePet.elementAt(i)).addHp(heal);
					((GamePet) battlePet.elementAt(i))
							.setPreHp(((GamePet) battlePet.elementAt(i))
									.getCurProp((byte) 1));
				}
			}
			// The win screen draws only petSprites[0], moved to pos[0][6], pos[0][7].
			petSprites[0].setPosition(pos[0][6], pos[0][7]);
			_gui.initBattleWin(pos[0][4], pos[0][5]);
			break;
		case 9:
			battleLose();
			break;
		case 10:
			break;
		case 11:
			_gui.initShopBuy(4, (byte) 0);
			break;
		case 12:
		case 13: {
			// Buf phase setup, 12 for an enemy and 13 for an own pet, built for the pet at
			// petNext.
			if (actorPet.getActorEnemy() == 0) {
				_gui.setMyBattleUI(actorPet, false, 4);
				_gui.setMyBufDebufIcon(actorPet, 0);
			} else {
				_gui.setEnemyBattleUI(actorPet, false);
				_gui.setBufDebufIcon(actorPet, 0);
			}
			GamePet gamePet = ((GamePet) battleQueue.elementAt(petNext));
			// Buf 13 or 14 clears all debuffs before the list is built, so cleared debuffs play no
			// effect.
			if (gamePet.findBuf(13)
					|| gamePet.findBuf(14))
				gamePet.removeAllDebuf();
			// One entry per active buf, then per active debuf, read from the three slots of
			// bufType[kind], where -1 means empty. Example: bufType[0] {4, -1, 7} and bufType[1]
			// {-1, 2, -1} give (0,4) slot 0, (0,7) slot 2 and (1,2) slot 1. The size from
			// getBufDebufNum has to match the number of non -1 slots.
			bufData = new byte[gamePet.getBufDebufNum(0)
					+ gamePet.getBufDebufNum(1)][];
			bufTypes = new byte[bufData.length << 1];
			bufFrameIdx = new byte[bufData.length];
			int i = 0;
			for (int j = 0; j < 3; j++) {
				if (gamePet.bufType[0][j] != -1) {
					bufFrameIdx[i] = (byte) j;
					bufData[i] = bufEffects[bufDebufIndex[0][gamePet.bufType[0][j]]];
					bufTypes[i << 1] = 0;
					bufTypes[(i << 1) + 1] = gamePet.bufType[0][j];
					i++;
				}
			}
			for (int j = 0; j < 3; j++) {
				if (gamePet.bufType[1][j] != -1) {
					bufFrameIdx[i] = (byte) j;
					bufData[i] = debufEffects[bufDebufIndex[1][gamePet.bufType[1][j]]];
					bufTypes[i << 1] = 1;
					bufTypes[(i << 1) + 1] = gamePet.bufType[1][j];
					i++;
				}
			}
			bufIndex = 0;
			bufStep = 0;
			// Entries without animation are applied at once; if none needs one the phase ends
			// inside skipBufEffect, which can change state again.
			if (!skipBufEffect(gamePet))
				initBufEffect(4);
		}
			break;
		case 14:
			break;
		case 15:
			_gui.battleMenuIndex = 0;
			// Swap-in: the slot replays its entrance from keyframe 0 and its queue entry at
			// rank[changePos] is replaced; acted makes setState(1) skip it this round and
			// needResort applies its speed at the next round start.
			needResort = true;
			animPetIndex = changePos;
			animFrame[animPetIndex] = 0;
			battleQueue.setElementAt(gamePet[changePos],
					rank[changePos]);
			gamePet[changePos].acted = true;
			setBackPos(changePos, false);
			petNext++;
			break;

		case 16:
			_gui._ui_index_2 = 0;
			_gui.useItem = false;
			_gui.initCheckPet();
			break;
		case 17:
			// Capture aims at enemy slot 0. seizeFlag is decided now, before the animation, true
			// when the roll is below calSeizeRate's percentage; tutorial 0 at step 5 forces a
			// miss.
			actorPet.setTarget(gamePet[0]);
			ballSprite = new CWASprActor();
			ballSprite.initSprite(269, false);
			ballSprite.setPosition(actorPet.getActorX(), actorPet.getActorY());
			ballSprite.start();
			setBallState((byte) 0);
			seizeFlag = false;
			int seizeRate = calSeizeRate(ballId, 0);
			if (CWATools.getRandom(100) < seizeRate) {
				seizeFlag = true;
			} else {
				seizeFlag = false;
			}
			if (teachId == 0 && teachStep == 5)
				seizeFlag = false;
			_gui._ui_layer = 0;
			break;
		case 18:
			break;

		case 20:
			// Command menu for the own pet at petNext: living enemies get fresh bars, the
			// acting-pet marker moves to its slot, and the opponent shown is slot 0, or slot 1
			// once slot 0 has fallen.
			actorPet = ((GamePet) battleQueue.elementAt(petNext));
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].getActorEnemy() == 1
						&& gamePet[i].canBattle()) {
					_gui.setEnemyBattleUI(gamePet[i], false);
					_gui.setBufDebufIcon(gamePet[i], 0);
				}
			}
			setBackPos(petPos[petNext], true);
			_gui.initBattleSelect(actorPet);
			if (gamePet[0].canBattle())
				_gui.setBattleBane(actorPet, gamePet[0]);
			else
				_gui.setBattleBane(actorPet, gamePet[1]);
			break;
		case 21:

			// Ball choice also targets enemy slot 0.
			actorPet.setTarget(gamePet[0]);
			_gui.initPetBall();
			break;
		case 22:
			_gui.initLevelUp();
			break;
		case 23:
			_gui.initLearnSkill();
			break;
		case 24:
			_gui.initBattleRevive();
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
		default:
			break;
		}
	}

	/**
	 * Touch hit test over the target markers: candidate i uses slot i, or i + 1 when gamePet[i]
	 * has fallen. Skills with column 9 at 0 test the enemy side; column 9 at 1 adds 8 to the pos
	 * offset, two slots of 4 shorts further on. A 66 by 30 area at the marker point counts; it
	 * returns i, or -1 when nothing was hit.
	 */
	public byte posTarget() {

		for (byte i = 0; i < actorPet.vTarget.size(); i++) {
			switch (actorPet.getSkillPro(_gui.skillIndex, (byte) 9)) {
			case 0: {
				byte slot = 0;
				if (gamePet[i].canBattle())
					slot = i;
				else
					slot = (byte) (i + 1);
				if (isPointerDown(
						pos[playMode][(slot << 2) + 2],
						pos[playMode][(slot << 2) + 3], 66, 30))
					return i;
			}
				break;
			case 1: {
				byte slot = 0;
				if (gamePet[i].canBattle())
					slot = i;
				else
					slot = (byte) (i + 1);
				if (isPointerDown(pos[playMode][(slot << 2) + 2
						+ 8], pos[playMode][(slot << 2) + 3 + 8], 66, 30))
					return i;
			}
				break;
			}
		}
		return -1;
	}

	/**
	 * 根据场地选择对象
	 * 
	 */
	public void updateSelectTarget() {
		// Masks 4100 and 16400 move the highlight back and 8448 and 32832 forward, only in
		// doubles, clamped to 0 and vTarget.size() - 1; each move refreshes the marker, the
		// target's bar and its icons.
		if (isKeyDown(4100)) {
			if (playMode == BATTLE_DOUBLE) {
				targetIndex--;
				if (targetIndex <= 0)
					targetIndex = 0;
				setSelectBackPos(Integer.parseInt(((String) actorPet.pTarget
						.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), false);
				_gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget
						.elementAt(targetIndex));
				_gui.setBufDebufIcon(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), 0);
			}
		} else if (isKeyDown(8448)) {
			if (playMode == BATTLE_DOUBLE) {
				targetIndex++;
				if (targetIndex >= actorPet.vTarget.size() - 1)
					targetIndex = (byte) (actorPet.vTarget.size() - 1);
				setSelectBackPos(Integer.parseInt(((String) actorPet.pTarget
						.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), false);
				_gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget
						.elementAt(targetIndex));
				_gui.setBufDebufIcon(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), 0);
			}
		} else if (isKeyDown(16400)) {
			if (playMode == BATTLE_DOUBLE) {
				targetIndex--;
				if (targetIndex <= 0)
					targetIndex = 0;
				setSelectBackPos(Integer.parseInt(((String) actorPet.pTarget
						.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), false);
				_gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget
						.elementAt(targetIndex));
				_gui.setBufDebufIcon(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), 0);
			}
		} else if (isKeyDown(32832)) {
			if (playMode == BATTLE_DOUBLE) {
				targetIndex++;
				if (targetIndex >= actorPet.vTarget.size() - 1)
					targetIndex = (byte) (actorPet.vTarget.size() - 1);
				setSelectBackPos(Integer.parseInt(((String) actorPet.pTarget
						.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), false);
				_gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget
						.elementAt(targetIndex));
				_gui.setBufDebufIcon(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), 0);
			}
		} else if (isKeyDown(196640) && (chosenTarget = targetIndex) >= 0
				|| (chosenTarget = posTarget()) != -1) {
			// A touch on the highlighted target confirms it; a touch on another only moves the
			// highlight. The confirm key confirms the highlighted one.
			if (chosenTarget == targetIndex) {
				selectTarget();
				return;
			} else {
				targetIndex = chosenTarget;
				setSelectBackPos(Integer
						.parseInt(((String) actorPet.pTarget
								.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), false);
				_gui.setBattleBane(actorPet, (GamePet) actorPet.vTarget
						.elementAt(targetIndex));
				_gui.setBufDebufIcon(((GamePet) actorPet.vTarget
						.elementAt(targetIndex)), 0);
			}
		} else if (isKeyDown(786432)) {
			setSelectBackPos(Integer.parseInt(((String) actorPet.pTarget
					.elementAt(targetIndex))), false);
			setState((byte) 3);
		}
	}

	/**
	 * 逻辑更新
	 * 
	 */
	public void update() {
		// Nothing runs until onListen is set; otherwise the current state steps once, then each
		// pet and the UI manager update.
		if (!onListen) {
			return;
		}

		getKey();

		switch (gamestate) {
		// 跑步进入
		case 0:
			// Entrance: one slot at a time walks its intoCartoon path, the pet using the x,y at
			// [frame << 2] and the backdrop the next two shorts; frameTick lets the keyframe
			// advance on every second update.
			frameTick++;
			lastPos[animPetIndex] = animFrame[animPetIndex];
			gamePet[animPetIndex].setPosition(
					intoCartoon[carMode][animPetIndex][animFrame[animPetIndex] << 2],
					intoCartoon[carMode][animPetIndex][(animFrame[animPetIndex] << 2) + 1]);
			petSprites[animPetIndex].setPosition(
					intoCartoon[carMode][animPetIndex][(animFrame[animPetIndex] << 2) + 2],
					intoCartoon[carMode][animPetIndex][(animFrame[animPetIndex] << 2) + 3]);
			// 双打时同一侧的第二只精灵跟随进入
			if (playMode == BATTLE_DOUBLE
					&& animFrame[animPetIndex] > intoCartoon[carMode][animPetIndex].length / 4 - 3
					&& animPetIndex % 2 == 0 && animFrame.length > animPetIndex + 1) {
				// The partner slot advances one keyframe per update once the even slot is within
				// its last two keyframes; on a 10-keyframe path (40 shorts) that is at keyframes 8
				// and 9, so it starts ahead when its own turn comes.
				animFrame[animPetIndex + 1]++;
				lastPos[animPetIndex + 1] = animFrame[animPetIndex + 1];
				gamePet[animPetIndex + 1].setPosition(
						intoCartoon[carMode][animPetIndex + 1][animFrame[animPetIndex + 1] << 2],
						intoCartoon[carMode][animPetIndex + 1][(animFrame[animPetIndex + 1] << 2) + 1]);
				petSprites[animPetIndex + 1].setPosition(
						intoCartoon[carMode][animPetIndex + 1][(animFrame[animPetIndex + 1] << 2) + 2],
						intoCartoon[carMode][animPetIndex + 1][(animFrame[animPetIndex + 1] << 2) + 3]);
			}
			if (playMode == BATTLE_SINGLE)
				_gui.setBattleBane(gamePet[1], gamePet[0],
						gamePet[animPetIndex], animFrame[animPetIndex] + 1,
						intoCartoon[carMode][animPetIndex].length / 4);
			if (frameTick > 1) {
				animFrame[animPetIndex]++;
				frameTick = 0;
			}
			// At the path end the frame is pinned to the last keyframe and the next slot starts;
			// after the last slot the first command menu opens (state 20).
			if (animFrame[animPetIndex] > intoCartoon[carMode][animPetIndex].length / 4 - 1) {
				animFrame[animPetIndex] = (byte) (intoCartoon[carMode][animPetIndex].length / 4 - 1);
				lastPos[animPetIndex] = animFrame[animPetIndex];
				animPetIndex++;
				if (animPetIndex > gamePet.length - 1) {
					animPetIndex = gamePet.length - 1;
					setState((byte) 20);
				}
			}
			break;
		case 1: {
			if (_gui.isCloseTaskTips()) {
				// In battleType 0, enemies with pet id 33 or 59 run away (state 10) once below
				// full HP, checked when their turn comes.
				if (actorPet.getActorEnemy() == 1
						&& battleType == 0
						&& (actorPet.getPetId() == 33 || actorPet.getPetId() == 59)) {

					if (actorPet.getCurProp((byte) 1) < actorPet
							.getProp((byte) 1)) {
						// 伤痕累累的精灵逃走
						setState((byte) 10);
						return;
					}
				}
				// New round: a swap-in's pending resort runs, then the command phase starts with
				// the first living own pet, through its buf phase (13) when it has buffs or
				// debuffs, else its menu (20).
				if (turnWrapped) {
					if (needResort) {
						petAgileSort();
						petNext = 0;
						needResort = false;
					}
					petNext = 0;
					// 寻找
					while (((GamePet) battleQueue.elementAt(petNext))
							.getActorEnemy() != 0
							|| ((GamePet) battleQueue.elementAt(petNext))
									.getActorEnemy() == 0
							&& !((GamePet) battleQueue.elementAt(petNext))
									.canBattle()) {
						petNext++;
					}
					if (bufDebuf((GamePet) battleQueue.elementAt(petNext))) {
						setState((byte) 13);
					} else
						setState((byte) 20);
					turnWrapped = false;
				} else {
					// Within a round enemies play their buf phase (12) before acting, while own
					// pets go straight to state 2 because theirs ran during the command phase.
					if (actorPet.getActorEnemy() == 1) {
						if (bufDebuf(actorPet))
							setState((byte) 12);
						else {
							setState((byte) 2);
						}
					} else
						setState((byte) 2);
				}
			}
			_gui.updateTaskTip();
			// While the tip stays open the acting-pet marker keeps animating.
			petSprites[gamePet.length].updateAction();
		}
			break;
		case 2: {
			if (actorPet.getActorEnemy() == 1) {
				// Enemy turn: getRandSkill picks a skill, candidates are built for it and one is
				// taken at random. Debuf 9 makes any other living pet a candidate, and debuf 8
				// does the same for a skill aimed at opponents when the roll exceeds the skill's
				// column 8.
				byte skillIndex = (byte) getRandSkill(actorPet);
				if (actorPet.findDebuf(9)) {
					selectTarget(actorPet);
				} else {

					int index = 1;
					if (actorPet.getSkillPro(skillIndex, (byte) 9) == 0) {
						if (actorPet.findDebuf(8)) {
							if (CWATools.getRandom(100) > CWADataManager.getDataBase((byte) 1,
									(short) skillIndex, (byte) 8)) {
								selectTarget(actorPet);
								index = 0;
							}
						}
					}
					if (index != 0)
						selectTarget(skillIndex);
				}
				int index = CWATools.getRandom(actorPet.vTarget.size());
				GamePet target = (GamePet) actorPet.vTarget.elementAt(index);
				actorPet.hurtPos = Byte.parseByte(((String) actorPet.pTarget
						.elementAt(index)));
				actorPet.useSkill(skillIndex, target);
				_gui.setBattleBane(actorPet, target);
				setState((byte) 7);
			} else {
				// Own pet under debuf 9 drops its choice and uses a random skill on a random other
				// pet.
				if (actorPet.findDebuf(9)) {
					selectTarget(actorPet);
					int index = CWATools.getRandom(actorPet.vTarget.size());
					GamePet target = (GamePet) actorPet.vTarget
							.elementAt(index);
					actorPet.hurtPos = Byte
							.parseByte(((String) actorPet.pTarget
									.elementAt(index)));
					byte skillIndex = (byte) getRandSkill(actorPet);
					actorPet.useSkill(skillIndex, target);
					_gui.setBattleBane(actorPet, target);
					setState((byte) 7);
				} else {
					int index = 1;
					// Otherwise the skill chosen in the menu is used; if its target has fallen,
					// useSkill is called for each living candidate in turn, so the last living one
					// ends up as the target.
					if (actorPet.getSkillPro(actorPet.getUseSkillId(), (byte) 9) == 0) {
						if (actorPet.findDebuf(8)) {
							if (CWATools.getRandom(100) > CWADataManager.getDataBase((byte) 1,
									(short) actorPet.getUseSkillId(), (byte) 8)) {
								selectTarget(actorPet);
								index = 0;
							}
						}
					}
					if (index != 0) {
						if (((GamePet) actorPet.target) == null
								|| ((GamePet) actorPet.target).canBattle())
							actorPet.useSkill(actorPet.getUseSkillId(),
									(GamePet) actorPet.target);
						else {
							for (int i = 0; i < actorPet.vTarget.size(); i++) {
								if (((GamePet) actorPet.vTarget.elementAt(i))
										.canBattle()) {
									actorPet.hurtPos = Byte
											.parseByte(((String) actorPet.pTarget
													.elementAt(i)));
									actorPet.useSkill(actorPet.getUseSkillId(),
											(GamePet) actorPet.vTarget
													.elementAt(i));
								}
							}
						}
					}
					_gui.setBattleBane(actorPet, (GamePet) actorPet.target);
					setState((byte) 7);
				}
			}
		}
			break;
		// 技能选择
		case 3:
			_gui.updateBattleSkill((GamePet) battleQueue.elementAt(petNext));
			break;
		case 4:
			_gui.updateBattleItem();
			break;
		case 5:
			_gui.updateCheckPet();
			break;
		case 6:
			updateSelectTarget();
			petSprites[gamePet.length].updateAction();
			petSprites[gamePet.length + 1].updateAction();
			break;
		// 计算行动动画 buf
		case 7: {
			// With an effect on the actor in actor state 0: on its last frame the next step starts
			// unless skipSkillEffect ends the skill, which sets battleResult and hurtOver; frame
			// [4] chains the next step early and frame [5] switches the actor to state [6]. In
			// actor state 1 the attack animation finishes first.
			if (actorPet.effect != null) {
				if (actorPet.getState() == 0) {
					if (actorPet.effect.isAction()) {
						if (actorPet.effect.isEndFrame()) {
							actorPet.effect.stop();
							actorPet.effect = null;
							if (effectIndex <= effectData.length / 7 - 1
									&& !skipSkillEffect()) {
								initEffect();
								if (actorPet.effect != null) {
									actorPet.effect.start();
								}
								if (effect2D != null)
									effectDone = true;
							} else {

								battleResult = true;
								hurtOver = true;
							}
						} else {
							if (effectData[effectStep * 7 + 4] != -1
									&& actorPet.effect
											.isCheckFrame(effectData[effectStep
													* 7 + 4])) {
								actorPet.effect.stop();
								if (effectIndex < effectData.length / 7 - 1
										|| skipSkillEffect()) {
									initEffect();
									if (effect2D != null) {
										effectDone = true;
									}
								}
							}
							else if (effectData[effectStep * 7 + 5] != -1) {
								if (actorPet.effect
										.isCheckFrame(effectData[effectStep * 7 + 5])) {
									actorPet.setState(
											effectData[effectStep * 7 + 6],
											(byte) 0, true);
								}
							}
						}
					} else {
						effectFlag = false;
						actorPet.effect.start();
					}
				} else if (actorPet.getState() == 1) {
					if (actorPet.isEndFrame()) {
						actorPet.setState((byte) 0, (byte) 0, true);
					}
				}

			} else if (((GamePet) actorPet.target).effect != null) {
				if (((GamePet) actorPet.target).effect.isAction()) {
					if (((GamePet) actorPet.target).effect.isEndFrame()) {
						((GamePet) actorPet.target).effect.stop();
						if (effectIndex <= effectData.length / 7 - 1
								&& !skipSkillEffect()) {
							// 技能没播放完
							if (effectData[effectIndex * 7] == 1)
								((GamePet) actorPet.target)
										.setState((byte) 2,
												(byte) 0, true);
							else {
								effectSub = 0;
								((GamePet) actorPet.target).effect = null;
								initEffect();
								if (((GamePet) actorPet.target).effect != null) {
									((GamePet) actorPet.target).effect.start();
								}
								if (effect2D != null)
									effectDone = true;
							}
						} else {
							((GamePet) actorPet.target).setState(
									(byte) 2, (byte) 0, true);
						}
					} else {
						if (effectData[effectStep * 7 + 5] != -1)
							effectSub = effectStep;
						if (effectData[effectSub * 7 + 5] != -1) {
							if (((GamePet) actorPet.target).effect
									.isCheckFrame(effectData[effectSub * 7 + 5])) {
								((GamePet) actorPet.target).setState(
										effectData[effectSub * 7 + 6], (byte) 0,
										true);
								effectSub = 0;
							}
						}
						if (effectData[effectStep * 7 + 4] != -1) {
							if (((GamePet) actorPet.target).effect
									.isCheckFrame(effectData[effectStep * 7 + 4])) {
								initEffect();
								if (effect2D != null)
									effectDone = true;
							}
						}
					}
				} else if (actorPet.getState() == 1
						&& actorPet.isEndFrame() || effectFlag) {
					actorPet.setState((byte) 0, (byte) 0,
							true);
					((GamePet) actorPet.target).effect.start();
					effectFlag = false;
				} else if (((GamePet) actorPet.target).getState() == 2) {

					if (((GamePet) actorPet.target).isEndFrame()) {
						calTarget = true;
						((GamePet) actorPet.target).effect = null;
						if (effectIndex <= effectData.length / 7 - 1
								&& !skipSkillEffect()) {
							// 播放技能没结束
							initEffect();
							if (effect2D != null)
								effectDone = true;
						} else {
							battleResult = true;
						}
					}
				}
			}

			// A built full-screen effect starts once the actor is idle, has finished its attack
			// animation, or effectDone asks for it; the pet it covers is hidden while it plays.
			if (effect2D != null && !effect2D.isAction()) {
				if ((actorPet.getState() == 1
						&& actorPet.isEndFrame() || effectDone || actorPet
						.getState() == 0)) {
					if (effectStep == 0)
						effectFlag = true;
					actorPet.setState((byte) 0, (byte) 0,
							true);

					effect2D.start();
					effectTarget = effectStep;
					if (effectData[effectStep * 7] == 0) {
						((GamePet) actorPet.target).setVisible(false);
					} else {
						actorPet.setVisible(false);
					}
				}
			}
			if (effect2D != null && effect2D.isAction()) {
				// When the full-screen effect ends the hidden pet is shown again, and if no
				// pet-attached effect runs the next step starts or the skill finishes; damage is
				// flagged when the next step plays on the actor or the last step played on the
				// target.
				if (!effect2D.update()) {
					effect2D = null;
					effectDone = false;
					// 特效结束，恢复显示
					if (effectData[effectTarget * 7] == 0) {
						((GamePet) actorPet.target).setVisible(true);
					} else {
						actorPet.setVisible(true);
					}

					if (((GamePet) actorPet.target).effect == null
							&& actorPet.effect == null) {
						if (effectIndex <= effectData.length / 7 - 1
								&& !skipSkillEffect()) {
							if (effectData[effectIndex * 7] == 1) {
								calTarget = true;
							}
							initEffect();
							if (effect2D != null)
								effectDone = true;
						} else {
							if (effectData[effectStep * 7] == 0) {
								calTarget = true;
							}
							hurtOver = true;
							battleResult = true;
						}
					}
					effectTarget = 0;
				}
			}

			// Damage display runs every frame until calTarget() returns true; a fallen target then
			// plays targetMove before hurtOver lets battleResult() run.
			if (calTarget) {
				hurtOver = false;
				if (calTarget()) {
					if (!((GamePet) actorPet.target).canBattle()) {
						// 精灵死亡时，操作
						if (targetMove((GamePet) actorPet.target, true)) {
							hurtOver = true;
							calTarget = false;
						}
					} else {
						hurtOver = true;
						calTarget = false;
					}
				}
			}
			if (hurtOver) {
				if (battleResult) {
					if (battleResult()) {
						hurtOver = false;
						battleResult = false;
					}
				}
			}
		}
			break;
		case 8:
			_gui.updateBattleWin();
			break;
		case 10:
			// The fleeing pet slides off, then a tip names it; closing the tip ends the battle
			// into GameManager state 10.
			if (!_gui.msgSwitch()) {
				if (targetMove(actorPet, false)) {
					// 精灵逃跑了
					_gui.taskTips(STR(CWADataManager.DataBase[0][actorPet
							.getPetId()][0])
							+ "逃跑了");
				}
			}
			if (_gui.updateTaskTip()) {
				GameManager.getInstance().setState((byte) 10);
			}
			break;
		case 11:
			_gui.updateShopBuy((byte) 4, (byte) 0);
			break;
		case 12:
		case 13: {
			updateBufeffect();
		}
			break;
		case 15:
			// Swap-in animation: updates alternate between moving the pet to the current keyframe
			// and advancing it, so each keyframe takes two updates.
			if (playMode == BATTLE_SINGLE)
				_gui.BattleBaneChange(gamePet[1], gamePet[0],
						gamePet[animPetIndex], animFrame[animPetIndex] + 1,
						intoCartoon[carMode][animPetIndex].length / 4);
			if (frameTick > 0) {
				animFrame[animPetIndex]++;
				frameTick = 0;
			} else {
				frameTick++;
				if (animFrame[animPetIndex] > intoCartoon[carMode][animPetIndex].length / 4 - 3) {
					lastPos[animPetIndex] = animFrame[animPetIndex];
				}
				gamePet[animPetIndex].setPosition(
						intoCartoon[carMode][animPetIndex][animFrame[animPetIndex] << 2],
						intoCartoon[carMode][animPetIndex][(animFrame[animPetIndex] << 2) + 1]);
			}
			if (animFrame[animPetIndex] > intoCartoon[carMode][animPetIndex].length / 4 - 1) {
				lastPos[animPetIndex] = animFrame[animPetIndex] = (byte) (intoCartoon[carMode][animPetIndex].length / 4 - 1);
				// 是否刷新界面
				boolean over = true;
				// isSelect means the swap happened during the command phase, so it goes on with
				// the next living own pet from petNext (buf phase 13 or menu 20), or starts the
				// actions (state 1) if none remains.
				if (isSelect) {
					while (petNext < battleQueue.size()) {
						if (((GamePet) battleQueue.elementAt(petNext)).canBattle()
								&& ((GamePet) battleQueue.elementAt(petNext))
										.getActorEnemy() == 0) {
							break;
						} else {
							petNext++;
						}
					}
					if (petNext >= battleQueue.size()) {
						petNext = 0;
						setState((byte) 1);
					} else {
						if (bufDebuf(((GamePet) battleQueue.elementAt(petNext)))) {
							setState((byte) 13);
						} else {
							over = false;
							setState((byte) 20);
						}
					}
					isSelect = false;
				} else {
					// In singles a swap ends the round, so petNext jumps to the queue end.
					if (playMode == BATTLE_SINGLE) {
						petNext = (byte) battleQueue.size();
					}
					// Round end: acted flags clear and a pending resort runs. After a buf-phase
					// swap the next command phase starts; after an action, buf 12 with value 2 or
					// a proc of skill 63 or 69 (roll at most its column 8) gives the actor one
					// more action (petNext back one, state 2) while its target stands.
					if (petNext >= battleQueue.size()) {
						for (int i = 0; i < gamePet.length; i++) {
							gamePet[i].acted = false;
						}
						if (needResort) {
							// 重新计算速度
							petAgileSort();
							needResort = false;
						}
						if (prestate == 12 || prestate == 13) {
							petNext = 0;
							// 寻找
							while (((GamePet) battleQueue.elementAt(petNext))
									.getActorEnemy() != 0
									|| ((GamePet) battleQueue.elementAt(petNext))
											.getActorEnemy() == 0
									&& !((GamePet) battleQueue
											.elementAt(petNext)).canBattle()) {
								petNext++;
							}
							if (bufDebuf(((GamePet) battleQueue.elementAt(petNext)))) {
								setState((byte) 13);
							} else {
								over = false;
								setState((byte) 20);
							}
						} else {
							boolean changeState = false;
							// value[12] is counted down so buf 12 grants a single extra action.
							if (actorPet.findBuf(12)
									&& actorPet.value[12] == 2) {
								actorPet.value[12]--;
								if (((GamePet) actorPet.target).canBattle()) {
									petNext--;
									setState((byte) 2);
								} else
									changeState = true;
							} else {
								int sRand = CWATools.getRandom(100);
								if ((actorPet.curSkillId == 63 || actorPet.curSkillId == 69)
										&& sRand <= CWADataManager.DataBase[1][actorPet.curSkillId][8]) {
									if (((GamePet) actorPet.target)
											.canBattle()) {
										petNext--;
										setState((byte) 2);
									} else
										changeState = true;
								} else
									changeState = true;
							}
							if (changeState) {
								petNext = 0;
								// 寻找
								while (((GamePet) battleQueue.elementAt(petNext))
										.getActorEnemy() != 0
										|| ((GamePet) battleQueue
												.elementAt(petNext))
												.getActorEnemy() == 0
										&& !((GamePet) battleQueue
												.elementAt(petNext))
												.canBattle()) {
									petNext++;
								}
								if (bufDebuf(((GamePet) battleQueue.elementAt(petNext)))) {
									setState((byte) 13);
								} else {
									over = false;
									setState((byte) 20);
								}

							}
						}
					} else {
						// Mid-round: a buf-phase swap resumes the action order (state 1);
						// otherwise the same extra-action check runs.
						if (prestate == 13 || prestate == 12) {
							setState((byte) 1);
						} else {
							boolean changeState = false;
							if (actorPet.findBuf(12)
									&& actorPet.value[12] == 2) {
								actorPet.value[12]--;
								if (!((GamePet) actorPet.target).canBattle()) {
									changeState = true;
									actorPet.value[12]--;
								} else {
									petNext--;
									setState((byte) 2);
								}

							} else {
								int sRand = CWATools.getRandom(100);
								if ((actorPet.curSkillId == 63 || actorPet.curSkillId == 69)
										&& sRand <= CWADataManager.DataBase[1][actorPet.curSkillId][8]) {
									if (((GamePet) actorPet.target).canBattle()) {
										petNext--;
										setState((byte) 2);
									} else
										changeState = true;
								} else
									changeState = true;
							}
							if (changeState)
								setState((byte) 1);
						}
					}
				}
				// Refreshes the doubles opponent view and the bars of the pet that came in;
				// skipped when state 20 was entered, whose setup refreshes the bars itself.
				if (over) {
					initBaneUi();
					if (gamePet[changePos].getActorEnemy() == 0) {
						_gui.setMyBattleUI(gamePet[changePos], false, 6);
						_gui.setMyBufDebufIcon(gamePet[changePos], 0);
					} else {
						_gui.setEnemyBattleUI(gamePet[changePos], false);
						_gui.setBufDebufIcon(gamePet[changePos], 0);
					}
				}
			}
			break;
		case 16:
			_gui.updateBattlePetItem();
			break;
		case 17: {
			// Layer 0 runs the ball animation and other layers show tips. After a successful roll
			// the pet goes to the party (canAddPet 0), to the bank (1) or is released; after a
			// failed one slot 0 is shown again, the actor is marked acted and play moves on.
			if (_gui._ui_layer == 0) {
				if (ballState == 0) {
					if (ballSprite.isEndFrame()) {
						setBallState((byte) 1);
					}
				} else if (ballState == 1) {
					if (ballSprite.isEndFrame()) {
						if (!effect2D.update()) {
							setBallState((byte) 2);
						}
					}
				} else if (ballState == 2) {
					if (ballSprite.isEndFrame()) {
						if (seizeFlag)
							setBallState((byte) 3);
						else {
							setBallState((byte) 4);
						}
					}
				} else if (ballState == 3) {
					if (ballSprite.isEndFrame()) {
						byte place = 0;
						if ((place = player.canAddPet()) == 0) {
							_gui._ui_layer = 1;
							_gui.boxItemTips("成功捕获#2"
									+ STR(CWADataManager.DataBase[0][((GamePet) actorPet.target)
											.getPetId()][0]));
							player.addPokPet(((GamePet) actorPet.target)
									.getBaseData());
						} else if (place == 1) {
							_gui._ui_layer = 2;
							_gui.boxItemTips("成功捕获#2"
									+ STR(CWADataManager.DataBase[0][((GamePet) actorPet.target)
											.getPetId()][0]));
							player.addBankPet(((GamePet) actorPet.target)
									.getBaseData());
						} else {
							_gui._ui_layer = 1;
							_gui.boxItemTips("没有空间，此宠已放生");
						}
					}
				} else if (ballState == 4) {
					if (ballSprite.isEndFrame()) {
						if (!effect2D.update()) {
							effect2D = null;
							gamePet[0].setVisible(true);
							ballSprite.stop();
							actorPet.acted = true;
							if (seizeFlag) {
								_gui.boxItemTips("背包和银行已满");
								_gui._ui_layer = 3;
							} else {
								petNext++;
								setState((byte) 1);
							}
						}
					}
				}
				ballSprite.updateAction();
			} else {
				// Layer 3 resumes the battle, layer 2 shows a second tip and moves to layer 4, and
				// layers 1 and 4 end the battle with eventBattleResult -1 after updateTeach.
				if (_gui.isCloseItemTips()) {
					if (_gui._ui_layer == 3) {
						_gui._ui_layer = 0;
						actorPet.acted = true;
						petNext++;
						setState((byte) 1);
					} else if (_gui._ui_layer == 2) {
						_gui.boxItemTips("宠物背包已满,已放入银行");
						_gui._ui_layer = 4;
					} else if (_gui._ui_layer == 4
							|| _gui._ui_layer == 1) {
						_gui._ui_layer = 0;
						GameWorld.getInstance()._event.eventBattleResult = -1;
						updateTeach();
						GameManager.getInstance().setState((byte) 10);
					}
				}
				_gui.updateOpenBox();
			}
		}
			break;
		case 19:
			if (isKeyDown(786432)) {
				setState((byte) 18);
			}
			break;
		// 可行动
		case 20:
			petSprites[gamePet.length].updateAction();
			_gui.updateBattleSelect(actorPet);

			break;
		case 21:
			_gui.updatePetBall();
			break;
		case 22:
			_gui.updateLevelUp();
			break;
		case 23:
			_gui.updateLearnSkill();
			break;
		case 24:
			_gui.updateBattleRevive();
			break;
		case 101:
		case 102:
		case 104:
			_gui.updateSms();
			break;
		}

		// Each slot updates every frame whatever the state.
		for (int i = 0; i < gamePet.length; i++) {
			gamePet[i].update();
		}

		_ui.update();
	}

	public void petRender(Graphics g) {
		g.setColor(0xffffff);
		for (int i = 0; i < gamePet.length; i++)
			gamePet[i].render(g);
	}

	/**
	 * Draws each slot's backdrop at the x,y offset; with slect the acting-pet marker is drawn too,
	 * and in doubles also the target marker.
	 */
	public void petBackRender(Graphics g, boolean slect, int x, int y) {
		for (int i = 0; i < gamePet.length; i++) {
			petSprites[i].drawSprite(g, x, y);
		}
		if (slect) {
			petSprites[gamePet.length].drawSprite(g, 0, 0);
			if (playMode == BATTLE_DOUBLE)
				petSprites[gamePet.length + 1].drawSprite(g, 0, 0);
		}
	}

	/**
	 * type: 0 数字 1 文字; imgIndex:数字图片索引 imgDir:朝向 0:++ 1:-- 左右两边 cX:数字x坐标
	 * cY:数字y坐标
	 */
	public void setNumIndex(String str, byte type, int imgIndex, int imgDir,
			int cX, int cY, int imgW, int imgH) {
		// Appends a floating entry whose frame starts at -1, so the first floatNum call brings it
		// to 0; imgDir is the pet's side, 0 drawn to the right of imgX and anything else mirrored
		// to the left.
		imgStr = str;
		imgX = cX;
		imgY = cY;
		this.numType = type;
		this.imgIndex = imgIndex;
		this.imgDir = imgDir;
		this.imgW = imgW;
		this.imgH = imgH;
		vNumStr.addElement(imgStr);
		vNumArray.addElement(new int[] { numType, imgIndex, imgDir, -1, imgW,
				imgH });
	}

	/**
	 * Changes only imgStr; queued entries keep their own text in vNumStr.
	 */
	public void setNumStr(String str) {
		imgStr = str;
	}

	/**
	 * Type NORMAL_BLOOD draws digits from numImg[image index] along bloodPos[0] at the entry's
	 * frame, mirrored by side; type 1 draws bordered text 10 pixels off imgX using only the y of
	 * bloodPos[1]. ADD_BLOOD is passed as an image index, not a type.
	 */
	public void floatRender(Graphics g) {
		for (int i = 0; i < vNumArray.size(); i++) {
			int temp[] = (int[]) vNumArray.elementAt(i);
			String tempStr = (String) vNumStr.elementAt(i);
			switch (temp[0]) {
			case NORMAL_BLOOD: {
				if (temp[2] == 0) {
					drawNum(g, numImg[temp[1]], tempStr,
							imgX
									+ bloodPos[temp[0]][temp[3] << 1]
									+ 30,
							imgY + bloodPos[temp[0]][(temp[3] << 1) + 1]
									- 30, temp[4], temp[5], 1);
				} else {
					drawNum(g, numImg[temp[1]], tempStr,
							imgX
									- bloodPos[temp[0]][temp[3] << 1]
									- 30,
							imgY + bloodPos[temp[0]][(temp[3] << 1) + 1]
									- 30, temp[4], temp[5], 1);
				}
			}
				break;
			case 1:
				if (temp[2] == 0) {
					CWATools.drawStringBorder(
							g,
							tempStr,
							0xfee4bb,
							imgX - 10,
							imgY
									+ bloodPos[temp[0]][(temp[3] << 1)
											+ 1]
									- 30, 0x11, 0x11, _ui.fonts,
							2);
				} else {
					CWATools.drawStringBorder(
							g,
							tempStr,
							0xfee4bb,
							imgX + 10,
							imgY
									+ bloodPos[temp[0]][(temp[3] << 1)
											+ 1]
									- 30, 0x11, 0x11, _ui.fonts,
							2);
				}
				break;
			}
		}
	}

	/**
	 * 渲染
	 * 
	 */
	public void render(Graphics g) {
		// Draws the background or black, the state's scene, then the UI, and in menu states the
		// touch buttons shifted by their press offsets.
		if (!onListen)
			return;
		if (battleBackGround != null) {
			g.drawImage(battleBackGround, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
		}
		switch (gamestate) {
		case 0:
			petBackRender(g, false, 0, 0);
			petRender(g);
			break;
		case 1:
		case 10: {
			petBackRender(g, false, 0, 0);
			petRender(g);
		}
			break;
		case 2: {

			petBackRender(g, false, 0, 0);
			petRender(g);

		}
			break;
		case 3:
			g.setColor(0xffffff);
			break;

		case 4:
			g.setColor(0xffffff);
			break;
		case 5:
			g.setColor(0xffffff);
			g.drawString(
					STR(CWADataManager.DataBase[0][getPokPet(pokPet[0]).getPetId()][0]),
					getWidth() >> 1, 200, 0x11);
			break;
		case 6:
			if (playMode == BATTLE_DOUBLE)
				petBackRender(g, true, 0, 0);
			else
				petBackRender(g, false, 0, 0);
			petRender(g);
			break;
		case 7: {
			petBackRender(g, false, 0, 0);
			if (effect2D != null)
				effect2D.render(g, 0, 0);
			petRender(g);
			floatRender(g);
		}
			break;
		case 8: {
			// 背景渲染
			petSprites[0].drawSprite(g, 0, 0);
			// The win screen draws the pet at _gui.expIndex in battleExp when that index is in
			// range.
			if (_gui.expIndex < battleExp.size())
				((GamePet) battleExp.elementAt(_gui.expIndex)).render(g);
		}
			break;
		case 12:
		case 13:
			petBackRender(g, false, 0, 0);
			if (effect2D != null)
				effect2D.render(g, 0, 0);
			petRender(g);
			floatRender(g);
			break;
		case 15: {
			petBackRender(g, false, 0, 0);
			petRender(g);
		}
			break;
		case 17:
			petBackRender(g, false, 0, 0);
			petRender(g);
			if (effect2D != null) {
				// In the capture state the effect is drawn only while isAction((byte) 8) holds;
				// the ball sprite is drawn in each case.
				if (effect2D.isAction((byte) 8)) {
					effect2D.render(g, 0, 0);
					ballSprite.drawSprite(g, 0, 0);
				} else
					ballSprite.drawSprite(g, 0, 0);
			} else
				ballSprite.drawSprite(g, 0, 0);
			break;
		case 20:
			petBackRender(g, true, 0, 0);
			petRender(g);
			break;
		default:
			break;
		}

		_ui.draw(g);

		if (isUiState() && GameWorld.keyImg != null) {
			// 触屏按钮
			for (int i = 0; i < GameWorld.keyImg.length; i++) {
				if (GameWorld.keyImg[i] != null) {
					g.drawImage(GameWorld.keyImg[i], keyPos[i << 1]
							+ posX[i], keyPos[(i << 1) + 1] + posY[i],
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * 找到下一个能out的精灵
	 * 
	 */
	public void nextActivePet() {
		// Command phase: moves to the next own pet after petNext that can fight; past the end the
		// actions begin (setState(1) wraps petNext to 0), otherwise that pet gets its buf phase or
		// its menu.
		petNext++;
		while (petNext < battleQueue.size()) {
			if (((GamePet) battleQueue.elementAt(petNext)).getActorEnemy() == 0
					&& ((GamePet) battleQueue.elementAt(petNext)).canBattle())
				break;
			petNext++;
		}

		if (petNext >= battleQueue.size()) {
			setState((byte) 1);
		} else {
			if (bufDebuf((GamePet) battleQueue.elementAt(petNext))) {
				setState((byte) 13);
			} else {
				setState((byte) 20);
			}
		}

	}

	/**
	 * 完成一回合
	 * 
	 */
	public void roundOver() {
		// Past the queue end a new round starts: sort again if needed, clear acted, and begin
		// with the first living own pet.
		if (petNext >= battleQueue.size()) {
			if (needResort) {
				// 重新计算速度
				petAgileSort();
				needResort = false;
			}
			for (int i = 0; i < battleQueue.size(); i++) {
				((GamePet) battleQueue.elementAt(i)).acted = false;
			}
			petNext = 0;
			// 寻找
			while (((GamePet) battleQueue.elementAt(petNext)).getActorEnemy() != 0
					|| ((GamePet) battleQueue.elementAt(petNext))
							.getActorEnemy() == 0
					&& !((GamePet) battleQueue.elementAt(petNext)).canBattle()) {
				petNext++;
			}
			if (bufDebuf((GamePet) battleQueue.elementAt(petNext))) {
				setState((byte) 13);
				return;
			}
			setState((byte) 20);
			return;
		}
		setState((byte) 1);
	}

	/**
	 * Called every frame after a skill's effects; returns false while calAttack is still
	 * animating. Then it resets the effect cursors, counts a fallen enemy and hands out its
	 * experience or strips a fallen own target, and picks the outcome: loss when no party pet can
	 * fight, win when enemyCounter[1] reaches enemies.length, otherwise continue.
	 */
	public boolean battleResult() {
		if (calAttack()) {
			effectIndex = 0;
			effectStep = 0;
			// 判断我方精灵
			int index = 0;
			// index reaches pokPet.length only when no pet in the whole party can fight.
			for (; index < pokPet.length; index++) {
				if (getPokPet(pokPet[index]).canBattle())
					break;
			}
			// 队伍中有精灵死亡
			if (((GamePet) actorPet.target).getActorEnemy() == 1
					&& !((GamePet) actorPet.target).canBattle()
					|| actorPet.getActorEnemy() == 1
					&& !actorPet.canBattle()) {
				((GamePet) actorPet.target).removeAllDebuf();
				((GamePet) actorPet.target).removeAllbuf();
				_gui.setBufDebufIcon(((GamePet) actorPet.target), 12);
				calExp(((GamePet) actorPet.target));
				enemyCounter[1]++;
			} else if (((GamePet) actorPet.target).getActorEnemy() == 0
					&& !((GamePet) actorPet.target).canBattle()
					|| actorPet.getActorEnemy() == 0 && !actorPet.canBattle()) {
				((GamePet) actorPet.target).removeAllDebuf();
				((GamePet) actorPet.target).removeAllbuf();
				_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 12);
				battlePet.removeElement((GamePet) actorPet.target);
				battleExp.removeElement((GamePet) actorPet.target);
				((GamePet) actorPet.target).addExp = 0;
				((GamePet) actorPet.target).setBattle(false);
				((GamePet) actorPet.target).battleProp = 0;

			}
			int state = 0;
			if (index >= pokPet.length) {
				state = 2;
			} else if (enemyCounter[1] >= enemies.length) {
				state = 1;
			} else
				state = 0;
			switch (state) {
			case 0: {
				boolean next = false;
				// Continue: with both pets standing the actor may get an extra action; otherwise
				// buf 11 links to the target are dropped and a fallen enemy is replaced in the
				// slot at queue position petNext (when the actor fell) or at hurtPos, or a fallen
				// own pet gets a replacement (state 5).
				if (((GamePet) actorPet.target).canBattle()
						&& actorPet.canBattle())
					next = true;
				else {
					for (int i = 0; i < gamePet.length; i++) {
						if (gamePet[i].findBuf(11)
								&& gamePet[gamePet[i].bufArr[11][1]]
										.equals(((GamePet) actorPet.target))) {
							gamePet[i].removeBuf(11);
						}
					}
					if (((GamePet) actorPet.target).getActorEnemy() == 1
							&& !((GamePet) actorPet.target).canBattle()
							|| actorPet.getActorEnemy() == 1
							&& !actorPet.canBattle()) {
						if (enemyCounter[0] < enemies.length) {
							if (actorPet.getActorEnemy() == 1
									&& !actorPet.canBattle())
								changePos = petPos[petNext];
							else {
								changePos = actorPet.hurtPos;
							}
							initEnemyPet(changePos);
							setState((byte) 15);
						} else
							next = true;
					}
					// 需要精灵
					else if (isHavePet()) {
						if (actorPet.getActorEnemy() == 0
								&& !actorPet.canBattle())
							changePos = petPos[petNext];
						else {
							changePos = actorPet.hurtPos;
						}
						setState((byte) 5);
					}
					// 我方没有要取出的精灵
					else {
						next = true;
					}
				}
				if (next) {
					boolean change = false;
					// value[12] at 2 grants one repeat (state 2) while the target stands, and
					// skills 63 and 69 repeat when the roll is at most their column 8; without a
					// repeat the turn passes on through roundOver.
					if (actorPet.findBuf(12)
							&& actorPet.value[12] == 2) {
						actorPet.value[12]--;
						if (((GamePet) actorPet.target).canBattle()) {
							setState((byte) 2);
						} else {
							actorPet.value[12]--;
							change = true;
						}
					} else {
						int sRand = CWATools.getRandom(100);
						if ((actorPet.curSkillId == 63 || actorPet.curSkillId == 69)
								&& sRand <= CWADataManager.DataBase[1][actorPet.curSkillId][8]) {
							if (((GamePet) actorPet.target).canBattle()) {
								setState((byte) 2);
							} else
								change = true;
						} else
							change = true;
					}
					if (change) {
						petNext++;
						roundOver();
					}
				}
			}
				break;
			case 1:
				addExp();
				setState((byte) 8);
				break;
			case 2:
				// 精灵全军覆没
				setState((byte) 9);
				break;
			}
			// With badge 5 at value 2 in column 0 and 1 in column 1, each living own pet calls
			// chCurProp after every finished skill.
			if (player.getPokBadgeValue((byte) 5, (byte) 0) == 2
					&& player.getPokBadgeValue((byte) 5, (byte) 1) == 1) {
				for (int i = 0; i < gamePet.length; i++) {
					if (gamePet[i].getActorEnemy() == 0
							&& gamePet[i].canBattle()) {
						gamePet[i].chCurProp();
					}
				}
			}
			return true;
		}
		return false;
	}

	public void battleLose() {
		// With eventSms set a revive offer opens (state 24); otherwise each party pet gets
		// addHp(1) and preHp 1 and play returns to GameManager state 10. eventSms is set
		// afterwards in both cases.
		if (GameWorld.getInstance()._event.eventSms) {
			setState((byte) 24);
		} else {
			for (int i = 0; i < player.pokPetSize; i++) {
				player.pokPet[i].addHp(1);
				player.pokPet[i].setPreHp(1);
				player.pokPet[i].start();
			}
			GameManager.getInstance().setState((byte) 10);
		}
		GameWorld.getInstance()._event.eventBattleResult = 1;
		GameWorld.getInstance()._event.eventSms = true;
	}

	public boolean bufDebuf(GamePet gamePet) {
		// True when the pet has at least one buf or debuf, which decides whether its turn starts
		// with a buf phase.
		if (gamePet.getBufDebufNum(0) <= 0 && gamePet.getBufDebufNum(1) <= 0) {
			return false;
		}
		return true;
	}

	public boolean canHarm() {
		// A skill on the actor's own side does no damage unless the actor carries debuf 8.
		if (actorPet.getActorEnemy() == ((GamePet) actorPet.target)
				.getActorEnemy() && !actorPet.findDebuf(8))
			return false;
		return true;
	}

	public int getRandSkill(GamePet gamePet) {
		// Slot 0 is the fallback even when it has no skillEnergy left.
		byte returnIndex = gamePet.curSkill[0];
		// Chances per slot; the single roll is compared with each usable slot in order and later
		// matches override earlier ones. Example roll 12 with all slots usable: slots 0, 1 and 2
		// (50, 20, 15) pass and slot 3 (10) fails, so curSkill[2] is returned; roll 60 keeps
		// curSkill[0]. curSkill can be at most 10 long.
		int randPro[] = { 50, 20, 15, 10, 5, 5, 5, 5, 5, 5 };
		int roll = CWATools.getRandom(100);
		for (int i = 0; i < gamePet.curSkill.length; i++)
			if (gamePet.curSkill[i] != -1 && gamePet.skillEnergy[i] > 0) {
				if (roll < randPro[i])
					returnIndex = gamePet.curSkill[i];
			}
		return returnIndex;
	}

	public void selectTarget(byte skillIndex) {
		actorPet.vTarget.removeAllElements();
		actorPet.pTarget.removeAllElements();
		// Skill column 9 picks the side: 0 gives living opponents, 1 living pets on the actor's
		// side including the actor; pTarget gets each slot number as a string at the same index.
		switch (actorPet.getSkillPro(skillIndex, (byte) 9)) {
		case 0:
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].getActorEnemy() != actorPet.getActorEnemy()
						&& gamePet[i].canBattle()) {
					actorPet.vTarget.addElement(gamePet[i]);
					actorPet.pTarget.addElement(i + "");
				}
			}
			break;
		case 1:
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].getActorEnemy() == actorPet.getActorEnemy()
						&& gamePet[i].canBattle()) {
					actorPet.vTarget.addElement(gamePet[i]);
					actorPet.pTarget.addElement(i + "");
				}
			}
			break;
		}
	}

	public void selectTarget(GamePet gamePet) {
		gamePet.vTarget.removeAllElements();
		gamePet.pTarget.removeAllElements();
		// Any living pet except the given one, from either side; used under debuf 8 and 9.
		for (int i = 0; i < this.gamePet.length; i++) {
			if (this.gamePet[i].canBattle()
					&& !this.gamePet[i].equals(gamePet)) {
				gamePet.vTarget.addElement(this.gamePet[i]);
				gamePet.pTarget.addElement(i + "");
			}
		}
	}

	public void selectTarget() {
		// Commits the highlighted candidate and the skill chosen in the GUI for this pet, then the
		// command phase moves on.
		actorPet.setTarget((GamePet) actorPet.vTarget.elementAt(targetIndex));
		actorPet.hurtPos = Byte.parseByte((String) actorPet.pTarget
				.elementAt(targetIndex));
		actorPet.setUseSkillId(_gui.skillIndex);
		setSelectBackPos(Integer.parseInt((String) actorPet.pTarget
				.elementAt(targetIndex)), false);
		nextActivePet();
	}

	public int isChangePet(GamePet gamePet) {
		// 0 means no change, 1 a fallen own pet with a bench pet available, 2 a fallen enemy with
		// more enemies to come.
		if (!gamePet.canBattle()) {
			if (gamePet.getActorEnemy() == 0) {
				if (isHavePet())
					return 1;
			} else {
				if (enemyCounter[0] < enemies.length)
					return 2;
			}
		}
		return 0;
	}

	public boolean isHavePet() {
		int count = 0;
		// True when some party pet can fight and is not on the field.
		for (int i = 0; i < player.pokPetSize; i++) {
			if (getPokPet(i).canBattle() && !getPokPet(i).isBattle())
				count++;
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	// 交换pokPet中两个位置的精灵
	public void changePet(int slot, int index) {
		// Swaps two entries; init uses it to bring chosen field pets forward.
		byte temp = pokPet[index];
		pokPet[index] = pokPet[slot];
		pokPet[slot] = temp;
	}

	// 更换pokPet的内容 加入战场
	public int changePet(int index) {
		// 精灵已经死亡，无法切换
		if (!getPokPet(pokPet[index]).canBattle())
			return 0;
		// 精灵还在出战
		if (getPokPet(pokPet[index]).isBattle())
			return 1;
		// Returns 0 if the chosen pet has fallen, 1 if it is already fighting, -1 when done. The
		// chosen entry moves to pokPet[0] with the entries before it shifted back one: {3,1,4,0}
		// with index 2 becomes {4,3,1,0}. actorPet is taken off the field, so it must be the pet
		// being replaced.
		byte temp = pokPet[index];
		// 挪动处理
		for (int i = index - 1; i >= 0; i--) {
			pokPet[i + 1] = pokPet[i];
		}
		pokPet[0] = temp;

		// 战场信息处理
		// 是否已经存在出战队列中
		int i = 0;
		// The newcomer is added to battlePet only once, so it shares experience once.
		for (; i < battlePet.size(); i++) {
			if (battlePet.elementAt(i).equals(getPokPet(pokPet[0]))) {
				// 已经存在
				break;
			}
		}
		if (i >= battlePet.size())
			battlePet.addElement(getPokPet(pokPet[0]));
		getPokPet(pokPet[0]).acted = true;
		getPokPet(pokPet[0]).setBattle(true);
		actorPet.setBattle(false);
		actorPet.battleProp = 0;
		// 去除以该精灵为目标的buf
		for (int j = 0; j < gamePet.length; j++) {
			if (gamePet[j].findBuf(11)
					&& gamePet[gamePet[j].bufArr[11][1]]
							.equals(actorPet)) {
				gamePet[j].removeBuf(11);
			}
		}
		return -1;
	}

	/**
	 * Orders by speed (prop 4), fastest first. Example with rank starting as identity and speeds
	 * {5, 9, 7}: the swaps leave rank {2, 0, 1}, so petPos becomes {1, 2, 0} and the queue is slot
	 * 1, slot 2, slot 0.
	 */
	public void petAgileSort() {
		battleQueue.removeAllElements();
		int firstPet = -1;
		// 排序
		for (int i = 0; i < rank.length - 1; i++) {
			for (int j = i + 1; j < rank.length; j++) {
				if (gamePet[i].getProp((byte) 4) < gamePet[j]
						.getProp((byte) 4)) {
					byte index = rank[i];
					rank[i] = rank[j];
					rank[j] = index;
				}
			}
		}

		// 装备了饰品7的精灵最先行动
		for (int j = 0; j < rank.length; j++) {
			if (gamePet[j].isAdornItem((byte) 7)) {
				firstPet = j;
				rank[j] = 0;
				break;
			}
		}

		// The first slot with adornment 7 takes queue position 0; the others are numbered from 1
		// in slot order, then reordered among themselves by speed.
		if (firstPet != -1) {
			int index = 1;
			int[] rems = new int[rank.length - 1];
			for (int i = 0; i < rank.length; i++) {
				if (i != firstPet) {
					rems[index - 1] = i;
					rank[i] = (byte) (index);
					index++;
				}
			}
			for (int i = 0; i < rems.length - 1; i++) {
				for (int j = i + 1; j < rems.length; j++) {
					if (gamePet[rems[i]].getProp((byte) 4) < gamePet[rems[j]]
							.getProp((byte) 4)) {
						byte swap = rank[rems[i]];
						rank[rems[i]] = rank[rems[j]];
						rank[rems[j]] = swap;
					}
				}
			}
		}

		// petPos inverts rank, giving the slot at each queue position.
		for (int i = 0; i < rank.length; i++) {
			petPos[rank[i]] = (byte) (i);
		}

		for (int i = 0; i < petPos.length; i++) {
			battleQueue.addElement(gamePet[petPos[i]]);
		}
	}

	// //////////////////////////////////////////////////////////////////
	// 计算关系
	// //////////////////////////////////////////////////////////////////
	/**
	 * 目标精灵受伤后的状态切换
	 * 
	 */
	public void calChange() {
		// 饰品10: 目标生命值保底
		if (actorPet.isAdornItem((byte) 10)
				&& ((GamePet) actorPet.target).getCurProp((byte) 1) <= CWADataManager.DataBase[3][10][5]) {
			((GamePet) actorPet.target).setCurProp((byte) 1,
					CWADataManager.DataBase[3][10][5]);
		}
		// A target with no HP plays state 3, which calTarget and the death handling wait on;
		// otherwise it returns to idle.
		if (((GamePet) actorPet.target).getCurProp((byte) 1) <= 0) {
			((GamePet) actorPet.target).setState((byte) 3,
					(byte) -2, true);
		} else {
			((GamePet) actorPet.target).setState((byte) 0, (byte) 0,
					true);
		}

	}

	/**
	 * Returns true when the pet has left the field. battleType 0 with effect waits for the pet's
	 * spEffect to stop. Otherwise own pets move toward lower x and enemies toward higher x,
	 * movePos growing by 10 and being added to x each call, so the steps are 10, 20 up to 90 (450
	 * pixels) before the tenth call stops the pet and resets movePos.
	 */
	public boolean targetMove(GamePet gamePet, boolean effect) {
		if (battleType == 0 && effect) {
			if (gamePet.spEffect != null && !gamePet.spEffect.isAction())
				return true;
		} else {
			int x = gamePet.getActorX();
			if (gamePet.getActorEnemy() == 0) {
				movePos -= 10;
			} else {
				movePos += 10;
			}
			x = x + movePos;
			if (Math.abs(movePos) >= 100) {

				gamePet.stop();
				movePos = 0;
				return true;
			} else {
				gamePet.setPosition(x, gamePet.getActorY());
			}

		}
		return false;
	}

	/**
	 * Advances each entry one frame and removes those past their path of bloodPos[type].length / 2
	 * points; index equals the list size after the loop, so it returns true only when no entry is
	 * left. Example: an entry at frame 4 on a 10-short path reaches 5 and is removed.
	 */
	public boolean floatNum() {
		int index = 0;
		for (index = 0; index < vNumArray.size(); index++) {
			int temp[] = (int[]) vNumArray.elementAt(index);
			temp[3]++;
			if (temp[3] >= bloodPos[temp[0]].length / 2) {
				vNumArray.removeElementAt(index);
				vNumStr.removeElementAt(index);
				index--;
			}
		}
		if (index <= 0)
			return true;
		return false;
	}

	/**
	 * With a damage result, a text result ([2] not -1) never skips; otherwise the skill ends early
	 * when effectIndex equals the last byte of effectData. Without one, only a missed skill skips.
	 */
	public boolean skipSkillEffect() {
		if (harmResult != null) {
			if (harmResult[2] != -1) {
				return false;
			} else {
				if (effectData[effectData.length - 1] == effectIndex)
					return true;
				else
					return false;
			}
		} else {
			if (skillHit)
				return false;
			else
				return true;
		}
	}

	/**
	 * Refreshes bars and icons of each living pet on both sides.
	 */
	public void setLiveUi() {
		for (int i = 0; i < gamePet.length; i++) {
			if (gamePet[i].getActorEnemy() == 1) {
				if (gamePet[i].canBattle()) {
					_gui.setEnemyBattleUI(gamePet[i], false);
					_gui.setBufDebufIcon(gamePet[i], 0);
				}
			} else {
				if (gamePet[i].canBattle()) {
					_gui.setMyBattleUI(gamePet[i], false, 13);
					_gui.setMyBufDebufIcon(gamePet[i], 0);
				}
			}
		}
	}

	/**
	 * Applies damage. Skills with column 3 at 0 only refresh icons and finish at once, as does a
	 * target already in death state 3; otherwise the hit is rolled once and the numbers and bar
	 * animate each frame until calChange closes it.
	 */
	public boolean calTarget() {
		// 状态buf
		if (CWADataManager.DataBase[1][actorPet.curSkillId][3] == 0) {
			_gui.bufIndex = 0;
			if (((GamePet) actorPet.target).getActorEnemy() == 0) {
				_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 1);
			} else {
				_gui.setBufDebufIcon(((GamePet) actorPet.target), 1);
			}
			((GamePet) actorPet.target).setState((byte) 0,
					(byte) 0, true);
			return true;
		} else {
			if (((GamePet) actorPet.target).getState() == 3) {
				return true;
			}
			if (!isCal) {
				int actorLevel = actorPet.getLevel();
				// Dodge chance in percent is twice the level gap, clamped to 0..20: actor level 10
				// against target 15 gives 10, against 25 gives 30, clamped to 20. Badge 4 raises
				// an own attacker's level, debuf 4 lowers it by debufArr[4][1], and adornment 9
				// removes the chance.
				int defenceLevel = 0;
				if (actorPet.getActorEnemy() == 0
						&& player.getPokBadgeValue((byte) 4, (byte) 0) == 2
						&& player.getPokBadgeValue((byte) 4, (byte) 1) == 1) {
					actorLevel += CWADataManager.DataBase[2][4][6];
				}
				if (actorPet.findDebuf(4)) {
					// 等级降低
					actorLevel -= actorPet.debufArr[4][1];
					defenceLevel = (((GamePet) actorPet.target).getLevel() - (actorLevel)) << 1;
				} else {
					defenceLevel = (((GamePet) actorPet.target).getLevel() - actorLevel) << 1;
				}
				if (actorPet.isAdornItem((byte) 9)) {
					defenceLevel = 0;
				}
				if (defenceLevel <= 0)
					defenceLevel = 0;
				else if (defenceLevel >= 20)
					defenceLevel = 20;

				if (CWATools.getRandom(100) >= defenceLevel) {

					((GamePet) actorPet.target).hurt(harmResult[0]);
					if (actorPet.isAdornItem((byte) 10)
							&& ((GamePet) actorPet.target)
									.getCurProp((byte) 1) <= CWADataManager.DataBase[3][10][5]) {
						((GamePet) actorPet.target)
								.setCurProp((byte) 1,
										CWADataManager.DataBase[3][10][5]);
					}
					// Critical hits use image 1 at 15 by 19, others image 0 at 9 by 12.
					if (harmResult[1] == 1)
						setNumIndex("-" + harmResult[0], NORMAL_BLOOD, 1,
								((GamePet) actorPet.target).getActorEnemy(),
								((GamePet) actorPet.target).getActorX(),
								((GamePet) actorPet.target).getActorY(), 15, 19);
					else
						setNumIndex("-" + harmResult[0], NORMAL_BLOOD, 0,
								((GamePet) actorPet.target).getActorEnemy(),
								((GamePet) actorPet.target).getActorX(),
								((GamePet) actorPet.target).getActorY(), 9, 12);
					if (harmResult[2] != -1) {
						setNumIndex(
								STR(CWADataManager.DataBase[7][harmResult[2]][0]),
								(byte) 1, 0, ((GamePet) actorPet.target)
										.getActorEnemy(),
								((GamePet) actorPet.target).getActorX(),
								((GamePet) actorPet.target).getActorY(), 9, 12);
					}
				} else {
					// A dodge shows a text entry instead of damage.
					setNumIndex("闪避", (byte) 1, 0, ((GamePet) actorPet.target)
							.getActorEnemy(), ((GamePet) actorPet.target)
							.getActorX(),
							((GamePet) actorPet.target).getActorY(), 9, 12);
				}
				isCal = true;
				_gui.bufIndex = 0;
				if (((GamePet) actorPet.target).getActorEnemy() == 0) {
					_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 1);
				} else {
					_gui.setBufDebufIcon(((GamePet) actorPet.target), 1);
				}
			}
			boolean inOver = floatNum();
			if (((GamePet) actorPet.target).getActorEnemy() == 0) {
				if (_gui.setMyBattleUI(((GamePet) actorPet.target), false, 7)
						&& inOver) {
					calChange();
					isCal = false;
					return true;
				}
			} else {
				if (_gui.setEnemyBattleUI(((GamePet) actorPet.target), false)
						&& inOver) {
					calChange();
					isCal = false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Picks the rising or falling HP bar animation by comparing preHp with current HP; returns
	 * true, clearing isCal, once the bar and floating numbers have both finished.
	 */
	public boolean setAttackUI(GamePet target, boolean inOver, int preHp) {
		if (target.getActorEnemy() == 0) {
			boolean hpRose = preHp < target.getCurProp((byte) 1);
			if (hpRose) {
				if (_gui.setMyBattleUI(target, true, 8)
						&& inOver) {
					isCal = false;
					return true;
				}
			} else {
				if (_gui.setMyBattleUI(target, false, 9)
						&& inOver) {
					isCal = false;
					return true;
				}
			}
		} else {
			boolean hpRose = preHp < target.getCurProp((byte) 1);
			if (hpRose) {
				if (_gui.setEnemyBattleUI(target, true) && inOver) {
					isCal = false;
					return true;
				}
			} else {
				if (_gui.setEnemyBattleUI(target, false) && inOver) {
					isCal = false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Applies the skill's side effects once (isCal), then animates each frame. preHp is the
	 * actor's baseline when column 9 is 0 (skills aimed at opponents, whose recoil lands on the
	 * actor) and the target's otherwise.
	 */
	public boolean calAttack() {
		if (!isCal) {
			int gain = 0;
			// 被攻击或与我方有关计算的预先值
			if (CWADataManager.DataBase[1][actorPet.curSkillId][9] == 0) {
				preHp = actorPet.getPreHp();
			} else {
				preHp = ((GamePet) actorPet.target).getPreHp();
			}
			byte sId = actorPet.curSkillId;
			switch (sId) {
			// Skills 17 and 11 heal the actor by attack times column 8 percent, at least 1: attack
			// 120 with 25 gives 30.
			case 17:
			case 11: {

				gain = (short) (actorPet.getAttack()
						* CWADataManager.DataBase[1][sId][8] / 100);
				// 预先值记录
				actorPet.setPreHp(actorPet.getCurProp((byte) 1));
				if (gain <= 0)
					gain = 1;
				actorPet.addHp(gain);
			}
				break;
			// These skills give the actor the buff in column 7.
			case 42:
			case 62:
			case 21:
			case 68:
			case 27:
			case 48:
				actorPet.addBuf((byte) CWADataManager.DataBase[1][sId][7], -1,
						sId);
				break;
			case 52:
			// Drain heals by column 8 percent of damage on a hit; the block has no break, so
			// execution continues into case 64 and the actor also gains the column-7 buff tied to
			// hurtPos.
			case 58: {
				if (skillHit) {
					gain = harmResult[0]
							* CWADataManager.DataBase[1][sId][8]
							/ 100;
					// 预先值记录
					actorPet.setPreHp(actorPet.getCurProp((byte) 1));
					actorPet.addHp(harmResult[0]
							* CWADataManager.DataBase[1][sId][8]
							/ 100);
				}
			}
			case 64:
				actorPet.addBuf((byte) CWADataManager.DataBase[1][sId][7],
						actorPet.hurtPos, sId);
				break;
			default:
				// For other skills, column 6 at 1 gives the target the buff from column 7; gain takes
				// addBuf's return value and is shown as a plus number when above 0.
				if (CWADataManager.DataBase[1][sId][6] == 1) {
					gain = ((GamePet) actorPet.target)
							.addBuf(
									(byte) CWADataManager.DataBase[1][sId][7],
									-1, sId);
				}
				break;
			}
			byte addsBuf = (byte) CWADataManager.DataBase[1][sId][6];
			// For skills aimed at opponents the actor's side resolves too: adornment 8 may heal by
			// DataBase[3][8][6] percent of damage, target buf 2 reflects bufArr[2][2] percent of
			// damage, and buf 5 deals pending value[5] once; then the net loss or the gain is
			// shown on the actor.
			if (CWADataManager.DataBase[1][actorPet.curSkillId][9] == 0) {
				int recoil;
				if (actorPet.isAdornItem((byte) 8)
						&& CWATools.getRandom(100) <= CWADataManager.DataBase[3][8][5]) {

					actorPet.setPreHp(actorPet.getCurProp((byte) 1));
					actorPet.addHp((short) (harmResult[0]
							* CWADataManager.DataBase[3][8][6] / 100));
				}
				if (((GamePet) actorPet.target).findBuf(2)) {
					recoil = harmResult[0]
							* ((GamePet) actorPet.target).bufArr[2][2] / 100;
					actorPet.hurt(recoil);
				}
				if (((GamePet) actorPet.target).findBuf(5)
						&& (recoil = actorPet.value[5]) > 0) {
					actorPet.hurt(recoil);
					actorPet.value[5] = 0;
				}

				if (actorPet.getCurProp((byte) 1) < preHp)
					setNumIndex(actorPet.getCurProp((byte) 1) - preHp
							+ "", NORMAL_BLOOD, 0, actorPet.getActorEnemy(),
							actorPet.getActorX(), actorPet.getActorY(), 9, 12);
				else if (gain > 0) {
					setNumIndex("+" + gain, NORMAL_BLOOD, 2, actorPet
							.getActorEnemy(), actorPet.getActorX(), actorPet
							.getActorY(), 9, 12);
				}
			} else {
				if (gain > 0) {
					setNumIndex("+" + gain, NORMAL_BLOOD, 2,
							((GamePet) actorPet.target).getActorEnemy(),
							((GamePet) actorPet.target).getActorX(),
							((GamePet) actorPet.target).getActorY(), 9, 12);
				}
			}
			// Buff names show over the actor for the self-buff skills and over the target for the
			// rest.
			if (addsBuf == 1) // 添加buf
			{
				short bufId = CWADataManager.DataBase[1][sId][7];
				// Buf显示
				switch (sId) {
				case 42:
				case 62:
				case 21:
				case 64:
				case 68:
				case 27:
				case 48:
					setNumIndex(STR(CWADataManager.DataBase[6][bufId][0]), (byte) 1, 2,
							actorPet.getActorEnemy(), actorPet.getActorX(),
							actorPet.getActorY(), 9, 12);
					break;
				default:
					setNumIndex(STR(CWADataManager.DataBase[6][bufId][0]), (byte) 1, 2,
							((GamePet) actorPet.target).getActorEnemy(),
							((GamePet) actorPet.target).getActorX(),
							((GamePet) actorPet.target).getActorY(), 9, 12);
					break;
				}
			}

			if (CWADataManager.DataBase[1][actorPet.curSkillId][9] == 0) {
				_gui.bufIndex = 0;
				if (actorPet.getActorEnemy() == 0) {
					_gui.setMyBufDebufIcon(actorPet, 2);
				} else {
					_gui.setBufDebufIcon(actorPet, 2);
				}
			} else {
				_gui.bufIndex = 0;
				if (((GamePet) actorPet.target).getActorEnemy() == 0) {
					_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 3);
				} else {
					_gui.setBufDebufIcon(((GamePet) actorPet.target), 3);
				}
			}
			isCal = true;
		}
		boolean inOver = floatNum();
		// A support skill on the actor's own side shows the target's bar; otherwise the actor's,
		// which carries any heal or recoil.
		if (((GamePet) actorPet.target).getActorEnemy() == actorPet
				.getActorEnemy()
				&& !actorPet.findDebuf(9)) {
			return setAttackUI(((GamePet) actorPet.target), inOver, preHp);
		} else {
			return setAttackUI(actorPet, inOver, preHp);
		}
	}

	/**
	 * Pays each living pet in battleExp its pending addExp and takes it off the field; fallen
	 * entries are removed, stepping i back to stay on the next one. Badge 0 heals each living
	 * party pet by its base column 5 times DataBase[2][0][6] percent, setting preHp to the healed
	 * value first.
	 */
	public void addExp() {
		for (int i = 0; i < battleExp.size(); i++) {
			if (((GamePet) battleExp.elementAt(i)).canBattle()) {
				((GamePet) battleExp.elementAt(i))
						.addExp(((GamePet) battleExp.elementAt(i)).addExp);
				((GamePet) battleExp.elementAt(i)).addExp = 0;
				((GamePet) battleExp.elementAt(i)).setBattle(false);
			} else {
				battleExp.removeElementAt(i);
				i--;
			}
		}
		if (player.getPokBadgeValue((byte) 0, (byte) 0) == 2
				&& player.getPokBadgeValue((byte) 0, (byte) 1) == 1) {
			for (int j = 0; j < player.pokPetSize; j++) {
				if (player.pokPet[j].canBattle()) {
					player.pokPet[j]
							.setPreHp(
									player.pokPet[j].getCurProp((byte) 1)
											+ CWADataManager.DataBase[0][player.pokPet[j]
													.getPetId()][5]
											* CWADataManager.DataBase[2][0][6]
											/ 100);
					player.pokPet[j]
							.addHp(
									CWADataManager.DataBase[0][player.pokPet[j]
											.getPetId()][5]
											* CWADataManager.DataBase[2][0][6]
											/ 100);
				}
			}
		}
	}

	// -------------经验算法-------------------//
	public void calExp(GamePet defeated) {

		// commonExp = 400 + (2·lv² + 50) × quality factor / 10, the factor being enemyQu read as
		// tenths: level 10 at quality 3 (12) gives 400 + 250 × 12 / 10 = 700.
		int lv = defeated.getLevel();
		// 经验基本数值
		int commonExp = 400 + (lv * 2 * lv + 50) * enemyQu[defeated.getProp((byte) 0) - 1]
				/ 10;
		// 所有精灵公分经验
		int bpNum = 0;
		bpNum = battlePet.size();
		int expArray[] = new int[bpNum];
		GamePet tempPet = null;
		byte expNum = 0;
		// Each participant gets commonExp / bpNum × awardParty[bpNum - 1] × level factor / 1000;
		// two equal-level pets on 700 get 350 × 12 × 100 / 1000 = 420 each. Adornment 5 adds
		// DataBase[3][5][5] percent, and awardParty allows up to six participants.
		for (int i = 0; i < bpNum; i++) {
			tempPet = (GamePet) battlePet.elementAt(i);
			// 经验衰减
			if (tempPet.getLevel() - lv >= LEVEL_GAP)
				expNum = expReduce[LEVEL_GAP];
			else if (tempPet.getLevel() - lv > 0)
				expNum = expReduce[tempPet.getLevel() - lv];
			else if (tempPet.getLevel() == lv)
				expNum = expReduce[1];
			else if (tempPet.getLevel() < lv)
				expNum = expReduce[0];
			// 最终经验
			int expTemp = (commonExp / bpNum * awardParty[bpNum - 1] * expNum) / 1000;
			// 装备饰品5时经验加成
			if (tempPet.isAdornItem((byte) 5)) {
				expTemp = expTemp
						* (CWADataManager.DataBase[3][5][5] + 100) / 100;
			}
			tempPet.addExp += expTemp;
			expArray[i] = expTemp;
			if (!battleExp.contains(tempPet)) {
				battleExp.addElement(tempPet);
			}
		}

		// Bench pets able to fight get a third of that share with badge 7 at 2, or the full share
		// with adornment 6; the level factor is worked from tempPet, the last participant, not
		// from the bench pet.
		for (int i = 0; i < player.pokPetSize; i++) {
			// 未参战但可战斗的精灵
			if (getPokPet(i).canBattle()
					&& !battlePet.contains(getPokPet(i))) {
				if (player.getPokBadgeValue((byte) 7, (byte) 0) == 2) {
					if (tempPet.getLevel() - lv >= LEVEL_GAP)
						expNum = expReduce[LEVEL_GAP];
					else if (tempPet.getLevel() - lv > 0)
						expNum = expReduce[tempPet.getLevel() - lv];
					else if (tempPet.getLevel() == lv)
						expNum = expReduce[1];
					else if (tempPet.getLevel() < lv)
						expNum = expReduce[0];
					// 最终经验
					int expTemp = (commonExp / bpNum * awardParty[bpNum - 1] * expNum)
							/ 3000;
					getPokPet(i).addExp += expTemp;
					getPokPet(i).start();
					if (!battleExp.contains(getPokPet(i))) {
						battleExp.addElement(getPokPet(i));
					}
				} else {
					if (getPokPet(i).isAdornItem((byte) 6)) {
						if (tempPet.getLevel() - lv >= LEVEL_GAP)
							expNum = expReduce[LEVEL_GAP];
						else if (tempPet.getLevel() - lv > 0)
							expNum = expReduce[tempPet.getLevel() - lv];
						else if (tempPet.getLevel() == lv)
							expNum = expReduce[1];
						else if (tempPet.getLevel() < lv)
							expNum = expReduce[0];
						// 最终经验
						int expTemp = (commonExp / bpNum * awardParty[bpNum - 1] * expNum) / 1000;
						getPokPet(i).addExp += expTemp;
						getPokPet(i).start();
						if (!battleExp.contains(getPokPet(i))) {
							battleExp.addElement(getPokPet(i));
						}
					}
				}
			}
		}

		// Pets no longer on the field leave battlePet, stepping k back after each removal.
		for (int k = 0; k < battlePet.size(); k++) {
			tempPet = (GamePet) battlePet.elementAt(k);
			if (!tempPet.isBattle()) {
				battlePet.removeElement(tempPet);
				k--;
			}
		}
		// 特殊精灵（蛋）
		if (player.isUserPokSpecial(0)) {
			if (player.hatchPetNum == 0) {
				if (tempPet.getLevel() >= 30) {
					GameWorld.eggExp++;
					if (GameWorld.eggExp >= 10)
						GameWorld.eggExp = 10;
				}
			} else {
				if (tempPet.getLevel() >= 40) {
					GameWorld.eggExp++;
					if (GameWorld.eggExp >= 30)
						GameWorld.eggExp = 30;
				}
			}
		}
	}

	/**
	 * 计算捕获率 max = 100
	 * 
	 * @param ballKind
	 *            精灵球种类
	 * @param supIn
	 * @return 捕获率
	 */
	public int calSeizeRate(int ballKind, int supIn) {
		// 0号球必定捕获
		if (ballKind == 0) {
			return 100;
		}
		// statusIndex indexes statusRate. Each later check overwrites the earlier one: adornment 11 on
		// the thrower wins over any buff on the target, and buff 10 wins over buffs 2 and 1.
		int statusIndex = 0;
		// 异常状态buf
		if (((GamePet) actorPet.target).findBuf(1)) {
			statusIndex = 1;
		}
		if (((GamePet) actorPet.target).findBuf(2)) {
			statusIndex = 2;
		}
		if (((GamePet) actorPet.target).findBuf(10)) {
			statusIndex = 3;
		}
		if (actorPet.isAdornItem((byte) 11)) {
			statusIndex = 4;
		}

		// Lower HP raises the base: at most 15% of max gives 85, at most 50% gives 45, up to max
		// gives 20, above max stays 1. Example: HP at 40% with a ball whose column 6 is 60 gives
		// 2700, /100 gives 27, quality 2 (100) keeps 27, no status (10/10) keeps 27, difficulty
		// column 0 (1000/1000) keeps 27; at level 20 or more ball 1 caps it at 15.
		int hpRate = 1;
		short curHp = ((GamePet) actorPet.target).getCurProp((byte) 1);
		short fullHp = ((GamePet) actorPet.target).getProp((byte) 1);
		if (curHp <= fullHp * 15 / 100) {
			// 15%
			hpRate = 85;
		} else if (curHp <= fullHp * 50 / 100) {
			// 50%
			hpRate = 45;
		} else if (curHp <= fullHp) {
			hpRate = 20;
		}
		// 基本比率
		int seizeRate = hpRate
				* CWADataManager.DataBase[4][ballKind][6];// 结果为百分比

		// 品质与异常影响
		int[] statusRate = { 10, 11, 12, 12, 12 };
		// Dividing by 100 first drops the fraction, so 2750 becomes 27 before the multipliers
		// apply.
		seizeRate = seizeRate / 100
				* (new int[] { 110, 100, 95, 80, 70 })[((GamePet) actorPet.target)
						.getProp((byte) 0) - 1] / 100 * statusRate[statusIndex]
				/ 10;
		if (actorPet.isAdornItem((byte) 11)) {
			seizeRate = seizeRate
					* (100 + CWADataManager.DataBase[3][11][5])
					/ 100;
		}
		// 难度系数
		int[] difRate = { 1000, 500, 1, 1000 };
		seizeRate = (difRate[CWADataManager.DataBase[0][((GamePet) actorPet.target)
				.getPetId()][22]] * seizeRate) / 1000;

		// 20级以上的精灵捕获率上限
		if (((GamePet) actorPet.target).getLevel() >= 20) {
			// At level 20 and above the rate is capped per ball: 15, 35 or 65 for balls 1 to 3. ballKind
			// must stay below 4 here.
			byte[] levelSeize = { 0, 15, 35, 65 };
			if (seizeRate >= levelSeize[ballKind])
				seizeRate = levelSeize[ballKind];
		}

		// 过滤
		if (seizeRate >= 100)
			seizeRate = 100;
		else if (seizeRate <= 0)
			seizeRate = 1;
		// The result stays within 1 to 100, with 0 or less raised to 1.
		return seizeRate;
	}

	public GamePet getPokPet(int index) {
		// Reads player.pokPet by party index, not through the pokPet mapping, and returns null
		// past the party size.
		if (index > pokPet.length - 1) {
			return null;
		}
		return player.pokPet[index];
	}

	public GamePet getBattlePokPet(int index) {
		// Goes through pokPet, so index 0 is the pet in the first field position.
		if (index > pokPet.length - 1) {
			return null;
		}
		return player.pokPet[pokPet[index]];
	}

	// ------------精灵对战函数-------------------//
	/**
	 * 设置对战精灵
	 * 
	 * @param gamePet
	 */
	public void setEnemy(int gamePet[][]) {
		// Rows of {id, level, quality}; must be set before init.
		enemies = gamePet;
	}

	/**
	 * 获取对战精灵的个数
	 * 
	 * @return 对战精灵的个数
	 */
	public int getEnemyNum() {
		return enemies.length;
	}

	/**
	 * 获取某对战精灵的Id号
	 * 
	 * @param index
	 *            该对战精灵的所在位置
	 * @return 该对战精灵的Id号
	 */
	public int getEnemyId(int index) {
		return enemies[index][0];
	}

	// -----------登场结束-------------------//

	public void updateTeach() {
		// Advances the scripted tutorial: tutorial 0 prompts once slot 0 is at or below half HP,
		// steps through its capture prompts and, after the miss forced at step 5, opens the ball
		// menu (state 21); tutorial 2 repeats its prompt while slot 0 stays near half HP and ends
		// when the pet map value for id 29 reaches 2; tutorial 5 shows its prompt.
		switch (teachId) {
		case 0: {
			switch (teachStep) {
			case 0:
				if (actorPet != null) {
					int temp = gamePet[0].getProp((byte) 1) * 50 / 100;
					if (gamePet[0].getCurProp((byte) 1) <= temp) {
						setTeachKey(0, 1);
						teachStep++;
						_gui.taskTips("弥勒兔兔已经受伤，快使用#2封印球#1进行捕获吧");
					}
				}
				break;
			case 1:
				if(_gui.isCloseTaskTips()){
					teachStep++;
					setTeachKey(1, 1);
					_gui.taskTips("请点击#2捕获#0按钮");
				}
				
				break;
			case 3:
				teachStep++;
				setTeachKey(2, 0);
				setTeachKey(1, 1);
				_gui.taskTips("请选择封印球");
				break;
			case 5:
				teachStep++;
				_gui.taskTips("太可惜了，用更好的#2必中球#1试试");
				break;
			case 6:
				if(_gui.isCloseTaskTips()){
					setTeachKey(1, 0);
					teachStep++;
					setState((byte) 21);
				}
				break;
			default:
				break;
			}
		}
			break;
		case 2:
			switch (teachStep) {
			case 0:
				setTeachKey(0, 0);
				teachStep++;
				_gui.taskTips("赶紧选择#2必中球#1进行捕宠吧");
				break;
			case 2:
				if (actorPet != null) {
					int temp = gamePet[0].getProp((byte) 1) * 50 / 100
							+ 2;
					if (gamePet[0].getCurProp((byte) 1) <= temp) {
						teachStep--;
						_gui.taskTips("选择#2必中球#1进行捕宠吧");
					}
				}
				if (player.getPokPetMapValue((byte) 1, 29) == 2) {
					teachId = -1;
					teachStep = 0;
				}
				break;
			default:
				break;
			}
			break;
		case 5:
			switch (teachStep) {
			case 0:
				setTeachKey(0, 1);
				setTeachKey(1, 1);
				teachStep++;
				_gui.taskTips("赶紧选择#2必中球#1进行捕宠吧");
				break;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Advances tutorial steps that wait for a key press; tutorial 0 ends at step 7 and tutorial 5
	 * at step 2, both setting teachId to -1.
	 */
	public void keyTeach(){
		switch(teachId){
		case 0:
			if(teachStep==2  || teachStep==4){
				teachStep++;
				return;
			}
			if(teachStep==7){
				setTeachKey(1, -1);
				setTeachKey(0, 0);
				teachId = -1;
				teachStep = 0;
				return;
			}
			
			break;
		case 5:
			if(teachStep==1){
				teachStep++;
				setTeachKey(1, 0);
				return;
			}
			if(teachStep==2){
				setTeachKey(0, 0);
				teachId = -1;
				teachStep = 0;
			}
			break;
		default:
			break;
		}
	}
	/**
	 * States in which the touch direction buttons are active and drawn.
	 */
	private boolean isUiState(){
		if(gamestate ==  4 ||
				gamestate ==  5 ||
				gamestate ==  11 ||
				gamestate ==  16 ||
				gamestate ==  18 ||
				gamestate ==  19 ||
				gamestate ==  21 ||
				gamestate ==  23 ||
				gamestate ==  23){
			return true;
		}else{
			return false;
		}
	}
	public void pointerPressed(int x,int y){
		// Touches on the six rects become key codes, with the pressed button's image shifted 3
		// pixels; other touches go to the current UI control when keyUnEffect allows.
		// super.pointerPressed runs in both cases.
		key = 0;
		if(isUiState()){
			// 触屏
			if (CWATools.isCollides(x, y, rect[0], rect[1], rect[2],
					rect[3])) {
				key = -1;
				posX[0] = 0;
				posY[0] = -3;
			} else if (CWATools.isCollides(x, y, rect[4],
					rect[5], rect[6], rect[7])) {
				key = -2;
				posX[0] = 0;
				posY[0] = 3;
			} else if (CWATools.isCollides(x, y, rect[8],
					rect[9], rect[10], rect[11])) {
				key = -3;
				posX[0] = -3;
				posY[0] = 0;
			} else if (CWATools.isCollides(x, y, rect[12], rect[13],
					rect[14], rect[15])) {
				key = -4;
				posX[0] = 3;
				posY[0] = 0;
			} else if (CWATools.isCollides(x, y, rect[16], rect[17],
					rect[18], rect[19])) {
				key = 53;
				posX[1] = 0;
				posY[1] = 3;
			} else if (CWATools.isCollides(x, y, rect[20], rect[21],
					rect[22], rect[23])) {
				key = -7;
				posX[2] = 0;
				posY[2] = 3;
			}
		}
		if(key != 0){
			keyPressed(key);
		}else{
			if (_ui != null && _ui.curControl != null) {
				if(keyUnEffect()){
					keyPress = _ui.curControl.PointPress(x, y,
							0x0004);
				}
			}
		}
		super.pointerPressed(x, y);
	}
	public boolean keyUnEffect(){
		// False in the automatic and animation states 0, 1, 2, 12, 13, 15 and 17, so touches there
		// do not reach the UI control.
		if(gamestate != 0 && gamestate != 12 && 
				gamestate != 13 && gamestate != 17 && 
				gamestate != 2 && gamestate != 1 && gamestate != 15){
			return true ;
		}else{
			return false;
		}
	}
	public void pointerReleased(int x, int y) {
		// Clears the press offsets and releases the key code from the last press, even when it was
		// 0.
		posX[0] = posX[1] = posX[2] = 0;
		posY[0] = posY[1] = posY[2] = 0;
		keyReleased(key);
		super.pointerReleased(x, y);
		keyPress = false ;
	}

}
