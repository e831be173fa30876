package unnamed;

/**
 * Repaints the canvas once a frame while the game thread is held up loading a stage, so the
 * loading bar, which advances on each paint, moves during the load.
 */
public final class TickThread extends Thread {

	private final GameScreen screen;

	public TickThread(GameScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		while (true) {
			if (screen.loading) {
				screen.repaint();
			}
			try {
				// The sleep is 1000 / FPS whole milliseconds; for example, 20 FPS gives 50 ms.
				Thread.sleep(1000 / GameConfig.FPS);
			} catch (InterruptedException e) {
				// An interrupt is the only way this loop ends.
				return;
			}
		}
	}
}
