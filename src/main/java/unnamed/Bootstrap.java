/*
 * Builds the menu, stage and empty scenes, registers them with the UiManager as UI_0, UI_1 and
 * UI_2, and gives the GameManager a new Settings object.
 */
package unnamed;

public final class Bootstrap {

    private MenuScreen menuScreen = null;

    private StageScene stageScene = null;

    private EmptyScene emptyScene = null;
    private Settings settings = new Settings();

    public Bootstrap(UiManager screens, GameManager gm) {

        this.menuScreen = new MenuScreen();
        stageScene = new StageScene();
        emptyScene = new EmptyScene();

        screens.addScene("UI_0", menuScreen);
        screens.addScene("UI_1", stageScene);
        
        screens.addScene("UI_2", emptyScene);

        gm.setSettings(settings);
    }
}
