/*
 * Builds the skill's own sprite at a position, starts the given action and sets the owner's
 * actionTime to that action's duration. checkHit tests the current frame's parts with index 4
 * against the victim's hit box. On the first overlap it records the hit, may switch a blocking
 * victim's action and clear its key buffer, fills the victim's hitParams from both fighters' stats
 * and equipment tables, and computes damage with the skill's formula.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Skill {

    int id = 0;
    int damage = 0;
    SkillData skill = null;
    Sprite sprite = null;

    Camera cam;
    int hitAction;
    int hitFrame;

    private Player2 owner;

    public Skill(int id, int action, int x, int y, Player2 owner, SkillData skill, Camera cam) {
        new ResourceLoader();
        this.id = id;
        this.skill = skill;
        this.cam = cam;
        this.owner = owner;
        // A value of -1 means no hit has been recorded yet.
        hitAction = -1;
        hitFrame = -1;

        this.sprite = new Sprite(new StringBuffer().append("/animation/").append(this.skill.animationId)
                .append(".sp3").toString(), new StringBuffer().append("/animation/")
                .append(GameScreen.findSpriteGroup(String.valueOf(this.skill.animationId))).toString());
        
        this.sprite.setOffset(x, y);
        this.sprite.playAction(action, 1, action);
        owner.actionTime = this.sprite.getActionDuration(action);
    }

    public final void draw(Graphics g) {
        this.sprite.draw(g, this.cam.viewX, this.cam.viewY);
    }
    
    public final boolean checkHit(Player2 victim) {
        // Only the current frame is checked, and the method returns true at the first index-4 part
        // that overlaps.
        for (int k = 0; k < sprite.getPartCount(sprite.getCurrentFrame()); k++) {
            if (sprite.getPartIndex(sprite.getCurrentFrame(), k) == 4) {
                // Part coordinates are relative to the frame, so the sprite offset is added to
                // place the part in the same space as the hit box.
                int x = sprite.getPartX(sprite.getCurrentFrame(), k) + this.sprite.offsetX;
                int y = sprite.getPartY(sprite.getCurrentFrame(), k) + this.sprite.offsetY;
                int width = sprite.getPartWidth(sprite.getCurrentFrame(), k);
                int height = sprite.getPartHeight(sprite.getCurrentFrame(), k);

                // box is read as x, y, width, height, the same order as the part rectangle that
                // follows it.
                int[] box = victim.getHitBox(3);
                if (CollisionChecker.intersects(box[0], box[1], box[2], box[3], x, y, width, height)) {
                    hitAction = this.sprite.actionIndex;
                    hitFrame = this.sprite.frameIndex;

                    boolean itemBroke = false;

                    boolean blocking = (victim.state == 0)
                                    || (victim.state == 1)
                                    || (victim.state == 2);

                    // The first match decides: an action id in itemIdsB switches the victim to
                    // action 13 with 1, an id in itemIdsD switches it to action 15 with 3, and the
                    // loop stops.
                    for (int j = 0; j < victim.keyBuffer.length; j++) {
                        if (victim.getActionId() == GameConfig.itemIdsB[j] && blocking
                                && victim.effects[10][0] != 0) {
                            victim.setAction(13, 1);
                            itemBroke = true;
                            break;
                        } else if (victim.getActionId() == GameConfig.itemIdsD[j] && blocking
                                && victim.effects[10][0] != 0) {
                            victim.setAction(0xf, 3);
                            itemBroke = true;
                            break;
                        }
                    }
                    // After a switch, the new action id is tested by its remainder mod 4, so an id
                    // of 25 (remainder 1) repeats the action 13 switch and a remainder of 3
                    // repeats the action 15 switch.
                    if (itemBroke) {
                        if (victim.getActionId() % 4 == 1 && blocking && victim.effects[10][0] != 0) {
                            victim.setAction(13, 1);
                        } else if (victim.getActionId() % 4 == 3 && blocking && victim.effects[10][0] != 0) {
                            victim.setAction(0xf, 3);
                        }
                    }
                    // Any blocking victim whose effects[10][0] is non-zero has its key buffer
                    // zeroed and bufferReset raised, whether or not its action changed.
                    if (blocking && victim.effects[10][0] != 0) {
                        for (int i = 0; i < victim.keyBuffer.length; i++) {
                            victim.keyBuffer[i] = 0;
                        }
                        victim.bufferReset = true;
                    }
 
                    int wepAtkBuff = 0;
                    int armDefBuff = 0;
                    // An equipment slot 4 value of -1 skips the lookup; otherwise each row of
                    // table 6 is parsed as two integers, the last row with key 1 wins, and text
                    // that is not a number throws NumberFormatException out of checkHit.
                    if (owner.equipment[4] != -1) {
                        String[][] relations = (String[][])
                                ResourceLoader.getTable(owner.equipment[4], 6);
                        for (int i = 0; i < relations.length; i++) {
                            switch (Integer.parseInt(relations[i][0])) {
                                case 1:
                                    wepAtkBuff = Integer.parseInt(relations[i][1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The victim's table is scanned the same way for key 2, giving a percentage
                    // bonus to its stat 3.
                    if (victim.equipment[4] != -1) {
                        String[][] vRelations = (String[][])
                                ResourceLoader.getTable(victim.equipment[4], 6);
                        for (int i = 0; i < vRelations.length; i++) {
                            switch (Integer.parseInt(vRelations[i][0])) {
                                case 2:
                                    armDefBuff = Integer.parseInt(vRelations[i][1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Fills hitParams slots 1 to 6; slot 0 is left as it was.
                    victim.hitParams[6] = this.skill.attackType;
                    victim.hitParams[5] = this.skill.attackPower;
                    // Example: stat 2 of 40 with a bonus of 25 gives 40 × 125 / 100 = 50; integer
                    // division drops fractions, so 41 gives 51.
                    victim.hitParams[1] = (this.owner.getStat(2, false)
                            * (100 + wepAtkBuff)) / 100;
                    victim.hitParams[2] = this.owner.getStat(3, false);
                    victim.hitParams[3] = victim.getStat(2, false);
                    victim.hitParams[4] = (victim.getStat(3, false)
                            * (100 + armDefBuff)) / 100;
                    
                    this.damage = CollisionChecker.computeDamage(ResourceLoader.getFormula(this.skill.formulaId), victim.hitParams);
                    // Any result of zero or below becomes 1.
                    if (this.damage <= 0) {
                        this.damage = 1;
                    }

                    // Critical hit: double the damage and mark it in the high bit.
                    if (this.owner.getStat(6, false) > CollisionChecker.random(0, 99)) {
                        // Example: 12 doubles to 24 and is stored as 0x10000018; clearing the flag
                        // bit recovers the amount.
                        this.damage <<= 1;
                        this.damage |= 0x10000000;
                    }
                    return true;
                }
            }
        }
        // Reached when no index-4 part overlaps; hitAction and hitFrame keep their previous
        // values.
        return false;
    }
}
