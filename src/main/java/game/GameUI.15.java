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


public class GameUI implements CWAGlobal,CWAInputGlobal,RENBEVOCommandListener{
	
	private CWACommon common;
	private RENBEVOManager uiManager = RENBEVOManager.getInstance();
	private  GamePlayer player;
	
	//公共变量
	protected int _ui_index_1,_ui_index_2,_ui_layer;
	protected boolean flash;
	protected String boxTip="";
	protected byte isTip;
	int[] eventInfo;
	
	int[] pointPressInfo = {-1,-1,-1,-1};

	// 每组四项: sceneId, roomId, x, y
	public short[] mapRoad = new short[]{
			9,0,192,448,
			9,1,184,336,
			9,2,248,336,
			9,3,104,240,
			9,4,184,336,
			9,5,96,336,
			9,6,184,336,
			9,7,192,336,
			};

	private String[] uiPaths;
	private byte subIndex;
	int taskIndex;
	
	
	//UI\UI界面\公用
		public void setTaskMsg(String str)
		{
			boxTip = str;
			// The tip frame is created once; later calls only restart its action.
			if (uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame == null ) {
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type  = 3;
				uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)-2);
			}
			uiManager.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 10,(byte)-2);
			isTip = 0;
		}
	
	// UI\背包界面
	public void initBodyShop() {
		_ui_index_2=0;
		_ui_layer=0;
		uiManager.show("/data/ui/bodyShop.ui", 257, this);
		setBodyShop();
		
	}
	public void setBodyShop()
	{
		String str="";
		switch(_ui_index_2)
		{
		case 0:
			str = "随时购买各种道具，童叟无欺。";
			break;
		case 1:
			str = CWACommon.STR(602)+CWACommon.STR(604,new int[]{2,1,2});
			break;
		case 2:
			str = CWACommon.STR(603)+CWACommon.STR(604,new int[]{2,1,2});
			break;
		case 3:
			str = CWACommon.STR(601)+CWACommon.STR(604,new int[]{2,1,2});
			break;
		default:
			break;
		}
		uiManager.curControl.GetRefFromId(11).GetUiFrontData().Content =  ""+str;
		// Entry 0 is plain shop text; every other entry resets the SMS state and chooses its SMS
		// type.
		if(_ui_index_2>0)
		{
			common.setSmsState((byte)0);
			setBodySms();
		}
	}
	public void setBodySms()
	{
		switch(_ui_index_2)
		{
		case 0:
			break;
		case 1:
			common.setSmsType((byte)3);
			break;
		case 2:
			common.setSmsType((byte)4);
			break;
		case 3:
			common.setSmsType((byte)2);
			break;
		default:
			break;
		}
		
	}
	public void updateBodyShop()
	{
		switch(_ui_index_2)
		{
		case 0:

			if(common.isKeyDown(4100)&&_ui_layer==0)
			{
				uiManager.curControl.KeyPressed(0);
				setBodyShop();
			}
			else if(common.isKeyDown(8448)&&_ui_layer==0)
			{
				uiManager.curControl.KeyPressed(1);
				setBodyShop();
			}
			else if(common.isKeyDown(196640)||pointPress(6))
			{
				common.setState((byte)26);
				uiManager.close("/data/ui/bodyShop.ui");
			}
			else if(common.isKeyDown(786432)||pointPress(7))
			{
				_ui_index_1=0;
				common.setState((byte)33);
				uiManager.close("/data/ui/bodyShop.ui");
			}
			break;
		default:
			switch(common.getSmsState())
			{
			case 0:
				if(common.isKeyDown(4100)&&_ui_layer==0)
				{
					uiManager.curControl.KeyPressed(0);
					setBodyShop();
				}
				else if(common.isKeyDown(8448)&&_ui_layer==0)
				{
					uiManager.curControl.KeyPressed(1);
					setBodyShop();
				}
				else if(common.isKeyDown(131072)||pointPress(6))
				{
					if(_ui_layer == 0)
					{
						setBodySms();
						
						if(common.getsmsType()==3)
						{	
							if(GameWorld.vectorEvole != null)
								GameWorld.vectorEvole.removeAllElements();
							
							int i;
							// The loop stops at the first pet below level 50, so i reaches
							// pokPetSize only when every pet is at least level 50, or when the bag
							// is empty.
							for (i=0;i<GamePlayer.getInstance().pokPetSize;i++){
								if(GamePlayer.getInstance().pokPet[i].getLevel()<50){
									break;
								}
							}
							if(i>=GamePlayer.getInstance().pokPetSize)
							{
								_ui_layer = 1;
								uiManager.show("/data/ui/msgwarm.ui", 257,this);
								setMsgWarm("背包里宠物都已满级","点击此处继续");
								// Returns before the SMS state changes, so nothing is sent; the
								// next confirm press, with _ui_layer at 1, closes the warning.
								return ;
							}
						}
						
						// With more than one SMS to send, the player confirms in state 1; with
						// one, it is sent at once.
						if(common.getTotalSmsNum()>1)
						{
							common.setSmsState((byte)1);
						}else{
							common.sendSms(1);//直接发短信，中间不要提示选择
						}

					}
					else
					{
						_ui_layer = 0;
						uiManager.close("/data/ui/msgwarm.ui");
					}
				}
				else if(common.isKeyDown(786432)||pointPress(7))
				{
					if(_ui_layer == 0)
					{
						_ui_index_1=0;
						common.setState((byte)33);
						uiManager.close("/data/ui/bodyShop.ui");
					}
				}
				break;
			case 1:
				if(common.isKeyDown(131072)||pointPress(6))
				{
					common.updateSMS(1);
				}
				else if(common.isKeyDown(262144)||pointPress(7))
				{
					common.updateSMS(2);
				}
				break;
			case 2:
				if(saveTip())
				{
					if(common.isKeyDown(917504)||pointPress(7)||pointPress(6))
					{	
					// Only a successful send with SMS type 3 moves the game to state 25; a failed
					// send goes back to the choice state 1.
					if(common.sendSucess()){	
						if(common.getsmsType()==3)
							common.setState((byte)25);
						common.setSmsState((byte)5);
					}else{
						common.setSmsState((byte)1);
					}
					// Resetting the layer lets the next saveTip call start again from stage 0.
					_ui_layer = 0;			
				}
				}
				break;
			case 3:
				if(common.isKeyDown(393216)||pointPress(6)||pointPress(7))
				{
					common.updateSMS(1);
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * Steps one _ui_layer stage per call (0 shows the tip, 1 saves, 2 closes the tip, 3 is done)
	 * and returns true only once stage 3 is reached.
	 */
	public boolean saveTip()
	{
		if(_ui_layer == 0)
		{
			_ui_layer = 1;
			initMsgTip();
			setMsgTip("保存中..请勿关电源");
			hideMsgTip();
		}
		else if(_ui_layer == 1)
		{
			// Stage 1 repeats every frame until the chosen save reports success.
			if(common.sendSucess())
			{
				if(GameWorld.getInstance().saveOther())
				{	
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			}else
			{
				if(GameWorld.getInstance().saveCntSms())
				{
					setMsgTip("保存成功");
					_ui_layer = 2;
				}
			}
		}
		else if(_ui_layer == 2)
		{
			uiManager.close("/data/ui/msgtip.ui");
			_ui_layer = 3;
		}
		else if(_ui_layer == 3)
		{
			return true;
		}
			return false;
	}	
	
	// UI\对话界面
	
	public void initDialog()
	{
		uiManager.show("/data/ui/dialog.ui", 257, this);
		uiManager.curControl.GetRefFromId(12).setVisable(false);
		uiManager.curControl.GetRefFromId(13).setVisable(false);
	}
	public void initDialog(String content,String title,int headPos,int headIndex)
	{
		uiManager.show("/data/ui/dialog.ui", 257, this);
		CWATools.getText(title,CWACommon.getFontHeight(),uiManager.curControl.GetRefFromId(14).GetWidth(),CWACommon.getFontSmall(),true,(byte)-1,common._ui.fonts);
		CWATools.PageLine(uiManager.curControl.GetRefFromId(14).GetHeight());
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content =  CWATools.getPageStr(1);

		GameWorld.headPos =(byte)headPos;
		GameWorld.headIndex = (byte)headIndex;
		uiManager.curControl.GetRefFromId(8).setVisable(false);
		uiManager.curControl.GetRefFromId(11).setVisable(false);
		uiManager.curControl.GetRefFromId(12).setVisable(true);
		uiManager.curControl.GetRefFromId(13).setVisable(true);
		// headPos -1 hides both side text boxes, and the switch below does nothing.
		if (headPos == -1) {
			uiManager.curControl.GetRefFromId(12).setVisable(false);
			uiManager.curControl.GetRefFromId(13).setVisable(false);
		}
		switch(headPos)
		{
		case 0:
			if(headIndex!=-1)
			{
				// The frame is built once and reused, so later calls only change its action.
				if (uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame == null ) {
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .Type  = 3;
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .setIndex(0);
					uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .setSprite(323,false,(byte)-2);
				}
				uiManager.curControl.GetRefFromId(11).setVisable(true);
				// The sprite action is headPos + headIndex*2; headPos 1 with headIndex 3 gives
				// action 7.
				uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame .setSpriteAction((byte) (headPos+(headIndex<<1)),(byte)-2);
			}
			uiManager.curControl.GetRefFromId(13).setVisable(false);
			uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content =  content;
			break;
		case 1:
			if(headIndex!=-1)
			{
				if (uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame == null ) {
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .Type  = 3;
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .setIndex(0);
					uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .setSprite(323,false,(byte)-2);
				}
				uiManager.curControl.GetRefFromId(8).setVisable(true);
				uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame .setSpriteAction((byte) (headPos+(headIndex<<1)),(byte)-2);
			}
			uiManager.curControl.GetRefFromId(12).setVisable(false);
			uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content =  content;
			break;
		}
	}
	
	public void setDialog(int page)
	{
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content = CWATools.getPageStr(page);
	}
	
	public void closeDialog()
	{
		uiManager.close("/data/ui/dialog.ui");
	}
	
	public boolean updateDialog(int flag,int index)
	{
		// index -1 means no portrait, so the dialog counts as finished at once.
		if(index==-1)return true;
		switch(flag)
		{
		case 0:
			if(uiManager.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame())
			{
				return true;
			}
			break;
		case 1:
			if(uiManager.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame())
			{
				return true;
			}
			break;
		}
		// Any flag other than 0 or 1 also lands here and returns false.
		flash = true;
		return false;
	}

	// UI\选项界面
	
	public void initOption(int index,int initIndex,String[] str,String title)
	{
		closeWorldRun();
		_ui_index_1 = 0;
		uiManager.show(uiPaths[index], 257, this);
		((RENBEVOContainer) uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount = initIndex;
		switch(index)
		{
		case 0:
			for(int i=0;i<str.length;i++){
				uiManager.curControl.GetRefFromId(i+12).GetUiFrontData().Content = str[i];
			}	
			break;
		case 1:
			uiManager.curControl.GetRefFromId(5).GetUiFrontData().Content = title;
			for(int i=0;i<str.length;i++){
				// Layout 1 places its text controls four ids apart: 9, 13, 17 and so on.
				uiManager.curControl.GetRefFromId(9+(i<<2)).GetUiFrontData().Content = str[i];
			}
			break;
		case 2:
			uiManager.curControl.GetRefFromId(10).setVisable(false);
			uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏";
			uiManager.curControl.GetRefFromId(9).GetUiFrontData().Content = "确定";
			for(int i=0;i<str.length;i++){
				uiManager.curControl.GetRefFromId(i+5).GetUiFrontData().Content = str[i];
			}
			break;
		}
	}
	public void closeOption(int index)
	{
		uiManager.close(uiPaths[index]);
		showWorldRun();
	}
	public int updateOption(int index,int initIndex)
	{
		// For option sets other than 0 and 1, a recorded pointer row selects the option before
		// keys are read.
		if(initIndex!=1&&initIndex!=0&&pointPressInfo[1]!=-1&&pointPressInfo[3]==-1)
		{
			_ui_index_1 = pointPressInfo[1];
		}
		if(common.isKeyDown(4100))
		{
			uiManager.curControl.KeyPressed(0);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(8448))
		{
			uiManager.curControl.KeyPressed(1);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(196640)||pointPress(6))
		{
			closeOption(initIndex);
			// Option sets 0 and 1 return taskIndex; others return the selected row. -1 means no
			// choice has been made yet.
			if(initIndex==1||initIndex==0)
				return taskIndex;
			else
				return _ui_index_1;
		}
		return -1;
	}

	

	// UI\任务条目界面
	public void initTaskOption(int[] cat,int[] index,String[] str,String[] accept)
	{
		_ui_index_1 = 0;
		uiManager.show("/data/ui/taskOption.ui", 257, this);
		for(int i=0;i<accept.length;i++){
			uiManager.curControl.GetRefFromId(i+17).GetUiFrontData().Content = accept[i];
		}
		for(int i=0;i<cat.length;i++)
		{
			// Each task entry uses two controls, an icon at 13+2i and text at 14+2i; entry 1 uses
			// 15 and 16.
			if (uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame == null ) {
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.Type = 2;
				// The sprite is chosen only when the frame is first created, so a reused frame
				// keeps its first sprite whatever cat later holds.
				if(cat[i]>=3&&cat[i]<5){
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)0);
				}else{
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setSprite(258,false,(byte)0);
				}
			}
			
			switch(cat[i])
			{
			case 0:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][index[i]][1]);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 1:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][index[i]][1]);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 2:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][index[i]][1]);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 3:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(84);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 4:
				uiManager.curControl.GetRefFromId((i<<1)+13).GetUiFrontData().UnSelectedIFrame.setIndex(83);
				uiManager.curControl.GetRefFromId((i<<1)+14).GetUiFrontData().Content = str[i];
				break;
			case 6:
				uiManager.curControl.GetRefFromId(19).GetUiFrontData().Content =
														new StringBuffer().append("#2").append(CWACommon.STR(CWADataManager.getDataBase((byte)0,(short)index[i],(byte)0))).append(" #0").append(str[i]).toString();
				break;
			}
		}
	}
	/**
	 * Returns taskIndex on confirm, 1 on cancel, and -1 while the screen stays open.
	 */
	public int updateTaskOption()
	{
		if(common.isKeyDown(4100))
		{
			uiManager.curControl.KeyPressed(0);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(8448))
		{
			uiManager.curControl.KeyPressed(1);
			_ui_index_1 = eventInfo[0];
		}
		else if(common.isKeyDown(196640)||pointPress(6))
		{
			uiManager.close("/data/ui/taskOption.ui");
			return taskIndex;
		}
		else if(common.isKeyDown(262144)||pointPress(7))
		{
			uiManager.close("/data/ui/taskOption.ui");
			return 1;
		}		
		return -1;
	}

	// UI\信息复活界面
	public void initBattleRevive()
	{
		initSmsInfo();
		setSmsInfo("是否花费10000金币使背包所有宠物恢复满状态?","原地复活");
	}
	public void battleLose()
	{
		byte index= -1;
		// Only scene 9 has respawn points; roomId must be 0 to 7 for the lookup to land inside the
		// eight mapRoad entries.
		if(GameWorld.getInstance().sceneId==9)
			index = (byte)GameWorld.getInstance().roomId;
		// Outside scene 9 the game reloads the saved record, or switches to state 7 when no record
		// loads.
		if(index==-1){
			if(GameWorld.getInstance().loadRms())
			{
				GameWorld.getInstance().release();
				player.isInit = false;
				GameManager.getInstance().setState((byte) 9);
			}
			else
			{
				GameManager.getInstance().setState((byte) 7);
			}		
			
		}else{
			// Pets come back with 1 HP before the player is moved to the respawn point.
			for(int i=0;i<player.pokPetSize;i++)
			{
				player.pokPet[i].addHp(1);
				player.pokPet[i].setPreHp(1);
				player.pokPet[i].start();
			}
			// Each mapRoad entry is four shorts, so the room index is shifted left by 2; roomId 3
			// gives offset 12, which is scene 9, room 3, position (104,240).
			GameWorld.getInstance().sceneId = mapRoad[index<<2];
			GameWorld.getInstance().roomId = mapRoad[(index<<2)+1];
			GamePlayer.getInstance().setPosition(mapRoad[(index<<2)+2], mapRoad[(index<<2)+3]);
			GamePlayer.getInstance().shadowActor.setPosition(mapRoad[(index<<2)+2], mapRoad[(index<<2)+3]);
			GamePlayer.getInstance().setActorDir((byte)2);
			GameManager.getInstance().setState((byte) 10);
		}
		
	}
	public void updateBattleRevive()
	{
		
		if(common.isKeyDown(196640)||pointPress(6))
		{
			if(_ui_layer==0)
			{
				// Stage 0 charges 10000 gold and restores every pet, or shows a warning and moves
				// to stage 1 when the gold is short.
				if(player.canSubGold(10000))
				{
					player.addGold(-10000);
					for(int i=0;i<player.pokPetSize;i++)
					{
						player.pokPet[i].resetPet();
						player.pokPet[i].setPreHp(player.pokPet[i].getCurProp((byte)1));	
					}
					GameBattle.getInstance().initActorPet();
					common.setState((byte)0);
					closeSmsInfo();
				}
				else
				{
					initMsgWarm();
					setMsgWarm("金币不足","点击此处继续");
					_ui_layer=1;
				}				
			}
			else
			{
				// Confirming the warning revives every pet at 1 HP, then either runs the check
				// state 102 or falls through to battleLose.
				for(int i=0;i<player.pokPetSize;i++)
				{
					player.pokPet[i].addHp(1);
					player.pokPet[i].setPreHp(1);
					player.pokPet[i].start();
				}
				if(CWACommon.isSMSCheck){common.setState((byte)102);}
				else{battleLose();}
				closeMsgWarm();
			}
		}
		else if(common.isKeyDown(786432)||pointPress(7))
		{
			// Cancel acts only while the offer is showing, not while the warning is open.
			if(_ui_layer==0)
			{
				battleLose();
				closeSmsInfo();				
			}
		}
	
	}

	public void setText(String str)
	{
		CWATools.PageLine(uiManager.curControl.GetRefFromId(14).GetHeight());
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content =  CWATools.getPageStr(1);
	}
	
	public void initSmsCheck(int chance){
			common.setSmsType((byte)0);common.setSmsState((byte)0);
			initSmsInfo();
			int[] tmp = {4,1,4};
			setSmsInfo(CWACommon.STR(599)+CWACommon.STR(604,tmp),"正版验证");
		}
	
}
