package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal,
		RENBEVOCommandListener {

	private CWACommon common;
	
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	
	private GamePlayer player;
	
	protected int _ui_index_1;
	
	protected int _ui_index_2;
	
	protected int _ui_layer;
	
	protected boolean flash;
	
	protected int startIndex;
	protected int curIndex;
	
	private byte mode;

	int temp_index;

	public void updateWorldSetting() {
		// Left/right change the volume, confirm closes the settings dialog
		if(common.isKeyDown(16400) || pointPress(2)){
			GameManager.getInstance().reduceVolume();
			if(GameWorld.getInstance().cMediaControl != null){
				GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
			}
			setMenuSetting();
		}else if(common.isKeyDown(32832) || pointPress(3)){
			GameManager.getInstance().addVolume();
			if(GameWorld.getInstance().cMediaControl != null){
				GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
			}
			setMenuSetting();
		}else if(common.isKeyDown(131072) || pointPress(6)){
			common.setState((byte) 13);
			uiManager.close("/data/ui/help.ui");
		}
		
	}
	
	public void initPetBank() {
		uiManager.show("/data/ui/petstate.ui", 0x101, this);
		
		_ui_layer = 0;
		
		if(player.pokPetBank.size() > 6){
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		}else{
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}
				uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content =  "宠物银行";
				uiManager.curControl.GetRefFromId(75).setVisable(false);
				uiManager.curControl.GetRefFromId(76).setVisable(false);
		setPetBank();
		
	}

	public void setPetBank() {
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokPetBank.size();
			startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
			curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
			if(player.pokPetBank.size() >= 6){
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
			}else{
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount = player.pokPetBank.size();
			}
			// Removing a pet can leave the cursor past the end, so it is pulled back to the last
			// entry; with an empty bank this gives -1, which the size check below keeps from being
			// used.
			if(curIndex >= player.pokPetBank.size()){
				curIndex = player.pokPetBank.size() - 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}
			// Unless the cursor is on the sixth visible row, the window moves back one row so a
			// removal does not leave blank rows at the bottom. For example, start 3 and cursor 5
			// differ by 2, so start becomes 2.
			if(startIndex > 0){
				if(curIndex - startIndex < 5){
					startIndex--;
					((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
				}
			}

			for (int i = 0; i < 6; i++) {
				if((startIndex + i) < player.pokPetBank.size()){
					int [] temp = (int[]) player.pokPetBank.elementAt(startIndex + i);
					// Row labels are not evenly spaced: row 0 uses id 14, and row i > 0 uses 15 +
					// 6i, so 21, 27 and so on.
					if(i == 0){
						uiManager.curControl.GetRefFromId(14 + i * 6).GetUiFrontData().Content =  startIndex + i + 1 + "";
					}else{
						uiManager.curControl.GetRefFromId(15 + i * 6).GetUiFrontData().Content =  startIndex + i + 1 + "";
					}
					// Health bar percent uses integer division. For example, 45 current over a
					// base of 90 gives "#P50".
					uiManager.curControl.GetRefFromId(16 + i * 6).GetUiFrontData().Content = "#P" + temp[6] * 100 / GamePet.getPetBasePro(temp[0], temp[1], 1);
					uiManager.curControl.GetRefFromId(17 + i * 6).GetUiFrontData().Content = "#P" + GamePet.getExpPer((short) (temp[0]), (short)temp[7],(short) (temp[1]));
				}else{
					// Rows past the end are set to zero so bars from the previous window do not
					// stay on screen.
					uiManager.curControl.GetRefFromId(16 + i * 6).GetUiFrontData().Content = "#P" + 0;
					uiManager.curControl.GetRefFromId(17 + i * 6).GetUiFrontData().Content = "#P" + 0;
				}
			} 
			int[] temp = null;

			if(player.pokPetBank.size() > 0){
				
				temp = (int[]) player.pokPetBank.elementAt(curIndex);
				
			}
			if(temp != null){
				
				// The portrait frame is made once and reused after that; later calls release its
				// old sprite before setting the new one.
				if(uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame != null){
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();
				}else{
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type = 3;
				}
				
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 17), false, (byte) -1);
				uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 0));
				uiManager.curControl.GetRefFromId(52).GetUiFrontData().Content = CWACommon.STR(365 + CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 1));
				
				// Column 19 links to the next form, and -1 means there is none. That form's column
				// 2 picks the label: 1 or 2 means it can evolve, 3 means it can mutate. Any other
				// value leaves the earlier text in place.
				if(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19) == -1){
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content = "";
				}else if(CWADataManager.DataBase[0][CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19)][2] == 1 || CWADataManager.DataBase[0][CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19)][2] == 2){
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content = "可进化";
				}else if(CWADataManager.DataBase[0][CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 19)][2] == 3){
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content = "可异化";
				}
				uiManager.curControl.GetRefFromId(61).GetUiFrontData().Content = GamePet.baneStr(temp[0]);

				// The item icon frame gets sprite 258 once; after that, only its index changes.
				if(uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame == null){
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
				}
				// A temp[2] of -1 means no item is held. Otherwise, row temp[2] of table 3 gives
				// the name (column 0) and the icon index (column 1).
				if(temp[2] != -1){
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][temp[2]][1]);
					uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][temp[2]][0]);
				}else{
					uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content = "";
				}
				uiManager.curControl.GetRefFromId(65).GetUiFrontData().Content = "" + temp[1];
				uiManager.curControl.GetRefFromId(66).GetUiFrontData().Content = "" + GamePet.getPetBasePro(temp[0],temp[1],2);
				uiManager.curControl.GetRefFromId(67).GetUiFrontData().Content = "" + GamePet.getPetBasePro(temp[0],temp[1],3);
				uiManager.curControl.GetRefFromId(68).GetUiFrontData().Content = "" + GamePet.getPetBasePro(temp[0],temp[1],4);
				
				// Star slots run from id 74 down to 70. For example, if column 4 holds 3, maxStar
				// is 2, so 70 and 71 are hidden. With temp[4] = 1, slot 74 is filled and 73 and 72
				// stay empty.
				int petStar = temp[4];
				int maxStar = CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 4) - 1;
				for (int i = 0; i < 5; i++) {
					uiManager.curControl.GetRefFromId(74 - i).setVisable(true);
					uiManager.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.Type = 3;
					if(i > maxStar){
						uiManager.curControl.GetRefFromId(74 - i).setVisable(false);
					}else {
						if(petStar > 0){
							uiManager.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 14, (byte) -1);
							petStar--;
						}else{
							uiManager.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 16, (byte) -1);
						}
					}
				}			
				// _ui_index_1 picks the bank action: 1 takes a pet out, 2 releases it.
				if(_ui_index_1 == 1){
					uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content =  "取出";
				}else if(_ui_index_1 == 2){
					uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content =  "放生";
				}
			}
	}
	
	/**
	 * Layer 0 is the list. For taking out, layer 1 is the full-bag warning. For releasing, layer 1
	 * is the confirmation and layer 2 is the warning for pets that cannot be released.
	 */
	public void updatePetBank() {
		
		if(_ui_layer == 0){
		if(common.isKeyDown(4100) || pointPress(0)){
			uiManager.curControl.KeyPressed(0);
			setPetBank();
		}else if(common.isKeyDown(8448) || pointPress(1)){
			uiManager.curControl.KeyPressed(1);
			setPetBank();
		}
		}
		
		if(_ui_layer == 0){
		if(common.isKeyDown(196640) || pointPress(6)){
			if(_ui_index_1 == 1){
				// The carried party holds at most six pets.
				if(player.pokPetSize >= 6){
					uiManager.show("/data/ui/msgwarm.ui", 0x101, this);
					setMsgWarm("宠物背包已满", "点击此处继续");
					_ui_layer = 1;	
				}else {
					if(player.pokPetBank.size() <= 0){
						return;
					}
					player.petBanktoBag(curIndex);
					// Taking out the last pet leaves the bank empty, so the screen closes instead
					// of redrawing an empty list.
					if(player.pokPetBank.size() <= 0){
						common.setState((byte) 16);
						uiManager.close("/data/ui/petstate.ui");
					}else{
						setPetBank();
					}
				}
			}else if(_ui_index_1 == 2){
				if(player.pokPetBank.size() <= 0){
					return;
				}
				int[] temp = (int[]) player.pokPetBank.elementAt(curIndex);
				// Pets with column 22 equal to 2 can never be released.
				if(CWADataManager.getDataBase((byte) 0, (short)temp[0], (byte) 22) == 2){
					_ui_layer = 2;
					initMsgWarm();
					setMsgWarm("神兽不能放生", "点击此处继续");
				}else{
				_ui_layer = 1;	
				uiManager.show("/data/ui/msgconfirm.ui", 0x101, this);
				setMsgConfirm("确定放生此宠物吗?","确定");
				}
			}
		}else if(common.isKeyDown(786432) || pointPress(7)){
			common.setState((byte) 16);
			uiManager.close("/data/ui/petstate.ui");
		}
		}else if(_ui_layer > 0){
				// The full-bag warning closes on key 196640, and the release dialogs on 131072. A
				// pointer press at 6 closes either one.
				if((_ui_index_1 == 1 && (common.isKeyDown(196640) || pointPress(6)))|| (_ui_index_1 == 2 && (common.isKeyDown(131072) || pointPress(6)))){
					if(_ui_index_1 == 1){
						uiManager.close("/data/ui/msgwarm.ui");
						_ui_layer = 0;
					}else if(_ui_index_1 == 2){
						if(_ui_layer == 1){
							uiManager.close("/data/ui/msgconfirm.ui");
							// The entry is read before removal, and its item is returned first,
							// because removing the pet shifts later entries down to curIndex.
							int[] temp = (int[]) player.pokPetBank.elementAt(curIndex);
							player.downPokAmulet(temp[2]);
							player.removeBankPet(curIndex);
							setPetBank();
						}else if(_ui_layer == 2){
							closeMsgWarm();
						}
						_ui_layer = 0;
					}
				}else if(common.isKeyDown(786432) || pointPress(7)){
				// The full-bag warning ignores back; only confirm closes it.
				if(_ui_index_1 == 1){
					return;
				}
				uiManager.close("/data/ui/msgconfirm.ui");
				_ui_layer = 0;
			}
		}
		flash = true;
	}
	
	public void initBankNpc() {
		closeWorldRun();
		uiManager.show("/data/ui/shop.ui", 0x101, this);
		_ui_index_1 = 0;
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content =  "宠物银行";
		uiManager.curControl.GetRefFromId(6).GetUiFrontData().Content =  "寄存";
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content =  "取出";
		uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content =  "放生";
	}

	public void updateBankNpc() {
		if(common.isKeyDown(4100)){
			uiManager.curControl.KeyPressed(0);
		}else if(common.isKeyDown(8448)){
			uiManager.curControl.KeyPressed(1);
		}else if(common.isKeyDown(196640) || pointPress(6)){
			// Entries 1 and 2 both go to state 15; the chosen action stays in _ui_index_1 for the
			// bank screen to read.
			switch (_ui_index_1) {
			case 0:
				_ui_index_2 = 0;
				common.setState((byte) 7);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 1:
				common.setState((byte) 15);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 2:
				common.setState((byte) 15);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 3:
				// The close flag is set before the shop closes, both here and on back.
				GameEvent.isUiClose = true;
				uiManager.close("/data/ui/shop.ui");
				common.setState((byte) 0);
				break;
			default:
				break;
			}
		}else if(common.isKeyDown(262144) || pointPress(7)){
			GameEvent.isUiClose = true;
			uiManager.close("/data/ui/shop.ui");
			common.setState((byte) 0);
		}
	}

	public void initOutPet() {
		
	}

	public void updateOutPet() {
		
	}
	
	public void initShop() {
		closeWorldRun();
		uiManager.show("/data/ui/shop.ui", 0x101, this);
		_ui_index_1 = 0;
	}
	
	public void recover(){
		uiManager.show("/data/ui/msgRecover.ui", 0x101, this);
		uiManager.curControl.GetRefFromId(4).GetUiFrontData().Content = "是否恢复背包宠物状态?";
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "所需金钱: ";
		uiManager.curControl.GetRefFromId(6).GetUiFrontData().Content = "" + GamePlayer.getInstance().getPetMaxRecorer();
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "" + GamePlayer.getInstance().getGold();
	}

	public void updateShop() {
		common.updateTeach();
		// In teaching mode, an index that CWACommon.canKeyIndex rejects blocks the cursor keys.
		if(!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && _ui_layer == 0 && common.isKeyDown(4100) && iscloseMsgTip()){
			uiManager.curControl.KeyPressed(0);
		}else if(!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch() && _ui_layer == 0 && common.isKeyDown(8448) && iscloseMsgTip()){
			uiManager.curControl.KeyPressed(1);
		}else
		if(iscloseMsgTip() && !msgSwitch() && CWACommon.canLeftKey() && (common.isKeyDown(196640) || pointPress(6))){
			// In teaching mode, confirm does nothing on an index that is not allowed.
			if(CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1, 0))
			{
				return;
			}
			switch (_ui_index_1) {
			case 0:
				common.keyTeach();
				common.setState((byte) 2);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 1:
				common.setState((byte) 3);
				uiManager.close("/data/ui/shop.ui");
				break;
			case 2:
				// Layer 0: menu, 1: recover confirmation, 3: recovered tip; other layers show a warning
				if(_ui_layer == 0){
					int gold = GamePlayer.getInstance().getPetMaxRecorer();
					
					// A cost of -1 means every pet is already full, and layer 6 shows only a
					// warning.
					if(gold == -1){
						_ui_layer = 6;
						initMsgWarm();
						setMsgWarm("状态全满不用恢复", "点击此处继续");
						break;
					}
					
					// Without the check flag, recovery is free and is applied at once. With it,
					// the cost dialog opens and the shop closes until the player answers.
					if(!CWACommon.isSMSCheck)
					{
						_ui_layer = 3;
						for (int i = 0; i < player.pokPetSize; i++) {
							player.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部恢复");						
					}
					else
					{
						recover();
						uiManager.close("/data/ui/shop.ui");
						_ui_layer = 1;
					}
					
				}else if(_ui_layer == 1){
					int tempGold = GamePlayer.getInstance().getPetMaxRecorer();
					
					// Gold is only taken when enough is held; otherwise layer 2 shows a warning.
					if(GamePlayer.getInstance().canSubGold(tempGold)){
						_ui_layer = 3;
						GamePlayer.getInstance().addGold(-tempGold);
						for (int i = 0; i < player.pokPetSize; i++) {
							player.pokPet[i].resetPet();
						}
						boxItemTips("背包宠物状态全部回复");
					}else{
						_ui_layer = 2;
						initMsgWarm();
						setMsgWarm("金币不足", "点击此处继续");
					}
					uiManager.close("/data/ui/msgRecover.ui");
				}else{
					// Closing the low-gold warning moves to state 102 only when the check flag is
					// on. Every other warning layer just returns to the menu.
					if(_ui_layer == 2 && CWACommon.isSMSCheck)
					{	
						common.setState((byte) 102);
					}
					_ui_layer = 0;
					closeMsgWarm();
				}
				break;
			case 3:
				GameEvent.isUiClose = true;
				uiManager.close("/data/ui/shop.ui");
				common.setState((byte) 0);
				break;
			default:
				break;
			}
		}else if( !msgSwitch() && (common.isKeyDown(262144) || pointPress(7)) && CWACommon.canRightKey() && iscloseMsgTip()){
			// Back from the cost dialog reopens the shop before closing the dialog and resets the
			// cursor. On layers above 1, back does nothing.
			if(_ui_layer == 1){
				uiManager.show("/data/ui/shop.ui", 0x101, this);
				uiManager.close("/data/ui/msgRecover.ui");
				_ui_layer = 0;
				_ui_index_1 = 0;
			}else if(_ui_layer == 0){
			GameEvent.isUiClose = true;
			uiManager.close("/data/ui/shop.ui");
			common.setState((byte) 0);
			}
		}
		
		// After recovery, the game saves in steps. Layer 3 waits for the item tip to close. Layer
		// 4 retries save() every frame until it returns true. Layer 5 clears the tip and returns
		// to the menu.
		if(_ui_layer == 3 && isCloseItemTips()){
			_ui_layer = 4;
			uiManager.show("/data/ui/shop.ui", 0x101, this);
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		}else if(_ui_layer == 4 && ((GameWorld) common).save()){
			setMsgTip("保存成功");
			_ui_layer = 5;
		}else if(_ui_layer == 5){
			closeMsgTip();
			_ui_index_1 = 0;
			_ui_layer = 0;
		}
		updateOpenBox();
		flash = true;
	}
	
	public void initShopBuy(int type, byte pos) {
		uiManager.show("/data/ui/shopbuy.ui", 0x101, this);
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = CWADataManager.DataBase[type].length;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content =  "购 买";
		// World screens use buttons 57 and 58, and battle screens use 39 and 40. Any other state
		// changes neither pair.
		if (common instanceof GameWorld) {
			uiManager.curControl.GetRefFromId(57).setVisable(true);
			uiManager.curControl.GetRefFromId(58).setVisable(true);
			uiManager.curControl.GetRefFromId(57).GetUiFrontData().Content =  "购买";
			uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content =  "返回";
			uiManager.curControl.GetRefFromId(39).setVisable(false);
			uiManager.curControl.GetRefFromId(40).setVisable(false);
		}else if (common instanceof GameBattle) {
			uiManager.curControl.GetRefFromId(57).setVisable(false);
			uiManager.curControl.GetRefFromId(58).setVisable(false);
			uiManager.curControl.GetRefFromId(39).setVisable(true);
			uiManager.curControl.GetRefFromId(40).setVisable(true);
			uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content =  "购买";
			uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content =  "返回";
		}
		setShopBuy(type, pos);
	}
}
