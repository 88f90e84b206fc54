/*
 * Drives one placed world object from a record of shorts, choosing by actorType between four
 * behaviours: actorType 0 runs a per-npcType routine, 1 watches the player's overlap and switches
 * scene, room and door through GameWorld and GameManager, 2 keeps AI region and speed values for
 * updateEnemy, and 3 holds item data. init must run first, since it sets npcId, the sprite, the
 * state and the type-specific fields. After that, update runs each frame and hands actorType 0 to
 * updateNpc. Most state changes are written into GameWorld's per-npc store under npcId, and
 * release frees every sprite and returns npcId to -1.
 */
package game;

import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class GameNpc extends CWASprActor implements CWAGlobal {
    /**
     * Chooses the branch taken in init, setState and update: 0 for NPCs, 1 for doors, 2 for AI
     * values only, 3 for items.
     */
    public byte actorType;
    public boolean isColl;
    public byte npcType;
    public byte smilies;
    public short startFrame;
    public short autoSpeak;
    public short speakName;
    /**
     * Patrol offset for npcTypes 2 and 3, which stays between 0 and 64 in steps of 4. npcType 8
     * uses it as a push-step count from 0 to 2.
     */
    private int moveCounter;
    /**
     * Counts frames since the last AI decision. checkAi compares it with aiInterval and resets it.
     */
    private int aiTimer;    
    private int aiInterval;
    /**
     * Cycles 0,1,2,3,4 and back to 0, one step per frame, and widens the drawn beam by that many
     * pixels.
     */
    private int laserThickness;
    /**
     * 0 means nothing is being carried, 1 means the target is carried each frame in updateNpc, and
     * 2 means carrying stopped because the path was blocked.
     */
    public byte isStandPlayer;
    /**
     * Number of free 16-pixel cells along the beam in the current frame. It is recounted from 0 by
     * countLaserArea.
     */
    public int laserArea;
    public int fullLaserArea;
    /**
     * Index into doorDir, so it must be 0 to 3. Any other value makes the door check in update
     * throw, and that exception is caught and printed.
     */
    public byte playerDirection;
    public short nextScene;
    public short nextRoom;
    public short nextDoor;
    public short itemNum;
    public short itemType;
    public short itemId;
    public boolean isAI;
    public short Level;
    public short RegionX;
    public short RegionY;
    public short SpeedX;
    public short SpeedY;
    /**
     * Maps playerDirection to the afterDir the player must have for a door to let them through.
     * For example, playerDirection 0 requires afterDir 2.
     */
    public byte[] doorDir = {2, 3, 0, 1};
    /**
     * Read in updateNpc for npcType 1: when it is 1, the task sprite aimed at this NPC is
     * restarted once the player leaves contact.
     */
    private byte bqType = 0;
    public CWASprActor bqSprite;
    public CWASprActor tipSprite;  
    /**
     * -1 marks an actor that has not been initialised or has been released.
     */
    public short npcId = -1;
    
    // groups of six: npcId, sceneId, roomId, playerX, playerY, faceDir
    public short[] actorPos = {8, 9, 2, 96, 320, 0};    
    
    /**
     * actorInfo layout: [0] actorType, [1] sprite index, [2] initial state, [3] and [4] position,
     * [5] visibility (only 1 means visible), [6] npcType; from [7] on, the meaning depends on
     * actorType.
     */
    public void init(short[] actorInfo, int index){
        // Set first: stopRemovedBq and setState use npcId as the world key.
        npcId = (short)index;
        actorType = (byte)actorInfo[0];
        sprite.initSprite(actorInfo[1], false);
        sprite.reCallImage();
        npcType = (byte)actorInfo[6];
        if (actorType == 0) {
            if(npcType == 1){
            	// For npcType 1, the state value packs mode*3+direction; state 4, for example,
            	// gives direction 1 and mode 1. The direction is set before setState, which builds
            	// the action from faceDir for this type.
            	setActorDir((byte)(actorInfo[2] % 3));
            }
        }
        // For most type-0 npcTypes, setState also writes roleState to GameWorld under npcId, so
        // npcId must already be set.
        setState((byte)actorInfo[2]);
        actorX = actorInfo[3];
        actorY = actorInfo[4];
        if (actorInfo[5] == 1) {
            setVisible(true);
        } else {
            setVisible(false);
        }
        switch (actorType) {
            case 0:
            	layer = (byte)actorInfo[7];
            	smilies = (byte)actorInfo[8];
            	// The bubble is created before stopRemovedBq, so stopRemovedBq can stop it
            	// straight away when the world reports one for this npcId.
            	initSpbq();
            	stopRemovedBq();
                // Any nonzero value turns collision on.
                if (actorInfo[9] == 0) {
                    isColl = false;
                } else {
                    isColl = true;
                }
                startFrame = actorInfo[10];
                autoSpeak = actorInfo[11];
                speakName = actorInfo[12];
                moveCounter = 0;
                // The first AI decision comes after a random interval from CWATools.getRandom(20,
                // 40), so NPCs do not all act on the same frame.
                aiInterval = CWATools.getRandom(20, 40);                
                isStandPlayer = 0;
                if(npcType == 14){
                	// The beam's length with no NPC in it, so a block that cuts it can be told apart.
                	recordCountLaserArea();
                }
                // Sets the starting axis for the two patrolling types: npcType 12 moves between
                // faceDir 0 and 2, and npcType 13 between faceDir 1 and 3.
                if(npcType == 12){
                	faceDir = 0;
                }else if(npcType == 13){
                	faceDir = 1;
                }
                // Matches faceDir to the walking state so the patrol in updateNpc goes the right
                // way. npcType 3 in state 4 moves only when faceDir is 1 or 3, and npcType 2 walks
                // out in state 3 and back in state 5.
                if(npcType == 3){
                	if(roleState == 4){
                		faceDir = 1;
                	} 
                }
                else if(npcType == 2){
                	if(roleState == 5){
                		faceDir = 2;
                	}
                	else if(roleState == 3){
                		faceDir = 0;
                	}
                }
                // The shadow actor is created once and reused if init runs again. It starts at the
                // actor's position, and setPosition keeps it aligned afterwards.
                if((npcType == 1&&sprite.sprIndex!=226)||npcType == 2||npcType==3||npcType==17){
            		if(shadowActor == null){
            			shadowActor = new CWASprActor();
            			shadowActor.initSprite(337, false);
            			
            		}
                	shadowActor.setPosition(actorX, actorY);
                	if(sprite.sprIndex==4){
                		shadowActor.setAction((byte)0, (byte)0, isAI);
                	}else{
                		shadowActor.setAction((byte)1, (byte)0, isAI);
                	}
                	shadowActor.start();
                }
                break;
            case 1: // Npc Door
            	if(actorInfo[1]==320)
            		layer = 2;
            	else
            		layer = 1;
            	// In this branch actorInfo[0] is 1, so only visibility decides whether the door is
            	// added to GameWorld's doorNpc list.
            	if (isVisible()&&actorInfo[0]>0&&actorInfo[0]<=3) {
            		GameWorld.getInstance().doorNpc.addElement(this);
            	}
            	// update lets npcType 3 doors carry the player only while their state is 2.
            	if(npcType == 3){
            		isColl = true;
            	}
                playerDirection = (byte)actorInfo[7];
                nextScene = actorInfo[8];
                nextRoom = actorInfo[9];
                nextDoor = actorInfo[10];
                break;
            case 2:
            	// A zero Level means no AI. Otherwise the Level, region and speed values are kept
            	// for updateEnemy, which adds 2 to SpeedX when chasing.
            	if(actorInfo[7] == 0)
            		isAI = false;
            	else{
            		isAI = true;
            		Level = actorInfo[7];
            		RegionX = actorInfo[8];
            		RegionY = actorInfo[9];
            		SpeedX = actorInfo[10];
            		SpeedY = actorInfo[11];
            		
            	}
                break;    
            case 3:
            	layer = 1;
                itemNum = actorInfo[7];
                itemType = actorInfo[8];
                // Remaps the raw item types 9, 10, 11 and 12 to 1, 0, 2 and 3; any other value is
                // kept as read.
                switch(itemType){
                case 9:
                	itemType = 1;
                	break;
                case 10:
                	itemType = 0;
                	break;
                case 11:
                	itemType = 2;
                	break;
                case 12:
                	itemType = 3;
                	break;
                }
                itemId = actorInfo[9];
                isColl = true;
                break;
        }
        
        // Each call allocates fresh three-element property arrays. updateNpc reads element 0 of
        // curProp as the walking speed of npcType 1.
        baseProp = new short[3];
        curProp = new short[3];
    }
    
    protected int fireCount = 0;
    protected int fireArea = 52;
    protected int fireCatchArea = 48;
    
    public void recallImg(){
    	if(sprite!=null){
    		sprite.reCallImg();
    	}
    }
    
    /**
     * Stops the shadow before freeing its sprite. After this call sprite is null, so the actor
     * must not be updated or drawn again.
     */
    public void release(){
    	shadowStop();
    	if(shadowActor!=null){
    		shadowActor.sprite.releaseSprite();
    		shadowActor = null;
    	}
    	
    	sprite.releaseSprite();
    	sprite = null;
    	
    	if(bqSprite != null){
    		bqSprite.sprite.releaseSprite();
    		bqSprite = null;
    	}
    	
    	if(tipSprite != null){
    		tipSprite.sprite.releaseSprite();
    		tipSprite = null;
    	}
    	npcId = -1;
    }
    
    /**
     * Sets the animation and roleState according to actorType and npcType, and for some types
     * saves the state in slot 0 of GameWorld's object store under npcId.
     */
    public void setState(byte state) {
        switch (actorType) {
            case 0: //NPC
            	// npcType 8 always shows action 0 and resets its push counter; the state it is
            	// given is kept only locally, not saved.
            	if(npcType == 8){
            		setAction((byte)0, (byte)-1, false);
            		moveCounter = 0;
            		roleState = state;
            		return;
            	}
            	else if(npcType == 1||npcType==18){
            		// state encodes mode * 3 + direction
            		roleState = (byte)(state/3);
            		// Mode 0 uses the direction as the action and mode 1 uses 3+direction, with
            		// faceDir 3 reusing direction 1's action. For example, state 5 with faceDir 2
            		// gives action 5, and with faceDir 3 gives action 4. Modes above 1 change no
            		// action.
            		if(roleState==0){
            			if(faceDir==3){
            				setAction((byte)1, (byte)-1, false);
            			}
                		else{
                			setAction(faceDir, (byte)-1, false);
                		}
            		}
            		else if(roleState==1){
            			if(faceDir==3){
            				setAction((byte)(3*roleState+1), (byte)-1, false);
            			}
                		else{
                			setAction((byte)(3*roleState+faceDir), (byte)-1, false);
                		}
            		}
            		
            		return;
            	}
            	setAction(state, (byte)-1, false);
            	
                roleState = state;
            	
            	GameWorld.getInstance().setNpcObject(npcId, 0, roleState, true);
                break;
            case 1:
            	// Door cycle: states 1 and 3 are played with the argument -2, and update waits for
            	// their end frame before moving on to 2 or 0.
            	if(npcType == 0){
                switch(state){
                case 0:
                	setAction(state, (byte)-1, false);
                	break;
                case 1:
                	setAction(state, (byte)-2, false);
                	break;
                case 2:
                	setAction(state, (byte)-1, false);
                	break;
                case 3:
                	setAction(state, (byte)-2, false);
                	break;
                }
            	}
            	else{
            		setAction(state, (byte)-1, false);
            		// Only npcType 3 doors record their state, because update reads it to decide
            		// whether to carry the player.
            		if(npcType == 3){
                		GameWorld.getInstance().setNpcObject(npcId, 0, state, true);
                	}
            	}
                roleState = state;
                break;
            case 2:
            	roleState = state;
                break;
            case 3:
            		setAction(state, (byte)-2, false);
                	roleState = state;
                	GameWorld.getInstance().setNpcObject(npcId, 0, roleState, true);
            	break;
        }
    }
    
    /**
     * Runs one frame. Any exception is printed with the sprite index and types rather than passed
     * on, and checkIsScreen runs in both cases.
     */
    public void update() {
    	try{
    		switch (actorType) {
	            case 0:	            	
	            	updateNpc();
	            	break;
	            case 1:
	            	if(npcType == 0){
	            		// door opens while the player overlaps it and closes after they leave
	            		if (roleState == 0&&CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())) {
	            			setState((byte)1);
	            		} else if (roleState == 2&&!CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())) {
		            			setState((byte)3);
		            	} else if (roleState == 1&&sprite.isEndFrame()) {
		            	    		setState((byte)2);
		            	} else if (roleState == 3&&sprite.isEndFrame()) {
		            	    		setState((byte)0);
		            	}
	            		
	            	}
	                // A transit is tried by npcType 0 only on an end frame, by npcType 1 on every
	                // frame, and by npcType 3 only in state 2.
	                if((npcType==0&&sprite.isEndFrame())||npcType==1||(npcType==3&&getRoleState()==2)){
	                	// While sprite 320 is hidden, it never moves the player.
	                	if(sprite.sprIndex==320&&!isVisible())
	                		return;
	            		// Sprites 320 and 310 skip the direction check; any other sprite needs the
	            		// player's afterDir to equal doorDir[playerDirection]. The player's beatt
	            		// box must also overlap this door's att box. Setting GM_ROOM then makes
	            		// GameManager load nextScene, nextRoom and nextDoor.
	            		if (((GamePlayer.getInstance().afterDir == doorDir[playerDirection]&&sprite.sprIndex!=320&&sprite.sprIndex!=310)||sprite.sprIndex==320||sprite.sprIndex==310) && (CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY,GamePlayer.getInstance().sprite.getbeattData(), sprite.getAttData()))) {
	                        GameWorld.getInstance().sceneId = nextScene;
	                        GameWorld.getInstance().roomId = nextRoom;
	                        GameWorld.getInstance().doorId = nextDoor;
	                        GameManager.getInstance().setState(GameManager.GM_ROOM);
	                    }
	            		
					}
	            	else if(npcType == 2){
	            		
	            		// Unlike the check above, only sprite 320 skips the direction check here.
	            		if ((GamePlayer.getInstance().afterDir == doorDir[playerDirection]&&sprite.sprIndex!=320) || sprite.sprIndex==320) {
	            			if (CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY,GamePlayer.getInstance().sprite.getbeattData(), sprite.getAttData())){
	            					// Looks for the group matching this npcId and the current
	            					// scene and room. If no group matches, playerX, playerY and
	            					// faceDir keep their old values, and doorId -1 marks that the
	            					// entry point comes from them.
	            					for(int i=0;i<actorPos.length/6;i++){
		            					if(actorPos[i*6]==npcId&&actorPos[i*6+1]==GameWorld.getInstance().sceneId&&actorPos[i*6+2]==GameWorld.getInstance().roomId){
		            						GameWorld.getInstance().playerX = actorPos[i*6+3];
		            	        			GameWorld.getInstance().playerY = actorPos[i*6+4];
		            	        			GameWorld.faceDir = (byte)actorPos[i*6+5];
		            						break;
		            					}
		            				}
	                        
	                        GameWorld.getInstance().sceneId = nextScene;
	                        GameWorld.getInstance().roomId = nextRoom;
	                        GameWorld.getInstance().doorId = -1;
	                        GameManager.getInstance().setState(GameManager.GM_ROOM);

		            		}
	            		}
					}
	            	else if(npcType == 4){
	            		// Does nothing while the player's state is already 9 or 10. Otherwise it
	            		// snaps the player and the player's shadow onto this door and records
	            		// nextDoor, with no scene change.
	            		if(GamePlayer.getInstance().getRoleState() != 9&&GamePlayer.getInstance().getRoleState() != 10&&CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY,GamePlayer.getInstance().sprite.getbeattData(), sprite.getAttData())){
	            			GamePlayer.getInstance().setPosition(actorX, actorY);
	            			GamePlayer.getInstance().shadowActor.setPosition(actorX, actorY);
	            			GamePlayer.getInstance().setState((byte)9, faceDir);
	            			GameWorld.getInstance().doorId = nextDoor;
	            		}
					}
	            	break;
            }
    	}catch(Exception e){
    		System.out.println(" spirteIndex = "+sprite.sprIndex+" actorType = "+actorType+" npcType == "+npcType+" debuf = "+0+" e = "+e);
    		System.out.println(" "+(sprite.getAttData() == null)+" "+(sprite.getbeattData() == null));
    	}
    	checkIsScreen();
    }
    
    /**
     * Per-frame behaviour of type-0 actors, chosen by npcType.
     */
    public void updateNpc(){
    	switch(npcType){
    	case 1:
    		if(roleState==1){
            	// Walking speed is element 0 of curProp.
            	move(getCurProp((byte)0));
            	// If the bubble GameWorld shows is aimed at this NPC, it is removed as soon as the
            	// player is no longer in contact.
            	if(GameWorld.getInstance().bqSprActor!=null&&GameWorld.getInstance().bqSprActor.target.equals(this)){
            		if(!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())){
    					GameWorld.getInstance().removeBq(2);
    				}
            	}
    		}
			// Clears the colour effect once the player is out of contact, or when the effect is on
			// while the NPC is hidden.
			if ((isColor()&&!isVisible())||!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())) {
				colorImg(0);
			}
    		if(GameWorld.getInstance().bqSprActor!=null&&GameWorld.getInstance().bqSprActor.target.equals(this)){
				if(!isVisible()||!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())){
					GameWorld.collNpc = -1;
					GameWorld.getInstance().removeBq(3);
				}
			}
    		// The NPC's own bubble is restarted whenever the player is out of contact, so it
    		// reappears after a talk.
    		if(bqSprite!=null&&isVisible()&&bqSprite.target.equals(this)){
				if (!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())) {
					bqStart();
				}
			}
    		if(GameEvent.taskVector!=null&&GameEvent.taskVector.size()>0&&getBqType()==1){
    			
    			if (!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())) {
    				for(int i=0;i<GameEvent.taskVector.size();i++){
    					if(((CWASprActor)GameEvent.taskVector.elementAt(i)).target.equals(this)){
    						((CWASprActor)GameEvent.taskVector.elementAt(i)).start();
    						break;
    					}	
    				}
				}
    		}
    		break;
    	case 2:
    		// A new random state is picked from {0,1,2,3,5}. States 3 and 0 face direction 0,
    		// states 5 and 2 face direction 2, and state 1 faces 3 or 1 at random.
    		if(checkAi()){
    			setState(new byte[]{0,1,2,3,5}[CWATools.getRandom(5)]);
    			if(roleState==3||roleState==0){
    				setActorDir((byte)0);
    			}else if(roleState==5||roleState==2){
    				setActorDir((byte)2);
    			}else{
    				if(CWATools.getRandom(2)==0){
    					setActorDir((byte)3);
    				}else{
    					setActorDir((byte)1);
    				}
    			}
    		}
    		// Walks 4 px per frame, so 16 frames cover the 64 px range. The outbound state 3 then
    		// rests as 0, and the return state 5 rests as 2.
    		if(roleState==3){
    			if(moveCounter >= 64){
    				setState((byte)0);
    			}else{
    				move(4);
	                moveCounter += 4;
    			}
    		}else if(roleState==5){
    			if(moveCounter <= 0){
    				setState((byte)2);
    			}else{
    				move(4);
	                moveCounter -= 4;
    			}
    		}
    		break;
        case 3:   
        	// Same scheme with states {0,1,2,4}. Here state 4 is the walk, and its direction (1
        	// outward, 3 back) was chosen at random above.
        	if(checkAi()){
    			setState(new byte[]{0,1,2,4}[CWATools.getRandom(4)]);
    			if(roleState==0){
    				setActorDir((byte)0);
    			}else if(roleState==2){
    				setActorDir((byte)2);
    			}else{
    				if(CWATools.getRandom(2)==0){
    					setActorDir((byte)3);
    				}else{
    					setActorDir((byte)1);
    				}
    			}
    		}
    		if(roleState==4){
		    	   if(faceDir==1){
		    		   if(moveCounter >= 64){
		    			   setState((byte)0);
		    		   }else{
		    			   move(4);
		                   moveCounter += 4;
		    		   }
		    	   }else if(faceDir==3){
		    		   if(moveCounter <= 0){
		    			   setState((byte)2);
		    		   }else{
		    			   move(4);
			               moveCounter -= 4;
		    		   }
		    	   }
    		}
        	break;  
        case 14:
        	// The beam length is recounted every frame, because NPCs of other types can step into
        	// it.
        	countLaserArea();
   		   if(laserThickness < 4){
   			laserThickness++;
   		   }else {
   			laserThickness = 0;
   		   }
        	break;
        case 11:
        	
        	break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 15:
        	// The hint is hidden once the object has left state 0 or the player is out of contact.
        	if(tipSprite!=null&&isVisible()&&tipSprite.target.equals(this)){
				if (roleState!=0||!GamePlayer.getInstance().canCollNpc(this, GamePlayer.getInstance().sprite.getbeattData(),sprite.getbeattData())) {
					tipStop();
				}
			}
        	// State 1 plays once; at its end frame the object moves to state 2, the new state is
        	// recorded and the talk flag is cleared.
        	if(roleState==1){
        		if(sprite.isEndFrame()){
        			setState((byte)2);
        			int gold = 0;
        			if(npcType==6&&npcType==7){
        				GameWorld.getInstance().setNpcObject(npcId, 0, roleState, false);
        			}else{
        				GameWorld.getInstance().setNpcObject(npcId, 0, roleState, true);
        			}
                    // When getRandom(2) returns a positive amount for npcType 6 or 7, that amount
                    // is added to the player and queued as a pickup record {amount, x, y-20, 0}.
                    if ((npcType == 7||npcType == 6) && (gold = CWATools.getRandom(2)) > 0) {
                    	
                    	GamePlayer.getInstance().addGold(gold);
                        int[] articles = new int[]{gold, getActorX(), getActorY() - 20, 0};
                        GamePlayer.getInstance().goldPickups.addElement(articles);
                    }
                    GameEvent.begainTalk = false;
        		}
        	}
        	break;
        case 8:
        	if(roleState==1){
        		// Each push moves at most 2 steps of 8 px, so 16 px in all, and only while the
        		// tile ahead is 0. The position is saved after every step, and setState(0) resets
        		// the counter for the next push.
        		if(moveCounter < 2&& canMove(faceDir, 8, (byte) 0)){
        			moveCounter++;
        			move(8);
        			saveNpcXY();
    			}else {
    				setState((byte)0);
    			}
        	}
        	break;
        case 9:
        case 10:
        	// carries the standing target along while the path is free
        	if(isStandPlayer == 1){
    			// Sprites 302 and 298 advance on tile 1 or tile 2, other sprites only on tile 2.
    			// The carried target moves the same 4 px. When blocked, the position is saved and
    			// carrying stops.
    			if((sprite.sprIndex == 302||sprite.sprIndex == 298)&&canMove(faceDir,4,(byte)1)){
    				move(4);
    				((CWASprActor)target).move(4);
    			}else if(canMove(faceDir,4,(byte)2)){
    				move(4);
    				((CWASprActor)target).move(4);
    			}else{
    				saveNpcXY();
    				isStandPlayer = 2;
    				setState((byte)0);
    			}
    		}
        	break;
		case 16:
					
			// Sets the player to state 5, keeping the player's own facing, whenever the player's
			// point falls inside this actor's beatt box.
			if (CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX,actorY,sprite.getbeattData()) &&GamePlayer.getInstance().getRoleState() != 5) {
				GamePlayer.getInstance().setState((byte)5, GamePlayer.getInstance().faceDir);
	    	}
			break;
		case 12:
			if(isVisible()){
				// On contact the player is sent to state 8 using this NPC's faceDir. Otherwise the
				// NPC patrols 4 px per frame and reverses between directions 0 and 2 when the tile
				// ahead is not 0.
				if (CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY,sprite.getbeattData())) {
					if(GamePlayer.getInstance().getRoleState() != 8)
						GamePlayer.getInstance().setState((byte)8, faceDir);
				}else{
					if (canMove(faceDir, 4, (byte) 0)){
						move(4);
					}else{
						if(faceDir == 2){
							faceDir = 0;
						}else{
							faceDir = 2;
						}
					}
				}
			}
			break;
		case 13:
			if(isVisible()){
				// Same as npcType 12, but the patrol runs between directions 1 and 3.
				if (CWATools.isCollides(GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY,actorX, actorY,sprite.getbeattData())) {
					if(GamePlayer.getInstance().getRoleState() != 8)
						GamePlayer.getInstance().setState((byte)8, faceDir);
				}else{
					if (canMove(faceDir, 4, (byte) 0)){
						move(4);
					}else{
						if(faceDir == 3){
							faceDir = 1;
						}else{
							faceDir = 3;
						}
					}
				}
			}
			break;
        }
    }
    
    /**
     * Starts carrying. npcType 9 uses direction 1 if the path is free and direction 3 otherwise,
     * in state 1. Other types use direction 2 in state 2 if free, and otherwise direction 0 in
     * state 1. The direction chosen as the fallback is not checked for a free path.
     */
    public void standNpcOn(){
    	if(npcType == 9){
    			setState((byte)1);
    			if((sprite.sprIndex == 302||sprite.sprIndex == 298)&&canMove((byte)1,4,(byte)1)){
    				setActorDir((byte)1);
    			}else if(canMove((byte)1,4,(byte)2)){
    				setActorDir((byte)1);
    			}else{
    				setActorDir((byte)3);
    			}
    	}else{
    		if((sprite.sprIndex == 302||sprite.sprIndex == 298)&&canMove((byte)2,4,(byte)1)){
				setState((byte)2);
				setActorDir((byte)2);
			}else if(canMove((byte)2,4,(byte)2)){
				setState((byte)2);
				setActorDir((byte)2);
			}else{
				setState((byte)1);
				setActorDir((byte)0);
			}
    	}
    	isStandPlayer = 1;
    }
    
    public void recordCountLaserArea(){
    	laserArea = 0;
    	// Measures the map-only length, free of NPC checks, into fullLaserArea, then leaves
    	// laserArea at 0 for the per-frame count.
    	while (initMoveLaser(getAction(),16*(laserArea+1), (byte) 0)) {
    		laserArea++;
    	}
    	fullLaserArea = laserArea;
    	laserArea = 0;
    }
    
    /**
     * Stops at the first tile that is not 0, or at the first NPC of another npcType whose beatt
     * box covers the probe point. canMoveLaser makes that NPC's target this beam.
     */
    public void countLaserArea(){
    	laserArea = 0;
    	while (canMoveLaser(getAction(),16*(laserArea+1), (byte) 0)) {
    		laserArea++;
    	}
    }
    
    /**
     * Returns true once per interval and then draws a new interval. For example, with an interval
     * of 25 it returns true on the 25th call.
     */
    public boolean checkAi() {
        aiTimer++;
        if (aiTimer >= aiInterval) {
            aiTimer = 0;
            aiInterval = CWATools.getRandom(20, 40);
            return true;
        }
        return false;
    }	  
    
    /**
     * Probes the tile area pixels from the actor's own point in the given direction: 0 is +y, 1 is
     * +x, 2 is -y and 3 is -x. It returns true only when that tile equals tileId.
     */
    public boolean initMoveLaser(byte action,int area,byte tileId) {
        byte tile = 0;
        switch (action){
        case 0:
            tile = CWAMap.getInstance().getMapTile(0, actorX, actorY+area);
            break;
        case 1:
        	tile = CWAMap.getInstance().getMapTile(0, actorX+area, actorY);
            break;
        case 2:    	   
        	tile = CWAMap.getInstance().getMapTile(0, actorX, actorY-area);
        	break;
        case 3: 
        	tile = CWAMap.getInstance().getMapTile(0, actorX-area, actorY);
            break;
        }
        
        if(tile != tileId)
            return false;
        else
            return true;
    }
    
    /**
     * Walking checks pass tileId 0, and the carrying checks pass 1 or 2.
     */
    public boolean canMove(byte action,int area,byte tileId) {
        byte tile = 0;
        switch (action){
        case 0:
            tile = CWAMap.getInstance().getMapTile(0, actorX, actorY+area);
            break;
        case 1:
        	// Probes from the edge of the hit box: half of element 2 of the hit data to each side,
        	// and element 3 upward. Downward probes from the actor's own point. True only when the
        	// tile value equals tileId exactly.
        	tile = CWAMap.getInstance().getMapTile(0, actorX+area+sprite.getbeattData()[2]/2, actorY);
            break;
        case 2:    	   
        	tile = CWAMap.getInstance().getMapTile(0, actorX, actorY-sprite.getbeattData()[3]-area);
        	break;
        case 3: 
        	tile = CWAMap.getInstance().getMapTile(0, actorX-area-sprite.getbeattData()[2]/2, actorY);
            break;
        }
        
        if(tile != tileId)
            return false;
        else
            return true;
    }
    
    /**
     * Works like initMoveLaser, and also scans every NPC in GameWorld. Skipping NPCs of this
     * actor's own npcType also skips this actor.
     */
    public boolean canMoveLaser(byte action,int area,byte tileId) {
        byte tile = 0;
        switch (action){
        case 0:
            tile = CWAMap.getInstance().getMapTile(0, actorX, actorY+area);
            for(int i=0;i<GameWorld.getInstance().npc.length;i++){
        		if(GameWorld.getInstance().npc[i].npcType!= npcType&&GameWorld.getInstance().npc[i].sprite.getbeattData()!=null
        			&&CWATools.isCollides(actorX, actorY+area, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY, GameWorld.getInstance().npc[i].sprite.getbeattData())){
        				GameWorld.getInstance().npc[i].setTarget(this);
        				return false;
	    		}
        	}
            break;
        case 1:
        	tile = CWAMap.getInstance().getMapTile(0, actorX+area, actorY);
        	for(int i=0;i<GameWorld.getInstance().npc.length;i++){
        		if(GameWorld.getInstance().npc[i].npcType!= npcType&&GameWorld.getInstance().npc[i].sprite.getbeattData()!=null
        			&&CWATools.isCollides(actorX+area, actorY, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY, GameWorld.getInstance().npc[i].sprite.getbeattData())){
        				GameWorld.getInstance().npc[i].setTarget(this);
        				return false;
	    		}
        	}
            break;
        case 2:    	   
        	tile = CWAMap.getInstance().getMapTile(0, actorX, actorY-area);
        	for(int i=0;i<GameWorld.getInstance().npc.length;i++){
        		if(GameWorld.getInstance().npc[i].npcType!= npcType&&GameWorld.getInstance().npc[i].sprite.getbeattData()!=null
        			&&CWATools.isCollides(actorX, actorY-area, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY, GameWorld.getInstance().npc[i].sprite.getbeattData())){
        				GameWorld.getInstance().npc[i].setTarget(this);
        				return false;
	    		}
        	}
        	break;
        case 3: 
        	tile = CWAMap.getInstance().getMapTile(0, actorX-area, actorY);
        	for(int i=0;i<GameWorld.getInstance().npc.length;i++){
        		if(GameWorld.getInstance().npc[i].npcType!= npcType&&GameWorld.getInstance().npc[i].sprite.getbeattData()!=null
        			&&CWATools.isCollides(actorX-area, actorY, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY, GameWorld.getInstance().npc[i].sprite.getbeattData())){
        				GameWorld.getInstance().npc[i].setTarget(this);
        				return false;
	    		}
        	}
            break;
        }
        
        if(tile != tileId)
            return false;
        else
            return true;
    }
    
    /**
     * Draws the beam as a wider rectangle with a narrower one inside it, widths laserThickness+5
     * and laserThickness+3. The length is laserArea*16, and action 0 draws one cell more. For
     * example, laserArea 3 with thickness 2 draws a horizontal beam 48 px long, 7 px and 5 px
     * high.
     */
    public void renderLaser(Graphics g,int viewX,int viewY){
    	switch (getAction()){
        case 0:
        	g.setColor(0x00ff00);
    		g.fillRect(actorX-viewX-(laserThickness+5)/2, actorY-sprite.getAttData()[3]-viewY+20, laserThickness+5, (laserArea+1)<<4);
    		g.setColor(0xffffff);
    		g.fillRect(actorX-viewX-(laserThickness+3)/2, actorY-sprite.getAttData()[3]-viewY+20, laserThickness+3, (laserArea+1)<<4);
            break;
        case 1:
    		g.setColor(0x00ff00);
    		g.fillRect(actorX-viewX+7, actorY-sprite.getAttData()[3]-viewY-(laserThickness+5)/2+13, laserArea<<4, laserThickness+5);
    		g.setColor(0xffffff);
    		g.fillRect(actorX-viewX+7, actorY-sprite.getAttData()[3]-viewY-(laserThickness+3)/2+13, laserArea<<4, laserThickness+3);
            break;
        case 2:
        	g.setColor(0x00ff00);
    		g.fillRect(actorX-viewX-(laserThickness+5)/2, actorY-sprite.getAttData()[3]-viewY+8-(laserArea<<4), laserThickness+5, laserArea<<4);
    		g.setColor(0xffffff);
    		g.fillRect(actorX-viewX-(laserThickness+3)/2, actorY-sprite.getAttData()[3]-viewY+8-(laserArea<<4), laserThickness+3 , laserArea<<4);
    		break;
        case 3: 
        	g.setColor(0x00ff00);
    		g.fillRect(actorX-viewX-8-(laserArea<<4), actorY-sprite.getAttData()[3]-viewY-(laserThickness+5)/2+13, laserArea<<4, laserThickness+5);
    		g.setColor(0xffffff);
    		g.fillRect(actorX-viewX-8-(laserArea<<4), actorY-sprite.getAttData()[3]-viewY-(laserThickness+3)/2+13, laserArea<<4, laserThickness+3);
            break;
       }
    }
    
    /**
     * Slots 0 and 1 of GameWorld's position store hold x and y under npcId.
     */
    public void saveNpcXY(){
    	GameWorld.getInstance().setNpcPos(npcId, 0, actorX);
    	GameWorld.getInstance().setNpcPos(npcId, 1, actorY);
    }
    
    /**
     * Slot 1 gets visibility as 0 or 1, slot 0 the state and slot 2 faceDir.
     */
    public void saveNpcObject(){
    	int visible = 0;
    	if(isVisible())
    		visible = 1;
    	GameWorld.getInstance().setNpcObject(npcId, 1, (byte)visible, true);
    	GameWorld.getInstance().setNpcObject(npcId, 0, roleState, true);
    	GameWorld.getInstance().setNpcObject(npcId, 2, faceDir, true);
    }
    
    // remembers the position before moving
    public void move(int speed){
    	// Overwrites RegionX and RegionY set in init, so after each move updateEnemy measures its
    	// distance checks from the previous position.
    	RegionX = (short) actorX;
		RegionY = (short) actorY;
		super.move(speed);
    }
    
    /**
     * Runs the enemy state machine with fireArea 52 and fireCatchArea 48. State 0 goes to 2 beyond
     * 52 px, or else to 1. State 1 chases (3) when the player is within 48 px. State 2 returns to
     * 0 within 26 px. State 3 moves toward the player and falls back to 2 beyond 52+24 = 76 px.
     * When skip is true nothing changes.
     */
    public void updateEnemy(int roleX, int roleY, boolean skip){
    	
    	if(skip){
    		return;
    	}
    	
    	switch(roleState){
    	case 0:
    		if(fireCount >= 0){
    			if(CWATools.distance(actorX, actorY, RegionX, RegionY) > fireArea){
    				setState((byte)2);
    			}else{
    				fireCount = 0;
    				setState((byte)1);
    			}
    		}
    		
    		fireCount++;
    	return;
    	case 1:
    		if(CWATools.distance(actorX, actorY, roleX, roleY) < fireCatchArea){
				setState((byte)3);
			}
    		
    		// The counter is reset only when it exceeds both a random value and 10.
    		if(fireCount > CWATools.getRandom(20))
    		{
    			if(fireCount > 10){
    				fireCount = 0;
    			}
    		}
    		
    		if(CWATools.distance(actorX, actorY, RegionX, RegionY) > fireArea){
				setState((byte)2);
			}
    		
    		fireCount++;
    		
    	return;
    	case 2:
    		if(CWATools.distance(actorX, actorY, RegionX, RegionY) > fireArea / 2){
    			fireCount = 0;
				return;
			}
    		setState((byte)0);
    	return;
    	case 3:
    		movePoint(SpeedX + 2, roleX, roleY);
    		if(CWATools.distance(actorX, actorY, RegionX, RegionY) > fireArea + fireCatchArea / 2){
				setState((byte)2);
			}
    	return;
    	}
    	return;
    }

    public void setBqType(byte type){
    	bqType = type;
    }
    
    public byte getBqType(){
    	return bqType;
    }
    
    /**
     * Creates the bubble only once, only for a nonzero smilies value and only while the actor is
     * visible. It is placed 40 px above the actor, with smilies as its action. bqStart does
     * nothing while no bubble exists.
     */
    public void initSpbq(){
    	if(smilies!=0&&bqSprite==null&&isVisible()){
    		bqSprite = new CWASprActor();
    		bqSprite.initSprite(259, false);
    		bqSprite.reCallImage();
        	bqSprite.setAction(smilies, (byte)-1, true);
        	bqSprite.setPosition(actorX,actorY-40);
        	bqSprite.setTarget(this);
    	}
    	bqStart();
    }
    
    /**
     * Same pattern for the hint, using action 7 and a caller-chosen offset sy above the actor.
     */
    public void initTip(int sy){
    	if(tipSprite==null&&isVisible()){
    		tipSprite = new CWASprActor();
    		tipSprite.initSprite(259, false);
    		tipSprite.reCallImage();
    		tipSprite.setAction((byte)7, (byte)-1, true);
    		tipSprite.setPosition(actorX,actorY-sy);
    		tipSprite.setTarget(this);
    	}
    	tipStart();
    }
    
    /**
     * Keeps the bubble stopped when GameWorld reports it removed for this npcId.
     */
    public void stopRemovedBq(){
    	if(GameWorld.getInstance().isSpBqRemoved(npcId))
    		bqStop();
    }
    
    public void bqStart(){
    	if(bqSprite!=null)
    		bqSprite.start();
    }
    
    public void tipStart(){
    	if(tipSprite!=null)
    		tipSprite.start();
    }
    
    /**
     * Stopping the actor also stops its bubble, shadow and hint, so none of them keeps running
     * alone.
     */
    public void stop(){
    	super.stop();
    	bqStop();
    	shadowStop();
    	tipStop();
    }
    
    public void bqStop(){
    	if(bqSprite!=null)
    		bqSprite.stop();
    }
    
    public void tipStop(){
    	if(tipSprite!=null)
    		tipSprite.stop();
    }
    
    /**
     * Moves the shadow with the actor whenever the position is set this way.
     */
    public void setPosition(int x, int y){
    	super.setPosition(x, y);
    	if(shadowActor!=null){
    		shadowActor.setPosition(x, y);
    	}
    }
}
