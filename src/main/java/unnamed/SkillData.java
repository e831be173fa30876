package unnamed;

/**
 * What a skill is: its animation, its attack and the damage formula it uses.
 */
public final class SkillData {

	public int animationId;
	public int attackType;
	public int attackPower;
	public int formulaId;
}
