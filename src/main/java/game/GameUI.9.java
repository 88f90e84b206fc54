package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

// Game UI screens: the evolution prompt and the bag screens (buy, equip, material and special tabs).
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private GamePlayer player;
	protected int _ui_index_1, _ui_index_2, _ui_layer;
	protected boolean flash;
	protected int startIndex, curIndex;
	private byte mode;
	
	public void updateEvole() {
		if (GameWorld.effect != null) {
			if (!GameWorld.effect.isAction()) {
				// The target form's id comes from column 19 of the current pet's row, and its name
				// string from column 0 of that row. The name is read before setEvole() runs.
				String pPetName = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
						CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 19),
						(byte) 0));
				setEvole();
				// Both branches open the same message at layer 3. A result of 2 from
				// canEvolution() only changes the wording.
				if (player.pokPet[_ui_index_1].canEvolution() == 2) {
					_ui_layer = 3;
					uiManager.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("异化成#2" + pPetName, "点击此处继续");
				} else {
					_ui_layer = 3;
					uiManager.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("进化成#2" + pPetName, "点击此处继续");
				}
				// Clearing the effect sends the next call to the input branch, where layer 3 waits
				// for a confirm to close the message.
				GameWorld.effect = null;
			}
		} else {
			// Layer 2 is the evolve screen. Layer 3 means a message is open over it.
			if (CWACommon.canLeftKey() && !msgSwitch() && (common.isKeyDown(196640) || pointPress(6))) {
				if (_ui_layer == 2) {
					// Item id of the required material in category 2. For example, a column 20
					// value of 3 gives item 15. Column 21 is how many are needed.
					short rpg = (short) (CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
					short max = CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 21);
					short pPetId = CWADataManager.getDataBase((byte) 0, (byte) player.pokPet[_ui_index_1].getPetId(), (byte) 19);
					// -1 in column 19 means the pet has no further form.
					if (pPetId == -1) {
						_ui_layer = 3;
						initMsgWarm();
						setMsgWarm("不能再进化或异化了", "点击此处继续");
					} else {
						short evole = CWADataManager.getDataBase((byte) 0, pPetId, (byte) 17);
						// The level table is indexed by the target's column 2 minus 1, so that
						// column must be at least 1.
						if (player.pokPet[_ui_index_1].getLevel() < GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, pPetId, (byte) 2)-1]) {
							_ui_layer = 3;
							uiManager.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("还没到"+GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, pPetId, (byte) 2)-1]+"级,不能进化", "点击此处继续");
							// Layer stays 3, so the next confirm closes this message.
							return ;
						}
						// Materials are removed only after the effect has started. The result
						// message appears on a later call, when the effect has finished.
						if (player.getItemNum(rpg, (byte) 2) >= max) {
							uiManager.curControl.GetRefFromId(10).setVisable(false);
							GameWorld.effect = new CWAEffect2D();
							// Screen point (326, 164) is shifted by the map offset. With offX 100,
							// x becomes 226.
							short[] args = {0, 0, 10, (short) (326 - CWAMap.getInstance().offX),
										    (short) (164 - CWAMap.getInstance().offY), player.pokPet[_ui_index_1].sprIndex, 0, 0, evole, 0, 0 };
							GameWorld.effect.init(args);
							GameWorld.effect.setScreen(true);
							GameWorld.effect.start();
							player.removeItem(rpg, max, (byte) 2);
						} else {
							_ui_layer = 3;
							uiManager.show("/data/ui/msgwarm.ui", 257, this);
							if (player.pokPet[_ui_index_1].canEvolution() == 2) {
								setMsgWarm("材料不足,不能异化", "点击此处继续");
							} else {
								setMsgWarm("材料不足,不能进化", "点击此处继续");
							}
						}
					}
				} else if (_ui_layer == 3) {
					// A prestate of 6 or 0 returns to the evolve screen. A prestate of 27 closes
					// both screens and resets the pet selection.
					if (common.prestate == 6 || common.prestate == 0) {
						_ui_layer = 2;
						uiManager.close("/data/ui/msgwarm.ui");
						common.keyTeach();
					} else if (common.prestate == 27) {
						resetCheckPet(_ui_index_1);
						_ui_layer = 0;
						_ui_index_2 = 0;
						uiManager.close("/data/ui/msgwarm.ui");
						uiManager.close("/data/ui/evolve.ui");
					}
				}
			} else if (_ui_layer < 3 && (common.isKeyDown(262144) || pointPress(7)) && !msgSwitch() && CWACommon.canRightKey()) {
				_ui_layer = 0;
				resetCheckPet(_ui_index_1);
				uiManager.close("/data/ui/evolve.ui");
			}
		}
	}
	
	/**
	 * 初始道具栏
	 */
	public void initBag() {
		uiManager.show("/data/ui/bag.ui", 257, this);
		// resetBag() picks its container by this tab index, so it must be set first.
		_ui_index_1 = 0;
		resetBag();
		uiManager.curControl.KeyPressed(5);
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = "物品";
		// Set to 0 again after the key event, so the bag is on tab 0 when this method returns.
		_ui_index_1 = 0;
	}
	
	/**
	 * 重置装备栏
	 */
	public void resetBag() {
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(8+_ui_index_1*39)).UpDownManager.StartPos = 0;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(8+_ui_index_1*39)).UpDownManager.CurrentPos = 0;
		// Scroll state is zeroed before the redraw, so the list starts at the top.
		setBagItem(1);
	}
	
	/**
	 * 设置装备栏
	 */
	public void setBagItem(int type) {
		switch(_ui_index_1) {
		case 0:              //购买
			setBagBuy();
			break;
		case 1:            //装备
			setBagEquip();
			break;
		case 2:         //材料
			setBagMaterial();
			break;
		case 3:          //专用
			setBagSpecial();
			// These returns also skip the flash = true at the end.
			if (curIndex < 0)return ;
			if (player.pokSpecial.size() <= 0)
				return ;
			int[] it = (int[]) player.pokSpecial.elementAt(curIndex);
			uiManager.curControl.GetRefFromId(164).setVisable(false);
			uiManager.curControl.GetRefFromId(165).setVisable(false);
			// it[0] is the special item's kind. It decides the label and visibility of button 7.
			switch (it[0]) {
			case 0:
				if (player.isUserPokSpecial(it[0])) {
					uiManager.curControl.GetRefFromId(7).setVisable(true);
					uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "孵化";
					uiManager.curControl.GetRefFromId(164).setVisable(true);
					uiManager.curControl.GetRefFromId(165).setVisable(true);
					// The egg target is 10 while hatchPetNum is 0, otherwise 30. Integer division:
					// eggExp 5 gives "#P50" against 10 and "#P16" against 30.
					if (player.hatchPetNum == 0) {
						uiManager.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"+(GameWorld.eggExp*100 / 10);
						uiManager.curControl.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp + "/" + 10;
					} else {
						uiManager.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"+(GameWorld.eggExp*100 / 30);
						uiManager.curControl.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp + "/" + 30;
					}
				} else {
					uiManager.curControl.GetRefFromId(7).setVisable(false);
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				uiManager.curControl.GetRefFromId(7).setVisable(false);
				break;
			case 5:
			case 6:
			case 10:
				uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "打开";
				break;
			case 7:
			case 8:
			case 9:
				uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
				break;
			}
			break;
		}
		flash = true;
	}
	
	/**
	 * 设置购买选项
	 */
	public void setBagBuy() {
		// The buy tab shows balls followed by consumables as one list.
		int total = player.pokBall.size() + player.pokConsumable.size();
		// Only five rows exist, so a longer list switches the container to content type 1.
		if (total > 5) {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.TotalCount = total;
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.CurrentPos;
		uiManager.curControl.GetRefFromId(7).setVisable(true);
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
		for (int i=0; i < 5; i++) {
			if (startIndex + i < total) {
				int[] is = null;
				// Indexes past the balls map into consumables. With 3 balls, index 4 is consumable
				// 1.
				if (startIndex + i < player.pokBall.size()) {
					is = (int[]) player.pokBall.elementAt(startIndex + i);
				} else {
					is = (int[]) player.pokConsumable.elementAt(startIndex + i - player.pokBall.size());
				}
				// Each row uses ids 18+i*5 for the icon, 19+i*5 for the name and 20+i*5 for the
				// count. Row 2 uses 28, 29 and 30. Icon frames are created on first use only.
				if (uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
				}
				if (uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.setSprite(258, false, (byte) -1);
				}
				// Column 1 of the item row is the frame index. Columns 0 and 2 are string ids
				// passed to STR.
				uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][is[0]][1]);
				uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[4][is[0]][1]);
				uiManager.curControl.GetRefFromId(19 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][is[0]][0]);
				uiManager.curControl.GetRefFromId(20 + i * 5).GetUiFrontData().Content = is[1]+"";
			} else {
				// Unused rows release the icon and blank their texts.
				if (uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame != null) {
					uiManager.curControl.GetRefFromId(18 + i * 5).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(19 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(20 + i * 5).GetUiFrontData().Content = "";
			}
		}
	    if (total > 0) {
	    	// curIndex must be below total here, or elementAt throws.
	    	if (curIndex < player.pokBall.size()) {
	    		uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[]) player.pokBall.elementAt(curIndex))[0]][2]);
	    	} else {
	    		uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[]) player.pokConsumable.elementAt(curIndex - player.pokBall.size()))[0]][2]);
	    	}
	    } else {
	    	uiManager.curControl.GetRefFromId(46).GetUiFrontData().Content = "";
	    }
	    if (total > 0) {
	    	// Marker Y runs from 135 over 114 pixels. Item 3 of 6 gives 135 + 342/6 = 192. The
	    	// total > 0 test guards the division.
	    	uiManager.curControl.GetRefFromId(43).SetY(135+ curIndex *114 / total, uiManager.curControl.GetRoot());
	    } else 
	    	uiManager.curControl.GetRefFromId(43).SetY(135, uiManager.curControl.GetRoot());
	}
	
	/**
	 * 设置装备选项
	 */
	public void setBagEquip() {
		// Same layout as the buy tab, with container 47 and rows at 59+i*5 for the icon, 60+i*5
		// for the name and 61+i*5 for the mark. Entries come from table 3.
		if (player.pokAmulet.size() > 5) {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.TotalCount = player.pokAmulet.size();
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(47)).UpDownManager.CurrentPos;
		// This tab has no action button.
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		for (int i=0; i < 5; i++) {
			if (startIndex + i < player.pokAmulet.size()) {
				int[] is = (int[]) player.pokAmulet.elementAt(startIndex + i);
				if (uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
				}
				if (uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.setSprite(258, false, (byte) -1);
				}
				uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				uiManager.curControl.GetRefFromId(60 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][is[0]][0]);
				// is[1] equal to 1 marks the entry as carried.
				if (is[1] == 1) {
					uiManager.curControl.GetRefFromId(61 + i * 5).GetUiFrontData().Content = "已携带";
				} else {
					uiManager.curControl.GetRefFromId(61 + i * 5).GetUiFrontData().Content = "";
				}
			} else {
				if (uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame != null) {
					uiManager.curControl.GetRefFromId(59 + i * 5).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(60 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(61 + i * 5).GetUiFrontData().Content = "";
			}
		}
		if (player.pokAmulet.size() > 0) {
			// curIndex must be below the amulet count.
			uiManager.curControl.GetRefFromId(85).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][((int[]) player.pokAmulet.elementAt(curIndex))[0]][2]);
		} else {
			uiManager.curControl.GetRefFromId(85).GetUiFrontData().Content = "";
		}
		if (player.pokAmulet.size() > 0) {
			uiManager.curControl.GetRefFromId(84).SetY(135+ curIndex*114 / player.pokAmulet.size(), uiManager.curControl.GetRoot());
		} else {
			uiManager.curControl.GetRefFromId(84).SetY(135, uiManager.curControl.GetRoot());
		}
	}
	
	/**
	 * 设置材料选择
	 */
	public void setBagMaterial() {
		// Same layout again, with container 86 and rows at 98+i*5. Entries also come from table 3.
		if (player.pokMatertal.size() > 5) {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.TotalCount = player.pokMatertal.size();
		startIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)uiManager.curControl.GetRefFromId(86)).UpDownManager.CurrentPos;
		uiManager.curControl.GetRefFromId(7).setVisable(false);
		for (int i=0; i < 5; i++) {
			if (startIndex + i < player.pokMatertal.size()) {
				int[] is = (int[]) player.pokMatertal.elementAt(startIndex + i);
				if (uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
				}
				if (uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame == null) {
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.Type = 2;
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.setSprite(258, false, (byte) -1);
				}
				uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[3][is[0]][1]);
				// Item 17 shows a fixed name instead of its table string.
				if (is[0] == 17) {
					uiManager.curControl.GetRefFromId(99 + i * 5).GetUiFrontData().Content = "金钥匙";
				} else {
					uiManager.curControl.GetRefFromId(99 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][is[0]][0]);
				}
				uiManager.curControl.GetRefFromId(100 + i * 5).GetUiFrontData().Content = is[1]+"";
			} else {
				if (uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame != null) {
					uiManager.curControl.GetRefFromId(98 + i * 5).GetUiFrontData().UnSelectedIFrame.release();
				}
				uiManager.curControl.GetRefFromId(99 + i * 5).GetUiFrontData().Content = "";
				uiManager.curControl.GetRefFromId(100 + i * 5).GetUiFrontData().Content = "";
			}
		}
		if (player.pokMatertal.size() > 0) {
			// curIndex must be below the material count.
			uiManager.curControl.GetRefFromId(124).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[3][((int[]) player.pokMatertal.elementAt(curIndex))[0]][2]);
		} else {
			uiManager.curControl.GetRefFromId(124).GetUiFrontData().Content = "";
		}
		if (player.pokMatertal.size() > 0) {
			uiManager.curControl.GetRefFromId(123).SetY(135+ curIndex*114 / player.pokMatertal.size(), uiManager.curControl.GetRoot());
		} else {
			uiManager.curControl.GetRefFromId(123).SetY(135, uiManager.curControl.GetRoot());
		}
	}
	
}
