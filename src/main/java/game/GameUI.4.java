package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

import java.util.Vector;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener
{
	
	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private GamePlayer player;

	//ui 游戏状态索引
	protected int _ui_index_1;			//索引1
	protected int _ui_index_2;			//索引2
	protected int _ui_index_3;			//索引3
	protected int _ui_layer;				//ui的层次
	
	//通用变量
	protected int startIndex = 0;//开始索引
	protected int curIndex = 0;//当前索引
	
	//商店id
	public byte shopId = -1;
	

	//当前商店参数
	private int menuIndex = 0;
	private byte itemKind = 0;
	Vector itemVector = new Vector();
	private byte subState;
	
	//商店(购买物品) (menuIndex:物品类型 itemKind:物品种类)
	// -----------------------------------------------------------------
	public void setShopBuy(int menuIndex , byte itemKind) {
		// The list's scroll positions are read first; the five visible rows show DataBase rows
		// startIndex to startIndex + 4.
		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		// Five rows: icons are ids 51-55, names 14 + 5i, prices 15 + 5i, currency icons 45-49.
		for (int i = 0; i < 5; i++)
		{
			if (uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame == null)
			{
				// The icon frame is created only the first time a row has none; after that only
				// its index changes.
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setSprite(258,false,(byte)-1);
			}
			uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[menuIndex][startIndex + i][1]);
			uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[menuIndex][startIndex + i][0]);

			if (common instanceof GameWorld){
				if (shopId == 1 || shopId == 3){
					uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3];
				}else if (shopId == 2){
					if (CWADataManager.DataBase[menuIndex][startIndex + i][4] == 0){
						// Shop 2 marks up only gold-priced items (column 4 equal to 0) by 3/2 with
						// integer division, so a price of 7 shows as 10.
						uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3] * 3 / 2;
					}else{
						uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3];
					}
				}
			}else{
				if (itemKind == 0 && menuIndex == 4 && startIndex + i == 0){
					uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[menuIndex][startIndex + i][3];
				}else{
					// Outside GameWorld every price is shown doubled, except the first entry of
					// menu 4 when itemKind is 0.
					uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + (CWADataManager.DataBase[menuIndex][startIndex + i][3] << 1);
				}
			}
			//金币徽章
			if(CWADataManager.DataBase[menuIndex][startIndex + i][4] == 0){
				uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
			}
			else if(CWADataManager.DataBase[menuIndex][startIndex + i][4] == 1){
				uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(83);
			}
			else if(CWADataManager.DataBase[menuIndex][startIndex + i][4] == 2){
				uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(74);
			}

		}
		uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][2]);
		uiManager.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + player.getBadge();
		uiManager.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + player.getGold();

		// The scroll marker is placed proportionally: 92 + curIndex * 118 / row count. With row 5
		// of 20 that is 121. The menu must not be empty.
		uiManager.curControl.GetRefFromId(38).SetY(92 + curIndex * 118 / CWADataManager.DataBase[menuIndex].length, uiManager.curControl.GetRoot());
	}
	public void updateShopBuy(byte menuIndex , byte itemKind) {
		// Parameters are stored before any key handling, so setShopBuy and shopBuy see the current
		// menu.
		this.menuIndex = menuIndex;
		this.itemKind = itemKind;
		common.updateTeach();
		if ((!CWACommon.canKeyIndex(_ui_index_1 , 0) && _ui_layer <= 1 && (common.isKeyDown(4100) || pointPress(0)) && !msgSwitch())) { //上键
			uiManager.curControl.KeyPressed(0);
			if (_ui_layer == 0) {
				this.setShopBuy(menuIndex , itemKind);
			}
		} else if ((!CWACommon.canKeyIndex(_ui_index_1 , 0) && _ui_layer <= 1 && (common.isKeyDown(8448) || pointPress(1)) && !msgSwitch())) { //下键
			uiManager.curControl.KeyPressed(1);
			if (_ui_layer == 0) {
				this.setShopBuy(menuIndex , itemKind);
			}
		} else if (_ui_layer == 1 && ((common.isKeyDown(16400) || pointPress(2)) && _ui_index_2 > 0 && !msgSwitch())) {
			// The quantity wraps: stepping down past 1 jumps to the most that still fits, 99 minus
			// the count owned. With 10 owned, 1 becomes 89.
			_ui_index_2--;
			if (_ui_index_2 <= 0) {
				_ui_index_2 = 99 - player.getItemNum(curIndex, itemKind);
			}
			// The base total is passed here; setBuySaleMsg applies the shop 2 markup or the battle
			// doubling itself.
			this.setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3], CWADataManager.DataBase[menuIndex][curIndex][4],menuIndex);
		} else if (_ui_layer == 1 && ((common.isKeyDown(32832) || pointPress(3)) && !msgSwitch())) {
			_ui_index_2++;
			// Stepping up past the limit wraps back to 1.
			if (_ui_index_2 > 99 - player.getItemNum(curIndex, itemKind)) {
				_ui_index_2 = 1;
			}			
			this.setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3], CWADataManager.DataBase[menuIndex][curIndex][4],menuIndex);
		} else if (CWACommon.canLeftKey() && (common.isKeyDown(196608) || pointPress(6)) && !msgSwitch()) {//左键
			//屏蔽左键
			if(CWACommon.isTeach() && !CWACommon.canKeyIndex(_ui_index_1 , 0)){
				return;
			}
			//当选择了宝箱的时候
			if (CWADataManager.DataBase[menuIndex][curIndex][4] == 2){
				if(_ui_layer == 0){
					if(CWACommon.isSMSCheck){
						if(!player.canAddItem(curIndex,1,(byte)0)){
							_ui_layer = 3;
							this.initMsgWarm();
							this.setMsgWarm("道具已满","点击此处继续");
						}else{
							common.setState((byte) 101);
						}
					}else{
						_ui_layer = 3;
						uiManager.show("/data/ui/msgwarm.ui", 257, this);
						this.setMsgWarm("功能还没开启","点击此处继续");
					}
				}else{
					_ui_layer = 0;
					uiManager.close("/data/ui/msgwarm.ui");
				}
			}else{
				// The first 12 entries of item kind 2 are bought one at a time, with no quantity
				// dialog.
				if (itemKind == 2 && curIndex < 12){
					_ui_index_2 = 1; //默认补给品不能多买
					if (player.canAddItem(curIndex, _ui_index_2, itemKind)){
						if (_ui_layer == 0){
							_ui_index_3 = 0;
							this.shopBuy(menuIndex, itemKind);
						}else if (_ui_layer > 0){
							if (CWACommon.isSMSCheck){
									// Confirming a shortfall message with isSMSCheck set moves to
									// state 104 for badges or 102 for gold.
									if (_ui_layer == 4)	{
										common.setState((byte) 104);
									}else if (_ui_layer == 3){
										common.setState((byte) 102);
									}
							}
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}else{
						if (_ui_layer == 0){
							_ui_layer = 2;
							uiManager.show("/data/ui/msgwarm.ui", 257, this);
							this.setMsgWarm("此道具已满","点击此处继续");
						}else{
							common.keyTeach();
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
							this.setShopBuy(menuIndex, itemKind);
						}
					}
				}else{
					if (player.canAddItem(curIndex, _ui_index_2, itemKind)){
						// Layers: 0 is the list, 1 the quantity dialog, 2 a result or full notice,
						// 3 and 4 the shortfall notices.
						if (_ui_layer == 0){ //没有操作界面状态
							_ui_layer = 1;
							uiManager.show("/data/ui/msgyn.ui", 257, this);

							_ui_index_2 = 1;
							_ui_index_3 = 0;
							this.setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3], CWADataManager.DataBase[menuIndex][curIndex][4],menuIndex);
						}else if (_ui_layer == 1){ //从操作界面返回没交易的状态
							this.shopBuy(menuIndex, itemKind);
						}else if (_ui_layer == 2){//点确定 退出交易物品已满状态
							GameWorld.getInstance()._event.canAccept();
							_ui_layer = 0;
							_ui_index_2 = 0;
							uiManager.close("/data/ui/msgwarm.ui");
							this.setShopBuy(menuIndex, itemKind);
						}else{//点主页界面
							if (CWACommon.isSMSCheck){
									if (_ui_layer == 4){
										uiManager.close("/data/ui/msgyn.ui");
										common.setState((byte) 104);
									}else if (_ui_layer == 3){
										uiManager.close("/data/ui/msgyn.ui");
										common.setState((byte) 102);
									}
							}
							_ui_layer = 0;
							_ui_index_2 = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}else{
						if (_ui_layer == 0) //没有操作界面状态
						{
							_ui_layer = 2;
							uiManager.show("/data/ui/msgwarm.ui", 257, this);
							this.setMsgWarm("此道具已满","点击此处继续");
						}else{//操作界面转换为没交易物品状态
							_ui_layer = 0;
							uiManager.close("/data/ui/msgwarm.ui");
						}
					}
				}
			}
		} else if ((common.isKeyDown(262144) || pointPress(7)) && !msgSwitch() && (CWACommon.canRightKey())){ //右键
				// Leaving from the list returns to a state chosen by shopId inside GameWorld, or
				// to state 20 elsewhere.
				if (_ui_layer == 0){
					if (common instanceof GameWorld){
						if (shopId == 1){
							common.setState((byte) 1);
						}else if (shopId == 2){
							common.setState((byte) 14);
						}else if (shopId == 3){
							common.setState((byte) 27);
						}
						uiManager.close("/data/ui/shopbuy.ui");
					}else{
						uiManager.close("/data/ui/shopbuy.ui");
						common.setState((byte) 20);
					}

				}else if (_ui_layer == 1){
					_ui_layer = 0;
					_ui_index_2 = 0;
					uiManager.close("/data/ui/msgyn.ui");
				}
			}			
		//开启宝箱
		updateOpenBox();
	}
	/**
	 * && binds tighter than ||, so the shop 1/3 test carries the GameWorld check and the shop 2
	 * test stands alone. Only a passing check commits a purchase, and only when _ui_index_3 is 0.
	 */
	public void shopBuy(byte menuIndex , byte itemKind) {
		if (common instanceof GameWorld && (shopId == 1 || shopId == 3)
				&& player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] , menuIndex) ||
				shopId == 2 && ((CWADataManager.DataBase[menuIndex][curIndex][4] == 0 && player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] * 3 / 2 ,menuIndex)) ||
				player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] , menuIndex))) {
			if (_ui_index_3 == 0){
				player.addItem(curIndex, _ui_index_2, itemKind);
				if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
					if (shopId == 1 || shopId == 3){
						player.addGold(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3]);
					}else if (shopId == 2){
						// Shop 2 charges gold items at 3/2 of list, truncated after the sign is
						// applied. For quantity 3 at price 7, -21 * 3 / 2 gives -31, which matches
						// the 31 shown.
						player.addGold(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] * 3 / 2);
					}
				}else{
					if (shopId == 1 || shopId == 3){
						player.addBadge(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3]);
					}else if (shopId == 2){
						player.addBadge(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3]);
					}
				}
				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				// Entry 17 of menu 3 is shown as five units per purchase.
				if(menuIndex == 3 && curIndex == 17){
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + 5 * _ui_index_2,"点击此处继续");
				}else{
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
				}
				_ui_layer = 2;
				_ui_index_2 = 1;
			}else{			    
				_ui_layer = 0;
			}
			uiManager.close("/data/ui/msgyn.ui");
		} else if (common instanceof GameBattle &&
			player.canBuy(curIndex, _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1,menuIndex)){
			if (_ui_index_3 == 0){
				player.addItem(curIndex, _ui_index_2, itemKind);
				if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
					// This evaluates as (-quantity * price) << 1, the doubled cost taken as a
					// negative amount.
					player.addGold(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1);
				}else{
					player.addBadge(-_ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1);
				}
				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				if(menuIndex == 3 && curIndex == 17){
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + 5 * _ui_index_2,"点击此处继续");
				}else{
					this.setMsgWarm("已成功购买#2" + CWACommon.STR(CWADataManager.DataBase[menuIndex][curIndex][0]) + " * " + _ui_index_2, "点击此处继续");
				}
				_ui_layer = 2;
				_ui_index_2 = 1;
			}else{
				_ui_layer = 0;
			}
			uiManager.close("/data/ui/msgyn.ui");
		}else{
			// Funds are short. Layer 3 marks missing gold, layer 4 missing badges, and the pending
			// purchase is recorded with its cost already including markup or doubling.
			if (_ui_index_3 == 0){
				uiManager.show("/data/ui/msgwarm.ui", 257, this);
				if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
					_ui_layer = 3;
					this.setMsgWarm("金币数量不足","点击此处继续");
				}else{
					_ui_layer = 4;
					this.setMsgWarm("徽章数量不足","点击此处继续");
				}
				if (common instanceof GameWorld)	{
					int money = 0;
					if ((shopId == 1 || shopId == 3)){
						money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3];
						// Entry layout: menu, item kind, index, currency column, total cost,
						// quantity.
						this.addSaveItem(new int[] { menuIndex, itemKind, curIndex, CWADataManager.DataBase[menuIndex][curIndex][4], money, _ui_index_2 });
					}else if (shopId == 2){
						if (CWADataManager.DataBase[menuIndex][curIndex][4] == 0){
							money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] * 3 / 2;
						}else{
							money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3];
						}
						this.addSaveItem(new int[] { menuIndex, itemKind, curIndex, CWADataManager.DataBase[menuIndex][curIndex][4], money, _ui_index_2 });
					}
				}else if (common instanceof GameBattle){
					int money = _ui_index_2 * CWADataManager.DataBase[menuIndex][curIndex][3] << 1;
					this.addSaveItem(new int[] { menuIndex, itemKind, curIndex, CWADataManager.DataBase[menuIndex][curIndex][4], money, _ui_index_2 });
				}
			}else{
				_ui_layer = 0;
			}
			uiManager.close("/data/ui/msgyn.ui");
		}
	}

	/**
	 * Only one pending purchase is kept; each call replaces the previous entry.
	 */
	public void addSaveItem(int[] arr) {
		if (itemVector == null){
			itemVector = new Vector();
		}else{
			itemVector.removeAllElements();
		}
		itemVector.addElement(arr);
	}

	//加载买卖提示信息(数量, 使用货币(金钱)的数量, 使用货币(金钱)的种类, 物品类型)(0:角色金钱 ,1:角色徽章)
	public void setBuySaleMsg(int num, int price, int arrType , int itemType) {
		// The same five-per-purchase display applies in the quantity dialog.
		if(itemType == 3 && curIndex == 17){
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + num * 5;
		}else{
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "" + num;
		}
		if (common instanceof GameWorld){
			if (shopId == 1 || shopId == 3){
				uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + price;
			}else if (shopId == 2){
				if (arrType == 0) {
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + price * 3 / 2;
				}else{
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + price;
				}
			}
		}else{
			uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content = "" + (price << 1);
		}
		if (arrType == 0){
			uiManager.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		}else if (arrType == 1){
			uiManager.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(83);
		} 
	}

	//MsgWarm(有图片提示信息)
	public void initMsgWarm() {
		uiManager.show("/data/ui/msgwarm.ui", 257, this);
	}

	public void closeMsgWarm() {
		uiManager.close("/data/ui/msgwarm.ui");
	}

	public boolean isCloseMsgWarm() {
		// Returns the inverse of checkUpKey for the warning dialog.
		if (!uiManager.checkUpKey("/data/ui/msgwarm.ui"))
			return true;
		return false;
	}

	public void setMsgWarm(String text,String key) {
		uiManager.curControl.GetRefFromId(6).GetUiFrontData().Content = key;
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = text;
	}

	//MsgTip(确认 取消 提示)
	public void initMsgTip() {
		uiManager.show("/data/ui/msgtip.ui", 257, this);
	}

	public void closeMsgTip() {
		uiManager.close("/data/ui/msgtip.ui");
	}

	public boolean iscloseMsgTip() {
		if (!uiManager.checkUpKey("/data/ui/msgtip.ui"))
			return true;
		return false;
	}

	public void setMsgTip(String text) {
		uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = text;
	}
	public void hideMsgTip() {
		uiManager.curControl.GetRefFromId(3).setVisable(false);
		uiManager.curControl.GetRefFromId(4).setVisable(false);
	}

	public void updateSmsSave() {
		if (_ui_layer == 0){
			if (common.isKeyDown(196640) || pointPress(6)){
				_ui_layer = 1;
				this.setMsgTip("保存中..请勿关电源");
				this.hideMsgTip();
			}else if (common.isKeyDown(262144) || pointPress(7)){
				_ui_index_1 = 5;
				common.setState((byte) 33);
				uiManager.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
			}
		}else if (_ui_layer == 1){
			// The save runs on a later call than the one that shows the saving text, and repeats
			// each call until it succeeds. common must be a GameWorld here.
			if (((GameWorld) common).save()){
				this.setMsgTip("保存成功");
				_ui_layer = 2;
			}
		}else if (_ui_layer == 2){
			// Both the tip and the game menu are closed before returning to state 0.
			uiManager.close("/data/ui/msgtip.ui");
			uiManager.close("/data/ui/gamemenu.ui");
			common.setState((byte) 0);
			_ui_layer = 0;
		}
	}
	//MsgConfirm(确认提示信息)
	public void setMsgConfirm(String content , String key) {
		uiManager.curControl.GetRefFromId(2).GetUiFrontData().Content = key;
		uiManager.curControl.GetRefFromId(4).GetUiFrontData().Content = content;
	}

	//商店(售卖物品)
	public void initShopSale() {
		uiManager.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		
		uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = "卖 出";
		uiManager.curControl.GetRefFromId(39).GetUiFrontData().Content = "";
		uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = "";
		uiManager.curControl.GetRefFromId(57).GetUiFrontData().Content = "卖出";
		uiManager.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";
		
		// The sale list is loaded before setShopSale fills the rows.
		player.getSaleArr();
		setShopSale(false);
	}

}
