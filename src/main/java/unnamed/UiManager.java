/*
 * Keeps Scene objects by name and switches the GameScreen's current scene. change calls onExit on
 * the old scene and onEnter on the new one, while changeState swaps without calling either;
 * beginStage records a stage name and resets the screen's loading fields.
 */
package unnamed;

import java.util.Hashtable;

public final class UiManager {
    
    Hashtable scenes = new Hashtable();
 
    private GameScreen screen = null;

    protected String stageName = null;

    public UiManager(GameScreen ref) {
        screen = ref;
    }


    public final void addScene(String name, Scene scene) {
        scenes.put(name, scene);
    }

    public final Object getScene(String name) {
        return scenes.get(name);
    }

    public final void beginStage(String stage) {
        stageName = stage;
        screen.state = 3;
        screen.loading = false;

        screen.loaded = false;
        screen.loadPercent = 0;
    }

    public final void changeState(String name) {
        screen.scene = (Scene) scenes.get(name);
    }


    /**
     * An unknown name sets the scene to null without error; exceptions from the callbacks are
     * swallowed, and true is returned in every case.
     */
    public final boolean change(String name) {
        try {
            if (screen.scene != null) {
                screen.scene.onExit();
            }
            
            screen.scene = (Scene) scenes.get(name);

            if (screen.scene != null) {
                screen.scene.onEnter();
            }
        } catch (Exception e) {}
        return true;
    }
}
