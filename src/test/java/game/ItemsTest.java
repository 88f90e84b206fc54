/*
 * Checks what the game data hands out in play, using one shared game with a level-40 pet given
 * once for the gym fight. specials counts held special items by id, so a repeated gift shows up as
 * a count of 2. openBox, talk and walkOut move the player as a person would. Several tests write
 * event states or gold directly to reach a later step without playing it. openSpecial goes through
 * the world menu and bag to a given special item, and backToWorld backs out with RIGHT_SOFT.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the shipped data hands out in play: special items from gifts and side quests, the key box,
 * the way to 粘土城 and its gold, the badge of 沙之道馆, the villager of 水木村.
 */
public class ItemsTest extends EventHarness {

	@BeforeClass
	public static void start() {
		startNewGame();
		givePet(1, 40);
	}

	/**
	 * Counts the entries of pokSpecial whose first int equals id. It returns 0 when none is held,
	 * and 2 if a gift were given twice.
	 */
	static int specials(int id) {
		int n = 0;
		for (int i = 0; i < player.pokSpecial.size(); i++) {
			if (((int[]) player.pokSpecial.elementAt(i))[0] == id)
				n++;
		}
		return n;
	}

	/** Talks to event e, reads the opening and waits for the event to end. */
	static void talk(int scene, int room, int e) {
		talkTo(scene, room, e);
		waitUi("dialog.ui");
		readDialog();
		waitEventEnd();
	}

	/** Stands below the box of event e, faces it and opens it. */
	static void openBox(int scene, int room, int e) {
		// Warps into the room at a fixed point first, so roomEvent holds this room's events before
		// the box's position is read.
		if (w.sceneId != scene || w.roomId != room) {
			warp(scene, room, 96, 96, 0);
		}
		GameNpc box = ev.roomEvent[e];
		warp(scene, room, box.actorX, box.actorY + 32, 2);
		for (int i = 0; i < 6 && player.target != ev.roomEvent[e]; i++) {
			press(UP);
		}
		press(FIRE);
		waitUi("openbox.ui");
		frames(20);
		press(FIRE);
		frames(10);
	}

	/** Walks into the door on the given side until the next room is loaded. */
	static void walkOut(final int key, final int scene, final int room) {
		// The key stays held between keyPressed and keyReleased, so the player keeps walking into
		// the door until the next room loads.
		canvas.keyPressed(key);
		waitFor("room " + scene + "," + room, new Condition() {
			public boolean holds() {
				return w.sceneId == scene && w.roomId == room && w.roomLoaded;
			}
		});
		canvas.keyReleased(key);
		waitFor("room", new Condition() {
			public boolean holds() {
				return w.gamestate == 0 && w.gameplayer.getRoleState() == 0;
			}
		});
		frames(6);
	}

	@Test
	public void giftsAndSideQuestsHandOutSpecialItems() {
		// 村民：宠物图鉴，只送一次
		talk(1, 0, 20);
		assertEquals(1, specials(5));
		talk(1, 0, 20);
		assertEquals(1, specials(5));
		// 渔夫：阿杰(事件 5)赢了才送隐行坐骑
		talk(1, 0, 21);
		assertEquals(0, specials(2));
		// Writes state 3 to the trainer's event directly, the value the win sets in
		// EventBattleTest, so the fisherman's gift becomes due.
		ev.eventState[GameWorld.getMapId(1, 0)][5] = 3;
		talk(1, 0, 21);
		assertEquals(1, specials(2));
		assertEquals(1, player.pokRidePet[1]);
		// 研究员：三块异变石
		talk(4, 5, 22);
		assertTrue(specials(7) == 1 && specials(8) == 1 && specials(9) == 1);
		// 伐木工的支线：5个封印球换 1500 金币和陆行坐骑
		int gold = player.getGold();
		talkTo(3, 7, 20);
		waitUi("dialog.ui");
		readDialog();
		waitUi("taskOption.ui");
		assertEquals(CWACommon.STR(263 + 1), text(16));
		press(FIRE); // 接受
		waitEventEnd();
		player.addItem(1, 5, (byte) 0);
		talk(3, 7, 20);
		// Handing in five of item 1 pays 1500 gold, gives special item 1 and sets ride slot 0.
		assertEquals(gold + 1500, player.getGold());
		assertEquals(1, specials(1));
		assertEquals(1, player.pokRidePet[0]);
	}

	@Test
	public void keyBoxWantsTheKeyFromTheForestBox() {
		player.pokMatertal.removeAllElements();
		int juice = player.getItemNum(8, (byte) 0);
		// Without the key the box stays at state 0 and gives no juice. The forest box then gives 5
		// of material 17, and the second try uses one (5 to 4) and gives 5 juice.
		openBox(4, 1, 20);
		assertEquals(0, ev.eventState[GameWorld.getMapId(4, 1)][20]);
		assertEquals(juice, player.getItemNum(8, (byte) 0));
		openBox(3, 7, 21);
		assertEquals(5, player.getItemNum(17, (byte) 2));
		openBox(4, 1, 20);
		assertEquals(1, ev.eventState[GameWorld.getMapId(4, 1)][20]);
		assertEquals(juice + 5, player.getItemNum(8, (byte) 0));
		assertEquals(4, player.getItemNum(17, (byte) 2));
	}

	@Test
	public void clayTownIsAWalkFromTheForestAndItsSideQuestPaysForTheEgg() {
		// 迷雾森林深处的上门通红土荒原，红土荒原的右门通粘土城
		warp(3, 7, 384, 56, 0);
		// This walks up out of scene 3 room 7 into scene 4 room 1; a warp to that room's right
		// side and a walk right then reach 粘土城, scene 4 room 5.
		walkOut(UP, 4, 1);
		warp(4, 1, 712, 256, 3);
		walkOut(RIGHT, 4, 5);
		// 陶艺师的支线：10个夹心饼换 2500 金币和飞行坐骑；攒下的 2500 金币(存档)加上它够买蛋
		player.setGold(2500);
		talkTo(4, 5, 20);
		waitUi("dialog.ui");
		readDialog();
		waitUi("taskOption.ui");
		press(FIRE);
		waitEventEnd();
		player.addItem(4, 10, (byte) 0);
		talk(4, 5, 20);
		// 2500 plus the 2500 reward makes 5000, exactly the egg's price, so the buy below leaves
		// 0.
		assertEquals(5000, player.getGold());
		assertEquals(1, specials(3));
		talkTo(4, 5, 15);
		waitUi("dialog.ui");
		readDialog();
		waitUi("shopbuy.ui");
		press(FIRE);
		assertTrue(warning().indexOf("已成功购买") >= 0);
		assertEquals(0, player.getGold());
		press(FIRE);
		waitUi("dialog.ui");
		readDialog();
		waitEventEnd();
	}

	@Test
	public void sandGymLeaderMustBeBeatenForTheBadgeThatThenWorks() {
		int gym = GameWorld.getMapId(9, 2);
		talk(9, 2, 21);
		// Before the gym leader is beaten, the badge giver leaves badge value 0.
		assertEquals(0, player.getPokBadgeValue((byte) 1, (byte) 0));
		talkTo(9, 2, 20);
		waitUi("dialog.ui");
		readDialog();
		waitUi("option.ui");
		touch(320, 158); // 比试
		while (GameManager.getInstance().gamestate != GameManager.GM_BATTLE) {
			frames(2);
		}
		fightToTheEnd(60000);
		waitUi("dialog.ui");
		readDialog();
		waitEventEnd();
		// After the win, the leader's event in the gym's map id holds 3, and the badge giver then
		// awards through smsTip.ui.
		assertEquals(3, ev.eventState[gym][20]);
		talkTo(9, 2, 21);
		waitUi("dialog.ui");
		readDialog();
		waitUi("smsTip.ui");
		press(FIRE);
		waitEventEnd();
		// After the award, badge entry 1 reads 2 at index 0 and 1 at index 1. A third talk shows
		// no smsTip.ui.
		assertEquals(2, player.getPokBadgeValue((byte) 1, (byte) 0));
		assertEquals(1, player.getPokBadgeValue((byte) 1, (byte) 1));
		talk(9, 2, 21); // 只给一次
		assertTrue(!RENBEVO.RENBEVOManager.getInstance().isContain("/data/ui/smsTip.ui"));
		// 徽章盒(道馆大厅的徽章使者送)打开徽章界面：已获得的说明
		talk(9, 0, 20);
		assertEquals(1, specials(6));
		openSpecial(6);
		waitState(12);
		waitUi("badge.ui");
		press(RIGHT);
		assertEquals(CWACommon.STR(CWADataManager.DataBase[2][1][3]), text(14));
		assertEquals("已获得", text(16));
		backToWorld();
	}

	@Test
	public void villagerTalksAndBlocksAndTheFeatherSaysWhereItFlies() {
		talkTo(1, 0, 20);
		waitUi("dialog.ui");
		assertEquals(CWACommon.STR(1310), text(14));
		readDialog();
		waitEventEnd();
		// 村民站的格子挡路，走上去停在他跟前(walkTo)
		GameNpc villager = ev.roomEvent[20];
		// Layer 0 of the map holds tile 1 where the villager stands, and the player has stopped
		// below him.
		assertEquals(1, w.map.getMapTile(0, villager.actorX, villager.actorY));
		assertTrue(w.gameplayer.actorY > villager.actorY);
		// 长老送的传送羽毛：说明与它列出的城镇一致
		talk(4, 5, 21);
		assertEquals(1, specials(10));
		openSpecial(10);
		waitState(24);
		// The feather's city list has exactly one row per entry of GameUI.cityName.
		assertEquals(GameUI.cityName.length, ((RENBEVO.RENBEVOContainer) RENBEVO.RENBEVOManager.getInstance().curControl
				.GetRefFromId(0)).UpDownManager.TotalCount);
		assertEquals("可以瞬间飞到各个城镇。", CWACommon.STR(CWADataManager.DataBase[5][10][2]));
		backToWorld();
	}

	static void backToWorld() {
		// Presses RIGHT_SOFT at most eight times, four frames apart, until world state 0, then
		// waits for it.
		for (int i = 0; i < 8 && w.gamestate != 0; i++) {
			press(RIGHT_SOFT);
			frames(4);
		}
		waitState(0);
	}

	/** World menu, 游戏, 背包, the 专用 tab: highlights special item id and confirms it. */
	static void openSpecial(int id) {
		// Goes through the world menu (33), the game menu (6) and the bag (8), then steps right
		// until tab index 3 is selected.
		press(RIGHT_SOFT);
		waitState(33);
		touch(320, 199); // 游戏
		waitState(6);
		press(DOWN); // 背包
		press(FIRE);
		waitState(8);
		waitUi("bag.ui");
		while (w._gui._ui_index_1 != 3) {
			press(RIGHT);
		}
		RENBEVO.RENBEVOContainer list = (RENBEVO.RENBEVOContainer) RENBEVO.RENBEVOManager.getInstance().curControl
				.GetRefFromId(125);
		// Each DOWN moves the cursor, and the loop stops when the item under it has the wanted id,
		// or after one press per held item. If the id is not held, FIRE confirms whatever entry is
		// highlighted.
		for (int i = 0; i < player.pokSpecial.size()
				&& ((int[]) player.pokSpecial.elementAt(list.UpDownManager.CurrentPos))[0] != id; i++) {
			press(DOWN);
		}
		press(FIRE);
	}
}
