package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;

import RENBEVO.RENBEVOCommandListener;

/**
 * Routes each UI command to a handler picked by the game state of common, which may be a GameWorld
 * or a GameBattle. If common is neither, or its state has no case below, no selection index
 * changes.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
  private CWACommon common;
  //当前所在界面ui的索引编号
  protected int _ui_index_0;
  protected int _ui_index_1;
  protected int _ui_index_2;
  protected int _ui_index_3;
  protected int _ui_index_4;
  protected byte skillIndex;

  //ui层
  protected int _ui_layer;
  //获取事件编号
  int[] eventInfo;
  //触屏状态
  int[] pointPressInfo = {-1, -1, -1, -1};
  private int menuIndex = 0;
  private byte itemKind = 0;

  /**
   * The two arrays are kept by reference, not copied, so pointPress later reads whatever the
   * caller has written into them since.
   */
  public void commandPerformed(int[] integers, int[] eventInfo, int[] pointPressInfo) {
    this.eventInfo = eventInfo;
    this.pointPressInfo = pointPressInfo;

    Object object = this.common;
    if (object instanceof GameWorld) {
      switch ((((GameWorld) object).gamestate)) {
        case 28:
          disposWharf(eventInfo, pointPressInfo);
          return;
        case 16:
          disposeBankNpc(eventInfo, pointPressInfo);
          return;
        case 15:
          disposePetBank(eventInfo, pointPressInfo);
          return;
        case 14:
          disposeBodyShop(eventInfo, pointPressInfo);
          return;
        case 13:
          // On layer 0 a touch counts only when slot 3 is -1 and slot 1 holds an index. Deeper
          // layers take slot 1 as it stands, even -1.
          if (this._ui_layer == 0) {
            if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
              this._ui_index_1 = pointPressInfo[1];
              return;
            }
            return;
          }
          this._ui_index_2 = pointPressInfo[1];
          return;
        case 12:
          disposeBadge(eventInfo, pointPressInfo);
          return;
        case 11:
          disposePetMap(eventInfo, pointPressInfo);
          return;
        case 10:
          disposeQuest(eventInfo, pointPressInfo);
          return;
        case 9:
          disposeCourse(eventInfo, pointPressInfo);
          return;
        case 8:
          disposeBag(eventInfo, pointPressInfo);
          return;
        case 7:
          disposeCheckPet(eventInfo, pointPressInfo);
          return;
        case 6:
          disposeGameMenu(eventInfo, pointPressInfo);
          return;
        case 5:
          disposeMount(eventInfo, pointPressInfo);
          return;
        case 4:
          return;
        case 20:
          this._ui_index_2 = eventInfo[1];
          this._ui_index_2 = pointPressInfo[1];
          return;
        case 3:
          disposeShopSale(eventInfo, pointPressInfo);
          return;
        case 2:
        case 26:
        case 32:
          disposeShopBuy(eventInfo, pointPressInfo);
          return;
        case 1:
          disposeShop(eventInfo, pointPressInfo);
          return;
        case 0:
          return;
        case 17:
        case 18:
        case 19:
          disposeWorldPet(eventInfo, pointPressInfo);
          return;
        case 21:
          this._ui_index_1 = pointPressInfo[1];
          // The index is stored before the check, so a -1 touch still clears it. setMenuSetting
          // runs only for a real index with slot 3 at -1.
          if (this._ui_index_1 != -1 && pointPressInfo[3] == -1) {
            setMenuSetting();
            return;
          }
          return;
        case 24:
          disposeWorldTransmit(eventInfo, pointPressInfo);
          return;
        case 25:
          disposeSmsLearnSkill(eventInfo, pointPressInfo);
          return;
        case 27:
          this._ui_index_4 = eventInfo[0];
          return;
        case 33:
          this._ui_index_2 = pointPressInfo[1];
          return;
      }
      return;
    }

    object = this.common;
    if (object instanceof GameBattle) {
      switch ((((GameBattle) object).gamestate)) {
        case 11:
          disposeShopBuy(eventInfo, pointPressInfo);
          return;
        case 9:
          return;
        case 5:
          disposeCheckPet(eventInfo, pointPressInfo);
          return;
        case 4:
          this.disposebattleItem(eventInfo, pointPressInfo);
          return;
        case 3:
          disposebattleskill(eventInfo, pointPressInfo);
          return;
        case 2:
          return;
        case 1:
          return;
        case 21:
          // the pet ball state also runs the learn-skill handling
          disposebattlePetBall(eventInfo, pointPressInfo);
          disposeLearnSkill(eventInfo, pointPressInfo);
          return;
        case 20:
          disposebattleSel(eventInfo, pointPressInfo);
          return;
        case 23:
          disposeLearnSkill(eventInfo, pointPressInfo);
          return;
        case 8:
          return;
        case 16:
          disposeBattlePetItem(eventInfo, pointPressInfo);
          return;
        case 15:
          return;
        case 10:
          return;
        case 13:
          return;
        case 6:
          return;
        case 7:
          return;
        case 0:
          return;
        case 12:
          return;
        case 14:
          return;
        case 17:
          return;
        case 18:
          return;
      }
    }
  }

  /**
   * The key index is applied before the touch index, so a valid touch wins when both are set.
   */
  public void disposeShop(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_1 = pointPressInfo[1];
    }
  }

  public void disposeGameMenu(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_1 = pointPressInfo[1];
    }
  }

  public void disposeCheckPet(int[] eventInfo, int[] pointPressInfo) {
    // Here the touch index is applied first and the key index second, so a valid key index wins.
    // setCheckPet can then run twice in one call.
    if (this._ui_layer == 0) {
      if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_1 = pointPressInfo[1];
        setCheckPet(this._ui_index_1);
      }
      if (eventInfo[0] >= 0) {
        this._ui_index_1 = eventInfo[0];
        setCheckPet(this._ui_index_1);
      }
    } else if (this._ui_layer == 1) {
      if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_2 = pointPressInfo[1];
      }
      if (eventInfo[0] >= 0) {
        this._ui_index_2 = eventInfo[0];
      }
    } else if (this._ui_layer == 2) {
      if (eventInfo[0] >= 0) {
        this._ui_index_3 = eventInfo[0];
        switch (this._ui_index_2) {
          case 0:
            setChoiceItem();
            break;
          case 2:
            setChoiceEquip();
            break;
          case 1:
          case 3:
            break;
        }
      }
      // Only tabs 0 and 2 gate the touch. Tab 4 takes slot 1 even when it is -1 and still calls
      // setSkillDes.
      if (this._ui_index_2 == 0 || this._ui_index_2 == 2) {
        if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
          this._ui_index_3 = pointPressInfo[1];
          if (this._ui_index_2 == 0) {
            setChoiceItem();
          } else if (this._ui_index_2 == 2) {
            setChoiceEquip();
          }
        }
      } else if (this._ui_index_2 == 4) {
        this._ui_index_3 = pointPressInfo[1];
        setSkillDes();
      }
    }
  }

  public void disposeShopBuy(int[] eventInfo, int[] pointPressInfo) {
    if (this._ui_layer == 0) {
      // Stored even when it is -1. A touch replaces it only when eventInfo[1] is -1, and only that
      // path calls setShopBuy.
      this._ui_index_1 = eventInfo[0];
      if (eventInfo[1] == -1 && pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_1 = pointPressInfo[1];
        this.setShopBuy(menuIndex, itemKind);
      }
    } else {
      // Layer 1 ends with the touch index. Every other non-zero layer keeps the key index.
      this._ui_index_3 = eventInfo[0];
      if (this._ui_layer == 1)
        this._ui_index_3 = pointPressInfo[1];
      else
        this._ui_index_3 = eventInfo[0];
    }
  }

  public void disposeShopSale(int[] eventInfo, int[] pointPressInfo) {
    if (this._ui_layer == 0) {
      if (eventInfo[0] >= 0) {
        this._ui_index_1 = eventInfo[0];
        setShopSale(false);
      }
      if (eventInfo[1] == -1 && pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
        this._ui_index_1 = pointPressInfo[1];
        setShopSale(false);
      }
    } else {
      this._ui_index_3 = eventInfo[0];
      if (this._ui_layer == 1)
        this._ui_index_3 = pointPressInfo[1];
      else
        this._ui_index_3 = eventInfo[0];
    }
  }

  public void disposeMount(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_1 = eventInfo[1];
    this._ui_index_1 = pointPressInfo[1];
    if (this._ui_index_1 != -1)
      setMount();
  }

  public void disposeBag(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0)
      this._ui_index_2 = eventInfo[0];
    if (eventInfo[1] >= 0)
      this._ui_index_1 = eventInfo[1];
    // Runs on every call, whether or not either index changed.
    setBagItem(3);
  }

  public void disposebattleSel(int[] eventInfo, int[] pointPressInfo) {
    if (pointPressInfo[1] != -1) {
      this._ui_index_0 = pointPressInfo[1];
    }
  }

  public void disposebattleskill(int[] eventInfo, int[] pointPressInfo) {
    // The cast keeps the low 8 bits, so an index of 200 becomes -56.
    this.skillIndex = (byte) eventInfo[0];
    if (pointPressInfo[1] != -1) {
      this.skillIndex = (byte) pointPressInfo[1];
    }
  }

  public void disposebattlePetBall(int[] eventInfo, int[] pointPressInfo) {
    // setPetBall runs only for a touch, not for a key index.
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    if (pointPressInfo[1] != -1) {
      this._ui_index_1 = pointPressInfo[1];
      this.setPetBall();
    }
  }

  public void disposebattleItem(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_1 = eventInfo[0];
    }
    // A negative key index leaves the old value, so setChoiceItem can rerun on the previous
    // selection.
    if (this._ui_index_1 != -1) {
      this.setChoiceItem();
    }
  }

  public void disposeBattlePetItem(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0) {
      this._ui_index_2 = eventInfo[0];
    }
  }

  public void disposeLearnSkill(int[] eventInfo, int[] pointPressInfo) {
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      if (this._ui_layer == 0) {
        this._ui_index_1 = pointPressInfo[1];
        setLearnSkill();
      }
    }
  }

  public void disposeBattleWin(int[] eventInfo, int[] pointPressInfo) {
  }

  public void disposeCourse(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
    this._ui_index_2 = pointPressInfo[1];
  }

  public void disposePetMap(int[] eventInfo, int[] pointPressInfo) {
    // Both indices are overwritten from keys first. A gated touch then goes to index 1 when
    // eventInfo[0] is -1, with the map reset before setPetMap. Otherwise it goes to index 2 when
    // eventInfo[1] is -1.
    this._ui_index_2 = eventInfo[0];
    this._ui_index_1 = eventInfo[1];
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      if (eventInfo[0] == -1) {
        this._ui_index_1 = pointPressInfo[1];
        resetMap();
        setPetMap();
      } else if (eventInfo[1] == -1) {
        this._ui_index_2 = pointPressInfo[1];
      }
    }
  }

  public void disposeBadge(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_1 = eventInfo[1];
    this._ui_index_1 = pointPressInfo[1];
    if (this._ui_index_1 != -1) {
      setBadage();
    }
  }

  public void disposeQuest(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_1 = eventInfo[1];
    // Tab 0 fills index 2 and tab 1 fills index 3. Any other tab leaves both unchanged.
    switch (this._ui_index_1) {
      case 0:
        this._ui_index_2 = eventInfo[0];
        return;
      case 1:
        this._ui_index_3 = eventInfo[0];
        break;
    }
  }

  public void disposeSmsLearnSkill(int[] eventInfo, int[] pointPressInfo) {
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      // Only layer 3 is handled here, while disposeLearnSkill handles layer 0.
      if (this._ui_layer == 3) {
        this._ui_index_1 = pointPressInfo[1];
        setLearnSkill();
      }
    }
  }

  public void disposePetBank(int[] eventInfo, int[] pointPressInfo) {
    // Touch first, then key. When both are valid, setPetBank runs twice and the key index is the
    // one kept.
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_2 = pointPressInfo[1];
      setPetBank();
    }
    if (eventInfo[0] >= 0) {
      this._ui_index_2 = eventInfo[0];
      setPetBank();
    }
  }

  public void disposeBankNpc(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0)
      this._ui_index_1 = eventInfo[0];
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1)
      this._ui_index_1 = pointPressInfo[1];
  }

  public void disposeBodyShop(int[] eventInfo, int[] pointPressInfo) {
    if (eventInfo[0] >= 0)
      this._ui_index_2 = eventInfo[0];
    if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
      this._ui_index_2 = pointPressInfo[1];
      setBodyShop();
    }
  }

  public void disposeWorldPet(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
  }

  public void disposeWorldTransmit(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
  }

  public void disposWharf(int[] eventInfo, int[] pointPressInfo) {
    this._ui_index_2 = eventInfo[0];
  }

  /**
   * Reports whether touch slot i was pressed. A hit clears the stored press and resets keyPress,
   * so only the first matching call returns true. Later calls return false until a new press
   * arrives.
   */
  public boolean pointPress(int i) {
    if (this.pointPressInfo[3] == -1)
      return false;
    if (this.common.keyPress && this.pointPressInfo[3] == i) {
      clearPointPressInfo();
      this.common.keyPress = false;
      return true;
    }
    return false;
  }
}
