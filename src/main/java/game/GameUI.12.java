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

/**
 * Builds and drives the battle screens: the hp bar animation, buff icons, the command menu, the
 * skill list and the ball list. Each screen tracks in _ui_layer whether a warning or tip is open.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
	
	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private GamePlayer player;
	
	protected byte skillIndex;
	protected int startIndex;
	protected int curIndex;

	public int hpCount;
	public int flashCount;
	public int bufIndex;
	
	public boolean setEnemyBattleUI(final GamePet pet, final boolean enemy) {
		int count1 = 0;
		// the step is only computed when a new hp animation starts
		if (this.hpCount == 0) {
			// The step is 1/11 of the gap, at least 1, so the bar closes in about 11 updates. For
			// example, preHp 100 and hp 45 give 55 / 11 = 5, and the shown value goes 95, 90, ...
			// 45. Later calls see hpCount != 0, so count1 stays 0 and the step is kept.
			count1 = Math.abs(pet.getPreHp() - pet.getCurProp((byte)1)) / 11;
			if (count1 <= 1) {
				count1 = 1;
			}
		}
		// When preHp already equals hp, the call falls through, clamps n to hp and returns true at
		// once.
		final int getPreHp = pet.getPreHp();
		final short curProp = pet.getCurProp((byte)1);
		if (getPreHp != curProp) {
			// The first three calls that see a gap only redraw the two bars and return false. The
			// count starts on the fourth call, because hpCount stays 0 until then.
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
		this.hpCount += count1;
		int n;
		// The enemy side counts preHp upward and the other side counts it downward. Each clamps to
		// the current hp, so a gap in the opposite direction snaps to it in one step.
		if (enemy) {
			n = getPreHp + this.hpCount;
			if (n >= curProp) {
				n = curProp;
			}
			pet.setPreHp(n);
			this.uiManager.curControl.GetRefFromId(42).GetUiFrontData().Content = "#P" + pet.getHpPer();
			this.uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
			this.uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P" + pet.getPreHpPer();
		}
		else {
			n = getPreHp - this.hpCount;
			if (n <= curProp) {
				n = curProp;
			}
			pet.setPreHp(n);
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
		// Returns true only once the shown hp reaches the current hp. All three counters reset
		// here, so the next change starts a new flash and step, and buff icons refill from slot 0.
		if (n == curProp) {
			this.hpCount = 0;
			this.flashCount = 0;
			this.bufIndex = 0;
			return true;
		}
		return false;
	}
	
	public void setBufDebufIcon(final GamePet pet, final int n) {
		int n2;
		// All six slot pairs are reset every call, and missing frames are created first. This way
		// slots left from a longer list go back to their base frame.
		for (n2 = 0; n2 < 6; ++n2) {
			if (this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame == null) {
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.setSprite(325, false, (byte)0);
			}
			if (this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame == null) {
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.setIndex(145);
				this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte)0);
			}
			this.uiManager.curControl.GetRefFromId(n2 + 49).GetUiFrontData().UnSelectedIFrame.setIndex(145);
			this.uiManager.curControl.GetRefFromId(n2 + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		// bufIndex is not reset here, only when the hp animation finishes, so icons go after
		// whatever slot it already holds. Three buffs plus three debuffs fill exactly the six
		// slots reset above.
		for (int i = 0; i < 3; ++i) {
			if (pet.bufType[0][i] != -1 && pet.bufArr[pet.bufType[0][i]][0] > 0) {
				this.uiManager.curControl.GetRefFromId(49 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(134 + pet.bufArr[pet.bufType[0][i]][0]);
				this.uiManager.curControl.GetRefFromId(32 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[0][i] + 12);
				++this.bufIndex;
			}
			if (pet.bufType[1][i] != -1 && pet.debufArr[pet.bufType[1][i]][0] > 0) {
				this.uiManager.curControl.GetRefFromId(49 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(134 + pet.debufArr[pet.bufType[1][i]][0]);
				this.uiManager.curControl.GetRefFromId(32 + this.bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[1][i] + 1);
				++this.bufIndex;
			}
		}
	}
	
	protected int _ui_index_0;
	protected int _ui_index_1;
	protected int _ui_layer;
	private byte uiFlag;
	
	public void clearBattle() {
		this._ui_index_0 = 0;
		this.learnSkill  = null;
		// Also clears learnSkill so nothing carries into the next battle.
		this.uiManager.close("/data/ui/battle.ui");
	}
	
	public void initBattleSelect() {
		this._ui_index_0 = 0;
	}
	
	public void initBattleSelect(final GamePet pet) {
		this._ui_layer = 0;
		this.setMyBattleUI(pet, false, 12);
		this.initBattleSelect();
	}
	
	public void updateBattleSelect(final GamePet pet) {
		((GameBattle)this.common).updateTeach();
		if (!CWACommon.canKeyIndex(this._ui_index_0, 1) && this._ui_layer == 0 && !this.msgSwitch() && this.common.isKeyDown(16400)) {
			this.uiManager.curControl.KeyPressed(2);
		}
		else if (!CWACommon.canKeyIndex(this._ui_index_0, 1) && this._ui_layer == 0 && !this.msgSwitch() && this.common.isKeyDown(32832)) {
			this.uiManager.curControl.KeyPressed(3);
		}
		else if (!this.msgSwitch() && (this.common.isKeyDown(196640) || this.pointPress(6) || this.pointPress(19))) {
			// In the tutorial, confirm does nothing unless the current entry is allowed by
			// canKeyIndex.
			if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this._ui_index_0, 0)) {
				return;
			}
			switch (this._ui_index_0) {
				case 0: {
					this.common.setState((byte)3);
					break;
				}
				case 1: {
					if (((GameBattle)this.common).battleType == 2) {
						this.boxItemTips("\u6b64\u6218\u6597\u65e0\u6cd5\u8fdb\u884c\u6355\u83b7");
						break;
					}
					final byte element = this.player.canAddPet();
					if (element == 2) {
						this.boxItemTips("\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u6355\u83b7");
						break;
					}
					// Resets the ball list cursor so the ball screen opens on the first ball.
					this._ui_index_1 = 0;
					((GameBattle)this.common).keyTeach();
					this.common.setState((byte)21);
					break;
				}
				case 2: {
					// Layer 1 means the warning box is up, so the next confirm closes it instead
					// of acting.
					if (this._ui_layer == 0) {
						if (pet.findDebuf(2)) {
							this.uiManager.show("/data/ui/msgwarm.ui", 257, this);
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
							this.uiManager.show("/data/ui/msgwarm.ui", 257, this);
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
							this.uiManager.show("/data/ui/msgwarm.ui", 257, this);
							this.setMsgWarm("\u7f20\u7ed5\u72b6\u6001\u65e0\u6cd5\u9003\u8dd1", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
							this._ui_layer = 1;
						}
						else if (((GameBattle)this.common).battleType <= 0 && GameEvent.eventEscape) {
							int n = 0;
							if (((GameBattle)this.common).actorPet.getLevel() > ((GameBattle)this.common).gamePet[0].getLevel()) {
								n = 1;
							}
							else if (((GameBattle)this.common).actorPet.getLevel() == ((GameBattle)this.common).gamePet[0].getLevel()) {
								if (CWATools.getRandom(100) <= 95) {
									n = 1;
								}
							}
							else {
								// A lower level loses 10 points per level of difference, with a
								// floor of 15. Two levels below gives 75, and eight or more gives
								// 15. A higher level always escapes.
								int n2 = 95 - (((GameBattle)this.common).gamePet[0].getLevel() - ((GameBattle)this.common).actorPet.getLevel()) * 10;
								if (n2 <= 15) {
									n2 = 15;
								}
								if (CWATools.getRandom(100) < n2) {
									n = 1;
								}
							}
							if (n != 0) {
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
		// Layers 2 and 3 mean a tip is open. Once it closes, a failed escape (2) uses up the
		// actor's turn and moves on to the next pet, while 3 just returns to the menu.
		if (this._ui_layer >= 2 && this.isCloseItemTips()) {
			if (this._ui_layer == 2) {
				((GameBattle)this.common).actorPet.cActor = true;
				final GameBattle gameBattle = (GameBattle)this.common;
				++gameBattle.petNext;
				this.common.setState((byte)1);
			}
			this._ui_layer = 0;
		}
	}
	
	protected int[] learnSkill;
	
	/**
	 * 初始化技能界面
	 * @param pet    宠
	 */
	public void initBattleSkill(final GamePet pet) {
		this.uiManager.show("/data/ui/battleSkill.ui", 257, this);
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = pet.canUseSkillNum();
		this.uiManager.curControl.GetRefFromId(23).GetUiFrontData().Content = "取消";
		this.setBattleSkill(pet);
		this._ui_layer = 0;
	}
	
	/**
	 * pet 宠
	 */
	public void setBattleSkill(final GamePet pet) {
		this.startIndex = ((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex   = ((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		int canUseSkillNum = pet.canUseSkillNum();
		// There are five visible rows. Row i uses ids 4 + 4i and 5 + 4i and shows skill startIndex
		// + i, so with startIndex 2, row 0 shows skill 2. Rows at or past canUseSkillNum are
		// blanked.
		for (int i = 0; i < 5; ++i) {
			if (i >= canUseSkillNum) {
				this.uiManager.curControl.GetRefFromId(4 + (i << 2)).GetUiFrontData().Content = "";
				this.uiManager.curControl.GetRefFromId(5 + (i << 2)).GetUiFrontData().Content = "";
			}
			else {
				this.uiManager.curControl.GetRefFromId(4 + (i << 2)).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][pet.getSkill(this.startIndex + i)][1]);
				this.uiManager.curControl.GetRefFromId(5 + (i << 2)).GetUiFrontData().Content = "" + pet.skillPro[this.startIndex + i] + "/" + CWADataManager.DataBase[1][pet.getSkill(this.startIndex + i)][5];
			}
		}
	}
	
	/**
	 * Only n is used; the description comes from skill table row n.
	 */
	public void setBattleSkillDes(final GamePet pet, final int n, final int selectedIndex) {
		this.uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][n][2]);
	}
	
	/**
	 * 技能界面按键操作
	 * @param pet
	 */
	public void updateBattleSkill(final GamePet pet) {
		if (this.isCloseTaskTips()) {
			// Each scroll key moves the list and then refills the rows, so the labels follow the
			// new positions.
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
					// skillIndex 5 is the entry after the five skill rows and acts like the back
					// key.
					if (this.skillIndex == 5) {
						if (this._ui_layer == 0) {
							this.uiManager.close("/data/ui/battleSkill.ui");
							this.common.setState((byte)20);
						}
					}
					else if (pet.canUseSkill(this.skillIndex)) {
						this.uiManager.close("/data/ui/battleSkill.ui");
						((GameBattle)this.common).selectTarget(pet.curSkill[this.skillIndex]);
						// With playMode 0 the target is picked at once; other modes go to state 6.
						if (((GameBattle)this.common).playMode == 0) {
							((GameBattle)this.common).selectTarget();
						}
						else {
							this.common.setState((byte)6);
						}
					}
					else if (this.skillIndex < pet.canUseSkillNum()) {
						this._ui_layer = 1;
						this.uiManager.show("/data/ui/msgwarm.ui", 257, this);
						this.setMsgWarm("技能值不足", "点击此处继续");
					}
				}
				else {
					this._ui_layer = 0;
					this.uiManager.close("/data/ui/msgwarm.ui");
					// After the warning closes, a pet with debuff 2, getActorEnemy() of 0 and
					// every skill value at zero cannot act. The skill screen closes and the turn
					// passes to the next pet.
					if (pet.findDebuf(2) && pet.getActorEnemy() == 0) {
						boolean b = false;
						for (int i = 0; i < pet.skillPro.length; ++i) {
							if (pet.skillPro[i] != 0) {
								b = true;
							}
						}
						if (!b) {
							this.uiManager.close("/data/ui/battleSkill.ui");
							this.taskTips("没技能值,无法战斗");
							((GameBattle)this.common).nextActivePet();
						}
					}
				}
			}
			else if ((this.common.isKeyDown(262144) || this.pointPress(7)) && this._ui_layer == 0) {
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
		this.uiManager.show("/data/ui/choice.ui", 257, this);
		this.uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "精灵球";
		this.uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "捕获率";
		this.uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = this._ui_index_1;
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		((RENBEVOContainer)this.uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = this.player.pokBall.size();
		// Each ball row uses icon id 54 + i and text ids 13 + 5i and 14 + 5i. Frames are created
		// only when missing.
		for (int i = 0; i < this.player.pokBall.size(); ++i) {
			final int[] array = (int[])this.player.pokBall.elementAt(i);
			if (this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame == null) {
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte)(-1));
			}
			this.uiManager.curControl.GetRefFromId(i + 54).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][array[0]][1]);
			this.uiManager.curControl.GetRefFromId(13 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][array[0]][0]);
			this.uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = "" + ((GameBattle)this.common).calSeizeRate(array[0], 0) + "%";
		}
		this.uiManager.curControl.GetRefFromId(59).setVisable(false);
		this.uiManager.curControl.GetRefFromId(60).setVisable(false);
		this.setPetBall();
	}
	
	public void setPetBall() {
		// pokBall must hold an entry at _ui_index_1; an empty list makes elementAt throw.
		final int[] array = (int[])this.player.pokBall.elementAt(this._ui_index_1);
		this.uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = "数量: " + array[1] + " 个 ";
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
			if (GameEvent.canRightKey() && this._ui_layer == 0 && (this.common.isKeyDown(262144) || this.pointPress(7)) && !this.msgSwitch()) {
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
				final int[] array = (int[])this.player.pokBall.elementAt(this._ui_index_1);
				// The count is checked before removal, so a missing ball opens the warning at
				// layer 1 instead of being spent.
				if (!this.player.canRemoveItem(array[0], 1, (byte)0)) {
					this.uiManager.show("/data/ui/msgwarm.ui", 257, this);
					this.setMsgWarm("精灵球数量不够", "点击此处继续");
					this._ui_layer = 1;
				}
				else {
					this._ui_layer = 0;
					// ballId is stored before the item is removed and the state changes.
					GameBattle.ballId = (byte)array[0];
					this.common.keyTeach();
					this.player.removeItem(array[0], 1, (byte)0);
					this.common.setState((byte)17);
					this.uiManager.close("/data/ui/choice.ui");
				}
			}
			else if (this._ui_layer == 1) {
				// Under isSMSCheck, closing the warning for ball type 0 leaves the ball screen for
				// state 101.
				if (CWACommon.isSMSCheck) {
					final int[] array = (int[])this.player.pokBall.elementAt(this._ui_index_1);
					if (array[0] == 0) {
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
	
}
