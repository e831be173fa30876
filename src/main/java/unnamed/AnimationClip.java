package unnamed;

import java.util.Vector;

/**
 * The sprite path is "/animation/<name>.sp3", with its group resolved from the name.
 */
public final class AnimationClip {

    public byte id;
    public byte group;
    public byte type;
    public Vector startHits;
    Vector endHits;
    public Sprite sprite;
    public String name;
    public boolean looping;

    public AnimationClip(String name, boolean hasEvents) {
        this.name = name;
        this.sprite = new Sprite(new StringBuffer().append("/animation/").append(name)
                .append(".sp3").toString(), new StringBuffer().append("/animation/")
                .append(GameScreen.findSpriteGroup(name)).toString());
        
        // Without events both vectors stay null, and callers must check before reading them.
        if (hasEvents) {
            startHits = new Vector();
            endHits = new Vector();
        }
    }
}
