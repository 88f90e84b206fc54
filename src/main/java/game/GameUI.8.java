package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

 //游戏界面管理器
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager
			.getInstance();
	private GamePlayer player;

	
	protected int _ui_index_1;
	

	
	protected int _ui_index_3;
	
	/**
	 * Screen layer: 2 is the list, 3 a message after a refusal or an amulet change, 4 a message
	 * after an item was used, 0 once that message is closed.
	 */
	protected int _ui_layer;
	protected boolean flash;
	protected int startIndex;
	protected int curIndex;
	private byte mode;
	
	public void setChoiceItem() {
		// With more than five items the list switches to content type 1, otherwise 0. TotalCount
		// is set before StartPos and CurrentPos are read.
		if (player.pokConsumable.size() > 5){
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType((byte)1);
		}else{
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType((byte)0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokConsumable.size();
		
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		
		System.out.println(" startIndex === "+startIndex+" curIndex == "+curIndex);
		int[] item;
		// fill the five visible rows of the item list
		for (int i = 0; i < 5; i++) {

			// Row i uses id 54+i for the icon, 13+5*i for the name and 14+5*i for the count, e.g.
			// row 2 uses 56, 23 and 24. Rows past the end of the list are released and blanked.
			if(startIndex+i < player.pokConsumable.size()){
				
				item = (int[]) player.pokConsumable.elementAt(startIndex+i);
				
				// The icon frame is created once with Type 2 and sprite 258. After that only its
				// index changes to column 1 of the item's row.
				if(uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame == null)
				{
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte)-1);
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
		// elementAt(curIndex) needs a non-empty list, so an empty list just blanks the
		// description.
		if(player.pokConsumable.size()>0){
			uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[])player.pokConsumable.elementAt(curIndex))[0]][2]);
		}else{
			uiManager.curControl.GetRefFromId(53).GetUiFrontData().Content = "";
		}
		
		// move the scroll marker according to the current position
		if(player.pokConsumable.size()>0){
			// Marker Y = 68 + curIndex*114/size. Multiplying first keeps integer precision, e.g.
			// curIndex 3 of 6 gives 68 + 342/6 = 125. The size check prevents a division by zero.
			uiManager.curControl.GetRefFromId(51).SetY(68+curIndex*114/player.pokConsumable.size(), uiManager.curControl.GetRoot());
		}
		else{
			uiManager.curControl.GetRefFromId(51).SetY(68, uiManager.curControl.GetRoot());
		}
	}

	public void initSkill() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		uiManager.show("/data/ui/skill.ui", 257, this);
		
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(player.pokPet[_ui_index_1].getPetData((byte)0));
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = player.pokPet[_ui_index_1].getLevel()+"";
		// An existing frame is released and reused, otherwise a new Type 3 frame is made. Either
		// case gets the pet's sprite next.
		if(uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame != null)
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.release();
		}
		else
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		uiManager.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setSprite(player.pokPet[_ui_index_1].sprIndex, false, (byte)-1);
		int canUseSkillNum = player.pokPet[_ui_index_1].canUseSkillNum();
		// Only the first canUseSkillNum slots are filled; the rest keep whatever they held.
		for (int i = 0; i < canUseSkillNum; i++) {
			uiManager.curControl.GetRefFromId(18+i).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][
					player.pokPet[_ui_index_1].getSkill(i)][1]);
		}

		setSkillDes();

		flash = true;
	}

	public void setSkillDes() {
		// A skill of -1 marks an empty slot, so the description is cleared.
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
		_ui_index_3 = 0;
		uiManager.show("/data/ui/evolve.ui", 257, this);
		uiManager.close("/data/ui/petsetting.ui");
		uiManager.close("/data/ui/petstate.ui");
		
		if(uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame== null)
		{
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex((byte) 0);
			uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(player.pokPet[_ui_index_1].sprIndex, false, (byte)-1);
		
		// The material id is column 20 plus 12, e.g. a column value of 3 gives item 15. Column 21
		// is the amount needed, shown as "held/needed", such as "2/5".
		short stuffid =(short) (CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1]. getPetId(),(byte) 20)+12);
		short needInitiality = CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1]. getPetId(),(byte) 21);
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
				(byte)player.pokPet[_ui_index_1].getPetId(), (byte) 0));
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = player.pokPet[_ui_index_1].getLevel()+"";
		uiManager.curControl.GetRefFromId(45).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 3, stuffid, (byte) 0));
		uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = player.getItemNum(stuffid, (byte)2)+"/"+needInitiality;
		
		GamePet pet;
		// The preview pet is built from the next form (column 19) at the current level, so ids
		// 31..34 show its props 1..4 beside the current ones in 19..22.
		short petid = CWADataManager.getDataBase((byte)0, (byte)player.pokPet[_ui_index_1].getPetId(),(byte)19) ;
		pet = new GamePet();
		pet.init(  petid ,(byte) player.pokPet[_ui_index_1]. getLevel(),(short)-1,(byte) -1,(short) -1,(byte)-1);
		for (int i = 0;i<4;i++){
			uiManager.curControl.GetRefFromId(19+i).GetUiFrontData().Content = player.pokPet[_ui_index_1].getProp((byte) (i+1))+ "";
			uiManager.curControl.GetRefFromId(31+i).GetUiFrontData().Content = pet.getProp((byte) (i+1))+ "";
		}
		
		flash = true;
	}



	public void setEvole() {
		
		short petid = CWADataManager.getDataBase((byte)0, (byte)player.pokPet[_ui_index_1].getPetId(),(byte)19) ;
		short petpic = CWADataManager.getDataBase((byte)0, petid,(byte)17) ;
		CWADataManager.getDataBase((byte)0,(byte) player.pokPet[_ui_index_1]. getPetId(),(byte)21);
		uiManager.curControl.GetRefFromId(10).setVisable(true);
		uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(petpic, false, (byte)-1);
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
				petid, (byte) 0));
		
		GamePet pet;
		pet = new GamePet();
		short prop5 = CWADataManager.getDataBase((byte) 0,petid ,(byte) 3) ;
		short pro5 = -1;
		// pro5 stays -1 unless prop 0 is at least column 3 of the evolved form's row.
		if(player.pokPet[_ui_index_1].getProp((byte)0) >=prop5){
			pro5  = (byte)player.pokPet[_ui_index_1].getProp((byte)0);
		}
			pet.init(  petid , player.pokPet[_ui_index_1].getLevel(), player.pokPet[_ui_index_1].getProp((byte)5),(byte) player.pokPet[_ui_index_1].getCurProp((byte)6), pro5,(byte)-1);
			// Order matters: the new pet takes the old pet's level, amulet (prop 5), current prop
			// 6, exp, battleTime and skills, and the map entry is keyed by the old pet's data 1.
			// All of these must be read before the init on the next line overwrites the pet.
			pet.init( pet.getProp((byte)1), player.pokPet[_ui_index_1].getExp(), player.pokPet[_ui_index_1].battleTime);
			pet.setSkill(player.pokPet[_ui_index_1].getSkillData());
			player.setPokPetMapValue( (byte) player.pokPet[_ui_index_1].getPetData((byte)1), petid, (byte) 2);
		// From here on getPetId() returns the evolved id, so the lines below read the material and
		// next form for the following stage.
		player.pokPet[_ui_index_1].init(pet.getBaseData());
		
		short stuffid =(short) (CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1]. getPetId(),(byte) 20)+12);
		short needInitiality = CWADataManager.getDataBase((byte) 0,(byte) player.pokPet[_ui_index_1]. getPetId(),(byte) 21);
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
			// Confirm toggles between states. On layer 2 it wears or removes the amulet and shows
			// a message (layer 3). On any other layer it closes the message and the list. In
			// teaching mode it is ignored unless canKeyIndex allows it.
			if (!msgSwitch() && (common.isKeyDown(196640) || pointPress(6))&& player.pokAmulet.size() > 0) {
				if(CWACommon.isTeach()){
					if(!CWACommon.canKeyIndex(_ui_index_1, 0)){
						return;
					}
				}
				
				if (_ui_layer == 2) {

					// curIndex indexes pokAmulet, which the size check above keeps non-empty.
					int[] item = (int[]) player.pokAmulet.elementAt(curIndex);
					// the selected amulet is already worn: take it off, otherwise equip it
					if (player.pokPet[_ui_index_1]
							.getProp((byte) 5) == item[0]) {
						// Removing the amulet gives it back to the player and sets prop 5 to -1,
						// meaning none worn.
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
			if (!msgSwitch() && _ui_layer == 2 && (common.isKeyDown(262144)|| pointPress(7))) {

				resetCheckPet(_ui_index_1);
				uiManager.close("/data/ui/choice.ui");
			}
		}
	}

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
			// An empty list makes confirm do nothing.
			if (player.pokConsumable.size() <= 0) {
				return;
			}
			if (_ui_layer == 2) {
				_ui_layer = 3;
				
				int canUseItem;
				int[] item = (int[]) player.pokConsumable.elementAt(_ui_index_3);
				// Items 13 and 14 are always refused here.
				switch (item[0]) {
				case 13:
				case 14:
					uiManager.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("此道具不能使用","点击此处继续");
					break;
				default:
					// Codes 0-5, 7 and 8 refuse with a message and stay on layer 3. Any other
					// code, 6 included, uses the item, closes the list at once and moves to layer
					// 4.
					switch (canUseItem = player.pokPet[_ui_index_1]
							.canUseItem(item[0])) {
					case 0:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物已经死亡,不能使用","点击此处继续");
						break;
					case 1:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物没死,不能使用","点击此处继续");
						break;
					case 2:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("血满,不能使用","点击此处继续");
						break;
					case 3:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("技能值满,不能使用","点击此处继续");
						break;
					case 4:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("身上无不利效果","点击此处继续");
						break;
					case 5:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("兴奋中,不能用","点击此处继续");
						break;
					case 7:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("血与精气全满,不能使用","点击此处继续");
						break;
					case 8:
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("宠物已死,不能使用","点击此处继续");
						break;
					default:
						player.pokPet[_ui_index_1].useItem(item[0]);
						resetCheckPet(_ui_index_1);
						_ui_layer = 4;
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("成功使用道具","点击此处继续");
						uiManager.close("/data/ui/choice.ui");
						return;
					}
					break;
				}
			} else {
				// Confirm on a message returns to the list from layer 3, or ends at 0 from layer
				// 4.
				if(_ui_layer == 3){
					_ui_layer = 2;
					uiManager.close("/data/ui/msgwarm.ui");
				}
				else if (_ui_layer == 4){
					_ui_layer = 0;
					uiManager.close("/data/ui/msgwarm.ui");
				}
			}
		}else if (_ui_layer == 2 && common.isKeyDown(262144)|| pointPress(7)) {
			resetCheckPet(_ui_index_1);
			uiManager.close("/data/ui/choice.ui");
		}
		
	}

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
		} else if (common.isKeyDown(262144) || pointPress(7)) {

			resetCheckPet(_ui_index_1);
			uiManager.close("/data/ui/skill.ui");
		}
	}

}
