/*
 * A battle pet actor that keeps table-driven stats, level and experience, up to five skills with
 * energy, and buff and debuff state, and draws its sprite with attack effects. Stats come from
 * CWADataManager.DataBase row 0 in init or setBaseProp, are changed by setMutation and by the
 * badge shares in setProp, and are copied into current props by resetCurProp. In battle, addBuf,
 * addDebuf, bufVal, debufVal and hurt change current props, and ending any buff or debuff resets
 * props 2 to 4 from base. calHarm turns getAttack into final damage and may place a debuff on the
 * target. getBaseData writes the int layout that init(int[]) reads back.
 */
package game;

import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWASprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GamePet extends CWASprActor implements CWAGlobal {

	/**
	 * Level cap: addExp ignores gains at this level and getNextLevelExp stops growing here.
	 */
	public static final short LEVEL_MAX = 50;

	public static final short LEVEL_MIN = 5;

	public static final short PET_RESTAR = 100;

	public static final short EXCIT_INIT = 120;

	/**
	 * Percent multiplier indexed by quality (prop 0) minus one, so quality must be 1 to 5;
	 * getAttack scales both attack and defense by it.
	 */
	public static final short[] RESTAR = { 90, 95, 100, 110, 125 };
	
	/**
	 * Indexed by the evolved form's DataBase column 2 minus one in evolve, so that column must be
	 * 1 to 3.
	 */
	public final static byte[] EVOLE_LEVEL=	{12,30,5};// 各进化类型所需的等级

	/**
	 * Column indexes into each row of bufArr and debufArr: BUF_RD is rounds left, BUF_VAL1 and
	 * BUF_VAL2 hold computed values, BUF_SKILLID the causing skill (debuffs only), BUF_LIVE is 1
	 * while active, and BUF_VRMAX is the row width.
	 */
	public static final byte BUF_RD = 0;

	public static final byte BUF_VAL1 = 1;

	public static final byte BUF_VAL2 = 2;
	
	public static final byte BUF_SKILLID = 3;
	public static final byte BUF_LIVE = 4;

	public static final byte  BUF_VRMAX = 5;
	
	/**
	 * Hit effect built by initEffect; render draws it below or above the sprite as
	 * GameBattle.effectLayer says for its current frame.
	 */
	CWAEffect2D effect;

	/**
	 * One row per buff id 0 to 15; row contents follow the BUF_ columns.
	 */
	short[][] bufArr;

	/**
	 * One row per debuff id 0 to 10, same column layout as bufArr.
	 */
	short[][] debufArr;

	/**
	 * Row 0 lists active buff ids and row 1 active debuff ids, three slots each, -1 meaning empty;
	 * bufTypeNum holds the filled count per row.
	 */
	byte[][] bufType;

	byte[] bufTypeNum;

	/**
	 * Uses left for each skill slot, refilled to and capped at DataBase[1][skill][5].
	 */
	short[] skillEnergy;

	/**
	 * Skill id per slot, -1 when empty; learnSkill fills slots left to right and curSkillNum
	 * counts them, so slots 0 to curSkillNum-1 are the learned ones.
	 */
	byte[] curSkill;

	byte curSkillNum;

	/**
	 * Holds props 1 to 4 at indexes 0 to 3, filled by setPreProp or setPreLevelProp and read by
	 * getPreProp.
	 */
	private short[] preProps;		//升级前参数

	/** The badge shares that setProp() has added to props 1 and 3; it takes them out again first. */
	private short[] badgeShare = new short[2];

	protected int battleHp = 0;

	/**
	 * HP before the last change, never above max HP because setPreHp caps it; getPreHpPer turns it
	 * into a percentage.
	 */
	private int preHp;

	private int preExp = 0;

	/**
	 * Experience toward the next level; addLevel subtracts the cost of the level just reached.
	 */
	private int exp = 0;

	protected int addExp = 0;

	private int level = 0;

	/**
	 * Sprite id from DataBase column 17, loaded by start(); calHarm also compares it when setting
	 * crit chance.
	 */
	protected short sprIndex;

	private byte state = 0;

	private int petId = 0;

	/**
	 * Mutation kind; setMutation changes stats only for 7, 8 and 9.
	 */
	protected byte mutation;

	/**
	 * useSkill moves curSkillId here before storing the new one.
	 */
	protected byte preSkillId;

	protected byte curSkillId;

	/**
	 * When 0, the player's badge bonuses apply to this pet in getAttack, addDebuf and calHarm.
	 */
	private int actorEnemy = 0;

	private boolean battling;

	protected short battleTime;

	/**
	 * Bonus percent stage raised by chCurProp, at most 20.
	 */
	protected byte battleProp;

	protected Vector vTarget = new Vector();

	protected Vector pTarget = new Vector();

	public byte hurtPos = 0;

	protected boolean acted;

	/**
	 * Extra data per buff id: the skill id for buffs 4 and 7, a 1 or 2 flag for buff 12, and the
	 * last damage for buff 5.
	 */
	protected short[] value;

	/**
	 * Per-pet special effect built by setSpData or setFallSpData and advanced in update.
	 */
	protected CWAEffect2D spEffect = null;
	
	/**
	 * setState sets this to 1 for some pets; no code here sets it back to 0.
	 */
	public byte spelayer = 0;//0 表示在下，1表示在上

	/**
	 * Array sizes match the constants used elsewhere: five skill slots, 16 buff rows and 11 debuff
	 * rows; skill slots start at -1 so learnSkill sees them as empty.
	 */
	public GamePet() {
		baseProp = new short[23];
		curProp = new short[23];
		skillEnergy = new short[5];
		curSkill = new byte[5];
		preProps = new short[4];

		for (int i = 0; i < curSkill.length; i++) {
			curSkill[i] = -1;
		}

		value = new short[16];
		bufArr = new short[16][BUF_VRMAX];
		debufArr = new short[11][BUF_VRMAX];
		bufType = new byte[][] { { -1, -1, -1 }, { -1, -1, -1 } };

		bufTypeNum = new byte[2];
		isReflection = false;
	}

	/**
	 * Builds base props from the pet's DataBase row: quality (random between columns 3 and 4 when
	 * -1), props 1 and 2 linear in level, props 3 and 4 growing by column value times level / 10.
	 * Example with columns 5, 6, 7 of 50, 10, 0 at level 10: prop 1 = 150. setMutation must follow
	 * these writes because it scales them, and resetCurProp comes last so current props include
	 * mutation and badge shares.
	 */
	public void init(int petId, int level, short adorn, byte armor, short quality, byte mutation) {
		this.petId = petId;
		this.level = level;

		if (quality == -1) {
			short random = (short) CWATools.getRandom(CWADataManager.DataBase[0][this.petId][3],
					CWADataManager.DataBase[0][this.petId][4]);
			setProp((byte) 0, random);
		} else {
			setProp((byte) 0, quality);
		}

		setProp((byte) 1, (short) (CWADataManager.DataBase[0][this.petId][5]
				+ CWADataManager.DataBase[0][this.petId][6] * level + CWADataManager.DataBase[0][this.petId][7]));
		setProp((byte) 2, (short) (CWADataManager.DataBase[0][this.petId][8]
				+ CWADataManager.DataBase[0][this.petId][9] * level + CWADataManager.DataBase[0][this.petId][10]));
		setProp((byte) 3, (short) (CWADataManager.DataBase[0][this.petId][11]
				+ CWADataManager.DataBase[0][this.petId][12] * level / 10 + CWADataManager.DataBase[0][this.petId][13]));
		setProp((byte) 4, (short) (CWADataManager.DataBase[0][this.petId][14]
				+ CWADataManager.DataBase[0][this.petId][15] * level / 10 + CWADataManager.DataBase[0][this.petId][16]));

		setProp((byte) 5, adorn);
		setProp((byte) 6, (short) armor);
		setMutation(mutation);
		resetCurProp();

		// start() reads sprIndex, so it must be called after this method.
		sprIndex = CWADataManager.DataBase[0][this.petId][17];

		init();
	}

	/**
	 * Starts preHp at current HP so a later HP bar shows no drop.
	 */
	public void init() {
		setPreHp(getCurProp((byte) 1));
	}

	/**
	 * Layout: 0 pet id, 1 level, 2 adorn, 3 armor, 4 quality, 5 mutation, 6 current HP, 7 exp, 8
	 * battle time, then from 9 the skill block setSkill expects. getBaseData writes the same
	 * layout.
	 */
	public void init(int data[]) {
		init(data[0], data[1], (short) data[2], (byte) data[3],
				(short) data[4], (byte) data[5]);
		init((short) data[6], data[7], data[8]);
		int[] skillData = new int[data.length - 9];
		for (int i = 0; i < skillData.length; i++) {
			skillData[i] = data[9 + i];
		}
		setSkill(skillData);
	}

	/**
	 * Runs after the full init, so the stored current HP replaces the maximum that resetCurProp
	 * set.
	 */
	public void init(short curHp, int exp, int battletime) {
		setCurProp((byte) 1, curHp);
		setPreHp(getCurProp((byte) 1));
		this.exp = exp;
		battleTime = (byte) battletime;
	}

	/**
	 * Creates the sprite on first start and loads sprIndex, so init must have run; state 0 is the
	 * idle action.
	 */
	public void start() {
		super.start();
		if (sprite == null) {
			sprite = new CWASprite();
		}

		sprite.initSprite(sprIndex, false);
		setState((byte) 0, (byte) -1, true);
	}

	/**
	 * Releases and nulls the sprite; setState and drawSprite use sprite, so start() must run again
	 * before they do.
	 */
	public void stop() {
		super.stop();
		if (sprite != null) {
			sprite.releaseSprite();
			sprite = null;
		}
	}

	/**
	 * Places the effect at the actor; for the two listed type and parameter pairs it is raised by
	 * entry 3 of the sprite's frame size so it sits on top of the sprite.
	 */
	public void initEffect(short effectType, byte effectParam) {
		effect = new CWAEffect2D();
		effect.init(new short[] { effectType, effectParam, faceDir });
		effect.setPosition(actorX, actorY);
		if ((effectType == 20 && effectParam == 3) || (effectType == 22 && effectParam == 4)) {
			int frameXYWH[] = sprite.getFrameImgWH(0, faceDir);
			effect.setPosition(actorX, actorY - frameXYWH[3]);
		}

		effect.setScreen(true);

	}

	/**
	 * Builds effect data as a six-short header (s[0], actor x, actor y, sprite id, 0, face
	 * direction) followed by s[1] onward at offset 6, giving length s.length + 5. Example: s of
	 * length 4 gives nine shorts, header at 0 to 5 and s[1..3] at 6 to 8. The effect is not
	 * started here; render starts it on the pet's trigger frame.
	 */
	public void setSpData(int id) {

		spEffect = new CWAEffect2D();

		short s[] = GameBattle.spEffect[id];
		short effectData[] = new short[s.length + 5];
		System.arraycopy(s, // 源数组
				1, // offset
				effectData, // 目标数组
				6, // offset
				s.length - 1// 拷贝长度
		);
		short[] header = {
				s[0],
				(short) getActorX(),
				(short) getActorY(),
				CWADataManager.DataBase[0][petId][17],
				0,
				faceDir
		};

		System.arraycopy(header, // 源数组
				0, // offset
				effectData, // 目标数组
				0, // offset
				header.length// 拷贝长度
		);

		spEffect.init(effectData);
		spEffect.setScreen(true);
	}
	
	/**
	 * Same layout as setSpData but with fixed data, and the effect starts at once instead of
	 * waiting for a frame.
	 */
	public void setFallSpData(){
		short s[] = {
				16,
				0,
				0,
				4
				};

		spEffect = new CWAEffect2D();
		short effectData[] = new short[s.length + 5];
		System.arraycopy(s, // 源数组
				1, // offset
				effectData, // 目标数组
				6, // offset
				s.length - 1// 拷贝长度
		);
		short[] header = {
				s[0],
				(short) getActorX(),
				(short) getActorY(),
				CWADataManager.DataBase[0][petId][17],
				0,
				faceDir
		};

		System.arraycopy(header, // 源数组
				0, // offset
				effectData, // 目标数组
				0, // offset
				header.length// 拷贝长度
		);

		spEffect.init(effectData);
		spEffect.setScreen(true);
		spEffect.start();
	}

	/**
	 * State 1 also picks the pet's special effect and, for some pets, draws it above the sprite.
	 * State 3 in battle type 0 releases the sprite and plays the fall effect without setting an
	 * action. The new state is stored even when no case matches.
	 */
	public void setState(byte state, byte subAction, boolean sprRepeat) {
		switch (state) {
		case 0:
			sprite.setAction(state, (byte) -1, sprRepeat);
			break;
		case 1:
			sprite.setAction(state, (byte) 0, sprRepeat);
			// Each pet listed here needs a matching frame case in render, or its effect is built
			// but never started.
			switch (getPetId()) {
			case 0:
				setSpData(27);
				break;
			case 10:
				spelayer = 1;//0 表示在下，1表示在上
				setSpData(28);
				break;
			case 60:
			case 61:
				setSpData(22);
				break;
			case 62:
				setSpData(24);
				break;
			case 67:
				spelayer = 1;//0 表示在下，1表示在上
				setSpData(30);
				break;
			case 68:
				spelayer = 1;//0 表示在下，1表示在上
				setSpData(31);
				break;
			case 70:
				spelayer = 1;//0 表示在下，1表示在上
				setSpData(29);
				break;
			case 71:
				spelayer = 1;//0 表示在下，1表示在上
				setSpData(32);
				break;
			case 72:
				spelayer = 1;//0 表示在下，1表示在上
				setSpData(33);
				break;
			case 75:
				setSpData(20);
				break;
			case 87:
				setSpData(21);
				break;
			case 91:
				setSpData(26);
				break;
			case 92:
				setSpData(25);
				break;

			case 97:
			case 98:
				setSpData(23);
				break;

			}
			break;
		case 2:
			sprite.setAction(state, (byte) 0, sprRepeat);
			break;
		case 3:
			// In other battle types state 3 only records the state.
			if (GameBattle.getInstance().battleType == 0) {
				stop();
				setFallSpData();
			}
			break;
		case 4:
			sprite.setAction(state, (byte) -1, sprRepeat);
			break;
		}
		this.state = state;
	}

	/**
	 * Advances the sprite action first, then both effects, so effects follow the frame shown this
	 * tick.
	 */
	public void update() {
		updateAction();
		if (effect != null) {
			effect.update();
		}
		if (spEffect != null) {
			spEffect.update();
		}
	}
	
	public void render(Graphics g) {
		// 在对应帧启动特效
		if (spEffect != null
				&& getState() == 1) {
			// Starts the special effect when the attack animation reaches this pet's frame; the
			// pet ids must match those in setState.
			switch (getPetId()) {
			case 0:
				if (sprite.isCheckFrame(5)) {
					spEffect.start();
				}
				break;
			case 10:
				if (sprite.isCheckFrame(5)) {
					spEffect.start();
				}
				break;
			case 60:
			case 61:
				if (sprite.isCheckFrame(3)) {
					spEffect.start();
				}
				break;
			case 62:
				if (sprite.isCheckFrame(8)) {
					spEffect.start();
				}
				break;
			case 67:
				if (sprite.isCheckFrame(1)) {
					spEffect.start();
				}
				break;
			case 68:
				if (sprite.isCheckFrame(3)) {
					spEffect.start();
				}
				break;
			case 70:
				if (sprite.isCheckFrame(9)) {
					spEffect.start();
				}
				break;
			case 71:
				if (sprite.isCheckFrame(7)) {
					spEffect.start();
				}
				break;
			case 72:
				if (sprite.isCheckFrame(4)) {
					spEffect.start();
				}
				break;
			case 75:
				if (sprite.isCheckFrame(15)) {
					spEffect.start();
				}
				break;
			case 87:
				if (sprite.isCheckFrame(1)) {
					spEffect.start();
				}
				break;
			case 91:
				if (sprite.isCheckFrame(2)) {
					spEffect.start();
				}
				break;
			case 92:
				if (sprite.isCheckFrame(4)) {
					spEffect.start();
				}
				break;		
			case 97:
			case 98:
				if (sprite.isCheckFrame(8)) {
					spEffect.start();
				}
				break;
			}
		}

		// Draw order: special effect below (spelayer 0), hit effect below when its layer table
		// says 0, the sprite, then the upper special effect and upper hit effect. The layer table
		// is indexed by effect type minus 20, so hit effect types start at 20.
		if (spEffect != null && spelayer==0) {
			spEffect.render(g, 0, 0);
		}
		if (effect != null
				&& 0==GameBattle.effectLayer[effect.type
						- 20][effect.sprite
						.getAction()][effect.sprite.getCurFrame()]) {
			effect.render(g, 0, 0);
		}
		drawSprite(g);

		if (spEffect != null &&spelayer==1) {
			spEffect.render(g, 0, 0);
		}
		if (effect != null
				&& 1==GameBattle.effectLayer[effect.type
						- 20][effect.sprite
						.getAction()][effect.sprite.getCurFrame()]) {
			effect.render(g, 0, 0);
		}
	}

	public void drawSprite(Graphics g) {
		if (!isVisible) {
			return;
		}
		sprite.drawSprite(g, actorX, actorY, faceDir);
	}

	public byte getState() {
		return state;
	}

	public int getPetId() {
		return petId;
	}

	public void setActorEmemy(int enemy) {
		actorEnemy = enemy;
	}

	public int getActorEnemy() {
		return actorEnemy;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public boolean isMaxLevel() {
		if (level == LEVEL_MAX)
			return true;
		else
			return false;
	}

	/**
	 * Negative amounts are allowed and clamp at 0; addLevel uses this to spend experience.
	 */
	protected void addExp(int amount) {
		if (level >= LEVEL_MAX) {
			return;
		}
		exp += amount;
		if (exp < 0) {
			exp = 0;
		}
	}

	/**
	 * Compares total exp with the cost of the next level. Example at level 5: levelExp(6) = 15*36
	 * - 200 = 340, so 400 exp allows a level up.
	 */
	public boolean canUpLevel() {
		if (getExp() >= levelExp(getLevel() + 1)) {
			return true;
		}
		return false;
	}

	public int getLevelExp() {
		return levelExp(getLevel());
	}

	public int getNextLevelExp() {
		if (level >= LEVEL_MAX) {
			return levelExp(LEVEL_MAX);
		} else {
			return levelExp(getLevel() + 1);
		}
	}

	/**
	 * Continuing the example, level becomes 6 and exp drops by levelExp(6) = 340 to 60. Skill
	 * energy is refilled, evolution is checked and props are rebuilt for the new level with full
	 * HP.
	 */
	public void addLevel() {
		level ++;
		addExp(- levelExp(level));
		evolve();
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] != -1) {
				skillEnergy[i] = CWADataManager.DataBase[1][curSkill[i]][5];
			}
		}
		setBaseProp();
	}

	/**
	 * Raises level by the given amount without spending experience or refilling skill energy.
	 */
	public void addLevel(int level) {
		this.level += level;
		evolve();
		setBaseProp();
	}

	/**
	 * Cost is 15 * level² - 200. Example: level 10 gives 1300, level 50 gives 37300; levels below
	 * 4 give negative values.
	 */
	public int levelExp(int level) {
		return level * 15 * level - 200;
	}

	/**
	 * The badge share is taken on the base without the share of the last call and added once, so
	 * calling again leaves it. Example: 200 HP with 10% becomes 220, and stays 220.
	 */
	public void setProp() {
		// Takes out the shares added by the last call so the percentage is taken on the unboosted
		// value.
		setProp((byte) 1, (short) (getProp((byte) 1) - badgeShare[0]));
		setProp((byte) 3, (short) (getProp((byte) 3) - badgeShare[1]));
		badgeShare = new short[2];

		// Badge 1 adds DataBase[2][1][6] percent to prop 1 and badge 2 adds DataBase[2][2][6]
		// percent to prop 3, each only when its badge values read 2 and 1.
		if (GamePlayer.getInstance().getPokBadgeValue((byte) 1, (byte) 0) == 2) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 1, (byte) 1) == 1)
			{
				badgeShare[0] = (short) (getProp((byte) 1) * CWADataManager.DataBase[2][1][6] / 100);
				setProp((byte) 1, (short) (getProp((byte) 1) + badgeShare[0]));
			}

		}

		if (GamePlayer.getInstance().getPokBadgeValue((byte) 2, (byte) 0) == 2) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 2, (byte) 1) == 1)
			{
				badgeShare[1] = (short) (getProp((byte) 3) * CWADataManager.DataBase[2][2][6] / 100);
				setProp((byte) 3, (short) (getProp((byte) 3) + badgeShare[1]));
			}

		}

	}
	
	/**
	 * Rewrites props 1 to 4 with the init formulas for the current level; props 0, 5 and 6 keep
	 * their values. badgeShare is cleared because those props were just overwritten, so the next
	 * setProp must not subtract an old share.
	 */
	public void setBaseProp() {
		setProp((byte) 1, (short) (CWADataManager.DataBase[0][petId][5] + CWADataManager.DataBase[0][petId][6]
				* level + CWADataManager.DataBase[0][petId][7]));
		setProp((byte) 2, (short) (CWADataManager.DataBase[0][petId][8] + CWADataManager.DataBase[0][petId][9]
				* level + CWADataManager.DataBase[0][petId][10]));
		setProp((byte) 3, (short) (CWADataManager.DataBase[0][petId][11] + CWADataManager.DataBase[0][petId][12]
				* level / 10 + CWADataManager.DataBase[0][petId][13]));
		setProp((byte) 4, (short) (CWADataManager.DataBase[0][petId][14] + CWADataManager.DataBase[0][petId][15]
				* level / 10 + CWADataManager.DataBase[0][petId][16]));
		badgeShare = new short[2];
		resetCurProp();
		setPreHp(getCurProp((byte) 1));
	}
	
	/**
	 * Prop 1 formula for any pet and level, without mutation or badge shares.
	 */
	public static short getHpProp(int petId,int level){
		return (short) (CWADataManager.DataBase[0][petId][5] + CWADataManager.DataBase[0][petId][6]
				* level + CWADataManager.DataBase[0][petId][7]);
	}
	
	/**
	 * Stores base props 1 to 4 as they would be five levels lower, without mutation or badge
	 * shares.
	 */
	public void setPreLevelProp(){
		for (int i=0;i<preProps.length;i++){
			preProps[i]= (short)getPetBasePro(petId,level-5,i+1);
		}
	}
	
	/**
	 * Snapshots props 1 to 4 into preProps indexes 0 to 3, so getPreProp(0) is prop 1.
	 */
	public void setPreProp(){
		for (int i=0;i<preProps.length;i++){
			preProps[i]= getProp((byte) (i+1));
		}
	}
	
	public short getPreProp(int propType){
		return preProps[propType];
	}

	/**
	 * Each call raises battleProp by one up to 20 and sets current props 2 to 4 to base plus that
	 * percent. Example: prop 2 of 200 after three calls gives 206. Any buff change on those props
	 * is overwritten.
	 */
	public void chCurProp() {
		if (battleProp < 20) {
			battleProp ++;
			setCurProp((byte) 2, (short) (getProp((byte) 2) + getProp((byte) 2) * battleProp / 100));
			setCurProp((byte) 3, (short) (getProp((byte) 3) + getProp((byte) 3) * battleProp / 100));
			setCurProp((byte) 4, (short) (getProp((byte) 4) + getProp((byte) 4) * battleProp / 100));
		}
	}

	public int getExp() {
		return exp;
	}

	public void setPreExp(int preExp) {
		this.preExp = preExp;
	}

	public int getPreExp() {
		return preExp;
	}

	// 属性变化处理
	public int getAttack() {
		// Uses the target set by useSkill. With badge 4 and a target whose actorEnemy is 0, the
		// target's current prop 3 is first set to its base raised by DataBase[2][4][5] percent.
		if ((((GamePet) target).getActorEnemy() == 0)
				&& (GamePlayer.getInstance().getPokBadgeValue((byte) 4, (byte) 0) == 2)) {
			short defense = (short) (target.getProp((byte) 3) * (100 + CWADataManager.DataBase[2][4][5]) / 100);
			target.setCurProp((byte) 3, defense);
		}
		// Damage is own current prop 2 scaled by own quality multiplier, minus target current prop
		// 3 scaled by target quality. Example: 200 at quality 4 (110) gives 220, defense 100 at
		// quality 2 (95) gives 95, result 125. The result can be zero or negative.
		int attack;
		// A target with adorn item 2 also scales its defense by DataBase[3][2][5] percent.
		if (((GamePet) target).isAdornItem((byte) 2)) {
			attack = getCurProp((byte) 2)
					* RESTAR[getProp((byte) 0) - 1]
							/ 100
							- target.getCurProp((byte) 3)
									* (100 + CWADataManager.DataBase[3][2][5]) / 100
					* RESTAR[target.getProp((byte) 0) - 1] / 100;
		} else {
			attack = getCurProp((byte) 2) * RESTAR[getProp((byte) 0) - 1] / 100
					- target.getCurProp((byte) 3) * RESTAR[target.getProp((byte) 0) - 1] / 100;

		}
		return attack;
	}

	/**
	 * Any hit takes at least 1 HP; preHp keeps the value before the hit and HP stops at 0.
	 */
	public void hurt(int hurt) {
		if (hurt <= 0)
			hurt = 1;
		setPreHp(getCurProp((byte) 1));
		setCurProp((byte) 1, (short) (getCurProp((byte) 1) - hurt));
		if (getCurProp((byte) 1) <= 0) {
			setCurProp((byte) 1, (short) 0);
		}

	}

	/**
	 * Heals up to max HP (prop 1).
	 */
	public void addHp(int addHp) {
		setCurProp((byte) 1, (short) (getCurProp((byte) 1) + addHp));
		if (getCurProp((byte) 1) >= getProp((byte) 1)) {
			setCurProp((byte) 1, getProp((byte) 1));
		}
	}

	/**
	 * Adds to every learned slot, each capped at its skill's maximum.
	 */
	public void addEnergy(int energy) {
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] != -1) {
				skillEnergy[i] += energy;
				if (skillEnergy[i] >= CWADataManager.DataBase[1][curSkill[i]][5]) {
					skillEnergy[i] = CWADataManager.DataBase[1][curSkill[i]][5];
				}
			}
		}
	}

	public boolean findBuf(int index) {
		if (bufArr[index][BUF_LIVE] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns active buff ids as decimal strings in ascending order.
	 */
	public Vector existBuf() {
		Vector vtemp = new Vector();

		for (int i = 0; i < 16; i++) {
			if (bufArr[i][BUF_LIVE] == 1) {
				vtemp.addElement("" + i);
			}
		}

		return vtemp;
	}
	
	/**
	 * Applies buff index, records it in bufType row 0, sets its rounds from DataBase[6][index][2]
	 * and marks it live. Index -1 changes nothing and returns 0. Only heals (3 and 13) return a
	 * nonzero amount. Most stat buffs compute from the base prop, so two buffs on the same prop
	 * leave the last one's value.
	 */
	public int addBuf(byte index, int data, int skillid) {
		short ret = 0;
		if (index == -1)
			return 0;
		switch (index) {
		case 0:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][index][3] / 100);
			// getAttack needs a target, so buff 0 is only valid after useSkill has set one.
			bufArr[index][BUF_VAL2] = (short) (CWADataManager.DataBase[6][index][4]
					* getAttack() / 100);
			setCurProp((byte) 3, (short) (getProp((byte) 3) + bufArr[index][BUF_VAL1]));
			break;
		case 1:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][index][3] / 100);
			bufArr[index][BUF_VAL2] = CWADataManager.DataBase[6][index][4];
			setCurProp((byte) 3, (short) (getProp((byte) 3) - bufArr[index][BUF_VAL1]));
			break;
		case 2:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][index][3] / 100);
			bufArr[index][BUF_VAL2] = CWADataManager.DataBase[6][index][4];
			setCurProp((byte) 3, (short) (getProp((byte) 3) + bufArr[index][BUF_VAL1]));
			break;
		case 3:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 1)
					* CWADataManager.DataBase[6][index][3] / 100);
			ret = bufArr[index][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[index][BUF_VAL1]);
			break;
		case 4:
			// Buffs 4 and 7 take their percent from the skill's column 8 and keep the skill id in
			// value so a transfer can pass it on.
			value[4] = (short) skillid;
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[1][skillid][8] / 100);
			setCurProp((byte) 3, (short) (getProp((byte) 3) + bufArr[index][BUF_VAL1]));
			break;
		case 5:
			bufArr[index][BUF_VAL1] = CWADataManager.DataBase[6][index][3];
			break;
		case 6:
			bufArr[index][BUF_VAL1] = CWADataManager.DataBase[6][index][3];
			bufArr[index][BUF_VAL2] = CWADataManager.DataBase[6][index][4];
			break;
		case 7:
			value[7] = (short) skillid;
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 4)
					* CWADataManager.DataBase[1][skillid][8] / 100);
			setCurProp((byte) 4, (short) (getProp((byte) 4) + bufArr[index][BUF_VAL1]));
			break;
		case 8:
			bufArr[index][BUF_VAL1] = CWADataManager.DataBase[6][index][3];
			break;
		case 9:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 4)
					* CWADataManager.DataBase[6][index][3] / 100);
			bufArr[index][BUF_VAL2] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][index][4] / 100);
			setCurProp((byte) 4, (short) (getProp((byte) 4) + bufArr[index][BUF_VAL1]));
			setCurProp((byte) 3, (short) (getProp((byte) 3) - bufArr[index][BUF_VAL2]));
			break;
		case 10:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 2)
					* CWADataManager.DataBase[6][index][3] / 100);
			setCurProp((byte) 2, (short) (getProp((byte) 2) + bufArr[index][BUF_VAL1]));
			break;
		// data is an index into GameBattle.gamePet; every buff of that pet is re-added here with
		// its values and then removed from it.
		case 11: {
			bufArr[index][BUF_VAL1] = (short) data;
			GamePet gamePet = GameBattle.getInstance().gamePet[data];
			for (int i = 0; i < gamePet.getBufDebufNum(0); i++) {
				addBuf(gamePet.bufType[0][i], gamePet.bufArr[gamePet.bufType[0][i]][BUF_VAL1],
						GameBattle.getInstance().gamePet[data].value[gamePet.bufType[0][i]]);
			}
			gamePet.removeAllbuf();
			break;
		}
		case 12:
			value[12] = 1;
			break;
		case 13:
			bufArr[index][BUF_VAL1] = (short) (getProp((byte) 1)
					* CWADataManager.DataBase[6][index][3] / 100);
			ret = bufArr[index][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[index][BUF_VAL1]);
			removeAllDebuf();
			break;
		case 14:
			removeAllDebuf();
			break;
		case 15:
			bufArr[index][BUF_VAL1] = (short) (data * CWADataManager.DataBase[6][index][3]);
			break;
		default:
			break;

		}
		setBufDebufType((byte) 0, index);
		// Re-adding an active buff resets its rounds to the full table value.
		bufArr[index][BUF_RD] = CWADataManager.DataBase[6][index][2];
		bufArr[index][BUF_LIVE] = 1;
		return ret;
	}

	/**
	 * Resets current props 2 to 4 to base, so other active stat buffs or debuffs stay lost until
	 * bufVal or debufVal reapplies them. The bufType slot is not freed here; bufUpdate does that.
	 */
	public void removeBuf(int index) {
		bufArr[index][BUF_LIVE] = 0;

		for (byte i = 2; i <= 4; i++) {
			setCurProp(i, getProp(i));
		}
	}

	/**
	 * Per-round effect of an active buff, mirroring addBuf; returns the healed amount for 3 and
	 * 13, otherwise 0.
	 */
	public int bufVal(int index) {
		short ret = 0;
		switch (index) {
		case 1:
			setCurProp((byte) 3, (short) (getProp((byte) 3) - bufArr[index][BUF_VAL1]));
			break;
		case 2:
			setCurProp((byte) 3, (short) (getProp((byte) 3) + bufArr[index][BUF_VAL1]));
			break;
		case 3:
			ret = bufArr[index][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[index][BUF_VAL1]);
			break;
		case 4:
			// Unlike the other cases this adds onto the current value, so each call raises prop 3
			// again.
			setCurProp((byte) 3, (short) (getCurProp((byte) 3) + bufArr[index][BUF_VAL1]));
			break;
		case 7:
			setCurProp((byte) 4, (short) (getProp((byte) 4) + bufArr[index][BUF_VAL1]));
			break;
		case 9:
			setCurProp((byte) 4, (short) (getProp((byte) 4) + bufArr[index][BUF_VAL1]));
			setCurProp((byte) 3, (short) (getProp((byte) 3) - bufArr[index][BUF_VAL2]));
			break;
		case 10:
			setCurProp((byte) 2, (short) (getProp((byte) 2) + bufArr[index][BUF_VAL1]));
			break;
		case 11: {
			GamePet gamePet = GameBattle.getInstance().gamePet[bufArr[11][BUF_VAL1]];
			for (int i = 0; i < gamePet.getBufDebufNum(0); i++) {
				addBuf(gamePet.bufType[0][i],
						gamePet.bufArr[gamePet.bufType[0][i]][BUF_VAL1],
						GameBattle.getInstance().gamePet[bufArr[11][BUF_VAL1]].value[gamePet.bufType[0][i]]);
			}
			gamePet.removeAllbuf();
			break;
		}
		// Setting 2 ends the energy refund in useSkill, which needs value[12] == 1.
		case 12:
			value[12] = 2;
			break;
		case 13:
			ret = bufArr[index][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[index][BUF_VAL1]);
			break;
		default:
			break;
		}
		return ret;
	}

	public boolean findDebuf(int index) {
		if (debufArr[index][BUF_LIVE] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns active debuff ids as decimal strings in ascending order.
	 */
	public Vector existDebuf() {
		Vector vtemp = new Vector();

		for (int i = 0; i < 11; i++) {
			if (debufArr[i][BUF_LIVE] == 1) {
				vtemp.addElement("" + i);
			}
		}

		return vtemp;
	}

	/**
	 * Returns index when the debuff lands and -1 otherwise; calHarm passes this back to its
	 * caller.
	 */
	public byte addDebuf(byte index, short data, short skillid, short chance) {
		if (index == -1)
			return -1;
		// With adorn item 3 the roll must not exceed chance reduced by DataBase[3][3][5] percent.
		// Example: chance 40 and 25 percent resistance leave 30.
		if (isAdornItem((byte) 3)) {
			if (CWATools.getRandom(100) > chance
					* (100 - CWADataManager.DataBase[3][3][5]) / 100)
				return -1;
		} else {
			// Without that item, an active buff 14 blocks every debuff, and chance -1 skips the
			// roll so the debuff always lands.
			if (findBuf(14))
				return -1;
			int roll;
			if (chance != -1) {
				roll = CWATools.getRandom(100);

				if (roll > chance) {
					return -1;
				}

			}
		}

		switch (index) {
		case 0:
			debufArr[index][BUF_VAL1] = data;
			break;
		case 3:
			debufArr[index][BUF_VAL1] = data;
			break;
		case 4:
			debufArr[index][BUF_VAL1] = CWADataManager.DataBase[1][skillid][8];
			break;
		case 5:
			debufArr[index][BUF_VAL1] = (short) (getProp((byte) 4)
					* CWADataManager.DataBase[1][skillid][8] / 100);
			setCurProp((byte) 4, (short) (getProp((byte) 4) - debufArr[index][BUF_VAL1]));
			break;
		case 6:
			debufArr[index][BUF_VAL1] = CWADataManager.DataBase[1][skillid][8];
			break;
		case 7:
			debufArr[index][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[1][skillid][8] / 100);
			setCurProp((byte) 3, (short) (getProp((byte) 3) - debufArr[index][BUF_VAL1]));
			break;
		default:
			break;
		}
		setBufDebufType((byte) 1, index);
		// Badge 6 halves rounds for a pet whose actorEnemy is 0. Example: 5 rounds become 2.
		if (getActorEnemy() == 0 && GamePlayer.getInstance().getPokBadgeValue((byte) 6, (byte) 0) == 2
				&& GamePlayer.getInstance().getPokBadgeValue((byte) 6, (byte) 1) == 1) {
			debufArr[index][BUF_RD] = (short) (CWADataManager.DataBase[7][index][2] / 2);
		} else {
			debufArr[index][BUF_RD] = CWADataManager.DataBase[7][index][2];
		}
		debufArr[index][BUF_SKILLID] = skillid;
		debufArr[index][BUF_LIVE] = 1;
		return index;
	}

	/**
	 * Clears every live debuff, then empties all three row-1 slots; removeSolt only decrements
	 * while the count is above 0, so the count ends at 0.
	 */
	public void removeAllDebuf() {
		for (int i = 0; i < 11; i++) {
			if (debufArr[i][BUF_LIVE] == 1) {
				removeDebuf(i);
			}
		}
		for (int i = 0; i < 3; i++) {
			removeSolt(1, i);
		}
	}

	/**
	 * Same as removeAllDebuf for buffs and bufType row 0.
	 */
	public void removeAllbuf() {
		for (int i = 0; i < 16; i++) {
			if (bufArr[i][BUF_LIVE] == 1) {
				removeBuf(i);
			}
		}
		for (int i = 0; i < 3; i++) {
			removeSolt(0, i);
		}
	}

	public void removeDebuf(int index) {
		debufArr[index][BUF_LIVE] = 0;

		for (byte i = 2; i <= 4; i++) {
			setCurProp(i, getProp(i));
		}
	}

	/**
	 * Frees one slot in row type (0 buffs, 1 debuffs); the count never goes below 0.
	 */
	public void removeSolt(int type, int index) {
		bufType[type][index] = -1;

		if (bufTypeNum[type] > 0) {
			bufTypeNum[type]--;
		}
	}

	/**
	 * Per-round effect of an active debuff; a pet brought to 0 HP is switched to state 3.
	 */
	public void debufVal(int index) {
		switch (index) {
		case 0:
			// Damage each round is the stored base damage divided by the skill's column 8.
			// Example: 200 stored and 4 in the table give 50.
			hurt(debufArr[0][BUF_VAL1]
					/ CWADataManager.DataBase[1][debufArr[0][BUF_SKILLID]][8]);
			if (!canBattle()) {
				setState((byte) 3, (byte) 0,
						true);
			}

			break;
		case 1:
			break;

		case 2:
			break;

		case 3:
			// Only on its last round, dealing a percent of the stored damage. Example: 200 stored
			// and 150 percent give 300.
			if (debufArr[index][BUF_RD] <= 1) {
				hurt(debufArr[index][BUF_VAL1]
						* CWADataManager.DataBase[1][debufArr[index][BUF_SKILLID]][8]
						/ 100);
				if (!canBattle()) {
					setState((byte) 3, (byte) 0,
							true);
				}
			}
			break;
		case 4:
			break;
		case 5:
			setCurProp((byte) 4, (short) (getProp((byte) 4) - debufArr[index][BUF_VAL1]));
			break;
		case 6:
			break;
		case 7:
			setCurProp((byte) 3, (short) (getProp((byte) 3) - debufArr[index][BUF_VAL1]));
			break;

		}
	}

	/**
	 * slot is the position in bufType row 1 that holds index. It is freed when the rounds reach 0.
	 */
	public void debufUpdate(int index, int slot) {
		if (findDebuf(index)) {
			if (debufArr[index][BUF_RD] > 0) {
				debufArr[index][BUF_RD]--;
			}
			// A debuff with 1 round left expires on this call.
			if (debufArr[index][BUF_RD] <= 0) {
				removeDebuf(index);
				removeSolt(1, slot);
			}
		}
	}

	/**
	 * Same as debufUpdate for buffs: slot is the position of index in bufType row 0.
	 */
	public void bufUpdate(int index, int slot) {
		if (findBuf(index)) {
			if (bufArr[index][BUF_RD] > 0) {
				bufArr[index][BUF_RD]--;
			}
			if (bufArr[index][BUF_RD] <= 0) {
				removeBuf(index);
				removeSolt(0, slot);
			}
		}
	}

	/**
	 * Puts index in the first empty slot unless it is already listed. Example: [2,5,-1] with 5
	 * stays unchanged; adding 7 gives [2,5,7] and count 3; adding 9 when full overwrites slot 0,
	 * giving [9,5,7] with count still 3.
	 */
	public void setBufDebufType(int type, byte index) {
		int i;
		for (i = 0; i < 3; i++) {
			if (bufType[type][i] == -1) {
				int j;
				for (j = 0; j < 3; j++) {
					if (bufType[type][j] == index) {
						return;
					}
				}

				if (j >= 3) {
					bufType[type][i] = index;
					if (bufTypeNum[type] < 3) {
						bufTypeNum[type]++;
					}
					break;
				}
			}
		}

		if (i >= 3) {
			bufType[type][0] = index;
		}

	}

	public byte getBufDebufNum(int type) {
		return bufTypeNum[type];
	}

	/**
	 * Prop 5 holds the adorn item type; getAttack checks type 2, addDebuf type 3 and calHarm types
	 * 0, 1 and 4.
	 */
	public boolean isAdornItem(byte itemType) {
		if (getProp((byte) 5) == itemType) {
			return true;
		}
		return false;
	}

	public int canUseSkillNum() {
		return curSkillNum;
	}

	/**
	 * Looks at the pet's ten-skill block, ids type*10 to type*10+9 where type is column 1. A skill
	 * qualifies when its column 4 is at most DataBase[8][pet column 18][tier] and it is not
	 * already known. Example: type 2 checks ids 20 to 29. Returns null when nothing qualifies.
	 */
	public int[] canLearnSkill() {
		int[] tempSkill = null;
		Vector vector = new Vector();
		short pet_level = CWADataManager.DataBase[0][petId][18];
		short pet_skillID = CWADataManager.DataBase[0][petId][1];
		int tier = getSkillLevel();
		for (int i = pet_skillID * 10; i < pet_skillID * 10 + 10; i++) {
			short require_level = CWADataManager.DataBase[1][i][4];

			if (require_level <= CWADataManager.DataBase[8][pet_level][tier]) {
				int j;
				for (j = 0; j < curSkill.length; j++) {
					if (i == curSkill[j]) {
						break;
					}
				}
				if (j >= curSkill.length) {
					vector.addElement(String.valueOf(i));
				}
			}
		}

		if (vector.size() > 0) {
			tempSkill = new int[vector.size()];
			for (int i = 0; i < tempSkill.length; i++) {
				tempSkill[i] = Integer.parseInt((String) vector.elementAt(i));
			}
		}
		return tempSkill;
	}

	/**
	 * Fills the first empty slot with full energy; with all five slots used nothing happens.
	 */
	public void learnSkill(byte nId) {
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] == -1) {
				curSkill[i] = nId;
				curSkillNum++;
				skillEnergy[i] = CWADataManager.DataBase[1][nId][5];
				return;
			}
		}
	}

	/**
	 * At level 5 or lower only the first skill of the block is learned, if missing. Above that,
	 * random learnable skills are added without repeats until the count reaches level / 10 + 1,
	 * which matches the tier cap. Example: level 25 is tier 2, so up to 3 skills.
	 */
	public void getRandSkill() {
		short pet_skillID = CWADataManager.DataBase[0][petId][1];
		if (level <= 5) {
			int id = pet_skillID * 10;
			boolean flag = true;
			for (int j = 0; j < curSkill.length; j++) {
				if (id == curSkill[j]) {
					flag = false;
					break;
				}
			}
			if (flag) {
				learnSkill((byte) id);
			}
			return;
		}

		if (canUseSkillNum() >= getSkillLevel() + 1)
			return;

		int[] learnable = canLearnSkill();
		int len = learnable.length;

		for (int i = 0; i < learnable.length; i++) {
			int pick = CWATools.getRandom(len);

			learnSkill((byte) learnable[pick]);
			if (canUseSkillNum() >= level / 10 + 1)
				break;
			// Shifts the picked skill out so the next draw only sees the first len-1 entries.
			for (int j = pick; j < len - 1; j++) {
				learnable[j] = learnable[j + 1];
			}
			len--;
		}
	}

	/**
	 * Index must be a learned slot with energy left.
	 */
	public boolean canUseSkill(int index) {
		if ((index != -1) && (index < canUseSkillNum())) {
			if (skillEnergy[index] <= 0) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Sets the target that getAttack reads and spends one energy from the matching slot; buff 12
	 * with value[12] == 1 refunds it and buff 8 costs one more.
	 */
	public void useSkill(byte skillID, GamePet target) {
		setTarget(target);
		preSkillId = curSkillId;
		curSkillId = skillID;
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] == skillID) {
				skillEnergy[i]--;
				if (findBuf(12) && value[12] == 1) {
					skillEnergy[i]++;
				}
				if (findBuf(8)) {
					skillEnergy[i]--;
				}
			}
		}
	}

	/**
	 * Layout: count n, then n skill ids, then n energies. Example: [2, 20, 21, 5, 3] gives skills
	 * 20 and 21 with energy 5 and 3.
	 */
	public void setSkill(int[] skill) {
		curSkillNum = (byte) skill[0];
		for (int i = 0; i < skill[0]; i++) {
			curSkill[i] = (byte) skill[i + 1];
			skillEnergy[i] = (short) skill[skill[0] + 1 + i];
		}
	}

	/**
	 * Returns -1 for any index outside the five slots.
	 */
	public byte getSkill(int index) {
		if (index <= curSkill.length - 1 && index >= 0)
			return curSkill[index];
		else
			return -1;
	}

	public short getSkillPro(byte skillID, byte data) {
		return CWADataManager.DataBase[1][skillID][data];
	}

	/**
	 * Tier is the highest index whose threshold the level reaches; below 5 it stays 0. Example:
	 * level 25 gives tier 2.
	 */
	public int getSkillLevel() {
		final int[] LEVEL = { 5, 10, 20, 30, 40 };
		int tier = 0;
		for (int i = 0; i < LEVEL.length; i++) {
			if (level >= LEVEL[i]) {
				tier = i;
			}
		}
		return tier;
	}

	/**
	 * Takes a slot index and stores that slot's skill id.
	 */
	public void setUseSkillId(byte skillId) {
		curSkillId = curSkill[skillId];
	}

	public byte getUseSkillId() {
		return curSkillId;
	}

	public void resetCurProp() {

		// Badge shares are applied to base props before super.resetCurProp runs; preHp then
		// matches max HP.
		setProp();
		super.resetCurProp();
		setPreHp(getProp((byte) 1));
	}
	
	/**
	 * Refills energy, resets props and restarts the sprite.
	 */
	public void resetPet(){
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] != -1) {
				skillEnergy[i] = CWADataManager.DataBase[1][curSkill[i]][5];
			}
		}
		resetCurProp();
		start();
	}

	/**
	 * Returns the evolved id (column 19) only when columns 20 and 21 match the arguments,
	 * otherwise -1.
	 */
	public int evolvePet(int petLevel, int evolveLevel) {
		int evolvedId = -1;
		if (CWADataManager.DataBase[0][petId][20] == petLevel
				&& CWADataManager.DataBase[0][petId][21] == evolveLevel){
			evolvedId = CWADataManager.DataBase[0][petId][19];
		}
		return evolvedId;
	}

	/**
	 * Queues an entry of pet id and column 0 in GameWorld.vectorEvole whenever an evolved form
	 * exists, canEvolution() is positive and the level reaches EVOLE_LEVEL for the evolved form's
	 * column 2. Example: column 2 of 1 needs level 12. The level and pet id are stored in
	 * evoleData and tipEvole is set to 0.
	 */
	public void evolve(){
		if(GameWorld.vectorEvole==null)GameWorld.vectorEvole=new Vector();
		short evolvedId=CWADataManager.getDataBase((byte)0,(short)getPetId(),(byte)19);
		if(evolvedId==-1)return;
		short itemNum=CWADataManager.getDataBase((byte)0,(short)getPetId(),(byte)21);
		int itemid=CWADataManager.getDataBase((byte)0,(short)getPetId(),(byte)20)+12;
		boolean evole=false;
		if(GameWorld.isEvoleTip==false && canEvolution()>0 &&
				getLevel()>=GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte)0,evolvedId,(byte)2)-1]
				&& GamePlayer.getInstance().getItemNum(itemid, (byte)2)>= itemNum){
			evole=true;
		}else if(canEvolution()>0 && 
				getLevel()>=GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte)0,evolvedId,(byte)2)-1]
						){
			evole=true;
		}
		if(evole){
			int entry[] = new int[2];
			entry[0] = getPetId();
			entry[1] = CWADataManager.DataBase[0][getPetId()][0];
			
			GameWorld.vectorEvole.addElement(entry);
			GameWorld.evoleData[0] = (byte)getLevel();
			GameWorld.evoleData[1] = (byte) getPetId();
			GameWorld.tipEvole = 0;
		}
	}

	/**
	 * Kinds 7, 8 and 9 scale props 2, 4 and 1; other kinds are only stored. Example for 8: prop 2
	 * of 100 becomes 130 and prop 1 of 200 becomes 160. Each call scales again, so it must run
	 * once after base props are set.
	 */
	public void setMutation(byte mutation) {
		this.mutation = mutation;
		switch (mutation) {
		case 7:
			setProp((byte) 2, (short) (getProp((byte) 2) * 90 / 100));
			setProp((byte) 4, (short) (getProp((byte) 4) + 7));
			setProp((byte) 1, (short) (getProp((byte) 1) * 80 / 100));
			break;
		case 8:
			setProp((byte) 2, (short) (getProp((byte) 2) * 130 / 100));
			setProp((byte) 4, (short) (getProp((byte) 4) - 2));
			setProp((byte) 1, (short) (getProp((byte) 1) * 80 / 100));
			break;
		case 9:
			setProp((byte) 2, (short) (getProp((byte) 2) * 90 / 100));
			setProp((byte) 4, (short) (getProp((byte) 4) - 2));
			setProp((byte) 1, (short) (getProp((byte) 1) * 130 / 100));
			break;
		}
	}

	public boolean isBattle() {
		return battling;
	}

	public void setBattle(boolean b) {
		this.battling = b;
	}

	/**
	 * 返回 CWADataManager.DataBase[0][petId][index]
	 */
	public int getPetData(byte index) {
		return CWADataManager.DataBase[0][petId][index];
	}
	
	/**
	 * Same formulas as setBaseProp, chosen by prop number 1 to 4; any other number gives 0.
	 */
	public static short getPetBasePro(int petID,int level,int pro){
		switch (pro){
			case 1:
				return (short) (CWADataManager.DataBase[0][petID][5] + CWADataManager.DataBase[0][petID][6]
						* level + CWADataManager.DataBase[0][petID][7]);
			case 2:
				return(short) (CWADataManager.DataBase[0][petID][8] + CWADataManager.DataBase[0][petID][9]
						* level + CWADataManager.DataBase[0][petID][10]);
			case 3:
				return(short) (CWADataManager.DataBase[0][petID][11] + CWADataManager.DataBase[0][petID][12]
						* level / 10 + CWADataManager.DataBase[0][petID][13]);
			case 4:
				return (short) (CWADataManager.DataBase[0][petID][14] + CWADataManager.DataBase[0][petID][15]
						* level / 10 + CWADataManager.DataBase[0][petID][16]);
		}
		return 0;
	}
	
	/**
	 * Integer percent of max HP. Example: 45 of 200 gives 22.
	 */
	public int getHpPer(){
		return getCurProp((byte) 1)*100/getProp((byte) 1);
	}
	
	public int getPreHpPer(){
		return getPreHp()*100/getProp((byte) 1);
	}

	public int getPreHp() {
		return preHp;
	}

	public void setPreHp(int preHp) {
		if (preHp >= getProp((byte) 1)) {
			this.preHp = getProp((byte) 1);
		} else {
			this.preHp = preHp;
		}
	}
	
	/**
	 * Percent of exp toward the next level. Example at level 5: 170 of 340 gives 50.
	 */
	public int getExpPer(){
		return exp*100/getNextLevelExp();
	}
	
	public int getExpPer(int _exp){
		return _exp*100/getNextLevelExp();
	}
	
	/**
	 * Uses the passed level itself, not level + 1 as the instance version does, so callers pass
	 * the level being reached.
	 */
	public static int getExpPer(short petId,short _exp,short level){
		int nextLevelExp;
		if (level >= LEVEL_MAX) {
			nextLevelExp = LEVEL_MAX * 15 * LEVEL_MAX - 200;
		} else {
			nextLevelExp = level * 15 * level - 200;
		}
		return _exp*100/nextLevelExp;
	}
	
	/**
	 * Writes the layout init(int[]) reads. Example: two skills give 9 + 4 + 1 = 14 ints.
	 */
	public int[] getBaseData(){
		int[] data=new int[9+canUseSkillNum()*2+1];
		data[0]=petId;
		data[1]=level;
		data[2]=getProp((byte) 5);
		data[3]=getCurProp((byte) 6);
		data[4]=getProp((byte) 0);
		data[5]= mutation;
		data[6]=getCurProp((byte) 1);
		data[7]=exp;
		data[8]=battleTime;
		data[9]= canUseSkillNum();
		for (int i=0;i< canUseSkillNum();i++){
			data[10+i] = curSkill[i];
			data[10+data[9]+i] = skillEnergy[i];
		}
		return data;
	}
	
	/**
	 * Same layout as setSkill takes: count, ids, then energies.
	 */
	public int[] getSkillData(){
		int[] data=new int[canUseSkillNum()* 2 + 1];
		data[0]= canUseSkillNum();
		for(int i=0;i< canUseSkillNum();i++){
			data[i+1] = curSkill[i];
			data[data[0]+i+1] = skillEnergy[i];
		}
		return data;
	}
	
	/**
	 * 0 with no evolved form, 1 when the evolved form's column 2 is 1 or 2, 2 when it is 3,
	 * otherwise 0.
	 */
	public int canEvolution(){
		if(getPetData((byte)19)==-1) return 0;
		if(CWADataManager.DataBase[0][getPetData((byte)19)][2]==1) return 1;
		else if(CWADataManager.DataBase[0][getPetData((byte)19)][2]==2) return 1;
		else if(CWADataManager.DataBase[0][getPetData((byte)19)][2]==3) return 2;
		return 0;
	}
	
	/**
	 * Item kind is column 5: 1 heals column 6 percent of max HP plus column 7, 2 adds energy, 3
	 * does both, 4 restarts the sprite and heals, 5 clears debuffs, 6 sets current prop 6 to 2.
	 * Example: max HP 200, 25 percent and 10 flat heal 60. One item is removed whatever the kind.
	 */
	public void useItem(int id){
		switch (CWADataManager.DataBase[4][id][5]){
			case 1:{
				short addHp= (short)((getProp((byte) 1)*CWADataManager.DataBase[4][id][6]/100)
						+CWADataManager.DataBase[4][id][7]);
				// preHp is set to the HP after healing, capped at max.
				setPreHp(getCurProp((byte) 1)+addHp);
				addHp(addHp);
			}
			break;
			case 2:
				addEnergy(CWADataManager.DataBase[4][id][6]);
				break;
			case 3:{
				short addHp= (short)((getProp((byte) 1)*CWADataManager.DataBase[4][id][6]/100)
						+CWADataManager.DataBase[4][id][7]);
				short addEnergy=CWADataManager.DataBase[4][id][8];
				setPreHp(getCurProp((byte) 1)+addHp);
				addHp(addHp);
				addEnergy(addEnergy);
			}
			break;
			case 4:{
				
				start();
				short addHp= (short)((getProp((byte) 1)*CWADataManager.DataBase[4][id][6]/100)
						+CWADataManager.DataBase[4][id][7]);
				short addEnergy=CWADataManager.DataBase[4][id][8];
				setPreHp(addHp);
				addHp(addHp);
				addEnergy(addEnergy);
			}
			break;
			case 5:
				removeAllDebuf();
				break;
			case 6:
				setCurProp((byte) 6, (short) 2);
				break;
			default:
				break;
		}
		GamePlayer.getInstance().removeItem(id, 1, (byte)0);
	}
	
	/**
	 * Returns -1 when usable, otherwise a reason code: 8 pet down and not kind 4, 6 kind 0, 2 full
	 * HP, 3 all energy full, 7 kind 3 with full HP and full energy, 1 kind 4 on a living pet, 4 no
	 * debuffs, 5 prop 6 already 2 or more.
	 */
	public int canUseItem(int id){
		if(!canBattle() && 
				CWADataManager.DataBase[4][id][5]!=4){
			return 8;//战斗无法使用
		}
		switch (CWADataManager.DataBase[4][id][5]){
			case 0:
				return 6;//素材无法使用
			case 1: 
				if(getProp((byte) 1)==getCurProp((byte) 1) ){
						return 2;//满血
				}
				break;
			case 2: {
				//提醒能量满
				int len =  canUseSkillNum();
				for(int i=0;i<len;i++){
					if(skillEnergy[i] < getSkillPro(curSkill[i],(byte)5)){
						return -1;
					}
				}
				return 3;
			}
			case 3: {
				int full=-1;
				if(getProp((byte) 1)==getCurProp((byte) 1) || !canBattle()){
					full=2;//满血
				}
				// Kind 3 is usable whenever any skill lacks energy, even at full HP.
				int len =  canUseSkillNum();
				for(int i=0;i<len;i++){
					if(skillEnergy[i] < getSkillPro(curSkill[i],(byte)5)){
						return -1;
					}
				}
				if(full==2)
					return 7;
				break;
			}
			case 4:
				if(canBattle())return 1;//不能使用
				break;
			case 5:
				for (int i=0;i< debufArr.length;i++) {
					if(findDebuf(i)){
						return -1;
					}
				}
				return 4;
			case 6:
				if(getCurProp((byte) 6)>=2){
					return 5;
				}
				break;
			default:
				break;
		}
		return -1;
	}
	
	public boolean canBattle(){
		if(getCurProp((byte) 1)<=0)
			return false;
		return true;
	}
	
	/**
	 * Types beat each other in two cycles, 0 over 1 over 2 over 3 over 0 and 5 over 6 over 4 over
	 * 5. Returns 0 when this pet has the advantage, 1 when the other does, -1 otherwise. When only
	 * one pet has column 22 equal to 2, only that pet can hold the advantage.
	 */
	public byte isBane(GamePet other){
		byte ret = -1;
		short myType = CWADataManager.DataBase[0][petId][1];
		short otherType = CWADataManager.DataBase[0][other.petId][1];
		
		boolean myCanBane=false;
		boolean otherCanBane=false;
		short myTrainGrade=CWADataManager.DataBase[0][petId][22];
		short otherTrainGrade=CWADataManager.DataBase[0][other.petId][22]; 
		if(myTrainGrade==2 && otherTrainGrade==2)
		{
			myCanBane=true;
			otherCanBane=true;
		}
		else if(myTrainGrade==2 && otherTrainGrade!=2) myCanBane=true;
		else if(myTrainGrade!=2 && otherTrainGrade==2) otherCanBane=true;
		else{
			myCanBane=true;
			otherCanBane=true;
		}
		if(myCanBane && 
				((myType==0 && otherType==1) || (myType==1 && otherType==2) || (myType==2 && otherType==3) || (myType==3 && otherType==0)
				|| (myType==5 && otherType==6) || (myType==6 && otherType==4) || (myType==4 && otherType==5))
				)
		{		
			ret=0;
		}
		else if(otherCanBane && 
				((otherType==0 && myType==1) || (otherType==1 && myType==2) || (otherType==2 && myType==3) || (otherType==3 && myType==0)
				|| (otherType==5 && myType==6) || (otherType==6 && myType==4) || (otherType==4 && myType==5))
				)
		{
			ret=1;
		}
		return ret;
	}
	
	/**
	 * Returns damage, a crit flag (0 or 1) and the debuff index placed on the target or -1. Steps:
	 * getAttack, crit, adorn items, skill multiplier, debuff, buffs and debuffs, badges, type
	 * advantage, then a floor of 1.
	 */
	public int[] calHarm(GamePet target){
		
		int critChance=5;//基准暴击率
		int crit=0;
		int hurt=getAttack();
		short type=CWADataManager.DataBase[0][petId][1];
		// Crit chance is 5, or 30 when sprIndex is the last sprite mapped for this type, plus half
		// of current prop 4 and adorn item 4's bonus.
		if(sprIndex==GamePlayer.getInstance().pokPetMapArray[type]+GamePlayer.getInstance().pokPetMapMaxNum[type]-1 )
		{
			critChance=30;
		}
		critChance+= getCurProp((byte) 4)/2;
		
		if(isAdornItem((byte) 4)){
			critChance+=	CWADataManager.DataBase[3][4][5];
		}
			
		int critRoll=CWATools.getRandom(100);
			
		// Crit multiplies by 1.5. Example: 100 becomes 150.
		if(critRoll<=critChance){//暴击，伤害 ×1.5
			hurt=hurt*3/2;
			crit=1;
		}
		
		// Adorn 0 adds its bonus only at or below its HP percent threshold; adorn 1 adds its bonus
		// always.
		if(isAdornItem((byte) 0)){
			if(getCurProp((byte) 1)<=CWADataManager.DataBase[3][0][5]*getProp((byte) 1)/100){
				hurt =  hurt * (100+CWADataManager.DataBase[3][0][6])/100;
			}
		}else if(isAdornItem((byte) 1) ){
			hurt =  hurt * (100+CWADataManager.DataBase[3][1][5])/100;
		}

		// Skills outside the switch set this to -1, so addDebuf returns without placing anything.
		byte subduebuf=(byte)CWADataManager.DataBase[1][curSkillId][7];
		short debufChance=-1;
		// 技能倍率之前的伤害，作为减益的数值
		int baseHurt=hurt;
		switch(curSkillId){
			case 0:
			case 6:
			case 10:
			case 11:
			case 12:
			case 13:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 26:
			case 30:
			case 31:
			case 32:
			case 33:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 46:
			case 50:
			case 51:
			case 52:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 60:
			case 61:
			case 63:
			case 66:
			case 68:
			case 69:
				// These skills only apply their column 3 percent.
				hurt=hurt*CWADataManager.DataBase[1][curSkillId][3]/100;
				break;
			case 1:
			case 7:
				// Adds hurt divided by column 8 on top of the percent.
				hurt=hurt*CWADataManager.DataBase[1][curSkillId][3]/100
						+hurt/CWADataManager.DataBase[1][curSkillId][8];
				break;
			case 2:
			case 8:
			case 22:
			case 28:
			case 41:
			case 47:
				hurt=hurt*CWADataManager.DataBase[1][curSkillId][3]/100;
				// Column 8 becomes the debuff chance; every other case passes -1, so addDebuf
				// skips the roll.
				debufChance=CWADataManager.DataBase[1][curSkillId][8];
				break;
			case 3:
			case 9:
			{
				// Column 8 is used when the target has debuff 0, otherwise column 3.
				if( target.findDebuf(0))
					hurt=hurt*CWADataManager.DataBase[1][curSkillId][8]/100;
				else hurt=hurt*CWADataManager.DataBase[1][curSkillId][3]/100;
			}
				break;
			
			case 23:
			case 29:
			{
				if( target.findDebuf(1))
					hurt=hurt*CWADataManager.DataBase[1][curSkillId][8]/100;
				else hurt=hurt*CWADataManager.DataBase[1][curSkillId][3]/100;
			}
			break;
			
			case 43:
			case 49:{
				hurt=hurt*CWADataManager.DataBase[1][curSkillId][3]/100;
				target.removeAllbuf();
			}	break;
			case 53:
			case 59:{
				// Scales by column 8 minus current HP percent. Example: 150 at 40 percent HP gives
				// 110 percent.
				int curHpPer=getCurProp((byte) 1)*100/getProp((byte) 1);
				hurt=hurt*(CWADataManager.DataBase[1][curSkillId][8]-curHpPer)/100;
			}break;
			
			default:
				subduebuf=-1;
				break;
		}
		
		if(baseHurt<=0)
			baseHurt=1;
		
		byte debuf=target.addDebuf(subduebuf,
				(short)baseHurt,//伤害值
				(short) curSkillId,//技能id
				debufChance);
				
		// Adds the value computed at addBuf time only while buff 0 is live with no rounds left.
		if(findBuf(0) && bufArr[0][BUF_RD]==0 ){
			hurt+=bufArr[0][BUF_VAL2];
		}
		
		if(findBuf(1)){
			hurt+= hurt* bufArr[1][BUF_VAL2]/100;
		}
		
		if(findDebuf(6)){
			hurt-=hurt*debufArr[6][BUF_VAL1]/100;
		}

		// With buff 6 the target has a VAL1 percent chance to scale damage by VAL2 percent.
		if(target.findBuf(6) ){
			if( CWATools.getRandom(100)<=target.bufArr[6][BUF_VAL1])
			{
				hurt=hurt*target.bufArr[6][BUF_VAL2]/100;
			}			
		}

		if(findBuf(8) ){
			hurt+=hurt*bufArr[8][BUF_VAL1]/100;
		}
		
		// Badge 3 applies only in battle area 2; badges 3 and 6 need actorEnemy 0.
		if(getActorEnemy()==0 && GamePlayer.getInstance().getPokBadgeValue((byte)3,(byte)0)==2
				&& GamePlayer.getInstance().getPokBadgeValue((byte)3,(byte)1)==1 && GameWorld.battleArea==2){
			hurt+=hurt*CWADataManager.DataBase[2][3][5]/100;
		}
		if(getActorEnemy()==0 && GamePlayer.getInstance().getPokBadgeValue((byte)6,(byte)0)==2){
			hurt+=hurt*CWADataManager.DataBase[2][6][5]/100;
		}
		
		// Advantage triples damage and disadvantage keeps 60 percent. Example: 100 becomes 300 or
		// 60.
		if(isBane(target)==0){//属性克制
			hurt*=3;
		}else if(isBane(target)==1){//属性克制
			hurt = hurt * 60 / 100;
		}
		
		if(hurt<=0)hurt=1;
		else{
			int rand = CWATools.getRandom(100);
			// error is 2 percent of damage; only when it rounds to 0, below 50 damage, is 1 added
			// or taken away. Example: 30 becomes 31 or 29, while 120 stays.
			int error = (hurt<<1)/100;
			if(rand>50){//上偏差
				if(error<=0){
					hurt = hurt+1;
				}
			}else{//下偏差
				if(error<=0){
					hurt = hurt-1;
				}
			}
			if(hurt<=0)hurt=1;
		}
		
		// With buff 5 on the target and a roll within its VAL1, the damage is stored in this pet's
		// value[5]; the result returned is the same either way.
		if(target.findBuf(5) && CWATools.getRandom(100)<=target.bufArr[5][BUF_VAL1]){
			value[5]=(short) hurt;
			return new int[]{ hurt,crit,debuf};
		}
		return new int[]{ hurt,crit,debuf};
	}
	
	public String baneStr(){
		// Element names indexed by type column 1, in the order isBane uses.
		String baneStr[] = {"木系","土系","水系","火系","鬼系","风系","电系"};
		return baneStr[CWADataManager.DataBase[0][petId][1]];
	}
	
	public static String baneStr(int petId){
		String baneStr[] = {"木系","土系","水系","火系","鬼系","风系","电系"};
		return baneStr[CWADataManager.DataBase[0][petId][1]];
	}
	
}
