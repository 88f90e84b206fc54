/*
 * Runs a short scripted scene in which one sprite actor walks across map 101 from the top or
 * bottom of the screen until it leaves the view, then sets cgOver. init loads the map, places the
 * actor with setDir and wires world and camera together. setState starts the walk or the
 * screen-change transitions, and update moves the actor only while running. render draws the world
 * into the map buffer and blits it at the map offset. getInstance returns one shared instance
 * until release clears it.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class GameCG extends CWACommon {
	CWASprActor actor;
	CWAWorld world = null;
	private static GameCG instance = null;
	CWAMap map = null;
	CWACamera camera = null;
	private boolean running = false;
	private byte direction = 0;
	public boolean cgOver = false;
	private int offsetX = 0;
	private int offsetY;

	/**
	 * 单例模式
	 */
	public static GameCG getInstance() {
		if (instance == null) {
			instance = new GameCG();
		}
		return instance;
	}

	/** 默认构造函数 */
	public GameCG() {
		// Only this constructor creates camera, map and world; the other one sets only the actor.
		camera = new CWACamera();
		map = new CWAMap();
		world = new CWAWorld();
		actor = new CWASprActor();
	}

	/** 有人物构造函数 */
	public GameCG(CWASprActor actor) {
		this.actor = actor;
	}

	/** 开幕界面 */
	public void start() {
		cgOver = false;
		running = true;
	}

	/** 结束界面 */
	public void stop() {
		running = false;
	}

	/** 更新游戏数据 */
	public void update() {
		if (!running) {
			return;
		}

		switch (direction) {
		case 0:
			actor.move(actor.getProp((byte) 0));
			// Direction 0 walks down and the scene ends once the actor's y, measured from the
			// map's top edge, passes the screen height; direction 2 ends when it goes above that
			// edge.
			if (actor.actorY - map.leftTopY > getHeight()) {
				cgOver = true;
			}
			break;
		case 2:
			actor.move(actor.getProp((byte) 0));
			if (actor.actorY - map.leftTopY < 0) {
				cgOver = true;
			}
			break;
		}
		world.update();
	}

	/** 绘制游戏 */
	public void render(Graphics g) {

		// The whole buffer is cleared to one fill colour each frame before the world is drawn over
		// it.
		map.mg.setColor(0x2DB9C4);

		map.mg.fillRect(0, 0, map.mapBuffer.getWidth(), map.mapBuffer
				.getHeight());
		world.render(map.mg);
		g.drawImage(map.mapBuffer, offsetX, offsetY, Graphics.TOP
				| Graphics.LEFT);
	}

	/** 初始化游戏 */
	public boolean init() {

		map.initMap(101);
		world.setMap(map);
		// Offsets must be read before setDir, which subtracts offsetX to centre the actor
		// horizontally.
		offsetX = map.offX;
		offsetY = map.offY;

		// baseProp is allocated before setProp writes slot 0, the value update later passes to
		// move each frame.
		actor.baseProp = new short[3];
		actor.setProp((byte) 0, (short) 5);
		actor.initSprite(343, false);
		setDir(direction);
		actor.start();
		world.addActor(actor);
		camera.setTargetCamera(actor, getWidth(), getHeight(), true);
		world.setCamera(camera);
		world.update();
		return true;
	}

	/** 释放游戏数据 */
	public void release() {
		actor = null;
		world = null;
		// Clearing instance makes the next getInstance build a fresh object.
		instance = null;
		map = null;
		camera = null;
	}

	public void setState(byte state) {
		prestate = gamestate;
		switch (state) {
		case 1:
			CWAScreenChange.getInstance().init(0, 13);
			CWAScreenChange.getInstance().setBlackScreen(5, 1, getWidth(), 30,
					30);
			break;
		case 2:
			start();
			break;

		case 3:

			cgOver = false;
			CWAScreenChange.getInstance().init(0, 12);
			CWAScreenChange.getInstance().setBlackScreen(5, 1, getWidth(), 30,
					30);

			break;
		}
		gamestate = state;
	}

	// 方向0从屏幕顶部出发，方向2从屏幕底部出发
	public void setDir(byte dir) {
		direction = dir;
		actor.setActorDir(dir);
		// Example: with screen width 240 and offsetX 20, x is 120 - 20 = 100; y is 10 for
		// direction 0, 10 above the bottom for direction 2, and 0 for any other direction.
		short x = (short) ((getWidth() >> 1) - offsetX);
		short y = 0;
		switch (dir) {
		case 0:
			y = 10;
			break;
		case 2:
			y = (short) (getHeight() - 10);
			break;
		default:
			break;
		}
		actor.setPosition(x, y);
		actor.setAction(dir, (byte) -1, false);
	}

}
