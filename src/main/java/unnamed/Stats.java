/*
 * Per-entity numbers: level, hp, exp, group and flags come from the constructor, and stunTimer and
 * cooldown start at zero.
 */
package unnamed;

public final class Stats {
    
    public int level;
    public int hp;
    public int exp;
    public byte group;

    public byte stunTimer;
    public byte cooldown;
    public byte flags;


    public Stats(int level, int hp, int exp, byte group, byte flags) {
        this.level = level;
        this.hp = hp;
        this.exp = exp;
        this.group = group;
        this.flags = flags;

        this.stunTimer = 0;
        this.cooldown = 0;
    }
}
