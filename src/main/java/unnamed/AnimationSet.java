/*
 * Loads a set of linked animation clips from one binary file and plays them together. load reads
 * each clip with its per-frame start and end link tables, then a root id, a three-level transition
 * table and per-action key and flag bytes, and makes the root clip current. On each tick, update
 * advances the clips picked by the transition table, propagate steps the clips reached through
 * links, and alignChildren moves linked sprites so that their link points meet. If the file cannot
 * be opened, the set is disabled and current becomes a plain clip named after the path itself.
 */
package unnamed;

import java.util.Vector;

public final class AnimationSet {

    public Vector animations;
    public byte rootId;
    /**
     * Indexed as [current action][current frame][i], each entry a clip id; update reads one entry
     * per clip in animations, so each innermost array needs at least animations.size() ids.
     */
    public byte[][][] transitions;
    /**
     * One byte per action of the current sprite; update advances a clip only when its id equals
     * frameKeys[actionIndex].
     */
    public byte[] frameKeys;
    /**
     * A clip id per action, read by currentSprite; load gives it the same length as frameKeys.
     */
    private byte[] flags;
    public AnimationClip current;
    public boolean enabled;
    public int mode;
    public int tick = 0;

    private CollisionChecker helper = new CollisionChecker();
    /**
     * Holds the open reader only while load runs; it is cleared after a successful read.
     */
    private Menu2 reader = null;

    /**
     * Removes clips from the front one at a time until the Vector is empty, emptying each clip's
     * link lists and releasing its sprite, then drops the tables and current; the animations
     * Vector itself is kept.
     */
    public final void reset() {
        if (animations != null) {
            while (animations.size() != 0) {
                AnimationClip clip = (AnimationClip) animations.elementAt(0);
                if (clip.startHits != null) {
                    clip.startHits.removeAllElements();
                    clip.startHits = null;
                }
                if (clip.endHits != null) {
                    clip.endHits.removeAllElements();
                    clip.endHits = null;
                }
                clip.sprite.release();
                clip.sprite = null;
                animations.removeElement(clip);
            }
        }

        if (transitions != null) {
            for (int i = 0; i < transitions.length; i++) {
                for (int j = 0; j < transitions[i].length; j++) {
                    transitions[i][j] = null;
                }
            }
        }

        transitions = null;
        frameKeys = null;
        current = null;
    }

    public AnimationSet(String file) {
        load(file);
    }

    private void load(String path) {
        reset();

        // Created here on first use because reset, which runs first, accepts a null list.
        if (animations == null) {
            animations = new Vector();
        }

        enabled = true;
        animations.removeAllElements();

        helper.getClass();
        reader = new Menu2();

        // When open fails, control goes to the fallback branch, which disables the set.
        if (reader.open(path)) {
            // File layout: a clip count, then for each clip its name, id, group and type, a
            // start-frame count with link records, and an end-frame count with the same kind of
            // records.
            byte nAnims = reader.readByte();
            for (int i = 0; i < nAnims; i++) {
                String anim_name = reader.readString();
                AnimationClip clip = new AnimationClip(anim_name, true);
                clip.id = reader.readByte();
                clip.group = reader.readByte();
                clip.type = reader.readByte();
                // Counts are signed bytes, so a stored count above 127 reads as negative and the
                // loop runs zero times.
                byte nFrames = reader.readByte();

                for (byte j = 0; j < nFrames; j++) {
                    byte nHits = 0;
                    // A zero count stores null, so the Vector index still matches the frame
                    // number; each link record is five bytes, and the third byte is read and
                    // discarded.
                    if ((nHits = reader.readByte()) != 0) {
                        FrameEvent[] hits = new FrameEvent[nHits];
                        for (byte k = 0; k < nHits; k++) {
                            hits[k] = new FrameEvent();
                            hits[k].targetId = reader.readByte();
                            hits[k].targetFrame = reader.readByte();
                            reader.readByte();
                            hits[k].sourcePoint = reader.readByte();
                            hits[k].targetPoint = reader.readByte();
                        }
                        clip.startHits.addElement(hits);
                    } else {
                        clip.startHits.addElement(null);
                    }

                }

                byte nEndFrames = reader.readByte();
                for (int k = 0; k < nEndFrames; k++) {
                    byte nEndHits = 0;
                    if ((nEndHits = reader.readByte()) != 0) {
                                
                        FrameEvent[] hits = new FrameEvent[nEndHits];
                        for (int j = 0; j < nEndHits; j++) {
                            hits[j] = new FrameEvent();
                            hits[j].targetId = reader.readByte();
                            hits[j].targetFrame = reader.readByte();
                            reader.readByte();
                            hits[j].sourcePoint = reader.readByte();
                            hits[j].targetPoint = reader.readByte();
                        }
                        clip.endHits.addElement(hits);
                    } else {
                        clip.endHits.addElement(null);
                    }
                }

                animations.addElement(clip);
            }

            // After the clips come the root id and the transition table, with each nesting level
            // prefixed by its length.
            rootId = reader.readByte();
            byte i = reader.readByte();
            transitions = new byte[i][][];

            for (int k = 0; k < i; k++) {
                byte j = reader.readByte();
                transitions[k] = new byte[j][];
                
                for (int l = 0; l < j; l++) {
                    byte nTrans = reader.readByte();
                    transitions[k][l] = new byte[nTrans];
                    for (int m = 0; m < nTrans; m++) {
                        transitions[k][l][m] = reader.readByte();
                    }
                }
            }

            // One count covers two arrays: the file holds that many key bytes followed by that
            // many flag bytes.
            byte nFrames = reader.readByte();
            frameKeys = new byte[nFrames];

            for (int j = 0; j < nFrames; j++) {
                frameKeys[j] = reader.readByte();
            }

            flags = new byte[nFrames];
            for (int k = 0; k < nFrames; k++) {
                flags[k] = reader.readByte();
            }

            reader.close();
            reader = null;
            // Becomes null when no loaded clip has the root id.
            current = findAnimation(rootId);

        } else {
            // The clip built from the path has no link lists; enabled false keeps setAction and
            // update from reaching them.
            enabled = false;
            current = new AnimationClip(path, false);
        }
    }

    /**
     * Linear search that returns the first clip with a matching id, so a later duplicate is never
     * found; null when there is no match.
     */
    public final AnimationClip findAnimation(byte id) {
        for (int i = 0; i < animations.size(); i++) {
            AnimationClip clip = (AnimationClip) animations.elementAt(i);
            if (clip.id == id) {
                return clip;
            }
        }
        return null;
    }

    public final int getActionFrameCount(int action) {
        return current.sprite.getActionFrameCount(action);
    }

    /**
     * Requires a successful load, because flags is only filled then; returns null when no clip has
     * the flagged id.
     */
    public final Sprite currentSprite() {
        for (int i = 0; i < animations.size(); i++) {
            AnimationClip clip = (AnimationClip) animations.elementAt(i);
            if (clip.id == flags[getActionIndex()]) {
                return clip.sprite;
            }
        }
        return null;
    }

    public final short getOriginX() {
        return (short) current.sprite.offsetX;
    }

    public final short getOriginY() {
        return (short) current.sprite.offsetY;
    }

    public final short getActionIndex() {
        return current.sprite.actionIndex;
    }

    /**
     * Walks the link tree from one clip: the clip's current action selects a link array, each
     * target is set to targetFrame and then visited in turn. Every targetId must name a clip in
     * the set. startHits is indexed here by the sprite's action index.
     */
    private void applyChildren(byte id) {
        AnimationClip clip = findAnimation(id);

        if (clip.sprite.actionIndex < clip.startHits.size()) {
            FrameEvent[] hits = (FrameEvent[]) clip.startHits.elementAt(clip.sprite.actionIndex);

            if (hits != null) {
                for (int i = 0; i < hits.length; i++) {
                    AnimationClip other = findAnimation(hits[i].targetId);
                    Sprite spr = other.sprite;

                    // A type 1 target that is already on the requested action is not set again.
                    if (other.type == 1 && spr.actionIndex == hits[i].targetFrame) {
                            
                    } else {
                        spr.setAction(hits[i].targetFrame);
                    }
                    applyChildren(hits[i].targetId);
                }
            }
        }
    }

    /**
     * Ignores action numbers at or past the sprite's action count; linked clips follow only when
     * the set is enabled and the new action has a link entry.
     */
    public final void setAction(int action) {
        if (action < current.sprite.actions.length) {
            current.sprite.setAction(action);
            if (enabled && current.sprite.actionIndex < current.startHits.size()) {
                applyChildren(current.id);
            }
        }
    }

    public final void setFrameDuration(int action, int frame, short duration) {
        current.sprite.setFrameDuration(action, frame, 1, duration);
    }

    public final void moveBy(int x, int y) {
        current.sprite.moveBy((short) x, (short) y);
    }

    /**
     * Moves each linked clip so its point targetPoint sits on this clip's point sourcePoint, then
     * does the same for that clip's children.
     */
    public final void alignChildren(AnimationClip clip) {
        FrameEvent contacts = null;
        FrameEvent[] hits;

        // A clip built without events has null startHits, and an action past the list end has no
        // entry; either case stops the walk here.
        if (clip.startHits != null && clip.sprite.actionIndex < clip.startHits.size()
                && (hits = (FrameEvent[]) clip.startHits.elementAt(clip.sprite.actionIndex)) != null) {

            for (int i = 0; i < hits.length; i++) {
                // Example: a parent offset of (100, 50) and a source point of (10, -20) give (110,
                // 30); a target point of (4, 6) gives the target the offset (106, 24), which puts
                // that point at (110, 30).
                int px = clip.sprite.offsetX + clip.sprite.getPointX(clip.sprite.getCurrentFrame(), hits[i].sourcePoint);
                int py = clip.sprite.offsetY + clip.sprite.getPointY(clip.sprite.getCurrentFrame(), hits[i].sourcePoint);

                AnimationClip target = findAnimation(hits[i].targetId);
                short dx = target.sprite.getPointX(target.sprite.getCurrentFrame(), hits[i].targetPoint);
                short dy = target.sprite.getPointY(target.sprite.getCurrentFrame(), hits[i].targetPoint);

                target.sprite.setOffset((short) (px - dx), (short) (py - dy));
                alignChildren(target);
            }
        }
    }

    /**
     * When linked, only clips in the transition row for the current action and frame whose id
     * matches that action's frame key advance, and each advance that returns true starts propagate
     * from the root; otherwise the current sprite alone advances.
     */
    public final void update() {
        if (enabled) {
            Sprite spr = current.sprite;
            FrameEvent[] hits = null;

            if (spr.actionIndex < current.startHits.size()) {
                byte k = frameKeys[spr.actionIndex];

                for (int i = 0; i < animations.size(); i++) {
                    // Each id in the row is looked up and must exist.
                    AnimationClip anim = findAnimation(transitions[spr.actionIndex][spr.frameIndex][i]);

                    if (anim.id == k && anim.sprite.advance(true)) {
                        propagate(rootId, anim.id);
                    }
                }
            } else {
                spr.advance(true);
            }
        } else {
            current.sprite.advance(true);
        }

        // Runs in every branch; a disabled set returns at once because its current clip has null
        // startHits.
        alignChildren(current);
    }

    /**
     * Visits the link tree from the clip from; each visited clip in group 0 other than to, which
     * update has already advanced, gets advance(false).
     */
    private void propagate(byte from, byte to) {
        AnimationClip anim = findAnimation(from);

        if (anim.id != to && anim.group == 0) {
            anim.sprite.advance(false);
        }

        FrameEvent[] hits = null;
        if (anim.sprite.actionIndex < anim.startHits.size()
                && (hits = (FrameEvent[]) anim.startHits.elementAt(anim.sprite.actionIndex)) != null) {

            for (int i = 0; i < hits.length; i++) {
                propagate(findAnimation(hits[i].targetId).id, to);
            }
        }
    }
}
