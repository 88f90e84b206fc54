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
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();// UI管理容器

	private GamePlayer player;

	protected int _ui_index_1;
	protected int _ui_index_2;
	protected int _ui_index_3;
	protected int _ui_layer;
	
	protected boolean flash;
	
	protected int startIndex;
	protected int curIndex;
	private byte mode;
	int temp_index;	

	public void setShopSale(boolean resetpos) {
		// Content type 1 is used only when the items do not fit in the five rows.
		if (player.saleItem.size() > 5) {
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		}
		  ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.saleItem.size();
		  startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		  curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		  
		if (resetpos) {
			// Clamp the selection to the new end of the list after items were removed. An empty
			// list leaves curIndex at -1, so every later use of curIndex is guarded by a size
			// check.
			if (curIndex >= player.saleItem.size()) {
				curIndex = player.saleItem.size() - 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}

			if (startIndex > 0) {
				// After a sale shrinks the list, move the window back one row so the last rows
				// stay filled. For example, with 7 items, start 2 and current 6, selling the last
				// item clamps current to 5; since 5 - 2 < 4, start becomes 1 and rows 1 to 5 are
				// shown.
				if (curIndex - startIndex < 4) {
					startIndex--;
					((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
				}
			}
		}

		  // Five visible rows. Row i uses widgets i+51 (item icon), 14+i*5 (name), 15+i*5 (price)
		  // and i+45 (type icon). Rows past the end of the list are blanked.
		  for (int i = 0; i < 5; i++) {
		   if (startIndex+i < player.saleItem.size()) {
		    int itemidx = ((int[])player.saleItem.elementAt(startIndex+i))[0];
		    // The icon frame is created only the first time a row is filled. After that it is
		    // reused with a new index.
		    if (uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame == null) {
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame.Type = 2;
		     uiManager.curControl.GetRefFromId(i+51).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
		    }
		    uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame
		     .setIndex(CWADataManager.DataBase[4][itemidx][1]);
		    uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = CWACommon
		     .STR(CWADataManager.DataBase[4][itemidx][0]);
		    // The sale price shown is half of the item's price field, using integer division: 75
		    // shows 37.
		    uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "" + CWADataManager.DataBase[4][itemidx][3] / 2;
		    
		    if (CWADataManager.DataBase[4][itemidx][4] == 0) {
		     uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
		    } else if (CWADataManager.DataBase[4][itemidx][4] == 1) {
		     uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(83);
		    } else if (CWADataManager.DataBase[4][itemidx][4] == 2) {
		     uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(74);
		    }
		   } else {
		    if (uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame != null) {
		     uiManager.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.release();
		    }
		    uiManager.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = "";
		    uiManager.curControl.GetRefFromId(15 + i * 5).GetUiFrontData().Content = "";
		    uiManager.curControl.GetRefFromId(i + 45).GetUiFrontData().UnSelectedIFrame.setIndex(86);
		   }
		  }

		  if (player.saleItem.size() > 0) {
		   uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon
		    .STR(CWADataManager.DataBase[4][((int[]) player.saleItem.elementAt(curIndex))[0]][2]);
		  } else {
		   uiManager.curControl.GetRefFromId(56).GetUiFrontData().Content = "";
		  }

		  if (player.saleItem.size() > 0) {
		   uiManager.curControl.GetRefFromId(43).GetUiFrontData().Content = "" + player.getBadge();
		   uiManager.curControl.GetRefFromId(44).GetUiFrontData().Content = "" + player.getGold();
		   // The scroll marker moves from y 92 to y 216 in proportion to the selection. For
		   // example, 10 items with current 5 gives 92 + 5 × 124 / 10 = 154. The size > 0 guard
		   // above avoids division by zero.
		   uiManager.curControl.GetRefFromId(38).SetY(92 + curIndex * (216 - 92) / player.saleItem.size(), uiManager.curControl.GetRoot());
		  }
	}

	public void updateShopSale() {
		if (common.isKeyDown(4100) || pointPress(0)) { // 向上
			uiManager.curControl.KeyPressed(0);
			if (_ui_layer == 0) {
				setShopSale(false);
			}
		} else if (common.isKeyDown(8448) || pointPress(1)) { // 向下
			uiManager.curControl.KeyPressed(1);
			if (_ui_layer == 0) {
				setShopSale(false);
			}
		} else if (_ui_layer == 1 && (common.isKeyDown(16400) || pointPress(2)) && _ui_index_2 > 0) { // 向左
			int[] temp = (int[])player.saleItem.elementAt(curIndex);
			_ui_index_2-=1;
			// Left wraps from 1 round to the full owned count, so the quantity always stays
			// between 1 and getItemNum.
			if (_ui_index_2 <= 0) {
				_ui_index_2 = player.getItemNum(temp[0], (byte) 0);
			}
			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][temp[0]][3] / 2, CWADataManager.DataBase[4][temp[0]][4], 4);
		} else if (_ui_layer == 1 && (common.isKeyDown(32832) || pointPress(3))) { // 向右
			int[] temp = (int[])player.saleItem.elementAt(curIndex);
			_ui_index_2+=1;
			// Right wraps past the owned count back to 1.
			if (_ui_index_2 > player.getItemNum(temp[0], (byte) 0)) {
				_ui_index_2 = 1;
			}
			setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][temp[0]][3] / 2, CWADataManager.DataBase[4][temp[0]][4], 4);
		} else if ((common.isKeyDown(196640) || pointPress(6)) && player.saleItem.size() > 0) { // 出售
			int[] temp = (int[])player.saleItem.elementAt(curIndex);
			// Layer 0 is the item list and layer 1 is the quantity dialog from msgyn.ui. The first
			// confirm opens the dialog with quantity 1, and the second confirm carries it out.
			if (_ui_layer == 0) {
				_ui_layer = 1;
				uiManager.show("/data/ui/msgyn.ui", 257, this);
				_ui_index_2 = 1;
				_ui_index_3 = 0;
				setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][((int[]) player.saleItem.elementAt(curIndex))[0]][3] / 2, CWADataManager.DataBase[4][temp[0]][4], 4);
			} else {
				if (_ui_index_3 == 0) {
					player.removeItem(temp[0], _ui_index_2, (byte) 0);
					// Multiplying before halving keeps the rounding in one place: 3 items at price
					// 75 give 225 / 2 = 112 gold, not 3 × 37 = 111. The dialog text from
					// setBuySaleMsg uses the same formula, so the shown total matches what is
					// paid.
					player.addGold(_ui_index_2 * CWADataManager.DataBase[4][temp[0]][3] / 2);
					_ui_layer = 0;
					uiManager.close("/data/ui/msgyn.ui");
					// Rebuild the sale list before redrawing. setShopSale(true) then clamps the
					// selection to the shorter list.
					player.getSaleArr();
					setShopSale(true);
				} else {
					_ui_layer = 0;
					uiManager.close("/data/ui/msgyn.ui");
				}
			}
		} else if (common.isKeyDown(262144) || pointPress(7)) { // 返回
			if (_ui_layer == 0) {
				common.setState((byte) 1);
				uiManager.close("/data/ui/shopbuy.ui");
				// Leaving the shop restores the outer menu's selection to row 1.
				_ui_index_1 = 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
			} else {
				_ui_layer = 0;

				uiManager.close("/data/ui/msgyn.ui");
				player.getSaleArr();
				setShopSale(false);
			}
		}
	}

	public void initCourse() {
		uiManager.show("/data/ui/record.ui", 257, this);
		uiManager.close("/data/ui/gamemenu.ui");
		// The pet count covers carried pets plus banked ones.
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = new StringBuffer().append("").append(player.pokPetSize + player.pokPetBank.size())
				.toString();
		uiManager.curControl.GetRefFromId(17).GetUiFrontData().Content = new StringBuffer().append("").append(player.pokPetTypeNum)
				.toString();
		uiManager.curControl.GetRefFromId(20).GetUiFrontData().Content = new StringBuffer().append("").append(player.pokPetRare)
				.toString();
		uiManager.curControl.GetRefFromId(26).GetUiFrontData().Content = new StringBuffer().append("").append(player.pokPetGodz)
				.toString();
		int i = 0;
		for (byte b = 0; b < player.pokBadge.length; b++) {
			if (player.getPokBadgeValue(b, (byte) 0) == 2) {
				i++;
			}
		}
		uiManager.curControl.GetRefFromId(29).GetUiFrontData().Content = (new StringBuffer()).append("").append(i).toString();
		// Play time is the stored total plus the current session, minus the start mark.
		long l = (GameManager.getInstance().totalGTime + GameManager.getInstance().curGTime)
				- GameManager.getInstance().startGTime;
		uiManager.curControl.GetRefFromId(31).GetUiFrontData().Content = (GameWorld.getInstance().getTimeFormat(l))[1];
		_ui_index_2 = 0;
		_ui_index_1 = 0;
		_ui_layer = 0;
		flash = true;
	}

	public void updateCourse() {
		if(common.isKeyDown(16400)){
			 uiManager.curControl.KeyPressed(2);
			 flash=true;
		}else if(common.isKeyDown(32832)){
			 uiManager.curControl.KeyPressed(3);
			 flash=true;
		}else if (common.isKeyDown(196640) || pointPress(6)) { 
			if (_ui_layer == 0) {
				switch (_ui_index_2) {
				case 0:
					// The dex view (state 11) opens only if isUserPokSpecial(5) holds. Otherwise a
					// warning is shown on layer 1, and the next confirm closes it.
					if (GamePlayer.getInstance().isUserPokSpecial(5)) {
						common.setState((byte) 11);
						break;
					} else {
						initMsgWarm();
						setMsgWarm("未获得宠物图鉴道具","点击此处继续");
						_ui_layer=1;
						break;
					}
				case 1:
					common.setState((byte) 12);
					break;
				}
			} else {
				_ui_layer=0;
				closeMsgWarm();
			}
		} else if ((common.isKeyDown(262144) || pointPress(7)) && _ui_layer == 0) { 
			common.setState((byte) 6);
			uiManager.close("/data/ui/record.ui");
		}
		flash=true;
	}
	public void initPetMap() {
		uiManager.show("/data/ui/petmap.ui", 257, this);
		uiManager.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_index_2 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		setPetMap();
		flash = true;
	}

	public void resetMap() {
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
	}

	public void setPetMap() {
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = player.pokPetMapMaxNum[_ui_index_1];
		startIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		// pokPetMapArray gives each category's first record in DataBase[0]. The selected record is
		// that offset plus the row position.
		final int index = player.pokPetMapArray[_ui_index_1] + curIndex;
		final short res = CWADataManager.DataBase[0][index][17];
		int m = 0;

		// The sprite is shown for any value above 0. Only value 2 counts toward the collected
		// total m.
		if (player.getPokPetMapValue((byte) _ui_index_1, player.pokPetMapArray[_ui_index_1] + curIndex) > 0) {
			uiManager.curControl.GetRefFromId(21).setVisable(true);
			
			// An existing frame is released and reused. Otherwise one is created. Either way, the
			// new sprite is set below.
			if (uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame != null) {
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.release();
			} else {
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.Type = 3;
			}

			uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setSprite(res, false, (byte) -1);
			uiManager.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setFaceDir((byte) 1);
		}else{
			uiManager.curControl.GetRefFromId(21).setVisable(false);
		}
		
		for (int i = 0; i < player.pokPetMapMaxNum[_ui_index_1]; i++) {
			if (player.getPokPetMapValue((byte) _ui_index_1, player.pokPetMapArray[_ui_index_1] + i) == 2) {
				m++;
			}
		}

		for (int j = 0; j < 5; j++) {
			if (uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame == null) {
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.Type = 2;
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte) -1);
			}

			if (player.getPokPetMapValue((byte) _ui_index_1, j + startIndex + player.pokPetMapArray[_ui_index_1]) == 2) {
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setIndex(101);
			} else {
				uiManager.curControl.GetRefFromId(j + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
			}

			// Name widgets are 27, 31, 35, 39 and 43, four ids apart.
			uiManager.curControl.GetRefFromId(24 + (j << 2) + 3).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[0][player.pokPetMapArray[_ui_index_1] + j + startIndex][0]);
		}

		uiManager.curControl.GetRefFromId(20).GetUiFrontData().Content = (new StringBuffer()).append("")
				.append(CWACommon.STR(365 + _ui_index_1)).append("").append(m).append("/")
				.append(player.pokPetMapMaxNum[_ui_index_1]).toString();
		// The marker moves from y 108 to y 208. For example, with 20 entries and current 10 it
		// sits at 108 + 10 × 100 / 20 = 158.
		uiManager.curControl.GetRefFromId(23).SetY(108 + curIndex * 100 / player.pokPetMapMaxNum[_ui_index_1],
				uiManager.curControl.GetRoot());
	}

	public void updatePetMap() {
		if (common.isKeyDown(4100) || pointPress(0)) { // 向上
			uiManager.curControl.KeyPressed(0);
			setPetMap();
		} else if (common.isKeyDown(8448) || pointPress(1)) { // 向下
			uiManager.curControl.KeyPressed(1);
			setPetMap();
		} else if (common.isKeyDown(16400)) { // 向左
			uiManager.curControl.KeyPressed(2);
			// Reset the positions before setPetMap reads them, so a position from the old category
			// is not applied to the new one.
			resetMap();
			setPetMap();
		} else if (common.isKeyDown(32832)) { // 向右
			uiManager.curControl.KeyPressed(3);
			resetMap();
			setPetMap();
		} else if (common.isKeyDown(786432) || pointPress(6) || pointPress(7)) { // 返回

			// Return to state 8 if that is where the map was opened from, otherwise go to state 9.
			if (common.prestate == 8) {
				common.setState((byte) 8);
			} else {
				_ui_index_2 = 0;
				common.setState((byte) 9);
			}
			uiManager.close("/data/ui/petmap.ui");
		}
		flash = true;
	}

	public void initQuest() {
		uiManager.show("/data/ui/task.ui", 257, this);
		uiManager.close("/data/ui/gamemenu.ui");
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos = _ui_index_1;
		_ui_index_2 = 0;
		_ui_index_3 = 0;
		temp_index = 0;
		
		setLrQuest(_ui_index_2);
		setDuQuest();
	}

	public void setLrQuest(int idx) {
		int i = 0;
		switch (_ui_index_1) {
		case 0:
			// Once the last main quest is reached, the list is capped at mainQuestStr.length / 2
			// entries. Otherwise it shows the quests up to and including the current one.
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2 - 1) {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestStr.length / 2;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestStr.length / 2 - 1;
			} else {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestIndex + 1;
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestIndex;
			}

			uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content = "";
			curIndex = GameEvent.mainQuestIndex;
			// Put the current quest in the last of the five rows when there are enough earlier
			// ones.
			startIndex = GameEvent.mainQuestIndex - 4;

			if (curIndex <= 0) {
				curIndex = 0;
			}
			if (startIndex <= 0) {
				startIndex = 0;
			}
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
			uiManager.curControl.GetRefFromId(37).GetUiFrontData().Content = "主线完成度: ";
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2) {
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = GameEvent.mainQuestStr[GameEvent.mainQuestStr.length - 1];
			} else {
				// mainQuestStr is read as two halves of length / 2. This reads from the second
				// half at the quest index.
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = GameEvent.mainQuestStr[GameEvent.mainQuestStr.length / 2 + GameEvent.mainQuestIndex];
			}

			// i is in tenths of a percent. For example, index 7 of 20 gives 7000 / 20 = 350, shown
			// as 35.0% in the branch below.
			i = (int) ((GameEvent.mainQuestIndex * 1000) / (GameEvent.mainQuestStr.length / 2));
			if (!CWACommon.isSMSCheck) {
				int m = i % 10;
				if (m == 0) {
					m = 1;
				}
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = (new StringBuffer()).append(i / 50).append(".").append(m).append("%").toString();
			} else {
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = (new StringBuffer()).append(i / 10).append(".")
						.append(i % 10).append("%").toString();
			}

			if (GameEvent.mainQuestIndex > 4) {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			} else {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}

			uiManager.curControl.GetRefFromId(8).GetUiFrontData().SelectedContentColor = 0xAC4800;
			break;

		case 1:
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.branchQuestIndex;
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
			((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
			uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content = "";

				uiManager.curControl.GetRefFromId(37).GetUiFrontData().Content = "支线完成度: ";
				// A branch quest counts as done when taskNum[j][1] is 3.
				for (int j = 0; j < GameEvent.taskNum.length; j++) {
					if (GameEvent.taskNum[j][1] == 3)
						i++;
				}
				i = (int) ((i * 1000) / (GameEvent.branchQuestStr.length / 2));
				uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = (new StringBuffer()).append(i / 10).append(".").append(i % 10)
						.append("%").toString();

			if (GameEvent.branchQuestIndex > 5) {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			} else {
				((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().SelectedContentColor = 0xAC4800;
			break;
		}
		
		setDuQuest();
	}

}
