package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

/**
 * Each screen pairs an init method with an update method that runs every frame. _ui_layer decides
 * whether input goes to the list or to an open message box.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private GamePlayer player;

	/**
	 * _ui_layer: 0 means the list has input, 1 means a message box is open over the list, 2 means
	 * a box whose confirm also leaves the pet screen.
	 */
	protected int _ui_index_1, _ui_index_2, itemIndex, _ui_layer, startIndex, curIndex;
	protected int count;
	protected int expIndex;
	protected int[] learnSkill;
	boolean useItem;

	int x, y, expCount;
	public int levelCount;
	private byte mode;
	int temp_index;

	/**************************************
	 * 消耗品界面 
	 */

	public void initBattleItem() {

		itemIndex = 0;
		_ui_layer = 0;
		_ui_index_1 = 0;
		uiManager.show("/data/ui/choice.ui", 257, this);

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

			// Guards elementAt below, which would throw on an empty vector whatever curIndex
			// holds.
			if (player.pokConsumable.size() <= 0) {
				return;
			}
			// The first slot of each consumable entry is the item id used to index DataBase[4].
			itemIndex = ((int[]) player.pokConsumable.elementAt(curIndex))[0];
			if (_ui_layer == 0) {
				// 按道具用途判断战斗中能否使用
				switch (CWADataManager.DataBase[4][itemIndex][5]) {
				// Items whose DataBase[4] column 5 is 7 to 10 are refused in battle. Layer 1 makes
				// the next confirm only close the box.
				case 7:
				case 8:
				case 9:
				case 10:

					// 显示消息框
					uiManager.show("/data/ui/msgwarm.ui", 257, this);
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

		} else if (_ui_layer == 0 && (common.isKeyDown(262144) || pointPress(7))) {

			uiManager.close("/data/ui/choice.ui");
			common.setState((byte) 20);
		}
	}

	public void usePetItem() {

		if (_ui_layer == 0) {

			int checkResult = 0;

			// 显示消息框
			_ui_layer = 1;

			// Any common that is not a GameWorld is cast to GameBattle. There _ui_index_2 indexes
			// the battle's pokPet array, which holds indexes into player.pokPet.
			if (common instanceof GameWorld) {

				checkResult = player.pokPet[_ui_index_2].canUseItem(itemIndex);
			} else {

				checkResult = player.pokPet[((GameBattle) common).pokPet[_ui_index_2]]
						.canUseItem(itemIndex);
			}

			// Codes 0 to 5, 7 and 8 are refusals. Any other value, 6 included, means the item can
			// be used.
			switch (checkResult) {
			case 0:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("此宠物已经死亡,不能使用", "点击此处继续");

				break;
			case 1:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("此宠物没死,不能使用", "点击此处继续");

				break;
			case 2:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("血满,不能使用", "点击此处继续");

				break;
			case 3:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("技能值满,不能使用", "点击此处继续");

				break;
			case 7:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("血与精气全满,不能使用", "点击此处继续");

				break;
			case 4:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("身上无不利效果", "点击此处继续");

				break;
			case 5:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("兴奋中,不能用", "点击此处继续");

				break;
			case 8:

				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("宠物已死,不能使用", "点击此处继续");

				break;
			default:

				// The item is applied only when one unit can be removed. Otherwise layer 2 makes
				// the next confirm close the pet screen as well.
				if (player.canRemoveItem(itemIndex, 1, (byte) 0)) {

					// 宠物使用道具
					if (common instanceof GameWorld) {

						player.pokPet[_ui_index_2].useItem(itemIndex);
					} else {
						((GameBattle) common).actorPet.cActor = true;
						player.pokPet[((GameBattle) common).pokPet[_ui_index_2]]
								.useItem(itemIndex);
					}

					// 重新显示并播放
					resetCheckPet(_ui_index_2);
					_ui_layer = 1;
					// Makes a later cancel end the turn through the same path as layer 2, instead
					// of only going back to state 4.
					useItem = true;

					uiManager.show("/data/ui/msgwarm.ui", 257, this);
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

				// The battle HP display is refreshed only when the chosen pet is the active actor.
				if (GameBattle.getInstance().actorPet
						.equals(((GameBattle) common).getPokPet(_ui_index_2))) {

					setMyBattleHp(((GameBattle) common)
							.getBattlePokPet(_ui_index_2));
				}

				if (((GameBattle) common).actorPet.cActor) {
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
		} else if (_ui_layer == 0 && (common.isKeyDown(262144) || pointPress(7))) {

			if (useItem) {
				if (GameBattle.getInstance().actorPet.equals(((GameBattle) common)
						.getPokPet(_ui_index_2))) {

					setMyBattleHp(((GameBattle) common)
							.getBattlePokPet(_ui_index_2));
				}

				if (((GameBattle) common).actorPet.cActor) {
					((GameBattle) common).petNext++;
					((GameBattle) common).setState((byte) 1);
				} else {
					((GameBattle) common).setState((byte) 4);
				}

				// 关闭宠物使用UI
				uiManager.close("/data/ui/petstate.ui");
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

		// expIndex is reset before leaving so the next result screen starts from the first pet.
		if (expIndex >= GameBattle.battleExp.size()) {

			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
			return;
		}
		// 显示当前升级宠物，状态和经验
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		// Skips max-level pets. If all remaining pets are max level, expIndex ends equal to size
		// and updateBattleWin exits on its first call.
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
		// Grows the gain shown by 8 per frame. expCount is reset only on frames that get past the
		// early return, so it keeps growing while the bar is still filling. Example: preExp 100
		// shows 108, 116, 124 over three frames.
		if (count <= 0)
			expCount += 8;

		// 获得过得经验
		GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

		int curExp = pet.getPreExp();
		// 获得宠物经验
		curExp += expCount;
		int nextLevelExp = pet.getNextLevelExp();
		int maxExp = pet.getExp();
		// The bar stops at the next level threshold first, otherwise at the pet's total exp.
		if (curExp >= nextLevelExp) {
			curExp = nextLevelExp;
		} else {
			if (curExp >= maxExp)
				curExp = maxExp;
		}

		// A confirm key or a tap anywhere skips the fill animation.
		if (common.isKeyDown(196640)
				|| common.isPointerDown(0, 0, CWACommon.getWidth(),
						CWACommon.getHeight())) {
			// Enough exp to level: show a full bar, clear preExp and go to the level-up state 22.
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
			// Once the bar has stopped, count holds it for 10 frames before moving to the next
			// pet.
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

		// The four props are read before addLevel so the screen can show before and after values.
		String[] preProp = new String[4];

		for (int i = 0; i < 4; i++) {
			preProp[i] = pet.getProp((byte) (i + 1)) + "";
		}

		// 升级
		pet.addLevel();
		setMyBattleHp(pet);

		uiManager.show("/data/ui/levelUp.ui", 257, this);

		// 设置前属性
		for (int i = 0; i < 4; i++) {
			uiManager.curControl.GetRefFromId(i + 19).GetUiFrontData().Content = preProp[i];
		}

		/**
		 * 技能数少于5个且少于当前等级可拥有的技能数时，可以学习新技能
		 */

		if (!(pet.canUseSkillNum() < 5)
				|| !(pet.canUseSkillNum() < pet.getLevel() / 10 + 1)) {

			// Learning needs fewer than 5 skills and fewer than level / 10 + 1. Example: level 25
			// allows 3, so a pet with 2 can learn. learnSkill is not changed here. In this class
			// it is set to null only after a skill is learned.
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

			// The frame is built only once per control. Later calls keep the existing frame and
			// its sprite.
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

		// Moves on by itself after 41 frames, or at once on confirm below.
		if (levelCount > 40) {

			levelCount = 0;

			if (learnSkill != null) {
				((GameBattle) common).setState((byte) 23);
			} else {

				// On the last pet, getExp() > 0 goes back to state 8. Otherwise the result flow
				// ends at state 10.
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

		// The skill list is shown before the level-up screen is closed.
		uiManager.show("/data/ui/choiceskill.ui", 257, this);
		uiManager.close("/data/ui/levelUp.ui");

		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 0;

		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;

		// More than five skills switch the container to its scrolling content type. Only five rows
		// exist.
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
					.setSprite(257, false, (byte) -1);
		}
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
				.setSpriteAction((byte) 11, (byte) -1);

		uiManager.curControl.GetRefFromId(6).setVisable(false);
		setLearnSkill();

		// The hint is shown only once while GameWorld.isLearn stays true.
		if (GameWorld.isLearn == false) {
			boxItemTips("可以点击#1学习#0字样学习技能");
			GameWorld.isLearn = true;
		}

	}

	public void setLearnSkill() {

		// 设置菜单项和选择项
		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		// Row i uses control ids 13 + 5i for the name and 14 + 5i for the cost. Unused rows are
		// blanked.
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
		// Scroll marker y is 68 + curIndex * 120 / length, multiplied before dividing. Example: 8
		// skills with index 4 gives 128.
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

		// Layer 0 confirms with key mask 131072, while layer 1 accepts 196640. Both accept pointer
		// area 6.
		if (!msgSwitch() && (common.isKeyDown(4100) || pointPress(0)) && _ui_layer == 0) {

			uiManager.curControl.KeyPressed(0);
			setLearnSkill();
		} else if (!msgSwitch() && (common.isKeyDown(8448) || pointPress(1)) && _ui_layer == 0) {

			uiManager.curControl.KeyPressed(1);
			setLearnSkill();
		} else if (!msgSwitch() && _ui_layer == 0 && (common.isKeyDown(131072) || pointPress(6))
				|| _ui_layer == 1 && (common.isKeyDown(196640) || pointPress(6))) {

			if (_ui_layer == 0) {

				_ui_layer = 1;

				// 显示消息框
				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				setMsgWarm("学习了"
						+ CWACommon.STR(CWADataManager.DataBase[1][learnSkill[_ui_index_1]][1]),
						"点击此处继续");
			} else if (_ui_layer == 1) {

				GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);

				// 学习技能
				pet.learnSkill((byte) learnSkill[curIndex]);
				// Cleared so the next level-up does not offer the same list through state 23.
				learnSkill = null;
				// The flow finishes only on the last pet with no exp left. Otherwise it returns to
				// state 8.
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

		// Runs every frame, whichever branch above was taken.
		updateOpenBox();
	}

	/****************************************
	 * 升级短信
	 */

	public void initSmsLevel() {
		_ui_layer = 0;
		boxItemTips("背包宠物都升了5级");
	}
}
