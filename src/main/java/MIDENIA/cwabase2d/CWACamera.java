/*
 * Positions a view rectangle of cameraW by cameraH at the actor coordinates it inherits, in one of
 * three modes chosen by type: 0 fixed point, 1 following an actor, 2 playing a list of track
 * nodes. A set...Camera method picks the mode, and update is called once per frame to advance it;
 * arrive tells whether the current motion has finished. Speed for modes 0 and 1 comes only from
 * setSpeed and starts at 0, which gives a step of 0.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWAGlobal;

public class CWACamera extends CWAActor implements CWAGlobal {
  /**
   * Created lazily by getInstance; the public constructor can still make separate cameras.
   */
  private static CWACamera instance;

  public byte type = -1;
  public int cameraW;
  public int cameraH;
  
  private int[][] trackPath;
  private int trackWait;
  private int trackIndex;
  private int speed;
  private boolean arrive = true;
   
  /**
   * 构造方法
   */
  public CWACamera() {
      type = 0;
  }
  
  public static CWACamera getInstance() {
      if (instance == null) {
          instance = new CWACamera();
      }
      return instance;
  }
  /**
   * 打开摄像机
   * 在本方法中，将摄像机的可操作标志置为true
   */
  public void start(){
      isAction = true;
  }
  
  /**
   * 清空轨迹资源
   */
  public void release(){
	  if(trackPath != null) {
		  trackPath = null;
	  }
  }

  /**
   * 设置移动速度
   * @param speed
   */
  public void setSpeed(int speed) {
	  this.speed = speed;
  }

  public void setArrive(boolean arrive) {
    this.arrive = arrive;
  }

  /**
   * 设置普通摄像机
   * @param x
   * @param y
   * @param cameraW
   * @param cameraH
   */
  public void setCommonCamera(int x, int y, int cameraW, int cameraH, boolean arrive) {
      type = 0;
      this.cameraW = cameraW;
      this.cameraH = cameraH;
      this.arrive = arrive;
      
      // With arrive true the camera jumps at once; otherwise update glides toward the stored point
      // at speed.
      if (this.arrive) {
      	this.actorX = x;
      	this.actorY = y;
      } else {
    	  setTarget(x, y);
      }
  }
  
  /**
   * 设置跟踪摄像机
   * @param target
   * @param cameraW
   * @param cameraH
   */
  public void setTargetCamera(CWAActor target, int cameraW, int cameraH, boolean arrive) {
    type = 1;
    setTarget(target);
    this.cameraW = cameraW;
    this.cameraH = cameraH;
    this.arrive = arrive;

    // Without arrive the camera stays put until update chases the target.
    if (this.arrive) {
      this.actorX = this.target.actorX;
      this.actorY = this.target.actorY;
    }
  }
  
  /**
   * 设置轨迹摄像机(采用轨迹节点直接播放)
   * 轨迹为二维数组，每个节点为：
   * trackPath[x][0]、trackPath[x][1] 目标X、Y坐标
   * trackPath[x][2] 移动速度
   * trackPath[x][3]、trackPath[x][4] 摄像机宽高
   * trackPath[x][5] 等待帧数
   * @param trackPath 轨迹播放数据
   */
  public void setTrackCamera(int[][] trackPath) {
      type = 2;
      this.trackPath = trackPath;
      trackIndex = 0;
      // Node 0's size and wait apply at once, but position is not set, so the camera travels from
      // wherever it is to node 0. Each node needs six columns and the array at least one row.
      cameraW = trackPath[trackIndex][3];
      cameraH = trackPath[trackIndex][4];
      trackWait = trackPath[trackIndex][5];
      arrive = false;
  }

  public boolean isArrive() {
    return arrive;
  }
  
  /**
   * 更新摄像机
   */
  public void update(){
      switch (type) {
          /**
           * 公共摄像机
           */
          case 0:
          if (!arrive) {
            if (movePoint(speed, targetX, targetY)) {
              arrive = true;
            }
          }
              break;
          /**
           * 跟踪摄像机
           */
          case 1:
              // Once arrived the camera is locked to the target each frame with no further easing.
              if (arrive) {
                  actorX = target.actorX;
                  actorY = target.actorY;
                  return;
              }
              if (movePoint(speed, target.actorX, target.actorY)) {
                  arrive = true;
                  return;
              }
              break;
          /**
           * 轨迹摄像机
           */
          case 2:
	              if (arrive) { return; }
	              // Each node's wait is spent before moving toward it; e.g. a wait of 3 idles for
	              // three updates and moves on the fourth.
	              if (trackWait > 0) {
	            	  trackWait--;
	            	  return;
	              }
	      	      // Reaching a node loads the next node's wait and size and returns, so movement
	      	      // toward it begins after its wait; the last node sets arrive instead.
	      	      if(actorX == trackPath[trackIndex][0] && actorY == trackPath[trackIndex][1]){
		      	      if(trackIndex < trackPath.length - 1) {
		      	    	  trackIndex++;
		      	    	  trackWait = trackPath[trackIndex][5];
		      	    	  cameraW = trackPath[trackIndex][3];
		      	    	  cameraH = trackPath[trackIndex][4];
		      	    	  return;
		      	      } 
		      	      arrive = true;
		      	      return;
	      	      } else {
                      // Uses the node's own speed column, not the speed field.
                      movePoint(trackPath[trackIndex][2], trackPath[trackIndex][0], trackPath[trackIndex][1]);
                  }
	              break;
      }
  }
}
