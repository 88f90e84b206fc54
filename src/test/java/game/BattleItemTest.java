package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Items in battle: the list (choice.ui), then the pet to use it on (petstate.ui). */
public class BattleItemTest extends BattleHarness {

	/** DataBase[4] row 4: a healing potion (use 1). */
	private static final int POTION = 4, AVERT_PILL = 13;

	@BeforeClass
	public static void start() {
		newGame();
	}

	private static void openItemsOnFirstPet() {
		command(2);
		waitBattleState(4);
		assertEquals("/data/ui/choice.ui", curUi());
		assertEquals(MIDENIA.CWACommon.STR(MIDENIA.cwabase2d.CWADataManager.DataBase[4][POTION][0]), item(13).Content);
		press(FIRE);
		waitBattleState(16);
		assertEquals("/data/ui/petstate.ui", curUi());
		press(FIRE);
	}

	@Test
	public void aPotionIsRefusedAtFullHpAndHealsAHurtPet() {
		GamePet mine = givePet(1, 6);
		player().addItem(POTION, 2, (byte) 0);
		startBattle(new int[][] { { 21, 2, 1 } }, 0, 0);
		// full HP: refused, nothing used, back to the item list
		openItemsOnFirstPet();
		assertEquals("血满,不能使用", item(7).Content);
		assertEquals(2, player().getItemNum(POTION, (byte) 0));
		press(FIRE);
		press(RIGHT_SOFT);
		waitBattleState(4);
		press(RIGHT_SOFT);
		waitBattleState(20);
		// hurt: healed, one potion used, and the turn passes to the enemy
		mine.setCurProp((byte) 1, (short) 10);
		mine.setPreHp(10);
		openItemsOnFirstPet();
		assertEquals("成功使用道具", item(7).Content);
		assertTrue(mine.getCurProp((byte) 1) > 10);
		assertEquals(1, player().getItemNum(POTION, (byte) 0));
		press(FIRE);
		press(RIGHT_SOFT);
		// the turn is used: the enemy acts (not back to the item list) and the menu opens again
		int s = battle().gamestate;
		assertTrue("state " + s, s == 1 || s == 2 || s == 7 || s == 12 || s == 13);
		playUntil(20);
		// the turn ended on 道具; the next one highlights 技能, and the confirm key opens it
		assertEquals(0, ((RENBEVO.RENBEVOContainer) RENBEVO.RENBEVOManager.getInstance().curControl.GetRefFromId(0)).LeftRightManager.CurrentPos);
		press(FIRE);
		waitBattleState(3);
	}

	@Test
	public void bAWorldItemIsRefusedInBattleAndATouchClosesTheWarning() {
		player().addItem(AVERT_PILL, 1, (byte) 0);
		startBattle(new int[][] { { 21, 2, 1 } }, 0, 0);
		command(2);
		waitBattleState(4);
		press(DOWN);
		press(FIRE);
		assertEquals("战斗中不能使用", item(7).Content);
		touch(320, 228);
		assertEquals("/data/ui/choice.ui", curUi());
		assertEquals(4, battle().gamestate);
		assertEquals(1, player().getItemNum(AVERT_PILL, (byte) 0));
	}
}
