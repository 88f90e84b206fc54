package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener{

	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private GamePlayer player;
	protected int _ui_index_0;
	protected int _ui_index_1;
	protected int _ui_index_2;
	protected int _ui_index_3;
	protected int _ui_index_4;
	protected int _ui_layer;
	protected boolean flash;
	private byte uiMode;

	//------------------------宠物详细界面------------------------------------
	public void updateCheckPet() {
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
				// In teaching mode, confirm only acts when canKeyIndex allows the current row.
				if (CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0)) {
					return;
				}
				if (common instanceof GameBattle) {
					int res;
					// changePet result 0 or 1 shows a warning at layer 2, and -1 starts the swap
					// and moves to state 15. Any other value leaves the screen as it is.
					if ((res = ((GameBattle) common).changePet(_ui_index_1)) == 0) {
						_ui_layer=2;
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物不能参战","点击此处继续");
						uiManager.close("/data/ui/petsetting.ui");
					}
					else if (res == 1) {
						_ui_layer=2;
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物正在战斗","点击此处继续");
						uiManager.close("/data/ui/petsetting.ui");
					}
					else if (res == -1) {
						((GameBattle) common).initActorPet(((GameBattle) common).changePos, 0);
						_ui_index_0 = 0;
						common.setState((byte) 15);
						uiManager.close("/data/ui/petsetting.ui");
						uiManager.close("/data/ui/petstate.ui");
					}
				}
				else if(common instanceof GameWorld){
					if (common.prestate == 16) {
						if (player.canAddBankPet()){
							if (player.canRemovePok(_ui_index_1)){
								//脱掉装备
								player.downPokAmulet(player.pokPet[_ui_index_1].getProp((byte) 5));
								player. pokPet[_ui_index_1].setProp((byte) 5, (short) -1);
								player.addBankPet(player. pokPet[_ui_index_1].getBaseData());
								player.removePokPet(_ui_index_1);
								// When the removal leaves the index equal to pokPetSize, it steps
								// back one to the new last pet. For example, a pokPetSize of 2
								// turns index 2 into 1.
								if (_ui_index_1 >= player.pokPetSize) {
									_ui_index_1--;
								}
								resetCheckPet(_ui_index_1);
							}else{//不能
								_ui_layer = 1;
								uiManager.show("/data/ui/msgwarm.ui", 257, this);
								setMsgWarm("背包必须留一只活宠物","点击此处继续");

							}
						}else{
							_ui_layer = 1;
							uiManager.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("银行已满,无法寄存","点击此处继续");
						}
					}else if (common.prestate == 6
							|| common.prestate == 0) {
						// The settings menu always opens on row 0, and the next lines push that
						// row into the list control.
						_ui_index_2 = 0;
						common.keyTeach();
						
						_ui_layer = 1;


						uiManager.show("/data/ui/petsetting.ui", 257, this);

						((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_2;

						// The menu has 6 rows only when canEvolution() is 1 or 2. With 5 rows,
						// case 5 of the settings switch can never be selected.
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
						// && binds tighter than ||, so this passes when mode 1 meets
						// canEvolution() 1 or mode 2 meets canEvolution() 2.
						if(_ui_index_4==1&&player.pokPet[_ui_index_1].canEvolution()==1||_ui_index_4==2&&player.pokPet[_ui_index_1].canEvolution()==2){
							initEvole();

						}else{
							_ui_layer = 4;
							initMsgWarm();
							if (_ui_index_4==1)
								setMsgWarm("此宠物不能进化","点击此处继续");
							else if (_ui_index_4==2)
								setMsgWarm("此宠物不能异化","点击此处继续");
							else
								setMsgWarm("不能进化和异化","点击此处继续");
						}
					}
				}
			}
			else if (GameEvent.canRightKey() && !msgSwitch()
					&& ( common.isKeyDown(262144)||
							pointPress(7))){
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

					// In battle, cancel is ignored for prestate 7 or 13, and the pet state screen
					// stays open.
					if (((GameBattle) common).prestate == 7 || ((GameBattle) common).prestate == 13
							) {
						return;
					}
					uiManager.close("/data/ui/petstate.ui");
					GameBattle.getInstance().isSelect = false;
					_ui_index_0 = 0;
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
					switch (_ui_index_2) {
					case 0:
						initChoiceItem();
						break;
					case 1:
						if (!player.pokPet[_ui_index_1].canBattle()){
							_ui_layer = 2;
							uiManager.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此宠物不能参战","点击此处继续");
							uiManager.close("/data/ui/petsetting.ui");
							_ui_index_1 = 0;
						}else{
							// Index 0 is treated as the pet already out, so only other slots call
							// changeSite.
							if (_ui_index_1 == 0) {
								_ui_layer = 2;
								_ui_index_1 = 0;
								uiManager.show("/data/ui/msgwarm.ui", 257, this);
								setMsgWarm("此宠物已出战","点击此处继续");
								uiManager.close("/data/ui/petsetting.ui");
							} else {
								// After the swap the index and the list scroll go back to 0, so
								// the view starts from the top.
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
						// When this database value is 2, the pet gets the warning at layer 3
						// instead of the confirm at layer 2. The layer then decides which branch
						// handles the next key.
						if (CWADataManager.getDataBase((byte) 0, (short) player.pokPet[_ui_index_1].getPetId(), (byte) 22)==2){

							_ui_layer = 3;
							initMsgWarm();
							uiManager.close("/data/ui/petsetting.ui");
							setMsgWarm("神兽不能放生","点击此处继续");
						}else{
							_ui_layer = 2;
							uiManager.show("/data/ui/msgconfirm.ui", 257, this);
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
					&& ( common.isKeyDown(262144)||
							pointPress(7))){
				// When entered from prestate 16, cancel does nothing on the settings layer.
				if (common.prestate == 16) {
					return;
				}
				_ui_layer = 0;
				uiManager.close("/data/ui/petsetting.ui");
			}
		}else if (_ui_layer >= 2){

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

						// Which key counts depends on the layer. Layer 2 is the release confirm
						// and layer 3 is the warning, and a tap only counts for its own layer.
						if (common.isKeyDown(131072)||(pointPress(6)
								&& _ui_layer == 2) 
								|| common.isKeyDown(131104)||(pointPress(6)
										&& _ui_layer == 3) ){

							if(_ui_layer == 2){
								if (player.canRemovePok(_ui_index_1)){

									//脱掉装备
									player.downPokAmulet(player.pokPet[_ui_index_1].getProp((byte) 5));
									player. pokPet[_ui_index_1].setProp((byte) 5, (short) -1);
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
									uiManager.show("/data/ui/msgwarm.ui", 257, this);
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
							// Cancel only closes the confirm at layer 2 or below. At layer 3 the
							// warning has to be closed with the confirm key.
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
					// Outside prestate 6 and 0, layers 2 and 3 belong to the evolve screen. Layer
					// 4 is the warning set when the pet cannot evolve.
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
		// flash is set on every update, whatever branch ran.
		flash = true;
		updateTaskTip();
	}


	//-------------------选择对话框--------------------------
	public void initChoiceEquip() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		uiManager.show("/data/ui/choice.ui", 257, this);
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "饰品";
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "状态";

		// The world and battle screens use different button widgets, 59/60 against 5/6. Only the
		// matching pair is shown and labelled.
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

	protected int startIndex;
	protected int curIndex;
	public void setChoiceEquip() {


		// Five rows are shown, so the list switches to content type 1 only when there are more
		// than 5 amulets.
		if (player.pokAmulet.size() > 5){
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}
		else{
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokAmulet.size();

		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// The cursor is clamped to the last amulet. With an empty list it becomes -1, and the
		// return below stops before any elementAt call.
		if (curIndex>=player.pokAmulet.size()){
			curIndex = player.pokAmulet.size()-1;
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
		}
		// When the window is scrolled and the cursor is fewer than 4 rows below its start, the
		// start moves back one. For example, start 3 with cursor 6 gives a start of 2.
		if (startIndex>0 && curIndex - startIndex<4){
			startIndex--;
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
		}
		if (player.pokAmulet.size() <= 0) {
			return;
		}
		// When prop 5 matches the selected amulet id, the action button reads 卸下 instead of 携带.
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
		// Row a uses widget 54+a for the icon, 13+a*5 for the name and 14+a*5 for the status. For
		// example, row 2 uses 56, 23 and 24.
		for (int a = 0; a < 5; a++) {
			if (startIndex + a < player.pokAmulet.size()) {
				int amulet[] = (int[]) player.pokAmulet.elementAt(startIndex + a);
				
				// The icon frame is created once per row and reused later. Rows past the list end
				// release it.
				if (uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame == null){
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.Type =2;
					uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.setSprite(258, false,(byte)-1);
				}
				uiManager.curControl.GetRefFromId(a + 54).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][amulet[0]][1]);
				uiManager.curControl.GetRefFromId(13+a*5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][amulet[0]][0]);
				if (GamePlayer.getInstance().pokPet[_ui_index_1].getProp((byte) 5) == amulet[0]) {
					uiManager.curControl.GetRefFromId(14+a*5).GetUiFrontData().Content = "已携带";
				} else {
					// amulet[1] of 1 marks the amulet as 被携带 when the current pet does not hold
					// it.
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
			// The scroll marker sits at 98 + curIndex*62/size, multiplied before the integer
			// division. For example, cursor 5 of 10 gives 98 + 31 = 129.
			uiManager.curControl.GetRefFromId(51).SetY(98 + curIndex*62/player.pokAmulet.size(),uiManager.curControl.GetRoot());
		}
		else
			uiManager.curControl.GetRefFromId(51).SetY(98,uiManager.curControl.GetRoot());

	}


	int temp_index;
	public void initChoiceItem() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		// temp_index is reset together with _ui_index_3 every time the item choice opens.
		temp_index=0;
		uiManager.show("/data/ui/choice.ui", 257, this);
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



}
