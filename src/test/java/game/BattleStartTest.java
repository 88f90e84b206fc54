package game;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import MIDENIA.CWACommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A wild pet attacks while walking (and once from the debug console's pet picker): the pets run
 * in, the command menu opens, the HUD shows both sides.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleStartTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void a_aWildPetAttacksAndTheMenuShowsBothSides() {
		GamePet mine = givePet(1, 5);
		encounter(1, 5);
		assertEquals("/data/ui/battle.ui", curUi());
		assertEquals(0, battle().playMode);
		assertEquals(mine, battle().gamePet[1]);
		GamePet enemy = battle().gamePet[0];
		// room 1,5 holds pet 1 at level 2
		assertEquals(1, enemy.getPetId());
		assertEquals(CWACommon.STR(mine.getPetData((byte) 0)), item(12).Content);
		assertEquals("lv5", item(13).Content);
		assertEquals(CWACommon.STR(enemy.getPetData((byte) 0)), item(15).Content);
		assertEquals("lv2", item(16).Content);
		assertEquals("#P100", item(11).Content);
		assertEquals(enemy.getProp((byte) 1) + "/" + enemy.getProp((byte) 1), item(39).Content);
		// both pets stand at the end of their run-in path
		short[][] path = GameBattle.intoCartoon[0];
		assertEquals(path[0][path[0].length - 4], enemy.getActorX());
		assertEquals(path[1][path[1].length - 4], mine.getActorX());
		assertTrue(battle().battleBackGround != null);
	}

	@Test
	public void b_theDebugConsolesPetPickerStartsABattle() {
		waitFor("menu", new Condition() {
			public boolean holds() {
				return battle().gamestate == 20;
			}
		});
		// leave the wild battle first
		command(5);
		waitInWorld();
		// 1370 opens the console; its second entry is the pet picker
		int[] keys = { '1', '3', '7', '0' };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
		}
		waitFor("console", new Condition() {
			public boolean holds() {
				return GameManager.getInstance().gamestate == GameManager.GM_CONSOLE;
			}
		});
		press(DOWN);
		press(FIRE);
		press(DOWN);
		press(DOWN);
		final int petIndex = GameConsole.getInstance().petIndex;
		press(FIRE);
		waitBattleState(20);
		assertEquals(petIndex, battle().gamePet[0].getPetId());
		assertEquals(5, battle().gamePet[0].getLevel());
		assertEquals("/data/ui/battle.ui", curUi());
	}
}
