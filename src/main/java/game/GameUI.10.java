package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal ,RENBEVOCommandListener
{
    private CWACommon common;
    private RENBEVOManager uiManager=RENBEVOManager.getInstance();
    private GamePlayer player;	
    /**
     * _ui_layer is the dialog step. 0 is browsing, 1 is a message waiting for dismissal, 2 is a
     * message with a pending hatch (bag) or a warning (pet stone), and 3 is a hatch done and
     * waiting to refresh.
     */
    protected int _ui_index_1,_ui_index_2,itemIndex,_ui_layer;
    protected boolean flash;
    protected int startIndex,curIndex;
    private byte mode;
	
    //背包点击装备箱
    public void setBagSpecial()
    {
        // Five rows are visible. More than 5 entries switches container 125 to content type 1.
        if(player.pokSpecial.size()>5)
        {
            ((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.SetContentType(1);
        }
        else
        {
            ((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.SetContentType(0);
        }
        //设定最大容量
        ((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.TotalCount=player.pokSpecial.size();
        //取得开始\当前坐标
        startIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.StartPos;
        // The row window and cursor are read back from container 125, so this view follows its
        // scrolling.
        curIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(125)).UpDownManager.CurrentPos;
        int info[];
        //刷新窗口
        for(int i=0;i<5;i++)
        {
            // Rows past the end of the list are blanked rather than left showing stale entries.
            if(startIndex+i<player.pokSpecial.size())
            {
                info=(int[])player.pokSpecial.elementAt(startIndex+i);
                // Row i uses widgets 137+i*5 (icon), 138+i*5 (name) and 139+i*5 (count); row 2
                // uses 147, 148 and 149. The icon frames are created once on first use and reused
                // afterwards.
                if(uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame==null)
                {
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.Type=2;
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.setSprite(258,false,(byte)-1);
                }
                if(uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame==null)
                {
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame=new CWAUIIFrames();
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.setIndex(0);
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.Type=2;
                    uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.setSprite(258,false,(byte)-1);
                }
                // The icon frame index comes from column 1 of the entry's row in table 5, and the
                // name from column 0.
                uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][info[0]][1]);
                uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().SelectedIFrame.setIndex(CWADataManager.DataBase[5][info[0]][1]);
                uiManager.curControl.GetRefFromId(138+i*5).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][info[0]][0]);
                switch(info[0])
                {
                    // Entry 0 is the only one with a count. It shows "完成" once hatching is
                    // possible, "1个" while incubating, and "0个" when not in use. The rest leave
                    // the count empty.
                    case 0:
                        if(player.isUserPokSpecial(info[0]))
                        {
                            uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][info[0]][2]);
                            if(GameWorld.getInstance().canHatch()){
                                uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="完成";
                            }
                            else{
                                uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="1个";
                            }
                        }else{
                            uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content=CWACommon.STR(634);
                            uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="0个";
                        }
                        break;
                    default:
                        uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="";
                        break;
                }
            }else{
                //隐藏
                if(uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame!=null)uiManager.curControl.GetRefFromId(137+i*5).GetUiFrontData().UnSelectedIFrame.release();
                uiManager.curControl.GetRefFromId(138+i*5).GetUiFrontData().Content="";
                uiManager.curControl.GetRefFromId(139+i*5).GetUiFrontData().Content="";
            }
        }
        //显示当前可以玩的道具
        if(player.pokSpecial.size()>0)
        {
            // The action button follows the highlighted entry. Entry 0 also keeps the description
            // set inside the row loop.
            int toy_index=((int[])player.pokSpecial.elementAt(curIndex))[0];
            if(toy_index!=0)
            {
                uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[5][toy_index][2]);
                uiManager.curControl.GetRefFromId(7).setVisable(true);
            }
            if(toy_index==0 )
            {
                // Entry 0 toggles: a second value of 1 shows "关闭", otherwise "开启".
                if(((int[])player.pokSpecial.elementAt(curIndex))[1]==1){
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="关闭";
                }else{
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="开启";
                }
            }else if(toy_index>0 && toy_index<=4)
            {
                // Entries 1 to 4 map to rideIndex 0 to 3. The button recalls when that ride is the
                // active one and summons otherwise.
                if(player.rideIndex==toy_index-1){
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="召回";
                }else{
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="召唤";
                }
            }else{
                if(toy_index==10){
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="加速";
                }else{
                    uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content="使用";
                }
            }
        }else{
            uiManager.curControl.GetRefFromId(163).GetUiFrontData().Content="";
            uiManager.curControl.GetRefFromId(7).setVisable(false);
        }
        //光标位置
        if(player.pokSpecial.size()>0){
            // The bar moves down 114 pixels across the list, scaled by position. With 6 entries
            // and curIndex 3 it sits at 135+3*114/6 = 192. Multiplying before dividing keeps
            // integer precision, and the size>0 guard avoids division by zero.
            uiManager.curControl.GetRefFromId(162).SetY(135+curIndex*114/player.pokSpecial.size(), uiManager.curControl.GetRoot());
        }else{
            uiManager.curControl.GetRefFromId(162).SetY(135, uiManager.curControl.GetRoot());
        }
    }
    
    //界面控制.宠物列表-道具
    public void updateWorldPetItem()
    {
        // Navigation and back work only while no message is up, but use is accepted on any layer.
        if((_ui_layer==0)&&(common.isKeyDown(4100)||pointPress(0)))
        {
            uiManager.curControl.KeyPressed(0);
            setCheckPet(_ui_index_2);
        }
        else if((_ui_layer==0)&&(common.isKeyDown(8448)||pointPress(1)))
        {
            uiManager.curControl.KeyPressed(1);
            setCheckPet(_ui_index_2);
        }
        else if(common.isKeyDown(196640)||pointPress(6))
        {
            usePetItem();
        }
        else if((_ui_layer==0)&&(common.isKeyDown(262144)||pointPress(7)))
        {
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
    }
	
    //界面控制.宠物列表-装备
    public void updateWorldPetEquip()
    {
        if(common.isKeyDown(4100))
        {
            uiManager.curControl.KeyPressed(0);
            setCheckPet(_ui_index_1);
        }
        else if(common.isKeyDown(8448))
        {
            uiManager.curControl.KeyPressed(1);
            setCheckPet(_ui_index_1);
        }
        else if(common.isKeyDown(196640)||pointPress(6))
        {
            //确定使用
            player.userAmulet(itemIndex, _ui_index_1);
            common.setState((byte)8);
        }
        else if(common.isKeyDown(262144)||pointPress(7))
        {
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
    }
	
    //界面控制.宠物列表-宠物石
    public void updateWorldPetStone()
    {
        if(common.isKeyDown(4100))
        {
            uiManager.curControl.KeyPressed(0);
            setCheckPet(_ui_index_1);
        }
        else if(common.isKeyDown(8448))
        {
            uiManager.curControl.KeyPressed(1);
            setCheckPet(_ui_index_1);
        }
        else if(common.isKeyDown(196640)||pointPress(6))
        {
            if(_ui_layer==0)
            {
                // The level check runs first, so below level 50 openPokSpecial is never called.
                if(player.pokPet[_ui_index_1].getLevel()<50)
                {
                    uiManager.show("/data/ui/msgwarm.ui",257,this);
                    setMsgWarm("只能给50级宠物使用","点击此处继续");
                    _ui_layer=2;
                    return;
                }
                // If openPokSpecial fails, no message is shown and the layer stays 0.
                if(player.openPokSpecial(itemIndex, _ui_index_1))
                {
                    uiManager.show("/data/ui/msgwarm.ui",257,this);
                    setMsgWarm("使用成功","点击此处继续");
                    _ui_layer=1;
                }
            }
            else if(_ui_layer==1)
            {
                _ui_layer=0;
                common.setState((byte)8);
                uiManager.close("/data/ui/msgwarm.ui");
                uiManager.close("/data/ui/petstate.ui");
            }
            else if(_ui_layer==2)
            {
                _ui_layer=0;
                uiManager.close("/data/ui/msgwarm.ui");
            }
        }
        else if((common.isKeyDown(262144)||pointPress(7))&&(_ui_layer==0))
        {
            common.setState((byte)8);
            uiManager.close("/data/ui/petstate.ui");
        }
    }
	
    //主角背包界面
    public int reBagPoint(int rect[])
    {
        // rect packs four ints per hit area, so area i starts at rect[i*4]. An 8-int array gives
        // two areas, and area 1 reads rect[4..7]. The first area pressed wins, and -1 means none
        // was pressed.
        for(int i=0;i<(rect.length/4);i++)if(common.isPointerDown(rect[i<<2], rect[(i<<2)+1], rect[(i<<2)+2], rect[(i<<2)+3]))return i;
        return -1;
    }
    
    //主角背包界面    
    public void updateBag()
    {
        common.updateTeach();
        // Switching tabs sends the key sequence 7, 2 (or 3), 5 to the control, then rebuilds the
        // bag page.
        if((_ui_layer==0)&&common.isKeyDown(16400)&&(!msgSwitch())&&!CWACommon.canKeyIndex(_ui_index_1,1))//道具-项目
        {
            uiManager.curControl.KeyPressed(7);
            uiManager.curControl.KeyPressed(2);
            uiManager.curControl.KeyPressed(5);
            resetBag();
            common.keyTeach();
        }
        else if((_ui_layer==0)&&common.isKeyDown(32832)&&(!msgSwitch())&&!CWACommon.canKeyIndex(_ui_index_1,1))//宠物-项目
        {
            uiManager.curControl.KeyPressed(7);
            uiManager.curControl.KeyPressed(3);
            uiManager.curControl.KeyPressed(5);
            resetBag();
            common.keyTeach();
        }
        else if((_ui_layer==0)&&common.isKeyDown(4100)&&(!msgSwitch())&&!CWACommon.canKeyIndex(curIndex,0))
        {
            uiManager.curControl.KeyPressed(0);
        }
        else if((_ui_layer==0)&&common.isKeyDown(8448)&&(!msgSwitch())&&!CWACommon.canKeyIndex(curIndex,0))
        {
            uiManager.curControl.KeyPressed(1);
        }
        else if((common.isKeyDown(196640)||(_ui_layer==0&&common.isPointerDown(2,320,66,34))||((_ui_layer==1||_ui_layer==2)&&common.isPointerDown(270,188,108,20)))&&(!msgSwitch())&&(CWACommon.canLeftKey()))//使用-确定
        {
            if(_ui_layer==0)
            {
                // In teach mode, confirm is ignored unless the tutorial allows the current row.
                if(CWACommon.isTeach()){
                    if(!CWACommon.canKeyIndex(curIndex,0)){
                        return;
                    }
                }
                int buy_index[];
                switch(_ui_index_1)
                {
                    case 0:
                        // curIndex runs over balls first and then consumables. With 3 balls,
                        // curIndex 4 selects consumable 1. With no consumables, an index past the
                        // balls does nothing.
                        if(curIndex>=player.pokBall.size()){
                            if(player.pokConsumable.size()>0)buy_index=(int[])player.pokConsumable.elementAt(curIndex-player.pokBall.size());
                            else return;
                        }else{
                            buy_index=(int[])player.pokBall.elementAt(curIndex);
                        }
                        switch(buy_index[0])
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if(_ui_layer==0)
                                {
                                    uiManager.show("/data/ui/msgwarm.ui",257,this);
                                    setMsgWarm("不能使用","点击此处继续");
                                    _ui_layer=1;
                                }
                                else
                                {
                                    uiManager.close("/data/ui/msgwarm.ui");
                                    _ui_layer=0;
                                }
                                break;
                            case 13:
                                if(_ui_layer==0)
                                {
                                    // avertStep above 0 means the effect is still running, so a
                                    // second pill cannot stack onto it.
                                    if(player.avertStep<=0)
                                    {
                                        // The pill is refused in scene 3, room 7.
                                        if(GameWorld.getInstance().sceneId==3 && GameWorld.getInstance().roomId==7)
                                        {
                                            initMsgWarm();
                                            setMsgWarm("此处无法使用避怪丸","点击此处继续");
                                            _ui_layer=1;
                                        }
                                        else
                                        {
                                            if(player.canRemoveItem(buy_index[0], 1, (byte)0))
                                            {
                                                player.removeItem(buy_index[0], 1, (byte)0);
                                                // The duration comes from column 6 of the item's row
                                                // in table 4. passStep restarts from 0.
                                                player.avertStep=CWADataManager.DataBase[4][buy_index[0]][6];
                                                player.passStep=0;
                                                // Removing the item can shorten the list, so the
                                                // cursor is clamped to the new last entry and
                                                // written back to container 8. With 5 entries left
                                                // and curIndex 5, it becomes 4.
                                                int maxCount=player.pokBall.size()+player.pokConsumable.size();
                                                if(curIndex>=maxCount)
                                                {
                                                    curIndex=maxCount-1;
                                                    ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.CurrentPos=curIndex;
                                                }
                                                // While scrolled down, the window moves back by one
                                                // when the cursor is fewer than 4 rows below its
                                                // top, so the shortened list still fills the view.
                                                if((startIndex>0)&&(curIndex-startIndex)<4)
                                                {
                                                    startIndex=startIndex-1;
                                                    ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.StartPos=startIndex;
                                                }
                                                setBagBuy();
                                                initMsgWarm();
                                                player.aphaImg(1);
                                                setMsgWarm("成功使用道具,并有短时间避怪效果", "点击此处继续");
                                                _ui_layer=1;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        initMsgWarm();
                                        setMsgWarm("已拥有短时间避怪的效果", "点击此处继续");
                                        _ui_layer=1;
                                    }
                                }
                                break;
                            case 14:
                                if(_ui_layer==0)
                                {
                                    // The egg needs 10 exp for the first hatch and 30 for later
                                    // ones. This item only works below that threshold and sets exp
                                    // straight to it, so it never overshoots.
                                    if(player.isUserPokSpecial(0)&&((player.hatchPetNum==0&&GameWorld.eggExp<10)||(player.hatchPetNum>0&&GameWorld.eggExp<30)))
                                    {
                                        if(player.canRemoveItem(buy_index[0], 1, (byte)0))
                                        {
                                            if(player.hatchPetNum==0)
                                            {
                                                GameWorld.eggExp=10;
                                            }
                                            else
                                            {
                                                GameWorld.eggExp=30;
                                            }
                                            player.removeItem(buy_index[0], 1, (byte)0);
                                            int maxCount=player.pokBall.size()+player.pokConsumable.size();
                                            if(curIndex>=maxCount)
                                            {
                                                curIndex=maxCount-1;
                                                ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.CurrentPos=curIndex;
                                            }
                                            if((startIndex>0)&&(curIndex-startIndex)<4)
                                            {
                                                startIndex=startIndex-1;
                                                ((RENBEVOContainer)uiManager.curControl.GetRefFromId(8)).UpDownManager.StartPos=startIndex;
                                            }
                                            setBagBuy();
                                            uiManager.show("/data/ui/msgwarm.ui",257,this);
                                            setMsgWarm("成功使用，赶紧去孵化宠物蛋吧!","点击此处继续");
                                            _ui_layer=1;
                                        }
                                    }
                                    else
                                    {
                                        uiManager.show("/data/ui/msgwarm.ui",257,this);
                                        setMsgWarm("没蛋可以孵化","点击此处继续");
                                        _ui_layer=1;
                                    }
                                }
                                break;
                            default:
                                // itemIndex carries the chosen item id into state 17 after the bag
                                // closes.
                                itemIndex=buy_index[0];
                                common.setState((byte)17);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                    case 3:
                        int toy_index[];
                        // Tab 3 lists the same special items as setBagSpecial, indexed by
                        // curIndex.
                        toy_index=(int[])player.pokSpecial.elementAt(curIndex);
                        switch(toy_index[0])//可以使用
                        {
                            case 0:
                                if(player.isUserPokSpecial(toy_index[0]))
                                {
                                    if(GameWorld.getInstance().canHatch())
                                    {
                                        if(player.canAddPet()==2)
                                        {
                                            initMsgWarm();
                                            setMsgWarm("空间不足,请清理空间再孵化","点击此处继续");
                                            _ui_layer=1;
                                        }
                                        else
                                        {
                                            // Hatching clears egg exp and moves event 15 of map
                                            // (4,5) to state 4. The live room event is updated
                                            // only when the player is in that scene and room;
                                            // otherwise only the stored state changes.
                                            GameWorld.eggExp=0;
                                            if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)]!=null)
                                            {
                                                GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)][15]=4;
                                                if(GameWorld.getInstance().sceneId==4&&GameWorld.getInstance().roomId==5)
                                                {
                                                    GameWorld.getInstance()._event.roomEvent[15].setState((byte)4);
                                                }
                                            }
                                            player.closePokSpecial(toy_index[0]);
                                            setBagSpecial();
                                            initMsgWarm();
                                            setMsgWarm("孵化成功", "点击此处继续");
                                            // Layer 2 means the hatch is confirmed but the pet is
                                            // not yet created. The next confirm press runs the
                                            // branch at line 468.
                                            _ui_layer=2;
                                        }
                                    }
                                    else
                                    {
                                        initMsgWarm();
                                        setMsgWarm("还不能孵化", "点击此处继续");
                                        _ui_layer=1;
                                    }		
                                }
                                break;
                            case 5:
                                common.setState((byte)11);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                            case 6:
                                common.setState((byte)12);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                            case 7:
                            case 8:
                            case 9:
                                // Items 7 to 9 share state 19, and itemIndex tells them apart.
                                itemIndex=toy_index[0];
                                common.setState((byte)19);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                            case 10:
                                common.setState((byte)24);
                                uiManager.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                }
            }
            else if(_ui_layer==1||_ui_layer==2)
            {
                // The pet is created only after the player dismisses the "孵化成功" message.
                if(_ui_layer==2)
                {
                    if(player.hatchPetNum==0)
                    {
                        // The first hatch always gives species 58. It is recorded without a
                        // duplicate check because the hatched list is still empty.
                        byte st=hatchPet(58);
                        //添加已孵化过的2级类型宠物
                        player.setHatchPet((short)58);
                        // Status 0 shows the bag message and status 1 the bank message. Any other
                        // value shows the released message.
                        if(st==0){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][58][0])+"#0放入背包");
                        }else if(st==1){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][58][0])+"#0放入银行");
                        }else{
                            taskTips("没有空间，已放生");
                        }
                    }
                    else
                    {
                        // levelpet and levelpet_egg are parallel arrays. The index drawn from
                        // levelpet with a 0–99 roll picks the species id from levelpet_egg.
                        int levelpet[]={76,52,28,4,0};
                        int levelpet_index=CWATools.getRandomIndex(levelpet,CWATools.getRandom(100));
                        short levelpet_egg[]={0,56,58,95,72};
                        byte st=hatchPet(levelpet_egg[levelpet_index]);
                        // The species is added to the hatched list only if it is not already in
                        // it, so the list stays free of duplicates.
                        int han=0;
                        while(han<player.hatchPetNum)
                        {
                            if(player.hatchPet[han]==levelpet_egg[levelpet_index])break;
                            han++;
                        }
                        if(han>=player.hatchPetNum)
                        {
                            player.setHatchPet(levelpet_egg[levelpet_index]);
                        }
                        if(st==0){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][levelpet_egg[levelpet_index]][0])+"#0放入背包");
                        }else if(st==1){
                            taskTips("孵化得到#2"+CWACommon.STR(CWADataManager.DataBase[0][levelpet_egg[levelpet_index]][0])+"#0放入银行");
                        }else{
                            taskTips("没有空间，已放生");
                        }
                    }
                    // Layer 3 defers the bag refresh until the message has closed (see line 521).
                    _ui_layer=3;
                }
                else{
                    common.keyTeach();
                    _ui_layer=0;
                }
                // Both layers close the message here, after the hatch or the reset has run.
                closeMsgWarm();
            }
        }
        else if((_ui_layer==0)&&(common.isKeyDown(262144)||common.isPointerDown(572,320,66,34))&&(!msgSwitch())&&CWACommon.canRightKey())
        {
            common.setState((byte)6);
            uiManager.close("/data/ui/bag.ui");
        }
        // Layer 3 is reached only after a hatch. Once msgSwitch() reports no message open, the bag
        // is rebuilt on page 2 and input returns to layer 0.
        if((_ui_layer==3)&&!msgSwitch())
        {
            common.keyTeach();
            setBagItem(2);
            _ui_layer=0;
        }
        updateOpenBox();
        flash=true;
        return;						
    }
}
