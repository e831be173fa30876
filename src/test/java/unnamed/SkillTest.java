package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A skill's hit and the walker, on the game's host. The skill uses sprite "1" (see SpriteTest):
 * its frame 0 has a part of index 4 at 0,0 10x10. items.bin gives item 3 the kind-6 rows {1, 50}
 * and {2, 10}, item 4 the kind-6 row {2, 100} and the kind-2 row {1, 70}; magic.bin holds formula
 * 1 "p1-p4" and formula 2 "(p1+p5)*2/p3".
 */
public class SkillTest {

	@BeforeClass
	public static void start() throws Exception {
		GameRun.start();
		ResourceLoader loader = new ResourceLoader();
		loader.loadItems("/items.bin");
		loader.loadMagic("/magic.bin");
	}

	/**
	 * Stats by index as {current, maximum}: 2 attack, 3 defence, 6 critical chance in percent.
	 */
	static Player2 fighter(int x, int y, int attack, int defence, int critical, int item) {
		int[][] stats = new int[7][2];
		stats[2][0] = attack;
		stats[3][0] = defence;
		stats[6][0] = critical;
		int[][] boxes = new int[4][];
		// checkHit tests box 3. At 5,5 it overlaps the skill frame's 10x10 part; at 50,50 it does
		// not.
		boxes[3] = new int[] {0, 0, 4, 4};
		Player2 fighter = new Player2(x, y, stats, boxes);
		// This is the item whose kind-6 rows raise the stats; -1 means none.
		fighter.equipment[4] = item;
		return fighter;
	}

	static Skill skill(Player2 owner, int formula) {
		SkillData data = new SkillData();
		data.animationId = 1;
		// The attack type and power become p6 and p5.
		data.attackType = 2;
		data.attackPower = 30;
		data.formulaId = formula;
		return new Skill(1, 0, 0, 0, owner, data, new Camera());
	}

	@Test
	public void hitComputesDamageFromStatsEquipmentAndFormula() {
		Player2 owner = fighter(0, 0, 40, 7, 0, 3);
		Skill skill = skill(owner, 1);
		// the owner is busy for the skill's whole action
		assertEquals(3, owner.actionTime);
		Player2 victim = fighter(5, 5, 9, 20, 0, 4);
		assertTrue(skill.checkHit(victim));
		// attack 40 with the weapon's 50%, defence 20 with the armour's 100%
		assertEquals(60, victim.hitParams[1]);
		assertEquals(7, victim.hitParams[2]);
		assertEquals(9, victim.hitParams[3]);
		assertEquals(40, victim.hitParams[4]);
		assertEquals(30, victim.hitParams[5]);
		assertEquals(2, victim.hitParams[6]);
		// Formula 1 is p1-p4: 60 - 40 = 20.
		assertEquals(20, skill.damage);

		// a formula at or below zero still deals 1
		assertTrue(skill.checkHit(fighter(5, 5, 9, 50, 0, 4)));
		// Defence 50 at 100% is 100, so 60 - 100 is negative.
		assertEquals(1, skill.damage);

		// a sure critical doubles the damage and sets the flag bit
		Skill critical = skill(fighter(0, 0, 40, 7, 100, 3), 2);
		assertTrue(critical.checkHit(fighter(5, 5, 9, 20, 0, -1)));
		assertEquals(40 | 0x10000000, critical.damage);

		Player2 far = fighter(50, 50, 9, 20, 0, -1);
		assertFalse(skill(owner, 1).checkHit(far));
	}

	@Test
	public void guardingVictimReactsAndLosesItsBufferedKeys() {
		Skill skill = skill(fighter(0, 0, 40, 7, 0, -1), 1);
		Player2 guarding = fighter(5, 5, 9, 20, 0, -1);
		guarding.effects[10][0] = 1;
		guarding.setAction(GameConfig.itemIdsB[1], 0);
		guarding.keyBuffer[2] = 5;
		skill.checkHit(guarding);
		// Each guarded action has its own reaction and time: itemIdsB[1] gives 13 for 1 and clears
		// the buffered keys, while itemIdsD[0] gives 15 for 3.
		assertEquals(13, guarding.getActionId());
		assertEquals(1, guarding.actionTime);
		assertEquals(0, guarding.keyBuffer[2]);
		assertTrue(guarding.bufferReset);

		Player2 other = fighter(5, 5, 9, 20, 0, -1);
		other.effects[10][0] = 1;
		other.setAction(GameConfig.itemIdsD[0], 0);
		skill.checkHit(other);
		assertEquals(15, other.getActionId());
		assertEquals(3, other.actionTime);

		// in state 3 there is no guard
		Player2 busy = fighter(5, 5, 9, 20, 0, -1);
		busy.effects[10][0] = 1;
		busy.state = 3;
		busy.setAction(GameConfig.itemIdsB[1], 0);
		busy.keyBuffer[2] = 5;
		skill.checkHit(busy);
		assertEquals(GameConfig.itemIdsB[1], busy.getActionId());
		assertEquals(5, busy.keyBuffer[2]);
	}

	@Test
	public void walkerStepsTowardItsTargetUntilItTouchesIt() {
		// the target's box 3 is 4x4 around (30, 40); the walker's frame is 8x8 around its place
		int[][] stats = new int[7][2];
		Player2 target = new Player2(30, 40, stats, new int[][] {null, null, null, {-2, -2, 4, 4}});
		Walker walker = new Walker(target, new Camera(), 0, 0, 1);
		assertFalse(walker.update());
		// a distance of 50 in steps of a quarter: 2 and 3 pixels a step
		assertEquals(2, walker.sprite.offsetX);
		assertEquals(3, walker.sprite.offsetY);
		int steps = 1;
		while (!walker.update()) {
			steps++;
		}
		// the 13th step reaches the box, and the next update reports it
		assertEquals(13, steps);
		assertEquals(26, walker.sprite.offsetX);
		assertEquals(39, walker.sprite.offsetY);

		// closer than 4 it cannot size a step, and waits
		Player2 near = new Player2(2, 2, stats, new int[][] {null, null, null, {100, 100, 4, 4}});
		Walker stuck = new Walker(near, new Camera(), 1, 1, 1);
		assertFalse(stuck.update());
		assertEquals(1, stuck.sprite.offsetX);
	}
}
