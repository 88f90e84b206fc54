package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first commit's starter kit (GamePlayer.test): its skill 40 with 45 uses, and an energy drink. */
public class PetStarterTest extends BattleHarness {

	/** DataBase[4] row 6: 能量饮料, restores skill uses. */
	private static final int DRINK = 6;

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void anEnergyDrinkRefillsTheStartersSkillAfterAUse() {
		player().addStarterPet();
		GamePet starter = player().pokPet[0];
		assertEquals(45, starter.skillEnergy[0]);
		starter.skillEnergy[0]--;
		player().addItem(DRINK, 1, (byte) 0);
		startBattle(new int[][] { { 21, 2, 1 } }, 0, 0);
		command(2);
		waitBattleState(4);
		press(FIRE);
		waitBattleState(16);
		press(FIRE);
		assertEquals("成功使用道具", item(7).Content);
		assertTrue(starter.skillEnergy[0] > 44);
		assertEquals(0, player().getItemNum(DRINK, (byte) 0));
	}
}
