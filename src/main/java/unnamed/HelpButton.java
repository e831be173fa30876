/*
 * Shows a full-screen page of text through a Menu, with a return button in the bottom-right
 * corner. Each constructor picks the text and hands it to the Menu's showText: either the title or
 * the body read as two UTF strings from /help.bin, or a string the caller passes. draw paints a
 * black screen, the Menu's text and then the icon, or a drawn 返回 box when the icon is missing.
 * Each update either sets pressed or scrolls the Menu by a page, and the caller polls pressed to
 * know when to leave.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpButton {
	private Image icon;
	private boolean useDefaultText;
	public boolean pressed;
	private Menu dialog;
	private int iconHeight;
	private int iconWidth;
	private String title;
	private String body;

	public HelpButton(Menu dialog, InputHandler inputHandler,
			boolean useDefaultText) {
		this.dialog = dialog;
		this.useDefaultText = useDefaultText;
		pressed = false;
		loadIcon();
		// Any failure reading /help.bin is swallowed, which leaves title and body null when
		// showText is called below.
		try {
			InputStream inputStream = getClass().getResourceAsStream(
					"/help.bin");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			title = dataInputStream.readUTF();
			body = dataInputStream.readUTF();
			dataInputStream.close();
		} catch (Exception e) {
		}
		if (useDefaultText) {
			this.dialog.showText(title, 2 + (GameConfig.screenWidth - 4), 2 + ((GameConfig.screenHeight - 4 - iconHeight) - 2), Graphics.VCENTER | Graphics.LEFT);
		} else {
			this.dialog.showText(body, 2 + (GameConfig.screenWidth - 4), 2 + ((GameConfig.screenHeight - 4 - iconHeight) - 2), Graphics.VCENTER | Graphics.LEFT);
		}
	}

	public HelpButton(Menu dialog, InputHandler inputHandler,
			String text) {
		this.dialog = dialog;
		pressed = false;
		loadIcon();
		dialog.showText(text, 2 + (GameConfig.screenWidth - 4), 2 + ((GameConfig.screenHeight - 4 - iconHeight) - 2), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * When /c.png can't be loaded, icon stays null and the button size comes from font metrics
	 * instead: one line plus 2 high and two kanji plus 4 wide. draw then uses that size for its
	 * own outlined box.
	 */
	private void loadIcon() {
		try {
			icon = Image.createImage("/c.png");
			iconHeight = icon.getHeight();
			iconWidth = icon.getWidth();
		} catch (Exception e) {
			iconHeight = GameConfig.lineHeight + 2;
			iconWidth = (GameConfig.kanjiWidth << 1) + 4;
		}
	}

	public final void draw(Graphics g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(16777215);
		g.drawRect(0, 0, GameConfig.screenWidth - 1, GameConfig.screenHeight);
		dialog.drawDialog(g);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (icon != null) {
			g.drawImage(icon, GameConfig.screenWidth - icon.getWidth() - 1, GameConfig.screenHeight - icon.getHeight(), Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(255, 255, 255);
			g.drawRect(GameConfig.screenWidth - iconWidth - 1, GameConfig.screenHeight - iconHeight - 2, iconWidth, iconHeight);
			g.setColor(0);
			g.fillRect(GameConfig.screenWidth - iconWidth, GameConfig.screenHeight - iconHeight - 1, iconWidth - 2, iconHeight - 2);
			g.setColor(255, 255, 255);
			g.drawString("返回", GameConfig.screenWidth - iconWidth + 1, GameConfig.screenHeight - iconHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * A press of InputHandler.keyCode or a touch in the 48 by 24 bottom-right area sets pressed.
	 * Nothing here clears it again.
	 */
	public final void update() {
		if ((InputHandler.isKeyPressed(InputHandler.keyCode))
				|| InputHandler.isInside(GameConfig.screenWidth - 48,
						GameConfig.screenHeight - 24, 48, 24)) {
			pressed = true;
		}else{
			dialog.scrollPage();
		}
	}
}
