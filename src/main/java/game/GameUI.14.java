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
 * Drives the pet level-up and skill-learning screens, the battle line-up screen and the item and
 * task tip boxes. Each screen is opened with uiManager.show, and its controls are then looked up
 * by id on uiManager.curControl.
 */
public class GameUI
        implements CWAGlobal,
        CWAInputGlobal, RENBEVOCommandListener {
    private CWACommon common;
    private RENBEVOManager uiManager = RENBEVOManager.getInstance();
    private GamePlayer player;
    /**
     * _ui_layer steps through: 0 wait for the item tip to close, 1 open level-up, 2 level-up
     * shown, 3 choose skill, 4 confirm skill, 5 post save message, 6 save, 7 close and leave.
     */
    protected int _ui_index_1, _ui_layer;
    protected boolean flash;
    protected String boxTip = "";
    protected byte isTip;
    protected int curIndex;
    protected int expIndex;
    protected int[] learnSkill;
    int enemyNum, petNum;
    private byte mode;
    int temp_index;

    public void updateSmsLevel() {
        if (_ui_layer == 0) {
            // Stays at layer 0 until openbox.ui is closed.
            if (isCloseItemTips()) {
                _ui_layer = 1;
                // With no levelled pets the state switches to 14, although _ui_layer is already 1.
                if (GameWorld.VectorlvUp.size() <= 0) {
                    common.setState((byte) 14);
                }
            }

        } else if (_ui_layer == 1) {
            uiManager.close("/data/ui/bodyShop.ui");
            initSmsLevelUp();
            flash = true;
        } else {
            updateSmsLearnSkill();
        }
        updateOpenBox();
    }

    public void initSmsLevelUp() {
        _ui_layer = 2;
        GamePet pet = (GamePet) GameWorld.VectorlvUp.elementAt(expIndex);
        uiManager.show("/data/ui/levelUp.ui", 257, this);

        // Ids 19 to 22 show getPreProp(0..3), since k+1-1 is just k. Ids 31 to 34 below show
        // getProp(1..4).
        for (int k = 0; k < 4; k++) {
            uiManager.curControl.GetRefFromId(
                    k + 19).GetUiFrontData().Content = ""
                    + pet.getPreProp((byte) (k + 1 - 1));
        }
        // A pet may learn while below five usable skills and below level/10+1. At level 23 the
        // limit is 23/10+1 = 3, so a pet with 2 usable skills gets the prompt.
        if (pet.canUseSkillNum() < 5
                && pet.canUseSkillNum() < (pet.getLevel() / 10 + 1)) {
            // learnSkill is assigned only in this branch.
            learnSkill = pet.canLearnSkill();

            uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = "点击此处学习新技能";

        } else {
            uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
        }

        uiManager.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[0][pet.getPetId()][0]);
        uiManager.curControl.GetRefFromId(40).GetUiFrontData().Content = "" + pet.getLevel();

        // The portrait frame is built only when the control has none, so a frame that already
        // exists keeps its sprite.
        if (uiManager.curControl.GetRefFromId(
                10).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            uiManager.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(pet.sprIndex,
                    false, (byte) -1);
        }
        for (int k = 0; k < 4; k++) {
            uiManager.curControl.GetRefFromId(
                    k + 31).GetUiFrontData().Content = ""
                    + pet.getProp((byte) (k + 1));
        }
    }

    public void initSmsLearnSkill() {
        // choiceskill.ui is shown before levelUp.ui is closed.
        uiManager.show("/data/ui/choiceskill.ui", 257, this);
        uiManager.close("/data/ui/levelUp.ui");
        _ui_index_1 = 0;
        temp_index = 0;
        _ui_layer = 3;

        ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
        // More than five skills switch the list to content type 1. Five or fewer use -1.
        if (learnSkill.length > 5) {
            ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
        } else {
            ((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
        }

        if (uiManager.curControl.GetRefFromId(
                5).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSprite(257,
                    false, (byte) -1);
        }
        // The action is set on every entry, even when the frame already existed.
        uiManager.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 11, (byte) -1);
        uiManager.curControl.GetRefFromId(6).setVisable(false);
        setLearnSkill();
    }

    public void updateSmsLearnSkill() {
        if (_ui_layer >= 3) {
            if (_ui_layer == 5) {
                // Layer 5 only posts the saving message. The save itself runs on the next update,
                // at layer 6.
                _ui_layer = 6;
                initMsgTip();
                setMsgTip("保存中..请勿关电源");
                hideMsgTip();
            } else if (_ui_layer == 6) {

                // Layer 6 runs again on every update until savePokPet() returns true, so haveLearn
                // and saveRms() are repeated on each try.
                GameWorld.haveLearn = 2;
                ((GameWorld) common).saveRms();
                if (((GameWorld) common).savePokPet()) {
                    setMsgTip("保存成功");
                    _ui_layer = 7;
                }
            } else if (_ui_layer == 7) {
                uiManager.close("/data/ui/msgtip.ui");
                _ui_layer = 0;
                // Goes back to state 14 only if that was the previous state. Any other previous
                // state leads to state 0.
                if (common.prestate == 14) {
                    common.setState((byte) 14);
                } else {
                    common.setState((byte) 0);
                }
                return;
            }
            if (!msgSwitch()) {
                // Moves the list selection, refreshes it through setLearnSkill, and returns, so
                // one update handles at most one move.
                if (common.isKeyDown(4100) || pointPress(0)) {
                    if (_ui_layer == 3) {
                        uiManager.curControl.KeyPressed(0);
                        setLearnSkill();
                        return;
                    }
                }
            }
            if (!msgSwitch()) {
                if (common.isKeyDown(8448) || pointPress(1)) {
                    if (_ui_layer == 3) {
                        uiManager.curControl.KeyPressed(1);
                        setLearnSkill();
                        return;
                    }
                }
            }
            // Because && binds tighter than ||, msgSwitch() gates only the layer-3 confirm. The
            // layer-4 confirm is tested even while msgSwitch() returns true.
            if (!msgSwitch() && _ui_layer == 3 && (common.isKeyDown(131072) || pointPress(6))
                    || _ui_layer == 4 && (common.isKeyDown(196640) || pointPress(6))) {
                if (_ui_layer == 3) {
                    _ui_layer = 4;
                    uiManager.show("/data/ui/msgwarm.ui", 257, this);
                    setMsgWarm("学习了" + CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]), "点击此处继续");
                } else if (_ui_layer == 4) {

                    // expIndex walks VectorlvUp one pet per learned skill. After the last pet it
                    // goes back to 0 and layer 5 starts saving. Otherwise the next pet's level-up
                    // screen opens at layer 2.
                    GamePet pet = (GamePet) GameWorld.VectorlvUp.elementAt(expIndex);
                    // The skill id is narrowed to a byte here, so ids above 127 would wrap.
                    pet.learnSkill((byte) learnSkill[curIndex]);
                    learnSkill = null;
                    expIndex++;
                    if (expIndex >= GameWorld.VectorlvUp.size()) {
                        expIndex = 0;
                        _ui_layer = 5;
                    } else {
                        initSmsLevelUp();
                    }
                    // By now initSmsLevelUp has already shown the next pet's levelUp.ui, before
                    // these two dialogs close.
                    uiManager.close("/data/ui/msgwarm.ui");
                    uiManager.close("/data/ui/choiceskill.ui");
                }
            }
        } else if (common.isKeyDown(196640) || pointPress(6)) {
            initSmsLearnSkill();
            flash = true;
        }
    }

    public void initNpcEnemy(int index) {
        uiManager.show("/data/ui/npcEnemy.ui", 296, this);

        if (uiManager.curControl.GetRefFromId(
                1).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 2;
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(296, false,
                    (byte) 0);
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
        }
        uiManager.curControl.GetRefFromId(
                36).setVisable(false);
    }

    public void setNpcEnemy(int id, int frame, int hideId) {

        // hideId -1 hides nothing. A control that never received a frame is not hidden.
        if (hideId != -1) {
            if (uiManager.curControl.GetRefFromId(
                    hideId).GetUiFrontData().UnSelectedIFrame != null) {
                uiManager.curControl.GetRefFromId(hideId).setVisable(false);
            }
        }
        // A missing frame is built with sprite 296 at index 0 before the requested frame is
        // applied.
        if (uiManager.curControl.GetRefFromId(
                id).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(296, false,
                    (byte) 0);
            uiManager.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(0);
        }
        uiManager.curControl.GetRefFromId(
                id).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
    }

    public void updateNpcEnemy(int type, int frame) {
        switch (type) {
            case 0:
                uiManager.curControl.GetRefFromId(
                        1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
                break;
            case 1:
                for (int j = 2; j < 4; j++) {

                    if (uiManager.curControl.GetRefFromId(
                            j).GetUiFrontData().UnSelectedIFrame == null) {
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.Type = 2;
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }

                    // Of ids 2 and 3, the odd id gets sprite 0 and the even id the NPC's sprite:
                    // collNpc if set, else collBattleNpc, else npc[8].
                    if (j % 2 == 1) {
                        uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(0,
                                false, (byte) -1);
                    } else {
                        if (GameWorld.collNpc == -1) {
                            if (GameWorld.collBattleNpc == -1) {
                                uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,
                                        false, (byte) -1);
                            } else {
                                uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,
                                        false, (byte) -1);
                            }

                        } else {
                            uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,
                                    false, (byte) -1);
                        }
                    }
                    uiManager.curControl.GetRefFromId(j).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                uiManager.curControl.GetRefFromId(
                        1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
                break;
            case 2:
                for (int j = 2; j < 4; j++) {

                    // Only controls that already have a frame are hidden.
                    if (uiManager.curControl.GetRefFromId(
                            j).GetUiFrontData().UnSelectedIFrame != null) {
                        uiManager.curControl.GetRefFromId(j).setVisable(false);
                    }

                    // Ids 34 and 35 are filled the same way case 1 fills ids 2 and 3.
                    if (uiManager.curControl.GetRefFromId(
                            j + 32).GetUiFrontData().UnSelectedIFrame == null) {
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.Type = 2;
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }

                    if (j % 2 == 1) {
                        uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(0,
                                false, (byte) -1);
                    } else {
                        if (GameWorld.collNpc == -1) {
                            if (GameWorld.collBattleNpc == -1) {
                                uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,
                                        false, (byte) -1);
                            } else {
                                uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,
                                        false, (byte) -1);
                            }

                        } else {
                            uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,
                                    false, (byte) -1);
                        }
                    }
                    uiManager.curControl.GetRefFromId(j + 32).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                uiManager.curControl.GetRefFromId(
                        1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);
                break;
            case 3:
                for (int j = 2; j < 4; j++) {

                    // Hides 34 and 35 from case 2 and fills ids 4 and 5 in their place.
                    if (uiManager.curControl.GetRefFromId(
                            j + 32).GetUiFrontData().UnSelectedIFrame != null) {
                        uiManager.curControl.GetRefFromId(j + 32).setVisable(false);
                    }

                    if (uiManager.curControl.GetRefFromId(
                            j + 2).GetUiFrontData().UnSelectedIFrame == null) {
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.Type = 2;
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }

                    if (j % 2 == 1) {
                        uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(0,
                                false, (byte) -1);
                    } else {
                        if (GameWorld.collNpc == -1) {
                            if (GameWorld.collBattleNpc == -1) {
                                uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex,
                                        false, (byte) -1);
                            } else {
                                uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex,
                                        false, (byte) -1);
                            }

                        } else {
                            uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex,
                                    false, (byte) -1);
                        }
                    }
                    uiManager.curControl.GetRefFromId(j + 2).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(frame);

                enemyNum = GameBattle.getInstance().getEnemyNum();
                petNum = player.pokPetSize;

                // A slot index below the count gets frame 6 on the first enemy and pet slots.
                if (frame - 3 < enemyNum) {
                    setNpcEnemy(6, 6, -1);
                }
                if (frame - 3 < petNum) {
                    setNpcEnemy(18, 6, -1);
                }
                break;
            case 4:
                // enemyNum and petNum are set only in case 3, so case 3 must run before cases 4
                // and 5. Until then these cases use whatever case 3 last stored, or zero.
                if (frame - 3 < enemyNum) {
                    // Enemy slots start at id 6 and pet slots at id 18, two ids per step, and each
                    // call hides the id from the step before. For frame 5, frame-3 is 2 and
                    // frame-4 is 1, so enemy ids 10 and 9 are set with 8 hidden, and pet ids 22
                    // and 21 with 20 hidden. Frame 6 marks a slot index below the count, frame 5
                    // one at or past it.
                    setNpcEnemy(6 + ((frame - 3) << 1), 6, 6 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(6 + ((frame - 3) << 1), 5, 6 + ((frame - 4) << 1));
                }
                if (frame - 4 < enemyNum) {
                    setNpcEnemy(7 + ((frame - 4) << 1), 6, 6 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(7 + ((frame - 4) << 1), 5, 6 + ((frame - 4) << 1));
                }
                if (frame - 4 < petNum) {
                    setNpcEnemy(19 + ((frame - 4) << 1), 6, 18 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(19 + ((frame - 4) << 1), 5, 18 + ((frame - 4) << 1));
                }
                if (frame - 3 < petNum) {
                    setNpcEnemy(18 + ((frame - 3) << 1), 6, 18 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(18 + ((frame - 3) << 1), 5, 18 + ((frame - 4) << 1));
                }
                break;
            case 5:
                if (frame - 4 < enemyNum) {
                    setNpcEnemy(7 + ((frame - 4) << 1), 6, 6 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(7 + ((frame - 4) << 1), 5, 6 + ((frame - 4) << 1));
                }
                if (frame - 4 < petNum) {
                    setNpcEnemy(19 + ((frame - 4) << 1), 6, 18 + ((frame - 4) << 1));
                } else {
                    setNpcEnemy(19 + ((frame - 4) << 1), 5, 18 + ((frame - 4) << 1));
                }
                break;
            case 6:
                setNpcEnemy(30, 8, -1);
                setNpcEnemy(31, 7, -1);
                break;
            case 7:
                // Ids 32 and 33 replace 30 and 31, which case 6 set.
                setNpcEnemy(32, 8, 30);
                setNpcEnemy(33, 7, 31);
                break;
            case 8:
                uiManager.curControl.GetRefFromId(
                        36).setVisable(true);
                break;
            case 9:
                uiManager.curControl.GetRefFromId(
                        36).setVisable(false);
                break;
            case 10:
                // setNpcEnemy hides one id per call, so id 1 is set to frame 4 twice to hide both
                // 32 and 33.
                setNpcEnemy(1, 4, 32);
                setNpcEnemy(1, 4, 33);
                for (int j = 4; j < 6; j++) {
                    uiManager.curControl.GetRefFromId(j).setVisable(false);
                }
                for (int j = 7; j < 19; j += 2) {
                    // Odd ids 7 to 17 go to x = 480 + 20*(j-7): 480, 520, up to 680. Ids 19 to 29
                    // go from -40 up to 160. 40*(j-7) is always even, so the division by 2 is
                    // exact.
                    uiManager.curControl.GetRefFromId(j).SetX(480 + 40 * (j - 7) / 2, uiManager.curControl.GetRoot());
                    uiManager.curControl.GetRefFromId(j + 12).SetX(-40 + 40 * (j - 7) / 2, uiManager.curControl.GetRoot());
                }
                break;
            case 11:
                for (int j = 4; j < 6; j++) {
                    uiManager.curControl.GetRefFromId(j).setVisable(false);
                }
                for (int j = 7; j < 19; j += 2) {

                    // Hides every enemy and pet slot that case 10 moved.
                    uiManager.curControl.GetRefFromId(j).setVisable(false);
                    uiManager.curControl.GetRefFromId(j + 12).setVisable(false);
                }
                // Puts id 1 back to frame 0.
                setNpcEnemy(1, 0, -1);
                break;

        }
    }

    /**
     * Stores the text and makes sure id 1 has a type-3 frame on sprite 257 before its action is
     * set.
     */
    public void setMsgBox(String boxTip) {

        this.boxTip = boxTip;
        if (uiManager.curControl.GetRefFromId(
                1).GetUiFrontData().UnSelectedIFrame == null) {
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
            uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(257, false,
                    (byte) -2);
        }
        uiManager.curControl.GetRefFromId(
                1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 9, (byte) -2);

        // isTip goes back to 0 with every new message.
        isTip = 0;
    }

    public void boxKeyTips() {
        uiManager.show("/data/ui/openbox.ui", 257, this);
        setMsgBox("没有钥匙,可到材料商店购买");
    }

    public void boxTips() {
        uiManager.show("/data/ui/openbox.ui", 257, this);
        setMsgBox("道具已满");
    }

    public void boxItemTips(String name, int count) {
        uiManager.show("/data/ui/openbox.ui", 257, this);
        setMsgBox(name + " x " + count);
    }

    public void boxItemTips(String name) {
        uiManager.show("/data/ui/openbox.ui", 257, this);
        setMsgBox(name);
    }

    public void closeItemTips() {
        // Closes only if checkUpKey reports openbox.ui, so calling this when it is not open does
        // nothing.
        if (uiManager.checkUpKey("/data/ui/openbox.ui")) {
            uiManager.close("/data/ui/openbox.ui");
        }
    }

    public boolean isCloseItemTips() {
        // True when checkUpKey does not report openbox.ui. updateSmsLevel waits on this at layer
        // 0.
        if (!uiManager.checkUpKey("/data/ui/openbox.ui")) {
            return true;
        }
        return false;
    }

    public void taskTips(String msg) {
        uiManager.show("/data/ui/taskTip.ui", 257, this);
        setTaskMsg(msg);
    }

    public void closeTaskTips() {
        if (uiManager.checkUpKey("/data/ui/taskTip.ui")) {
            uiManager.close("/data/ui/taskTip.ui");
        }
    }

    public boolean isCloseTaskTips() {
        // True when checkUpKey does not report taskTip.ui.
        if (!uiManager.checkUpKey("/data/ui/taskTip.ui")) {
            return true;
        }
        return false;
    }
}
