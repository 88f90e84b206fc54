/*
 * Holds a 2D actor's stats, position, facing and flags, moves it in steps toward points, and lets
 * it trail another actor by replaying that actor's recent states. Stats live in two parallel short
 * arrays read and written by byte index: baseProp keeps the base values and curProp the working
 * values, which resetCurProp restores from them. Following needs setTarget, then setFollowOn to
 * seed the history, then one followTarget call per frame; setFollowOff discards the history. The
 * movePoint methods are meant to be called repeatedly until they return true.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

/**
 * Both property arrays must be allocated by a caller before any property method runs, since
 * nothing in this class creates them.
 */
public class CWAActor {
	// 基本属性
	public short[] baseProp;
	// 当前属性
	public short[] curProp;
	
	protected boolean isAction;	//活动标志
	protected boolean isVisible;

	protected boolean isScreen;

	protected byte roleState;
	protected byte preRoleState;
	 
	public int actorX;	//横坐标
	public int actorY;	//纵坐标
	public int actorH;
	
	public int preX;
	public int preY;
	public int preH;
	
	public byte preFaceDir;
	public byte faceDir;
	
	public byte afterDir;
	public CWAActor target;		//优先移动目标
	
	/**
	 * Destination point written only by setTarget(int, int); the camera's fixed-point mode moves
	 * toward it.
	 */
	public int targetX;
	public int targetY;

	public int layer;

	/**
	 * Delay, in followTarget calls, between the target's state and the follower's; followHistory
	 * gets historyLength + 1 rows so the oldest row sits at index historyLength.
	 */
	private short historyLength = 10;
	/**
	 * Each row holds the target's x, y, the sprite action and faceDir, in that column order; row 0
	 * is the newest.
	 */
	private int[][] followHistory;

	private boolean followOn = false;

  public void setProp(byte index, short value) {
	  baseProp[index] = value;
  }
  
  public void setCurProp(byte index, short value) {
	  curProp[index] = value;
  }
  
  public void addCurProp(byte index, short value) {
	  curProp[index] += value;
  }
  
  public short getProp(byte index) {
	  return baseProp[index];
  }
  
  public short getCurProp(byte index) {
	  return curProp[index];
  }
  
  /**
   * Copies every base value into curProp, so curProp must be at least as long as baseProp.
   */
  public void resetCurProp() {
	  for(byte i = 0; i < baseProp.length; i++) {
		  setCurProp(i, getProp(i));
	  }
  }
	public void setRoleState(byte stateNum) {
		roleState = stateNum;
	}

	public byte getRoleState() {
		return roleState;
	}
	
	/**
	 * 设置当前可操作状态
	 * @param boo
	 */
	public void setAction(boolean boo){
		isAction = boo;  
	}
	
	/**
	 * 判断当前人物是否可操作 
	 * @return
	 */
	public boolean isAction(){
		return isAction; 
	}



	/**
	 * 设置当前可显示状态
	 * @param boo
	 */
	public void setVisible(boolean boo){
		isVisible = boo;
	}

	/**
	 * 判断当前人物是否可显示
	 * @return
	 */
	public boolean isVisible(){
		return isVisible;
	}

	public void setScreen(boolean boo){
		isScreen = boo;
	}
	
	public boolean isScreen(){
		return isScreen;
	}
	
	/**
	 * 设置当前人物X坐标位置方法
	 * @param x
	 */
	public void setPositionX(int x){
		actorX = x;
	}
	
	/**
	 * 设置当前人物Y坐标位置方法
	 * @param y
	 */
	public void setPositionY(int y){
		actorY = y;
	}
	
	/**
	 * 设置当前人物X、Y坐标位置方法
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y){
		actorX = x;
		actorY = y;
	}
	
	public void setPrePosition(int x, int y) {
		preX = x;
		preY = y;
	}
	
	public void setPosition(int x, int y, int h) {
		actorX = x;
		actorY = y;
		actorH = h;
	}
	
	/**
	 * 设置当前人物方向
	 * @param 人物方向
	 */
	public void setActorDir(byte dir){
		faceDir = dir;
	}
	
	public void setPreActorDir(byte dir) {
		preFaceDir = dir;
	}
	
	/**
	 * 获取当前人物X坐标方法
	 * @return
	 */
	public int getActorX(){
		return actorX;
	}
	
	/**
	 * 获取当前人物Y坐标方法
	 * @return
	 */
	public int getActorY(){
		return actorY;
	}
	
	public int getActorDir() {
		return faceDir;
	}
	/**
	 * 移动X轴方法
	 * @param x
	 */
	public void moveX(int x){
		actorX += x;
	}
	
	/**
	 * 移动Y轴方法
	 * @param y
	 */
	public void moveY(int y){
		actorY += y;
	}
	
	public void moveH(int h) {
		actorH += h;
	}
	
	/**
	 * 移动角色坐标方法
	 * @param x
	 * @param y
	 */
	public void move(int x, int y){
		actorX += x;
		actorY += y;
	}
	
	public void move(int addX, int addY, int addH) {
		actorX += addX;
		actorY += addY;
		actorH += addH;
	}
	
	/**
	 * 向指定点移动（一次移动距离为speed），到达时返回true
	 * @param speed
	 * @param requireX
	 * @param requireY
	 */
	public boolean movePoint(int speed, int requireX, int requireY) {
		// Returns true only on the call after arrival: the call that snaps the actor onto the
		// point still returns false.
		if(actorX == requireX && actorY == requireY) {
		    return true;
		} else {
		    int dist;
		    // When the remaining distance is under speed the actor snaps onto the point, so it
		    // cannot overshoot.
		    if((dist = CWATools.distance(actorX, actorY, requireX, requireY)) < speed) {
		        actorX = requireX;
		        actorY = requireY;
		    } else {
		        // Otherwise each axis moves by speed times its offset over the distance, truncated
		        // by integer division; e.g. if distance gives 10 for an offset of (6, 8) and speed
		        // is 5, the step is (3, 4).
		        moveX(speed * (requireX - actorX) / dist);
		        moveY(speed * (requireY - actorY) / dist);
		    }
		    return false;
		}
	}
	
	public boolean movePointX(int speed, int requireX) {
		if(actorX == requireX) {
		    return true;
		} else {
			int dist;
		    // Distance is taken with both y values equal, so only the x offset counts and y never
		    // changes.
		    if((dist = CWATools.distance(actorX, actorY, requireX, actorY)) < speed) {
		        actorX = requireX;
		    } else {
		        moveX(speed * (requireX - actorX) / dist);
		    }
		    return false;
		}
	}
	
	public boolean movePointY(int speed, int requireY) {
		if(actorY == requireY) {
		    return true;
		} else {
			int dist;
		    // Same as movePointX but on the y axis only; x is left untouched.
		    if((dist = CWATools.distance(actorX, actorY, actorX, requireY)) < speed) {
		        actorY = requireY;
		    } else {
		        moveY(speed * (requireY - actorY) / dist);
		    }
		    return false;
		}
	}

	/**
	 * Needs target set and setFollowOn called first. Older rows shift down and the target's state
	 * becomes the newest row after the shift, so this actor replays where the target was
	 * historyLength calls ago.
	 * While the target's roleState is 0 the history is frozen and the follower stays put.
	 */
	public void followTarget(CWASprite sprite, CWASprite otherSprite) {
		if (!followOn) {
			return;
		}
		if (target.roleState == 0) {
			return;
		}
    // Shifting from the oldest row down to row 1 keeps each copy reading a row not yet
    // overwritten.
    for(int i = historyLength; i > 0; i--){
    	followHistory[i][0] = followHistory[i - 1][0];
    	followHistory[i][1] = followHistory[i - 1][1];
    	followHistory[i][2] = followHistory[i - 1][2];
    	followHistory[i][3] = followHistory[i - 1][3];
      // Only i equal to historyLength passes this test, since i runs from 1 to historyLength; with
      // historyLength 10 the actor takes row 10, which held row 9 before this call.
      if (i % historyLength == 0){
        setPosition(followHistory[i][0], followHistory[i][1]);
      	// A facing of 3 is passed to otherSprite as 1, other facings unchanged; the actor's own
      	// faceDir still gets 3.
      	if(followHistory[i][3]==3){
      		otherSprite.setAction((byte)followHistory[i][2],(byte)1,false);
      	}else{ 
            otherSprite.setAction((byte)followHistory[i][2],(byte)followHistory[i][3],false);      		
      	}
        setActorDir((byte)followHistory[i][3]);
      }
    }
		followHistory[0][0] = target.actorX;
		followHistory[0][1] = target.actorY;
		followHistory[0][2] = sprite.action;
		followHistory[0][3] = target.faceDir;
	}


	/**
	 * Same shift and replay as the two-sprite version, but it keeps running while the target's
	 * roleState is 0 and drives no sprite action.
	 */
	public void followTarget(CWASprite sprite) {
		if (!followOn) {
			return;
		}
		 
    for(int i = historyLength; i > 0; i--){
    	followHistory[i][0] = followHistory[i - 1][0];
    	followHistory[i][1] = followHistory[i - 1][1];
    	followHistory[i][2] = followHistory[i - 1][2];
    	followHistory[i][3] = followHistory[i - 1][3];
      if (i % historyLength == 0){
        setPosition(followHistory[i][0], followHistory[i][1]);
        setActorDir((byte)followHistory[i][3]);
      }
    }
		followHistory[0][0] = target.actorX;
		followHistory[0][1] = target.actorY;
		followHistory[0][2] = sprite.action;
		followHistory[0][3] = target.faceDir;
	}

	/**
	 * Reads target immediately, so setTarget must come first. Every row starts at the target's
	 * current position and facing; a negative action leaves column 2 at the array default of 0.
	 */
	public void setFollowOn(byte action) {
		followOn = true;
    followHistory = new int[historyLength + 1][4];
    for (int i = 0; i < historyLength + 1; i++) {
      followHistory[i][0] = target.actorX;
      followHistory[i][1] = target.actorY;
      followHistory[i][3] = target.faceDir;
    }
    if (action >= 0){
      for (int i = 0; i < historyLength + 1; i++){
       followHistory[i][2] = action;
      }
    }

    // Only the oldest row, the one applied first, is shifted by historyLength units along one axis
    // chosen by facing; e.g. facing 1 with historyLength 10 starts the follower 10 lower in x than
    // the target. Facings outside 0 to 3 add no offset.
    switch (target.faceDir){
      case 0: 
        followHistory[historyLength][1] -= historyLength;
        break;
      case 1: 
        followHistory[historyLength][0] -= historyLength;
        break;
      case 2: 
        followHistory[historyLength][1] += historyLength;
        break;
      case 3: 
        followHistory[historyLength][0] += historyLength;
        break;
    }
    // The follower starts on that shifted row, and the next followTarget call moves it to what row
    // 9 held, the target's position at setup.
    setPosition(followHistory[historyLength][0], followHistory[historyLength][1]);
	}

	/**
	 * With the history gone, setFollowOn must run again before following resumes; followTarget
	 * returns early meanwhile.
	 */
	public void setFollowOff() {
		followOn = false;
		followHistory = null;
	}

	public boolean isFollow() {
		return followOn;
	}

  public void setTarget(CWAActor target) {
    this.target = target;
  }

  public void setTarget(int targetX, int targetY) {
    this.targetX = targetX;
    this.targetY = targetY;
  }
}
