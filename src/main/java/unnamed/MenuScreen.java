/*
 * Runs the title menu: an intro animation, a press-to-start wait, a seven-item main menu, a music
 * prompt and a two-slot save picker, all keyed off the sprite's current action. onEnter loads the
 * sprite, cursor sheet and logo and must run before draw, update or handleKeys, which all
 * dereference the sprite. Each frame update advances animation and any help popup, handleKeys
 * moves state on input, and draw renders the matching layer. The static dialogMode and the popup
 * pre-empt the action-based handling in both drawing and input. Choosing a save slot hands control
 * to the stage scene named UI_1 through the loading bar.
 */
package unnamed;

import Engine.Midlet;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

/**
 * Title menu scene. sprite.actionIndex drives the flow: 0 intro animation, 1 waiting for select, 2 main
 * menu, 3 music prompt, 4 save slot choice. dialogMode overlays a full screen dialog (1 exit
 * confirm, 2 portal page) that takes over both drawing and keys.
 */
public final class MenuScreen implements Scene {
    private Image logoImage = null;
    /**
     * Sprite anchor points are offsets from this centre, so every menu, text and cursor position
     * is centerX or centerY plus a sprite point.
     */
    private int centerX = GameConfig.screenWidth / 2;
    private int centerY = GameConfig.screenHeight / 2;
    private HelpButton popup = null;
    private Image cursorSheet = null;
    /**
     * Maps each visible menu position to an item id; the id picks both the cursor sheet row and
     * the branch in handleKeys, so ids 2 and 7 are not reachable from this list.
     */
    private byte[] menuItemIds = { 0, 1, 3, 4, 5, 6, 8 };
    /**
     * Position in menuItemIds, kept in 0 to 6 by the wrap-around in handleKeys.
     */
    private byte selectedIndex;
    /**
     * Static, so the dialog state is shared by every MenuScreen instance; onEnter resets it
     * to 0.
     */
    private static byte dialogMode;
    /**
     * Save slot cursor, always 0 or 1; the record id and stage slot used are this value plus one.
     */
    private byte recordIndex;
    private Sprite sprite = null;
    private int frameTick = 0;
    private boolean firstVisit = true;
    private boolean initializing = false;
    /**
     * Set to 1 by the first menu item and to 0 by the second, and tells the slot picker whether to
     * start fresh or load the chosen slot.
     */
    private int newGameFlag = 0;
    private int newsIndex = 0;

    public MenuScreen() {
        // Runs a game event as soon as the menu object is built, before any onEnter.
        Scene.canvas.game.runEvent(new String[][] { { "`1", "3" } }, false);
    }

    public final void onEnter() {
        try {
            newGameFlag = 0;
            initializing = false;
            // Every global flag is cleared each time the menu is entered, so no flag state
            // survives a return to the title.
            for (int i = 0; i < GameManager.flags.length; i++) {
                GameManager.flags[i] = 0;
            }
            sprite = new Sprite("/system/1/1.sp2", "/system/1/1");
            if (firstVisit) {
                sprite.setAction(0);
                firstVisit = false;
            } else {
                sprite.setAction(0);
            }
            // Centres the sprite so its frame points line up with the centerX and centerY offsets
            // used in draw.
            sprite.setOffset(centerX, centerY);
            selectedIndex = 0;
            Scene.canvas.game.runEvent(new String[][] { { "`1", "1" } }, false);
            if (Scene.canvas.news != null) {
                // news holds three entries per item, with the image path at offset 2. The
                // result is clamped because random may return the upper bound; with 6 entries
                // a result of 2 becomes 1.
                newsIndex = CollisionChecker.random(0, Scene.canvas.news.size() / 3);
                if (newsIndex == Scene.canvas.news.size() / 3)
                    newsIndex--;
                try {
                    String path = (String) Scene.canvas.news.elementAt(newsIndex * 3 + 2);
                    Scene.canvas.news.elementAt(newsIndex * 3);
                    // the loaded image is not kept
                    if (path.length() > 0)
                        Image.createImage("/" + path);
                } catch (Exception exception) {
                }
            }
            // The cursor sheet is required: a missing resource aborts entry with an exception,
            // while the logo load after it fails through createImage instead.
            InputStream in;
            if ((in = getClass().getResourceAsStream("/system/106.png")) != null) {
                cursorSheet = Image.createImage(in);
                in.close();
                if (!firstVisit && !Scene.canvas.music.muted)
                    Scene.canvas.music.play(0, "audio/midi", null, -1);
                // Closes any dialog left open on an earlier visit, since dialogMode is static.
                dialogMode = 0;
                logoImage = Image.createImage("/logo/last.png");
                return;
            }
            throw new Exception("菜单图丢失");
        } catch (Throwable thrown) {
            // onEnter declares no checked exceptions, so resource and media failures are rethrown
            // unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Must not be called twice: sprite is nulled here and released unguarded.
     */
    public final void onExit() {
        sprite.release();
        sprite = null;
        cursorSheet = null;
        try {
            // A media failure while stopping music is ignored so leaving the menu is not blocked.
            Scene.canvas.music.release();
        } catch (MediaException mediaException) {}
    }

    public final void draw(Graphics g) {
        // Clears the whole screen to black each frame, so the dialogs and menu layers draw on a
        // clean background.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (dialogMode != 0) {
            if (dialogMode == 1) {
                g.setColor(16777215);
                // In the exit dialog the left label cancels and the right label confirms, matching
                // the left and right status bar taps in handleKeys.
                g.drawString("确认退出？", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - GameConfig.lineHeight / 2, Graphics.HCENTER | Graphics.TOP);
                g.drawString("否", 5, GameConfig.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("是", GameConfig.screenWidth - 5, GameConfig.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            } else if (dialogMode == 2) {
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                // The logo is centred on screen and the three text lines are placed around the
                // vertical centre, one and a half line heights above, half a line above and half a
                // line below, each raised 4 pixels.
                g.drawImage(logoImage, (GameConfig.screenWidth - logoImage.getWidth()) / 2, (GameConfig.screenHeight - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);
                g.drawString("更多精彩游戏", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - (GameConfig.lineHeight + GameConfig.lineHeight / 2) - 4, Graphics.HCENTER | Graphics.TOP);
                g.drawString("尽在游戏频道", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - GameConfig.lineHeight / 2 - 4, Graphics.HCENTER | Graphics.TOP);
                g.drawString("wap.portal.example", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + GameConfig.lineHeight / 2 - 4, Graphics.HCENTER | Graphics.TOP);
                // Here the left label confirms and the right one dismisses, the reverse of the
                // exit dialog.
                g.drawString("是", 5, GameConfig.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString("否", GameConfig.screenWidth - 5, GameConfig.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            }
            return;
        }
        sprite.draw(g, -1, -1);
        switch (sprite.actionIndex) {
            case 2:
                // The cursor sheet holds nine equal rows; the clip shows one row at the selected
                // item's anchor and the image is shifted up by id times row height. For a 180
                // pixel sheet, rows are 20 high, and item position 3 with id 4 shifts it up 80 so
                // rows 80 to 99 appear.
                g.setClip(centerX + sprite.getPointX(sprite.getCurrentFrame(), selectedIndex), centerY + sprite.getPointY(sprite.getCurrentFrame(), selectedIndex), cursorSheet.getWidth(), cursorSheet.getHeight() / 9);
                g.drawImage(cursorSheet, centerX + sprite.getPointX(sprite.getCurrentFrame(), selectedIndex), centerY + sprite.getPointY(sprite.getCurrentFrame(), selectedIndex) - menuItemIds[selectedIndex] * (cursorSheet.getHeight() / 9), Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.setColor(16777215);
                g.drawString("是否开启音乐？", centerX + sprite.getPointX(sprite.getCurrentFrame(), 0), centerY + sprite.getPointY(sprite.getCurrentFrame(), 0) - GameConfig.lineHeight / 2, Graphics.HCENTER | Graphics.TOP);
                break;
            case 4:
                try {
                    RecordStore rs;
                    // Opened without creating it; a missing store or fewer than two records
                    // throws, is caught below and skips the slot names, but the slot cursor is
                    // still drawn.
                    if ((rs = RecordStore.openRecordStore("record", false)).getNumRecords() < 2)
                        throw new Exception("存档数不对！");
                    g.setColor(16777215);
                    for (int i = 0; i < rs.getNumRecords(); i++) {
                        // The record bytes are read and discarded; names come from
                        // StageScene.recordNames indexed from 0, while record ids start at 1.
                        rs.getRecord(i + 1);
                        g.drawString(((StageScene) Scene.canvas.uiManager.scenes.get("UI_1")).recordNames[i], centerX + sprite.getPointX(sprite.getCurrentFrame(), i), centerY + sprite.getPointY(sprite.getCurrentFrame(), i) - GameConfig.lineHeight / 2, Graphics.HCENTER | Graphics.TOP);
                    }
                    rs.closeRecordStore();
                } catch (Exception exception) {
                }
                // The highlight frame uses the sprite part for the current slot, so its bounds
                // come from the animation data rather than the text size.
                CollisionChecker.drawCursor(g, centerX + sprite.getPartX(sprite.getCurrentFrame(), recordIndex), centerY + sprite.getPartY(sprite.getCurrentFrame(), recordIndex), sprite.getPartWidth(sprite.getCurrentFrame(), recordIndex), sprite.getPartHeight(sprite.getCurrentFrame(), recordIndex));
                break;
        }
        if (popup != null)
            popup.draw(g);
        // Drawn last so the initializing notice covers the menu and popup while a new game loads.
        if (initializing) {
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(16777215);
            g.drawString("游戏初始化中。。。", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - GameConfig.lineHeight / 2, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void update() {
        // The sprite animates every tick, even while a popup or dialog is shown.
        sprite.nextFrame();
        if (popup != null) {
            popup.update();
            // A pressed popup is dropped here, and the return keeps the menu state from advancing
            // while a popup is active.
            if (popup.pressed)
                popup = null;
            return;
        }
        switch (sprite.actionIndex) {
            case 0:
                // The intro runs three ticks per sprite frame: with 10 frames the wait state
                // starts when frameTick reaches 30.
                if (++frameTick / 3 >= sprite.getFrameCount())
                    sprite.setAction(1);
                break;
        }
    }

    public final void handleKeys() {
        // An open popup takes all input; handleKeys does nothing until update clears it.
        if (popup != null)
            return;
        if (dialogMode != 0) {
            if (dialogMode == 1) {
                if (InputHandler.isPressed(InputHandler.KEY_FIRE) || InputHandler.isTapped(GameConfig.statusBarRects[0])) {
                    dialogMode = 0;
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_BACK) || InputHandler.isTapped(GameConfig.statusBarRects[1])) {
                    Scene.canvas.exit();
                    return;
                }
            } else if (dialogMode == 2) {
                // Confirming calls platformRequest with the WAPURL property, and the finally block
                // exits the game whenever WAPEXIT is set, even if the request threw and the catch
                // returned.
                if (InputHandler.isPressed(InputHandler.KEY_FIRE | InputHandler.KEY_SOFT_LEFT | InputHandler.KEY_SELECT) || InputHandler.isTapped(GameConfig.statusBarRects[0])) {
                    String wapUrl = Midlet.getProperty("WAPURL");
                    try {
                        Midlet.instance.platformRequest(wapUrl);
                    } catch (Exception exception) {
                        return;
                    } finally {
                        if (Midlet.getProperty("WAPEXIT") != null)
                            Scene.canvas.exit();
                    }
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_BACK) || InputHandler.isTapped(GameConfig.statusBarRects[1])) {
                    dialogMode = 0;
                    return;
                }
            }
            // Any other key leaves the dialog open and skips the menu handling below.
            return;
        }
        switch (sprite.actionIndex) {
            case 0:
                return;
            case 1:
                if (InputHandler.isSelectPressed()) {
                    sprite.setAction(2);
                    selectedIndex = 0;
                }
                return;
            case 2:
                if (InputHandler.isPressed(InputHandler.KEY_UP | InputHandler.KEY_LEFT)) {
                    // Byte arithmetic wraps the selection: moving up from 0 goes to 6, and moving
                    // down from 6 goes to 0.
                    if (--selectedIndex < 0) {
                        selectedIndex = (byte)(menuItemIds.length - 1);
                        return;
                    }
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_DOWN | InputHandler.KEY_RIGHT)) {
                    if (++selectedIndex >= menuItemIds.length) {
                        selectedIndex = 0;
                        return;
                    }
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_FIRE | InputHandler.KEY_SOFT_LEFT | InputHandler.KEY_SELECT)) {
                    switch (menuItemIds[selectedIndex]) {
                        case 0:
                            // Both game start items refresh the stage scene so the slot names
                            // drawn in the picker are current, then open the picker on the first
                            // slot.
                            newGameFlag = 1;
                            ((StageScene)Scene.canvas.uiManager.scenes.get("UI_1")).refresh();
                            sprite.setAction(4);
                            recordIndex = 0;
                            return;
                        case 1:
                            newGameFlag = 0;
                            ((StageScene)Scene.canvas.uiManager.scenes.get("UI_1")).refresh();
                            sprite.setAction(4);
                            recordIndex = 0;
                            return;
                        case 2:
                            return;
                        case 3:
                            // Opens the portal page dialog; the exit item below opens the exit
                            // confirmation the same way.
                            dialogMode = 2;
                            return;
                        case 4:
                            sprite.setAction(3);
                            return;
                        case 5:
                            popup = null;
                            // The boolean picks between the two help popup variants, and the new
                            // popup then owns updates and input until pressed.
                            popup = new HelpButton(Scene.canvas.menu, Scene.canvas.input, true);
                            return;
                        case 6:
                            popup = null;
                            popup = new HelpButton(Scene.canvas.menu, Scene.canvas.input, false);
                            return;
                        case 7:
                            return;
                        case 8:
                            dialogMode = 1;
                            break;
                    }
                    return;
                }
                return;
            case 3:
                if (InputHandler.isPressed(InputHandler.KEY_FIRE | InputHandler.KEY_SELECT | InputHandler.KEY_SOFT_LEFT) || InputHandler.isTapped(GameConfig.confirmRects[0])) {
                    try {
                        // Turning music on clears the mute flag before starting playback; a
                        // playback failure is ignored and the menu still advances.
                        Scene.canvas.music.muted = false;
                        Scene.canvas.music.play(0, "audio/midi", null, -1);
                    } catch (Exception e) {}
                    if (firstVisit) {
                        sprite.setAction(0);
                    } else {
                        sprite.setAction(2);
                    }
                    firstVisit = false;
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_BACK) || InputHandler.isTapped(GameConfig.confirmRects[1])) {
                    // Declining mutes and stops playback, so onEnter will not restart music on
                    // later visits.
                    Scene.canvas.music.muted = true;
                    try {
                        Scene.canvas.music.release();
                    } catch (MediaException mediaException) {}
                    if (firstVisit) {
                        sprite.setAction(0);
                    } else {
                        sprite.setAction(2);
                    }
                    firstVisit = false;
                }
                return;
            case 4:
                if (InputHandler.isPressed(InputHandler.KEY_UP | InputHandler.KEY_LEFT)) {
                    // Only two slots exist, so the cursor toggles between 0 and 1 in either
                    // direction.
                    if (--recordIndex < 0) {
                        recordIndex = 1;
                        return;
                    }
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_DOWN | InputHandler.KEY_RIGHT)) {
                    if (++recordIndex >= 2) {
                        recordIndex = 0;
                        return;
                    }
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_FIRE | InputHandler.KEY_SOFT_LEFT | InputHandler.KEY_SELECT) || InputHandler.isTapped(GameConfig.optionRects[0])) {
                    // A new game loads all resources and forces a synchronous repaint so the
                    // initialising notice shows during the long load, then the stage opens through
                    // the loading bar.
                    if (newGameFlag == 1) {
                        Settings.saveEnabled = false;
                        Scene.canvas.game.runEvent(new String[][] { { "`1", "0" } }, false);
                        initializing = true;
                        // repaint followed by serviceRepaints makes the notice visible now,
                        // because loadAll blocks this thread until done.
                        Scene.canvas.repaint();
                        Scene.canvas.serviceRepaints();
                        ResourceLoader.loadAll();
                        ((StageScene)Scene.canvas.uiManager.scenes.get("UI_1")).selectedSlot = recordIndex + 1;
                        Scene.canvas.loadComplete = false;
                        Scene.canvas.uiManager.beginStage("UI_1");
                        return;
                    }
                    // Loading an empty or broken slot shows a message and keeps the picker open.
                    if (!((StageScene)Scene.canvas.uiManager.scenes.get("UI_1")).slotValid(recordIndex + 1)) {
                        Scene.canvas.game.runEvent(new String[][] { { "`20", "无效存档" } }, false);
                        return;
                    }
                    ((StageScene)Scene.canvas.uiManager.scenes.get("UI_1")).selectedSlot = recordIndex + 1;
                    // The menu leaves for the empty scene without onExit, since its sprite is
                    // released here, and the stage opens through the loading bar.
                    Scene.canvas.uiManager.changeState("UI_2");
                    Scene.canvas.loadComplete = false;
                    sprite.release();
                    sprite = null;
                    cursorSheet = null;
                    Scene.canvas.uiManager.beginStage("UI_1");
                    return;
                }
                if (InputHandler.isPressed(InputHandler.KEY_BACK) || InputHandler.isTapped(GameConfig.optionRects[1])) {
                    // Back returns to the main menu with the previous item still selected.
                    sprite.setAction(2);
                    return;
                }
                return;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable propagates as is; the
        // RuntimeException return type only lets callers write throw for flow analysis.
        throw (T) thrown;
    }
}
