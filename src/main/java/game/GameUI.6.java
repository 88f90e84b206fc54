package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal,CWAInputGlobal,RENBEVOCommandListener
{
	private CWACommon common;
	private RENBEVOManager uiManager=RENBEVOManager.getInstance();
	private GamePlayer player;
	protected int _ui_index_1;
	protected int _ui_index_2;
	protected int _ui_layer;
	protected boolean flash;
	protected int startIndex;
	protected int curIndex;
	private byte mode;
	
	public void setDuQuest()
	{
		// Rows show five quests starting at StartPos. Row i uses ids 10+i*5+2 to +4, so row 0 is
		// 12-14 and row 4 is 32-34.
		startIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex=((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for(int i=0;i<5;i++)
		{
			if(_ui_index_1==0)
			{	
				if(GameEvent.mainQuestIndex>0)
				{
					if(startIndex+i<GameEvent.mainQuestIndex)
					{
						uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content=""+(i+startIndex+1);
						uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content=GameEvent.mainQuestStr[(startIndex+i)];
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="完成";
					}
					else if(startIndex+i==GameEvent.mainQuestIndex&&startIndex+i<=GameEvent.mainQuestStr.length/2-1)
					{
						uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content=""+(i+startIndex+1);
						uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content=GameEvent.mainQuestStr[(startIndex+i)];
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
					}
					else
					{
						uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content="";
						uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content="";
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
						uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content="";
					}
				}
				else
				{
					uiManager.curControl.GetRefFromId(12).GetUiFrontData().Content="1";
					uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content=GameEvent.mainQuestStr[0];
					uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content="";
				}
			}
			else if(_ui_index_1==1)
			{
				if(startIndex+i<GameEvent.branchQuestIndex)
				{
					uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content=""+(i+startIndex+1);
					uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.taskNum[startIndex+i][0]];
					// Status 3 marks a finished branch quest. Any other status leaves the column
					// empty.
					if(GameEvent.taskNum[startIndex+i][1]==3)
					{
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="完成";
					}
					else
					{
						uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
					}
				}
				else
				{
					uiManager.curControl.GetRefFromId(10+i*5+2).GetUiFrontData().Content="";
					uiManager.curControl.GetRefFromId(10+i*5+3).GetUiFrontData().Content="";
					uiManager.curControl.GetRefFromId(10+i*5+4).GetUiFrontData().Content="";
				}
			}
		}
		switch(_ui_index_1)
		{
			case 0:
				// The second half of mainQuestStr holds the details, so the title at k pairs with
				// the text at length/2+k. With 10 entries, row 3's detail is entry 8.
				uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.mainQuestStr[(GameEvent.mainQuestStr.length/2+curIndex)];
				break;
			case 1:
				if(GameEvent.branchQuestIndex>0)
				uiManager.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.branchQuestStr[(GameEvent.branchQuestStr.length/2+GameEvent.taskNum[curIndex][0])];
				break;
		}
		if(((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount>0)
		{
			// Multiplying before dividing keeps integer precision. For example, curIndex 3 with
			// TotalCount 6 puts the marker at 92+342/6 = 149. The TotalCount guard above avoids
			// division by zero.
			uiManager.curControl.GetRefFromId(40).SetY(92+curIndex*114/((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount,uiManager.curControl.GetRoot());
		}
	}
	
	public void updateQuest()
	{
		// Only one key is handled per call. The order of this chain decides which key wins when
		// several are down.
		if(common.isKeyDown(4100)||pointPress(0))
		{
			uiManager.curControl.KeyPressed(0);
			setDuQuest();
		}
		else if(common.isKeyDown(8448)||pointPress(1))
		{
			uiManager.curControl.KeyPressed(1);
			setDuQuest();
		}
		else if(common.isKeyDown(16400))
		{
			uiManager.curControl.KeyPressed(2);
			setLrQuest(1);
		}
		else if(common.isKeyDown(32832))
		{
			uiManager.curControl.KeyPressed(3);
			setLrQuest(2);
		}
		else if(common.isKeyDown(983072)||pointPress(6))
		{
			// Only this exit resets the tab, so the next opening starts on main quests. The other
			// exit keeps the last tab.
			_ui_index_1=0;
			uiManager.close("/data/ui/task.ui");
			common.setState((byte)0);
		}
		else if(common.isKeyDown(10)||pointPress(7))
		{
			uiManager.close("/data/ui/task.ui");
			common.setState((byte)0);
		}
	}
	
	public void initBadge()
	{
		uiManager.show("/data/ui/badge.ui" ,257 , this);
		uiManager.close("/data/ui/record.ui");
		_ui_index_1=0;
		_ui_layer=0;
		// Badge i's slot is id 25+i and its obtained image is frame 46+i. Badges not obtained keep
		// the layout's image.
		for(int i = 0; i < 8; i++)
		{
			if(player.pokBadge[i][0] != 0)
			{
				uiManager.curControl.GetRefFromId(25+i).GetUiFrontData().UnSelectedIFrame.setIndex(46+i);
			}
		}
		setBadage();	
	}
	
	public void setBadage()
	{
		uiManager.curControl.GetRefFromId(13).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][0]);
		uiManager.curControl.GetRefFromId(14).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][2+player.getPokBadgeValue((byte)_ui_index_1,(byte)1)]);
		if(player.getPokBadgeValue((byte)_ui_index_1,(byte)0)==0)//没获得
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().Content="未获得";
		}
		else
		{
			uiManager.curControl.GetRefFromId(16).GetUiFrontData().Content="已获得";
			player.getPokBadgeValue((byte)_ui_index_1,(byte)1);
			uiManager.curControl.GetRefFromId(33).GetUiFrontData().Content="";
		}		
	}

	public void updateBadge()
	{
		if(common.isKeyDown(4100))//上
		{
			uiManager.curControl.KeyPressed(0);
			setBadage();
		}
		else if(common.isKeyDown(8448))//下
		{
			uiManager.curControl.KeyPressed(1);
			setBadage();
		}
		else if(common.isKeyDown(16400))//左
		{
			uiManager.curControl.KeyPressed(2);
			setBadage();
		}
		else if(common.isKeyDown(32832))//右
		{
			uiManager.curControl.KeyPressed(3);
			setBadage();
		}
		else if(common.isKeyDown(786432)||pointPress(7))
		{
			// Leaving returns to state 8 when the screen was opened from there. Otherwise it goes
			// to state 9 with _ui_index_2 set to 1.
			if(common.prestate==8)
			{
				common.setState((byte)8);
			}
			else
			{
				_ui_index_2=1;
				common.setState((byte)9);
			}
			uiManager.close("/data/ui/badge.ui");
		}
	}
	
	public void initGetBadge(int badgeIndex)
	{
		uiManager.show("/data/ui/smsTip.ui" ,257 , this);
		if(uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame==null)
		{
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.Type=2;
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)-1);
			uiManager.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.setIndex(46+badgeIndex);
		}
		// Both string ranges are indexed by badge. For example, badge 2 shows strings 189 and 197.
		uiManager.curControl.GetRefFromId(7).GetUiFrontData().Content=""+CWACommon.STR(187+badgeIndex)+":"+CWACommon.STR(195+badgeIndex);
		uiManager.curControl.GetRefFromId(8).GetUiFrontData().Content="点击此处继续";
	}
	
	public void closeGetBadge()
	{
		uiManager.close("/data/ui/smsTip.ui");
	}
	
	public void initCheckPet()
	{
		// The tab is reset, and the pet list reopens on the row kept in _ui_index_2.
		_ui_index_1=0;
		resetCheckPet(_ui_index_2);
	}
	
	public void resetCheckPet(int pos)
	{
		resetCheckPet(player.pokPet,pos);
	}
	
	public void resetCheckPet(GamePet[] pets,int pos)
	{
		// The screen is shown before any label is written, since all writes go through
		// uiManager.curControl.
		uiManager.show("/data/ui/petstate.ui" ,257 , this);
		setCheckPet(pos);
		_ui_layer=0;
		if(common instanceof GameWorld)
		{
			for(int i=0;i<6;i++)
			{
				if(pets[i]!=null)
				{
					// Slot i writes HP to id 16+i*6 and exp to 17+i*6, so slot 5 uses 46 and 47.
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+pets[i].getHpPer();
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+pets[i].getExpPer();
				}
				else
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+"0";
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+"0";
				}
			}
			// This runs after setCheckPet has written "确定" to label 64, so this label wins when
			// coming from state 16.
			if((common.prestate==16))
			{
				uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content="寄存";
			}
			uiManager.curControl.GetRefFromId(75).setVisable(false);
			uiManager.curControl.GetRefFromId(76).setVisable(false);
		}
		else if(common instanceof GameBattle)
		{
			for(int i=0;i<6;i++)
			{
				// Rows past the battle order's length, or whose pet is missing, show zero bars.
				if(i<((GameBattle)common).pokPet.length&&pets[((GameBattle)common).pokPet[i]]!=null)
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+pets[((GameBattle)common).pokPet[i]].getHpPer();
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+pets[((GameBattle)common).pokPet[i]].getExpPer();
				}
				else
				{
					uiManager.curControl.GetRefFromId(16+i*6).GetUiFrontData().Content="#P"+"0";
					uiManager.curControl.GetRefFromId(17+i*6).GetUiFrontData().Content="#P"+"0";
				}
			}
			uiManager.curControl.GetRefFromId(63).setVisable(false);
			uiManager.curControl.GetRefFromId(64).setVisable(false);
			//75:使用或出战
			if(common.prestate==4)
			{
				uiManager.curControl.GetRefFromId(75).GetUiFrontData().Content="使用";
			}
			else if(common.gamestate==5)
			{
				uiManager.curControl.GetRefFromId(75).GetUiFrontData().Content="出战";
			}				
		}
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.TotalCount=player.pokPetSize;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.ShowCount=player.pokPetSize;
		((RENBEVOContainer)uiManager.curControl.GetRefFromId(0)).UpDownManager.CurrentPos=pos;
		flash=true;
	}

	public void setCheckPet(GamePet[] pets,int pos)
	{
		// With no pet at pos, nothing is rewritten and the previous pet's details stay on screen.
		if(pets[pos]!=null)
		{
			if(uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame!=null)
			{
				// The existing frame is released and reused, so the sprite set below replaces the
				// old one.
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();
			}
			else
			{
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type=3;
			}
			uiManager.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(pets[pos].sprIndex,false,(byte)-1);
			uiManager.curControl.GetRefFromId(51).GetUiFrontData().Content=CWACommon.STR(pets[pos].getPetData((byte)0));
			uiManager.curControl.GetRefFromId(52).GetUiFrontData().Content=CWACommon.STR(365+	pets[pos].getPetData((byte)1));
			if(pets[pos].getPetData((byte)19)==-1)
			{
				uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content="";
			}
			else
			{
				// A table value of 1 or 2 reads "可进化" and 3 reads "可异化". Any other value leaves
				// label 62 unchanged.
				if((CWADataManager.DataBase[0][pets[pos].getPetData((byte)19)][2]==1)||(CWADataManager.DataBase[0][pets[pos].getPetData((byte)19)][2]==2))
				{
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content="可进化";
				}
				else if(CWADataManager.DataBase[0][pets[pos].getPetData((byte)19)][2]==3)
				{
					uiManager.curControl.GetRefFromId(62).GetUiFrontData().Content="可异化";
				}
			}
			uiManager.curControl.GetRefFromId(61).GetUiFrontData().Content=pets[pos].baneStr();
			if(common instanceof GameBattle)
			{
				uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content="出战";
			}
			else if(common instanceof GameWorld)
			{
				uiManager.curControl.GetRefFromId(64).GetUiFrontData().Content="确定";
			}
			//携带装备
			if(uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame==null)
			{
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type=2;
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(258,false,(byte)-1);
			}
			// Prop 5 is -1 when nothing is carried. Frame index 0 and an empty name are then
			// shown.
			if(pets[pos].getProp((byte)5)!=-1)
			{
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][pets[pos].getProp((byte)5)][1]);
				uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[3][pets[pos].getProp((byte)5)][0]);
			}
			else
			{
				uiManager.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				uiManager.curControl.GetRefFromId(60).GetUiFrontData().Content="";
			}
			//等级
			uiManager.curControl.GetRefFromId(65).GetUiFrontData().Content=""+pets[pos].getLevel();
			uiManager.curControl.GetRefFromId(66).GetUiFrontData().Content=""+pets[pos].getProp((byte)2);
			uiManager.curControl.GetRefFromId(67).GetUiFrontData().Content=""+pets[pos].getProp((byte)3);
			uiManager.curControl.GetRefFromId(68).GetUiFrontData().Content=""+pets[pos].getProp((byte)4);
			int temp=pets[pos].getCurProp((byte)0);
			// temp1 is the highest star slot this species may show. For example, a table value of
			// 3 with 2 current stars fills ids 74 and 73, leaves 72 empty and hides 71 and 70.
			int temp1=CWADataManager.getDataBase((byte)0, (short)pets[pos].getPetId(),(byte)4) -1;
			for(int i=0;i<5;i++)
			{
				// Every star is made visible again first, so a pet with more slots is not left
				// with stars hidden by an earlier pet.
				uiManager.curControl.GetRefFromId(74-i).setVisable(true);
				uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSprite(257,false,(byte)-1);
				uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.Type=3;
				if(i>temp1)
				{
					uiManager.curControl.GetRefFromId(74-i).setVisable(false);
				}
				else
				{
					if(temp>0)
					{
						uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)14,(byte)-1);//实星
						temp--;
					}
					else
					{
						uiManager.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)16,(byte)-1);//空星
					}
				}
			}
		}
	}
	
	public void setCheckPet(int pos)
	{
		if(common instanceof GameWorld)
		{
			setCheckPet(player.pokPet,pos);
		}
		else if(common instanceof GameBattle)
		{
			// In battle, pos is a row in battle order. It is mapped through GameBattle.pokPet to
			// an index in player.pokPet.
			setCheckPet(player.pokPet,((GameBattle)common).pokPet[pos]);
		}
	}
	
}
