/*
 * Owns the one active screen and switches between the title menu, the world, battles, the sailing
 * cutscene and the debug console. setState prepares the target screen and hands input to it
 * through setListener. update, render and setState are synchronized on the one instance, so a
 * screen is never swapped while it is being drawn. A setState call made inside the current
 * screen's update is parked in pendingState and applied right after that update returns. update
 * also steps the cutscene through fade-in, sailing and fade-out before loading the destination
 * room, and static fields hold the play-time counters that the save code folds into its total.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 顶层界面切换：菜单、世界、战斗、过场。它把按键和触屏转给当前界面(setListener)。
 */
public class GameManager extends CWACommon {

	private static GameManager instance;

	/** 启动：载入数据，播放片头 */
	public static final byte GM_START = 0;
	/** 主菜单 */
	public static final byte GM_MENU = 7;
	/** 载入GameWorld.sceneId/roomId的房间 */
	public static final byte GM_ROOM = 9;
	/** 从战斗或调试回到世界 */
	public static final byte GM_BACK_WORLD = 10;
	/** 开始战斗 */
	public static final byte GM_BATTLE = 12;
	/** 航行过场(GameCG)，结束后载入目的地 */
	public static final byte GM_CG = 13;
	/** 调试控制台 */
	public static final byte GM_CONSOLE = 14;

	/** 音量 0..3 */
	public byte volume = 2;

	/** 片头淡出的图片 */
	public Image imgArgb;

	/** 游戏时间：已存的总时间、当前帧时间、本次开始时间 */
	public static long totalGTime, curGTime, startGTime;

	public long curTime, begainTime;

	/** 当前界面 */
	private CWACommon current;

	/**
	 * 游戏线程和事件线程(showNotify)都会取它，只能建一个
	 */
	public static synchronized GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/**
	 * Loads the shared data and takes the UI manager, then enters GM_START so the intro plays. It
	 * returns true without checking anything.
	 */
	public boolean init() {
		CWADataManager.init();
		_ui = RENBEVOManager.getInstance();
		setState(GM_START);
		return true;
	}

	public synchronized void setState(byte state) {
		// 界面更新中要换界面时，等这一帧更新完再换(当前界面还在用自己的数据)
		if (updating) {
			pendingState = state;
			return;
		}
		// prestate records the screen being left before the switch runs. The switch has no default
		// branch, so an unknown value changes gamestate but leaves the screen as it is.
		prestate = gamestate;
		gamestate = state;
		switch (state) {
		case GM_START:
			GameMenu.getInstance().init();
			GameMenu.getInstance().setState(GameMenu.MENU_CARTOON);
			setCurrent(GameMenu.getInstance());
			break;
		case GM_MENU:
			if (current instanceof GameBattle) {
				((GameBattle) current).release();
			}
			// Going back to the menu closes the world UI, releases the loaded room and clears the
			// UI manager before the menu is built.
			_ui.close("/data/ui/world.ui");
			GameWorld.getInstance().release();
			_ui.clear();
			GameMenu.getInstance().init();
			GameMenu.getInstance().setState(GameMenu.MENU_MAIN);
			setCurrent(GameMenu.getInstance());
			break;
		case GM_ROOM:
			// 战败读档后从战斗直接回到存档的房间
			if (current instanceof GameBattle) {
				((GameBattle) current).release();
			}
			enterWorld(true);
			break;
		case GM_BACK_WORLD:
			if (current instanceof GameBattle) {
				((GameBattle) current).release();
			}
			// 战败回城等换了房间时重新载入，否则回到原地
			GameWorld w = GameWorld.getInstance();
			// Example: after a loss sends the player to another room, the map id of sceneId/roomId
			// differs from lastMapId, so reload is true. Returning to the same room, still loaded,
			// gives false and the existing actors are reused.
			boolean reload = !w.roomLoaded || lastMapId != GameWorld.getMapId(w.sceneId, w.roomId);
			if (reload && w.gameplayer != null && w.gameplayer.isInit) {
				// 换了房间(战败回道馆)时玩家留在已经放好的位置
				w.playerX = (short) w.gameplayer.actorX;
				w.playerY = (short) w.gameplayer.actorY;
				GameWorld.faceDir = w.gameplayer.faceDir;
				// doorId -1 makes GameWorld.init place the player at playerX/playerY instead of on
				// a door.
				w.doorId = -1;
			}
			enterWorld(reload);
			break;
		case GM_BATTLE:
			GameBattle battle = GameBattle.getInstance();
			battle.init();
			battle.initUI();
			setCurrent(battle);
			break;
		case GM_CG:
			_ui.close("/data/ui/world.ui");
			GameCG cg = GameCG.getInstance();
			cg.init();
			// State 1 is the fade-in, which update counts with cgFrame. The next line restarts
			// that count from zero.
			cg.setState((byte) 1);
			cgFrame = 0;
			setCurrent(cg);
			break;
		case GM_CONSOLE:
			GameConsole console = GameConsole.getInstance();
			console.init();
			console.setState((byte) 0);
			setCurrent(console);
			break;
		}
	}

	/** 航行过场淡入、淡出的帧数 */
	private static final int CG_FADE = 10;
	/**
	 * Frames spent in the current cutscene phase. It is reset when the cutscene starts and when
	 * sailing ends, so each fade lasts CG_FADE + 1 updates.
	 */
	private int cgFrame;

	/** 正在更新当前界面；这时要换的界面在更新后再换 */
	private boolean updating;
	/**
	 * -1 means nothing is waiting. Every state constant is non-negative, which the >= 0 test in
	 * update relies on.
	 */
	private byte pendingState = -1;

	/** 上次载入的房间 */
	private int lastMapId = -1;

	/**
	 * 进入世界：reload 时载入 sceneId/roomId 的房间，否则回到原来的位置
	 */
	private void enterWorld(boolean reload) {
		GameWorld w = GameWorld.getInstance();
		// Entering play from the menu moves the session start to now, so time spent on the menu is
		// not added to totalGTime at the next save.
		if (current instanceof GameMenu) {
			startGTime = curGTime;
		}
		if (_ui.getControl("/data/ui/world.ui") != null) {
			_ui.close("/data/ui/world.ui");
		}
		if (reload) {
			w.init();
			lastMapId = GameWorld.getMapId(w.sceneId, w.roomId);
		} else {
			// Without a reload the existing room is kept and only rebound to the UI. worldRun is
			// cleared here, whereas GameWorld.init sets it after a load.
			w._gui.setGame(w);
			GameWorld.worldRun = false;
		}
		w._gui.initWorldRun();
		w.setState((byte) 0);
		setCurrent(w);
	}

	/** 当前界面 */
	CWACommon current() {
		return current;
	}

	/**
	 * Every screen change goes through here, so the current screen and the input listener always
	 * match.
	 */
	private void setCurrent(CWACommon common) {
		current = common;
		setListener(common);
	}

	/**
	 * 更新、绘制(事件线程)和换界面互斥，界面不会在绘制当中被换掉
	 */
	public synchronized void update() {
		// Sampled once per frame; the save code reads curGTime instead of the clock.
		curGTime = System.currentTimeMillis();
		if (current != null) {
			updating = true;
			// updating is reset in finally, so an exception thrown in a screen's update does not
			// leave every later setState parked.
			try {
				current.update();
			} finally {
				updating = false;
			}
		}
		if (pendingState >= 0) {
			byte state = pendingState;
			pendingState = -1;
			setState(state);
		}
		// 航行过场：淡入、航行、淡出，然后载入目的地
		if (current instanceof GameCG) {
			GameCG cg = (GameCG) current;
			cgFrame++;
			// Phase 1 moves to 2 after CG_FADE frames and phase 2 waits for cgOver. Phase 3
			// releases the cutscene and loads sceneId/roomId through GM_ROOM.
			if (cg.gamestate == 1 && cgFrame > CG_FADE) {
				cg.setState((byte) 2);
			} else if (cg.gamestate == 2 && cg.cgOver) {
				cgFrame = 0;
				cg.setState((byte) 3);
			} else if (cg.gamestate == 3 && cgFrame > CG_FADE) {
				cg.release();
				setState(GM_ROOM);
			}
		}
		// The screen-change effect advances every frame, whichever screen is current.
		CWAScreenChange.getInstance().update();
	}

	public synchronized void render(Graphics g) {
		if (current != null) {
			current.render(g);
		}
	}

	public void release() {
	}

	public void addVolume() {
		// Volume stays within 0..3 and only the stored value changes here. GameWorld and GameMenu
		// copy it into their media controls in init.
		if (volume < 3) {
			volume++;
		}
	}

	public void reduceVolume() {
		if (volume > 0) {
			volume--;
		}
	}

	public void soundHideNotify() {
		// _ui is set once the data is loaded; the world is not made before that
		if (_ui != null && GameWorld.getInstance().cMediaControl != null) {
			GameWorld.getInstance().cMediaControl.soundHideNoify();
		}
	}

	public void soundShowNotify() {
		// _ui is set once the data is loaded; the world is not made before that
		if (_ui != null && GameWorld.getInstance().cMediaControl != null) {
			GameWorld.getInstance().cMediaControl.soundShowNotify();
		}
	}
}
