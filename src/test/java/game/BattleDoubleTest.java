package game;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A double battle (playMode 1): two pets a side, each own pet picks a skill and a target (state 6). */
public class BattleDoubleTest extends BattleHarness {

	@BeforeClass
	public static void start() {
		newGame();
	}

	@Test
	public void bothOwnPetsPickSkillAndTargetThenTheRoundPlays() {
		GamePet a = givePet(1, 8);
		GamePet b = givePet(17, 8);
		a.learnSkill(a.getSkill(0)); // a second row
		startBattle(new int[][] { { 2, 4, 1 }, { 18, 4, 1 } }, 1, 0);
		assertEquals(4, battle().gamePet.length);
		assertEquals(a, battle().gamePet[2]);
		assertEquals(b, battle().gamePet[3]);
		GamePet e0 = battle().gamePet[0], e1 = battle().gamePet[1];
		int hp0 = e0.getCurProp((byte) 1), hp1 = e1.getCurProp((byte) 1);
		GamePet first = battle().actorPet;
		command(0);
		waitBattleState(3);
		touch(320, 125); // 第二个技能
		waitBattleState(6);
		// the right key moves to the second enemy, confirm picks it
		press(RIGHT);
		press(FIRE);
		waitBattleState(20);
		GamePet second = battle().actorPet;
		assertTrue(second != first && second.getActorEnemy() == 0);
		assertEquals(e1, first.target);
		command(0);
		waitBattleState(3);
		press(FIRE); // the one-skill pet's list opens on its first row, which confirm picks
		waitBattleState(6);
		press(FIRE);
		assertEquals(e0, second.target);
		playUntil(20);
		assertTrue(e0.getCurProp((byte) 1) < hp0);
		assertTrue(e1.getCurProp((byte) 1) < hp1);
	}
}
