/*
 * Holds the current map and camera and a scene's actors in three lists by layer, and drives them
 * once per frame. update moves the camera and points the map at it, then sorts each list by actorY
 * and steps every actor's animation. render paints reflections, map layers 1 and 2, the lower
 * list, the middle list with shadows and NPC extras, map layer 3 and then the upper list. setMap
 * and setCamera must be called before update or render, and clear drops both. Each actor's layer
 * field decides which list add, remove and layer change use.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import game.GameNpc;
import game.GamePlayer;
import game.GameWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CWAWorld implements CWAGlobal {

    /**
     * Set only by setMap; render uses its leftTopX/leftTopY as the draw offset for every sprite.
     */
    CWAMap map;

    /**
     * 上层精灵
     */
    Vector actorTop;

    /**
     * 中层精灵
     */
    Vector actor = new Vector();

    /**
     * 下层精灵
     */
    Vector actorDown;

    CWACamera camera;

    /**
     * The middle list is created at its declaration and the other two here, so all three exist
     * before any add.
     */
    public CWAWorld() {
        actorTop = new Vector();
        actorDown = new Vector();
    }

    public void setMap(CWAMap map) {
        this.map = map;
    }

    /**
     * 增加一个精灵.
     */
    public void addActor(CWAActor actor) {
        // Layer 0 goes to the upper list, drawn last; 1 to the middle; 2 to the lower, drawn just
        // after map layers 1 and 2. Any other value stores the actor nowhere, so it is never
        // updated or drawn.
        switch (actor.layer) {
            case 0:
                actorTop.addElement(actor);
                break;
            case 1:
                this.actor.addElement(actor);
                break;
            case 2:
                actorDown.addElement(actor);
                break;
        }
    }

    /**
     * 删除一个精灵.
     */
    public void removeActor(CWAActor actor) {
        // The list is picked from actor.layer, so that field must still match the list the actor
        // was added to, or removeElement searches the wrong list and the actor stays.
        switch (actor.layer) {
            case 0:
                actorTop.removeElement(actor);
                break;
            case 1:
                this.actor.removeElement(actor);
                break;
            case 2:
                actorDown.removeElement(actor);
                break;
        }
    }

    /**
     * 改变精灵层.
     */
    public void changeActorLayer(CWAActor actor, int newLayer) {
        // Removal picks its list from actor.layer, so that field is set to the new list: a second
        // call (checkCollNPC calls this on every frame of contact) moves the actor, not a copy.
        removeActor(actor);
        switch (newLayer) {
            case 0:
                actorTop.addElement(actor);
                break;
            case 1:
                this.actor.addElement(actor);
                break;
            case 2:
                actorDown.addElement(actor);
                break;
        }
        actor.layer = newLayer;
    }

    public void setCamera(CWACamera camera) {
        this.camera = camera;
    }

    /**
     * Drops the map and camera too, so setMap and setCamera are required before the next update or
     * render.
     */
    public void clear() {
        map = null;
        camera = null;
        actor.removeAllElements();
        actorTop.removeAllElements();
        actorDown.removeAllElements();
    }

    /**
     * The camera moves first so the map's screen offset and the sorted actors all use this frame's
     * camera position.
     */
    public void update() {
        //更新相机
        camera.update();
        //设置地图显示
        map.setScreen(camera.actorX, camera.actorY);
        //更新地图
        map.update();
        //精灵 更新
        // 按Y坐标排序
        for (int i = 0; i < actorTop.size(); i++)
            for (int j = 0; j < actorTop.size() - i - 1; j++) {
                // Bubble sort ascending by actorY, swapping only on strictly greater, so equal Y
                // keep their order. Drawing in this order puts actors lower on screen in front,
                // e.g. Y 80, 40, 60 become 40, 60, 80.
                if (((CWAActor) actorTop.elementAt(j)).actorY >
                        ((CWAActor) actorTop.elementAt(j + 1)).actorY) {
                    Object prim = actorTop.elementAt(j);
                    actorTop.setElementAt(actorTop.elementAt(j + 1), j);
                    actorTop.setElementAt(prim, j + 1);

                }
            }
        //更新动作
        for (int i = 0; i < actorTop.size(); i++)
            ((CWASprActor) actorTop.elementAt(i)).updateAction();

        // 按Y坐标排序
        for (int i = 0; i < actor.size(); i++)
            for (int j = 0; j < actor.size() - i - 1; j++) {
                if (((CWAActor) actor.elementAt(j)).actorY >
                        ((CWAActor) actor.elementAt(j + 1)).actorY) {
                    Object prim = actor.elementAt(j);
                    actor.setElementAt(actor.elementAt(j + 1), j);
                    actor.setElementAt(prim, j + 1);

                }
            }
        //更新动作
        for (int i = 0; i < actor.size(); i++) {
            // 动作
            ((CWASprActor) actor.elementAt(i)).updateAction();

            // An NPC's bqSprite, when set and acting, takes precedence; tipSprite is stepped only
            // otherwise, so at most one of the two advances per frame.
            if (actor.elementAt(i) instanceof GameNpc) {
                if (((GameNpc) actor.elementAt(i)).bqSprite != null &&
                        ((GameNpc) actor.elementAt(i)).bqSprite.isAction())
                    ((GameNpc) actor.elementAt(i)).bqSprite.updateAction();
                else if (((GameNpc) actor.elementAt(i)).tipSprite != null &&
                        ((GameNpc) actor.elementAt(i)).tipSprite.isAction())
                    ((GameNpc) actor.elementAt(i)).tipSprite.updateAction();
            }
        }

        for (int i = 0; i < actorDown.size(); i++)
            for (int j = 0; j < actorDown.size() - i - 1; j++) {
                if (((CWAActor) actorDown.elementAt(j)).actorY >
                        ((CWAActor) actorDown.elementAt(j + 1)).actorY) {
                    Object prim = actorDown.elementAt(j);
                    actorDown.setElementAt(actorDown.elementAt(j + 1), j);
                    actorDown.setElementAt(prim, j + 1);

                }
            }
        // Each element is cast to CWASprActor here and in render, so every actor added must be one
        // even though addActor accepts CWAActor.
        for (int i = 0; i < actorDown.size(); i++)
            ((CWASprActor) actorDown.elementAt(i)).updateAction();
    }

    /**
     * Reflections come before map layers 1 and 2, so those layers paint over them.
     */
    public void render(Graphics g) {

        // 倒影
        for (int i = 0; i < actor.size(); i++) {
            ((CWASprActor) actor.elementAt(i)).drawReflection(g, map.leftTopX, map.leftTopY);
        }

        map.drawMap(g, 1);
        map.drawMap(g, 2);

        for (int i = 0; i < actorDown.size(); i++) {
            // Actors whose isScreen is false are skipped in the lower and upper lists.
            if (((CWASprActor) actorDown.elementAt(i)).isScreen())
                ((CWASprActor) actorDown.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
        }
        // When pokRidePet[2] is 2 the player is skipped in the loop and drawn after every middle
        // actor, so it sits on top regardless of Y order; other actors' shadows are not drawn in
        // this branch.
        if (GameWorld.getInstance().gameplayer.pokRidePet[2] == 2) {

            for (int i = 0; i < actor.size(); i++) {
                if (((CWASprActor) actor.elementAt(i)).isScreen()) {
                    if (actor.elementAt(i) instanceof GamePlayer)
                        continue;
                    ((CWASprActor) actor.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
                }
                // The laser and extra sprites are drawn outside the isScreen check, so they appear
                // even when the NPC's own sprite is not drawn.
                if (actor.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actor.elementAt(i)).npcType == 14) {
                        ((GameNpc) actor.elementAt(i)).renderLaser(g, map.leftTopX, map.leftTopY);
                    }
                }
                if (actor.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actor.elementAt(i)).bqSprite != null &&
                            ((GameNpc) actor.elementAt(i)).bqSprite.isVisible())
                        ((GameNpc) actor.elementAt(i)).bqSprite.drawSprite(g, map.leftTopX, map.leftTopY);
                    else if (((GameNpc) actor.elementAt(i)).tipSprite != null &&
                            ((GameNpc) actor.elementAt(i)).tipSprite.isVisible())
                        ((GameNpc) actor.elementAt(i)).tipSprite.drawSprite(g, map.leftTopX, map.leftTopY);
                }
            }

            // The player's shadow is drawn only when getMapTile(0, x, y) at the player's position
            // is not 1, and only while the player is visible.
            int mapTile = CWAMap.getInstance().getMapTile(0, GamePlayer.getInstance().actorX, GamePlayer.getInstance().actorY);
            if (mapTile != 1) {
                if (GameWorld.getInstance().gameplayer.shadowActor != null) {
                    if (GameWorld.getInstance().gameplayer.isVisible()) {
                        GameWorld.getInstance().gameplayer.shadowActor.drawSprite(g, map.leftTopX, map.leftTopY);
                    }
                }
            }

            // Drawn without an isScreen check, and after its shadow so the shadow lies beneath it.
            GameWorld.getInstance().gameplayer.drawSprite(g, map.leftTopX, map.leftTopY);

        } else {

            for (int i = 0; i < actor.size(); i++) {
                if (((CWASprActor) actor.elementAt(i)).isScreen()) {
                    // Each on-screen actor's shadow is drawn before the actor, so it lies
                    // underneath; here the player is drawn in list order like any other actor.
                    if (((CWASprActor) actor.elementAt(i)).shadowActor != null) {
                        if (((CWASprActor) actor.elementAt(i)).isVisible()) {
                            ((CWASprActor) actor.elementAt(i)).shadowActor.drawSprite(g, map.leftTopX, map.leftTopY);
                        }
                    }
                    ((CWASprActor) actor.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
                }
                if (actor.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actor.elementAt(i)).npcType == 14) {
                        ((GameNpc) actor.elementAt(i)).renderLaser(g, map.leftTopX, map.leftTopY);
                    }
                }
                if (actor.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actor.elementAt(i)).bqSprite != null &&
                            ((GameNpc) actor.elementAt(i)).bqSprite.isVisible())
                        ((GameNpc) actor.elementAt(i)).bqSprite.drawSprite(g, map.leftTopX, map.leftTopY);
                    else if (((GameNpc) actor.elementAt(i)).tipSprite != null &&
                            ((GameNpc) actor.elementAt(i)).tipSprite.isVisible())
                        ((GameNpc) actor.elementAt(i)).tipSprite.drawSprite(g, map.leftTopX, map.leftTopY);
                }
            }
        }
        // Map layer 3 covers the lower and middle actors but lies under the upper list.
        map.drawMap(g, 3);

        for (int i = 0; i < actorTop.size(); i++) {
            if (((CWASprActor) actorTop.elementAt(i)).isScreen())
                ((CWASprActor) actorTop.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
        }


    }


    /**
     * Map-only view: after the GameWorld backdrop, it keeps the same layer order as render but
     * draws only GameNpc instances whose npcType is 0, with no reflections, shadows or extra
     * sprites.
     */
    public void renderMap(Graphics g) {
        GameWorld.getInstance().backRender(g);

        map.drawMap(g, 1);
        map.drawMap(g, 2);

        for (int i = 0; i < actorDown.size(); i++) {
            if (((CWASprActor) actorDown.elementAt(i)).isScreen()) {
                if (actorDown.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actorDown.elementAt(i)).npcType == 0) {
                        ((CWASprActor) actorDown.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
                    }
                }

            }
        }
        for (int i = 0; i < actor.size(); i++) {
            if (((CWASprActor) actor.elementAt(i)).isScreen()) {
                if (actor.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actor.elementAt(i)).npcType == 0) {
                        ((CWASprActor) actor.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
                    }
                }
            }
        }
        map.drawMap(g, 3);

        for (int i = 0; i < actorTop.size(); i++) {
            if (((CWASprActor) actorTop.elementAt(i)).isScreen()) {
                if (actorTop.elementAt(i) instanceof GameNpc) {
                    if (((GameNpc) actorTop.elementAt(i)).npcType == 0) {
                        ((CWASprActor) actorTop.elementAt(i)).drawSprite(g, map.leftTopX, map.leftTopY);
                    }
                }
            }
        }
    }

    public void renderBack(Graphics g) {
        // Tiles the background image from the top-left. Integer division counts only whole tiles,
        // e.g. a 240-pixel width with a 64-pixel image gives 3 columns covering x 0 to 191.
        for (int i = 0; i < CWACommon.getWidth() / CWADataManager.bk.getWidth(); i++) {
            for (int j = 0; j < CWACommon.getHeight() / CWADataManager.bk.getHeight(); j++) {
                g.drawImage(CWADataManager.bk, i * CWADataManager.bk.getWidth(), j * CWADataManager.bk.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }
    }
}
