package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

/**
 * Drives the mount screen and the battle HUD by control id. Every method works on
 * uiManager.curControl, so the matching .ui must be the one currently shown.
 */
public class GameUI implements CWAGlobal,CWAInputGlobal,RENBEVOCommandListener {
	
	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	
	private GamePlayer player;
	
	protected int _ui_index_0;
	protected int _ui_index_1;
	protected byte skillIndex;
	protected boolean flash;
	
	private byte uiFlag;
	
	public byte hatchPet(int petId){
		//孵化结果的随机权重
		int[][] hatchChances = {{60, 20, 0}, {75, 50, 20, 0}};
		int groupIndex = -1;
		int baseValue = 0;
		// Only rows with 5 in column 4 and 2 or 3 in column 3 get a random roll; all others pass
		// -1.
		if(CWADataManager.DataBase[0][petId][4] == 5){
			if(CWADataManager.DataBase[0][petId][3] == 2){
				groupIndex = 1;
				baseValue = 2;
			}else if(CWADataManager.DataBase[0][petId][3] == 3){
				groupIndex = 0;
				baseValue = 3;
			}
		}
		// A column 1 value of 3 reads row 30 of table 1.
		int dataRow = CWADataManager.DataBase[0][petId][1] * 10;
		short rowValue = CWADataManager.DataBase[1][dataRow][5];
		byte canAddPet = player.canAddPet();
		if(groupIndex == -1){
			if(canAddPet == 0){
				player.addPokPet(petId, 5, (short) -1, (byte) 2, (short) -1, (byte) -1, new int[]{1, dataRow, rowValue});
			}else if(canAddPet == 1){
				player.addBankPet(petId, 5, (short) -1, (byte) 2, (short) -1, (byte) -1, GamePet.getHpProp(petId, 5), 0, -1,
						new int[]{1, dataRow, rowValue});
			}
		}else{
			// The rolled value is the group's base plus the index picked from that group's
			// weights.
			byte rolled = (byte) (baseValue + (byte) CWATools.getRandomIndex(hatchChances[groupIndex], CWATools.getRandom(100)));
			if(canAddPet == 0){
				player.addPokPet(petId, 5, (short) -1, (byte) 2, (short) rolled, (byte) -1, new int[]{1, dataRow, rowValue});
			}else if(canAddPet == 1){
				player.addBankPet(petId, 5, (short) -1, (byte) 2, (short) rolled, (byte) -1, GamePet.getHpProp(petId, 5), 0, -1,
						new int[]{1, dataRow, rowValue});
			}
		}
		// canAddPet 0 adds through addPokPet and 1 through addBankPet; any other value adds
		// nothing and is returned as is.
		return canAddPet;
	}
	
	public void initMount(){
		uiManager.show("/data/ui/ride.ui", 257,this );
		// setMount highlights the slot equal to _ui_index_1, so it is set before the call, and
		// show must come first because setMount works on curControl.
		_ui_index_1 = 0;
		setMount();
	}
	
	public void setMount(){
		for(int t = 0; t < 4; t ++ ){
			// Frames are built once per slot. Only UnSelectedIFrame is checked, so both frames are
			// always created together.
			if(uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.Type= 3;
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.Type= 3;
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSprite(260, false, (byte) -1);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSprite(260, false, (byte) -1);
			}
			if(uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame.setIndex(131);
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame.Type= 2;
				uiManager.curControl.GetRefFromId(t + 16).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte) 0);
			}
			// Action t marks the selected owned mount, t + 8 an owned unselected one, t + 4 one
			// not owned; slot 2 owned but unselected uses 10. The t + 16 overlay shows only for an
			// owned mount that can't be ridden here.
			if(player.haveRidePet(t)){
				if(_ui_index_1 == t){
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)t, (byte)-1);
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)t, (byte)-1);
					if(_ui_index_1 == 0)			uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "陆行鸟";
					else if(_ui_index_1 == 1)		uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "虚空行者";
					else if(_ui_index_1 == 2)		uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "海鸥";
					else if(_ui_index_1 == 3)		uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "岩山龙";
				}else{
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(t + 8), (byte)-1);
					uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(t + 8), (byte)-1);
					uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "";
				}
				if(!player.canRidePet(t)) 	uiManager.curControl.GetRefFromId(t + 16).setVisable(true);
				else	uiManager.curControl.GetRefFromId(t + 16).setVisable(false);
			}else{
				uiManager.curControl.GetRefFromId(t + 16).setVisable(false);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)(t + 4), (byte)-1);
				uiManager.curControl.GetRefFromId(t + 4).GetUiFrontData().SelectedIFrame.setSpriteAction((byte)(t + 4), (byte)-1);
				uiManager.curControl.GetRefFromId(t + 8).GetUiFrontData().Content = "";
			}
		}
	}
	
	public void updateMount(){
		if( !msgSwitch() && common.isKeyDown(16400) ){	
			uiManager.curControl.KeyPressed(2);
		}else if( !msgSwitch() && common.isKeyDown(32832) ){	
			uiManager.curControl.KeyPressed(3);
		}else if( msgSwitch() || !common.isKeyDown(512) ){
			// && binds tighter than ||, so pointPress(6) confirms even while msgSwitch() is true;
			// the same holds for pointPress(7).
			if( !msgSwitch() && common.isKeyDown(196640) || pointPress(6)) {
				//确定
				if(!player.haveRidePet(_ui_index_1)){
					boxItemTips("未获得此骑宠");
				}else if(!player.canRidePet(_ui_index_1)){
					boxItemTips("此处不能使用该坐骑");
				}else{
					player.ridePet(_ui_index_1);
					uiManager.close("/data/ui/ride.ui");
					common.setState((byte) 0);
				}
			}else if( !msgSwitch() && common.isKeyDown(262144) || pointPress(7)) {
				//取消
				uiManager.close("/data/ui/ride.ui");
				common.setState((byte) 0);
			}
		}else{
			//关闭坐骑界面
			uiManager.close("/data/ui/ride.ui");
			common.setState((byte) 0);
		}
		// Runs on every frame, including the one that closes the screen.
		updateOpenBox();
		flash = true;
	}
	
	/**初始化战斗场景*/
	public void initBattle(GamePet play,GamePet monster){
		// world.ui is closed only after battle.ui is shown and filled.
		uiManager.show("/data/ui/battle.ui", 257,this );
		_ui_index_0 = 0;
		skillIndex = 0;
		setMyBattleUI(play,false,11);
		setEnemyBattleUI(monster,false);
		initBattleBane();
		uiManager.curControl.GetRefFromId(60).setVisable(false);
		uiManager.curControl.GetRefFromId(61).setVisable(false);
		uiManager.close("/data/ui/world.ui");
	}
	
	/**
	 * The cast needs common to be a GameBattle, or it throws ClassCastException.
	 */
	public void initBattleBane(){
		uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
		uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		((GameBattle)common).initBaneUi();
	}
	
	public void setBattleBane(GamePet my,GamePet monster){
		// 59 and 58 get 300% and 60%, swapped by side; any isBane result other than 0 or 1 resets
		// both to 100%.
		if(my.isBane(monster) == 0) {
			if(my.getActorEnemy() == 0) {
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
			}else{
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
			}
		} else if(my.isBane(monster) == 1) {
			if(my.getActorEnemy() == 0) {
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
			}else{
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%";
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
			}
		}else{
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	
	
	public void setBattleBane(GamePet my,GamePet monster,GamePet index,int ani,int count){
		//设置克制百分比
		if(my.isBane(monster) == 0) {
			if(index.getActorEnemy() == 0) {
				// Integer step per frame; count 10 and ani 3 give 20 * 3 = 60, shown as 160%.
				// count 0 throws ArithmeticException, and a count above the percent total makes
				// the step 0.
				int tmp = ani * (200 / count);
				if(tmp == count && tmp != 200){
					tmp = 200;
				}
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 + tmp)+"%";
			}else if(index.getActorEnemy() == 1) {
				int tmp = ani * (40 / count);
				if(tmp == count && tmp != 40){
					tmp = 40;
				}
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 - tmp)+"%";
			}
		} else if(my.isBane(monster) == 1) {
			if(index.getActorEnemy() == 0) {
				int tmp =  ani * (40 / count);
				if(tmp == count && tmp != 40){
					tmp = 40;
				}
				uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 - tmp)+"%";
			}else if(index.getActorEnemy() == 1) {
				int tmp = ani * (200 / count);
				if(tmp == count && tmp != 200){
					tmp = 200;
				}
				uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 + tmp)+"%";
			}
		} else {
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	int baneCount1;
	int baneCount2;
	public void BattleBaneChange(GamePet my,GamePet monster,GamePet index,int ani,int count){
		//设置克制百分比
		baneCount2 = 0;baneCount1 = 0;
		if(my.isBane(monster) == 0) {
			baneCount1  += ani * (200 / count);
			if(baneCount1 == count && baneCount1 != 200){
				baneCount1 = 200;
			}
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 + baneCount1)+"%";
			baneCount2  +=  ani * (40 / count);
			if(baneCount2 == count && baneCount2 != 40){
				baneCount2 = 40;
			}
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 - baneCount2)+"%";
		} else if(my.isBane(monster) == 1) {
			baneCount1  += ani * (40 / count);
			if(baneCount1 == count && baneCount1 != 40){
				baneCount1 = 40;
			}
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = (100 - baneCount1)+"%";
			baneCount2  += ani * (200 / count);
			if(baneCount2 == count && baneCount2 != 200){
				baneCount2 = 200;
			}
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = (100 + baneCount2)+"%";
		} else {
			uiManager.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	
	public void setMyBattleUi(GamePet pet){
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte) 0));
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"+pet.getLevel();
		// Portrait frame is 94 plus pet data 1, so a value of 3 gives frame 97.
		uiManager.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(65+29+pet.getPetData((byte) 1));//中
	}
	
	//我的宠物数据
	public boolean setMyBattleUI(GamePet pet,boolean isEnemy,int flashBar){
		//动画设置属性
		int hpCurCount = 0;
		// The step is taken only while hpCount is 0: the HP gap divided by 11, at least 1, so a
		// gap of 10 moves 1 per call.
		if(hpCount == 0){
			//动画开始时设置步长 血量差值/11 若<=1 则为1
			hpCurCount = Math.abs(pet.getPreHp() - pet.getCurProp((byte) 1)) / 11;
			if(hpCurCount <= 1) hpCurCount = 1;
		}
		
		int curHp = pet.getPreHp();
		short curProp = pet.getCurProp((byte) 1);
		
		if(curHp != curProp){
			flashCount++;
		
			// The first three calls with a gap only redraw bars 55 and 11 and return false; moving
			// starts on the fourth call.
			if(flashCount < 4){
				if(isEnemy){
					uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getHpPer();
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
				}else{
					uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getHpPer();
				}
				return false;
			}
		}
		// After the first moving call hpCount holds the step and later calls add 0, while
		// getPreHp() has already moved, so HP shifts by the same step each call; 100 down to 45
		// moves 5 per call for 11 calls.
		hpCount += hpCurCount;
		int cellPreHp = 0;
		//设置血条%
		if(isEnemy){   
			cellPreHp = curHp+hpCount;
			if(cellPreHp >= curProp)
				cellPreHp = curProp;
			pet.setPreHp(cellPreHp);
			uiManager.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P"+pet.getHpPer();
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
			uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
		}else{     
			// This path only lowers preHp toward the current HP; if preHp is below it, the clamp
			// snaps to the target in one moving call. The enemy path is the mirror case.
			cellPreHp = curHp-hpCount;
			if(cellPreHp <= curProp)
				cellPreHp = curProp;
			pet.setPreHp(cellPreHp);
			uiManager.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P"+pet.getPreHpPer();
			uiManager.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"+pet.getHpPer();
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getHpPer();
		}
		
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = pet.getPreHp()+"/"+pet.getProp((byte) 1);
		
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = new StringBuffer().append("#P").append(pet.getExpPer()).toString();
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = new StringBuffer().append(pet.getExp()).append("/").append(pet.getNextLevelExp()).toString();
		
		uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(pet.getPetData((byte) 0));
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"+pet.getLevel();
		uiManager.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame.setIndex(65+29+pet.getPetData((byte) 1));//中
		
		// Also reached on the first call when preHp already equals the current HP. hpCount,
		// flashCount and bufIndex are shared, so only one bar animation can run at a time.
		if(cellPreHp == curProp){
			hpCount = 0;
			flashCount = 0;
			//血条动画执行完
			bufIndex = 0;
			return true;
		}else{
			return false;
		}
	}
	
	public int hpCount;
	
	public int flashCount;

	//buf
	public int bufIndex;
	public void setMyBufDebufIcon(GamePet pet,int frame){
		// Every call blanks all six slots first, so an effect that has ended no longer shows.
		for(int t = 0;t < 6;t++){
			if(uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.setSprite(325, false, (byte) 0);
			}
			if(uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame == null){
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.setIndex(145);
				uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte) 0);
			}
			uiManager.curControl.GetRefFromId(43+t).GetUiFrontData().UnSelectedIFrame.setIndex(145);
			uiManager.curControl.GetRefFromId(26+t).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		}
		for(int t = 0;t < 3; t ++) {
			// Slots fill in order from bufIndex, a buff then a debuff for each t, six at most.
			// bufIndex is not reset here; it is cleared only when an HP animation finishes, so it
			// must be 0 before each call.
			if(pet.bufType[0][t]!=-1&&pet.bufArr[pet.bufType[0][t]][0]>0){
				// A buff of type 2 with value 3 shows icon 137 and type frame 14.
				uiManager.curControl.GetRefFromId(43+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(134+pet.bufArr[pet.bufType[0][t]][0]);//加buf图案
				uiManager.curControl.GetRefFromId(26+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[0][t]+12);//buf类型
				bufIndex++;
			}
			if(pet.bufType[1][t]!=-1&&pet.debufArr[pet.bufType[1][t]][0]>0){
					uiManager.curControl.GetRefFromId(43+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(134+pet.debufArr[pet.bufType[1][t]][0]);//加debuf图案
					uiManager.curControl.GetRefFromId(26+bufIndex).GetUiFrontData().UnSelectedIFrame.setIndex(pet.bufType[1][t]+1);//debuf类型
					bufIndex++;
			}
		}
	}
	
	public void setMyBattleHp(GamePet pet){
		uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"+pet.getHpPer();
		uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = pet.getPreHp()+"/"+pet.getProp((byte) 1);
		uiManager.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv"+pet.getLevel();
	}
	
}
