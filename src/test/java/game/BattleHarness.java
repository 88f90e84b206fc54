package game;

import RENBEVO.RENBEVOManager;

import MIDENIA.cwabase2d.CWADataManager;

/**
 * Battles through the real MIDlet: a new game from the title menu, the player's pets given
 * through GamePlayer, then a wild encounter by walking in a room with enemies, or a battle set up
 * as the debug console does (GameWorld.checkEnemy, then enemies, playMode and battleType, then
 * GameManager 12).
 */
public abstract class BattleHarness extends MidletHarness {

	protected static GameWorld world() {
		return GameWorld.getInstance();
	}

	protected static GameBattle battle() {
		return GameBattle.getInstance();
	}

	protected static GamePlayer player() {
		return GamePlayer.getInstance();
	}

	/** Title menu, 开始游戏, and the first room. */
	protected static void newGame() {
		boot();
		// skips the intro; a key pressed before the intro listens is pressed again
		long end = System.currentTimeMillis() + 20000;
		while (!(GameMenu.getInstance().gamestate == GameMenu.MENU_MAIN
				&& "/data/ui/menu.ui".equals(curUi()))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("title menu not reached");
			}
			if (GameMenu.getInstance().gamestate == GameMenu.MENU_CARTOON) {
				press(FIRE);
			}
			frames(4);
		}
		press(FIRE);
		waitInWorld();
		dropStarter();
	}

	protected static void waitInWorld() {
		waitFor("world", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate != GameManager.GM_BATTLE
						&& world().gamestate == 0 && world().npc.length > 0
						&& "/data/ui/world.ui".equals(curUi());
			}
		});
		frames(2);
	}

	/** Gives the player a pet of this kind and level with its kind's first skill. */
	protected static GamePet givePet(int petId, int level) {
		int kind = CWADataManager.DataBase[0][petId][1];
		int skill = kind * 10;
		player().addPokPet(petId, level, (short) -1, (byte) 2, (short) 1, (byte) -1,
				new int[] { 1, skill, CWADataManager.DataBase[1][skill][5] });
		return player().pokPet[player().pokPetSize - 1];
	}

	/** Loads a room as a door does and walks left and right until a wild pet attacks. */
	protected static void encounter(int scene, int room) {
		enterRoom(scene, room);
		// past the first quest, as after the opening story; a short step count
		GameEvent.mainQuestIndex = 1;
		player().passometer = 2;
		int key = RIGHT;
		long end = System.currentTimeMillis() + 15000;
		while (GameManager.getInstance().gamestate != GameManager.GM_BATTLE) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no wild pet met");
			}
			canvas.keyPressed(key);
			frames(6);
			canvas.keyReleased(key);
			key = key == RIGHT ? LEFT : RIGHT;
		}
		waitBattleState(20);
	}

	/** Loads a room as a door does, the player at (160, 160). */
	protected static void enterRoom(int scene, int room) {
		world().sceneId = (short) scene;
		world().roomId = (short) room;
		world().playerX = 160;
		world().playerY = 160;
		GameWorld.faceDir = 0;
		world().doorId = -1;
		GameManager.getInstance().setState(GameManager.GM_ROOM);
		waitInWorld();
	}

	/** Starts a battle against enemies {id, level, quality} as the debug console does. */
	protected static void startBattle(int[][] enemies, int playMode, int battleType) {
		if (!world().havePetEnemy()) {
			enterRoom(1, 5);
		}
		battle().release();
		world().checkEnemy();
		battle().setEnemy(enemies);
		battle().playMode = playMode;
		battle().battleType = (byte) battleType;
		GameManager.getInstance().setState(GameManager.GM_BATTLE);
		waitBattleState(20);
	}

	protected static void waitBattleState(final int state) {
		waitFor("battle state " + state, new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_BATTLE
						&& battle().gamestate == state;
			}
		});
		// let the state's init finish on the game thread
		frames(2);
	}

	/**
	 * Polls the battle state until it is 'state' again after having left it and returns the
	 * states passed, e.g. "7 1 2 7 20".
	 */
	protected static String playUntil(final int state) {
		StringBuffer seen = new StringBuffer();
		int last = battle().gamestate;
		long end = System.currentTimeMillis() + 30000;
		boolean left = false;
		while (System.currentTimeMillis() < end) {
			int s = battle().gamestate;
			if (s != last) {
				seen.append(s).append(' ');
				last = s;
				left = true;
			}
			if (left && s == state) {
				frames(2);
				return seen.toString().trim();
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		throw new AssertionError("battle state " + state + " not reached: " + seen);
	}

	protected static String curUi() {
		return RENBEVOManager.getInstance().curKey();
	}

	protected static RENBEVO.RENBEVOItemUIData item(int id) {
		return RENBEVOManager.getInstance().curControl.GetRefFromId(id).GetUiFrontData();
	}

	/** Touches a command of the battle menu: 0 skill, 1 capture, 2 item, 3 switch, 4 shop, 5 escape. */
	protected static void command(int index) {
		touch(10 + index * 104 + 49, 335);
	}

	/** Brings the wild or trainer's pet to 1 HP and knocks it out with the first skill: the win screen (state 8). */
	protected static void winWithTheFirstSkill() {
		GamePet enemy = battle().gamePet[0];
		enemy.setCurProp((byte) 1, (short) 1);
		enemy.setPreHp(1);
		command(0);
		waitBattleState(3);
		firstSkill();
		waitBattleState(8);
	}

	/** Touches the first skill of the skill list. */
	protected static void firstSkill() {
		touch(320, 87);
	}
}
