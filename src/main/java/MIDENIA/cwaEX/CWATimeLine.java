/*
 * Plays a fixed, frame-numbered cutscene script over a black screen. Each update in the running
 * state fires every script row whose frame equals the current frame: start an actor, flash, camera
 * shake, walk, stop, or play without end. It then advances the frame and steps the loop counters,
 * walks, flash cycle and shake. loading builds the script and sizes all per-actor arrays from its
 * add rows, so it must run before update or render in state 1. Actors live in parallel arrays
 * indexed by slot, and counters and moveTargets hold two ints per slot.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWACamera;

import javax.microedition.lcdui.Graphics;

/**
 * 简单剧情时间轴
 * <p/>
 * 时间轴播放、人物走动、剧情震动、剧情闪屏
 */
public class CWATimeLine extends CWACommon {
    /**
     * 剧情状态 0  载入  1 运行
     */
    private byte state = 1;
    /**
     * 剧情脚本 [0]帧数 [1]事件ID[2]参数1[3]参数2[4]参数3...  事件说明：0 增加精灵 1闪屏 2震动 3移动走位 4删除精灵 5 动一下
     */
    private int script[][];
    /**
     * 剧情动画管理中心
     */
    private CWASprActor[] actors;
    /**
     * 动画管理中心编号资源
     */
    private int actorIds[];
    /**
     * 动画播放管理中心：
     * Interval = counters[i<<1]
     * playCounter = counters[(i<<1)+1]
     */
    private int counters[];
    /**
     * 闪屏
     */
    private int flashColors[] = {0}, flashIndex, flashCounter;
    /**
     * 总共播放帧数
     */
    private short maxFrame;
    /**
     * 当前播放的帧
     */
    private short frame;
    /**
     * 震动：横晃次数 晃动大小 标记是否震动
     */
    private int shakes = 0, shake = 0;
    /**
     * shakes counts the remaining half-swings and shake is the pixel offset of each swing; both,
     * and this flag, are set only by an event 2 row.
     */
    private boolean isShake = false;
    /**
     * 相机初始位置
     */
    private int camerax;
    //其他
    private static CWATimeLine tInstance;

    /**
     * Creates the shared instance on first call; later calls return the same object, so its script
     * and frame carry over between uses until release or loading.
     */
    public static CWATimeLine getInstance() {
        if (tInstance == null)
            tInstance = new CWATimeLine();
        return tInstance;
    }

    public void render(Graphics g) {
        // The black fill clears the previous frame in both states; the flash overlay and the
        // actors are painted over it.
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (state) {
            case 0:
                g.setColor(0xFFFFFF);
                // Anchored BOTTOM|RIGHT at (width, height), so the text sits in the lower-right
                // corner.
                g.drawString("载入......", getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                return;
            case 1:

                // flashColors[0] is the remaining flash ticks, not a color; entries from 1 on are
                // the cycle, and an entry equal to 1 means no overlay for that step. Before any
                // flash event the array is {0}, so nothing is drawn.
                if (flashColors[0] > 0)
                    if (flashColors[flashIndex] != 1) {
                        g.setColor(flashColors[flashIndex]);
                        g.fillRect(0, 0, getWidth(), getHeight());
                    }
                // Slots are drawn in slot order, which is the order of the add rows in the script,
                // so a later row's actor paints over an earlier one.
                for (int i = 0; i < actors.length; i++)
                    actors[i].drawSprite(g, 0, 0);
                g.setColor(0x00ff00);
                // Readout of total and current frame, e.g. "150___37".
                g.drawString(maxFrame + "___" + frame, getHalfWidth(), 19, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    public void setState(byte status) {
    }

    public void stateChange(int status) {
        // Setting 0 makes the next update rebuild everything through loading.
        state = (byte) status;
    }

    public void update() {
        switch (state) {
            case 0:
                // Loads and switches to running in the same call, so the loading text shows only
                // if render runs between stateChange(0) and this update.
                loading(0);
                state = 1;
                return;
            case 1:
                //更新脚本
                if (maxFrame > frame) {
                    // Rows are scanned in script order, so among rows sharing a frame the later
                    // one wins: at frame 0 the add row for id 2 sets action 2, then the walk row
                    // sets action 0 and its target.
                    for (int i = 0; i < script.length; i++) {
                        //[0]帧数 [1]事件ID[2]参数1[3]参数2[4]参数3...  事件说明：0 增加动画 1闪屏 2震动 3移动走位 4删除动画 5 动播放
                        if (script[i][0] == frame) {
                            switch (script[i][1]) {
                                case 0:
                                    // Add row: [2] id, [3] x, [4] y, [5] action, [6] loop count,
                                    // where -1 means endless because the loop check below skips a
                                    // count of -1.
                                    int[] addRow = script[i];
                                    int index = findActor(addRow[2]);
                                    actors[index].start();
                                    actors[index].setPosition(addRow[3], addRow[4]);
                                    actors[index].setAction((byte) addRow[5], (byte) 0, false);
                                    counters[index << 1] = addRow[6];
                                    counters[(index << 1) + 1] = 0;
                                    break;
                                case 1:
                                    int[] flashRow = script[i];
                                    // Copies everything after the event id, so for
                                    // {0,1,20,1,white,red,yellow} flashCounter is 5 and
                                    // flashColors becomes {20,1,white,red,yellow}.
                                    flashCounter = flashRow.length - 2;
                                    flashColors = new int[flashCounter];
                                    System.arraycopy(flashRow, 2, flashColors, 0, flashCounter);
                                    // Index 0 is the tick counter, so the cycle starts at 1.
                                    flashIndex = 1;
                                    break;
                                case 2:
                                    // For {40,2,50,15}, 50 swings are doubled to 100 half-swings
                                    // of 15 pixels; the camera x at this moment is saved so it can
                                    // be put back.
                                    shake = script[i][3];
                                    isShake = true;
                                    shakes = script[i][2] << 1;
                                    camerax = CWACamera.getInstance().getActorX();
                                    break;
                                case 3:
                                    // Walk row: [2] id, [3] target x, [4] target y, [5] pixels per
                                    // frame, [6] action.
                                    int[] moveRow = script[i];
                                    int moveIndex = findActor(moveRow[2]);
                                    actors[moveIndex].start();
                                    actors[moveIndex].setAction((byte) moveRow[6], (byte) 0, false);
                                    moveTargets[moveIndex << 1] = moveRow[3];
                                    moveTargets[(moveIndex << 1) + 1] = moveRow[4];
                                    moveSpeeds[moveIndex] = moveRow[5];
                                    moving[moveIndex] = true;
                                    break;
                                case 4:
                                    // findActor falls back to slot 0, so an unknown id stops the
                                    // first actor.
                                    actors[findActor(script[i][2])].stop();
                                    break;
                                case 5:
                                    int playIndex = findActor(script[i][2]);
                                    actors[playIndex].start();
                                    // Count -1 exempts the slot from the loop check below, so the
                                    // actor keeps playing until a stop row.
                                    counters[(playIndex << 1)] = -1;
                                    break;
                            }
                        }
                    }
                    // Once frame reaches maxFrame this whole branch is skipped, freezing actors,
                    // flash and shake.
                    frame++;
                    for (int i = 0; i < actors.length; i++) {
                        actors[i].updateAction();
                        if (counters[i << 1] != -1) {
                            boolean b = false;
                            // A visible actor at its last animation frame completes one loop. When
                            // the tally reaches the count, both are reset and the actor is
                            // stopped: id 4 with count 10 stops after its tenth loop, and a count
                            // of 0 stops at the first end frame.
                            if (actors[i].isVisible())
                                if (actors[i].isEndFrame()) {
                                    counters[(i << 1) + 1]++;
                                    if (counters[(i << 1) + 1] >= counters[i << 1]) {
                                        b = true;
                                        counters[(i << 1) + 1] = 0;
                                        counters[i << 1] = 0;
                                    }
                                }
                            if (b) {
                                actors[i].stop();
                                counters[(i << 1)] = 0;
                            }
                        }
                        if (moving[i]) {
                            // Each axis moves speed pixels toward its target and snaps once within
                            // speed, so it never overshoots: x 239 with target 240 at speed 2
                            // snaps to 240 rather than 241.
                            if (Math.abs(moveTargets[i << 1] - actors[i].getActorX()) <= moveSpeeds[i])
                                actors[i].setPositionX((short) (moveTargets[i << 1]));
                            else {
                                if (actors[i].getActorX() <= moveTargets[i << 1])
                                    actors[i].setPositionX((short) (actors[i].getActorX() + moveSpeeds[i]));
                                else
                                    actors[i].setPositionX((short) (actors[i].getActorX() - moveSpeeds[i]));
                            }
                            if (Math.abs(moveTargets[(i << 1) + 1] - actors[i].getActorY()) <= moveSpeeds[i])
                                actors[i].setPositionY((short) (moveTargets[(i << 1) + 1]));
                            else {
                                if (actors[i].getActorY() <= moveTargets[(i << 1) + 1])
                                    actors[i].setPositionY((short) (actors[i].getActorY() + moveSpeeds[i]));
                                else
                                    actors[i].setPositionY((short) (actors[i].getActorY() - moveSpeeds[i]));
                            }
                            // Walking ends only when both axes sit exactly on target.
                            if (actors[i].getActorX() == moveTargets[i << 1] && actors[i].getActorY() == moveTargets[(i << 1) + 1])
                                moving[i] = false;
                        }
                    }
                    //闪屏更新
                    if (flashColors[0] > 0) {
                        flashColors[0] = flashColors[0] - 1;
                        // The cycle advances on even tick values. With 20 ticks the index runs
                        // 1,2,3,4,1,… ten times, and the overlay ends when flashColors[0] reaches
                        // 0.
                        if (flashColors[0] % 2 == 0) {
                            // flashIndex++ yields the old index. Past the last color the index
                            // resets to 1, otherwise the incremented value is kept.
                            flashIndex = flashIndex++ >= flashCounter - 1 ? 1 : flashIndex;
                        }
                    }
                    //震动

                    if (isShake) {
                        // Offsets alternate +shake and -shake, starting with + because shakes
                        // starts even.
                        CWACamera.getInstance().setPositionX((CWACamera.getInstance().getActorX() + ((shakes % 2 == 0 ? 1 : -1)) * shake));
                        shakes = shakes - 1;
                        if (shakes < 0) {
                            // After the last half-swing the saved x is restored, removing the
                            // leftover offset from the odd number of moves (101 moves for 100
                            // half-swings).
                            CWACamera.getInstance().setPositionX(camerax);
                            isShake = false;
                        }
                    }
                }
                break;
        }
    }

    public boolean init() {
        // Only rewinds the frame; script, actors and counters keep their state.
        frame = 0;
        return true;
    }

    public void release() {
        // After this, update and render in state 1 would dereference null arrays, so loading must
        // run first, e.g. stateChange(0) then update.
        script = null;
        actors = null;
        actorIds = null;
        counters = null;
        moving = null;
        moveTargets = null;
        moveSpeeds = null;
    }

    public void loading(int srcID) {
        //[0]帧数 [1]事件ID[2]参数1[3]参数2[4]参数3...  事件说明：0 增加动画 1闪屏 2震动 3移动走位 4删除动画 5 动播放
        script = new int[][]{
                {0, 1, 20, 1, 0xFFFFFF, 0xFF0000, 0xFFFF00},
                {0, 0, 2, 150, 150, 2, -1},
                {0, 3, 2, 240, 300, 2, 0},
                {20, 4, 2},
                {40, 5, 2},
                {26, 0, 3, 150, 100, 0, -1},
                {46, 0, 4, 100, 150, 0, 10},
                {66, 0, 5, 200, 200, 0, 2},
                {86, 0, 6, 150, 200, 0, 2},
                {106, 0, 7, 200, 150, 0, 2},
                {126, 0, 8, 200, 250, 0, 2},
                {40, 2, 50, 15}
        };
        // The script plays frames 0 to 149, since update stops once frame equals maxFrame.
        maxFrame = 150;
        frame = 0;
        //初始化动画管理中心
        int c = 0;
        // One slot per add row: the seven add rows here give seven actors, with 14 ints in
        // counters and moveTargets.
        for (int i = 0; i < script.length; i++)
            if (script[i][1] == 0)
                c++;
        actorIds = new int[c];
        actors = new CWASprActor[c];
        moving = new boolean[c];
        moveSpeeds = new int[c];
        moveTargets = new int[c << 1];
        counters = new int[c << 1];
        int slot = 0;
        for (int i = 0; i < script.length; i++)
            if (script[i][1] == 0) {
                // Add-row ids should be distinct. findActor returns the first match, so a later
                // actor with the same id is never reached.
                actorIds[slot] = script[i][2];
                actors[slot] = new CWASprActor();
                actors[slot].sprite.initSprite(0, false);
                slot++;
            }
    }

    /**
     * 按编号查找精灵下标，找不到时返回0
     */
    private int findActor(int id) {
        // Linear search over the add-row ids in slot order.
        for (int i = 0; i < actorIds.length; i++)
            if (actorIds[i] == id)
                return i;
        return 0;
    }

    /**
     * 移动速度
     */
    private int moveSpeeds[];
    /**
     * 移动目标坐标：x = moveTargets[i<<1]，y = moveTargets[(i<<1)+1]
     */
    private int moveTargets[];
    /**
     * 是否正在移动
     */
    private boolean moving[];
}
