/*
 * Plays one media resource at a time from the class path, chosen by a numeric id and a content
 * type. play releases any earlier player and builds a new one only for a type the device reports.
 * It then sets looping and full volume, centres any video on the screen and starts playback. Every
 * failure in play returns false.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class MediaPlayer {
	Player player = null;
	private VideoControl videoControl = null;
	private VolumeControl volumeControl = null;
	private String[] supportedTypes = null;
	/**
	 * Starts true, so play returns false until setMuted(false) is called.
	 */
	public boolean muted = true;
	public int loopCount = -1;
	public int resourceId = -1;

	public MediaPlayer() {
		// A null protocol asks for every content type the device supports.
		supportedTypes = Manager.getSupportedContentTypes(null);
	}

	public final boolean play(int streamId, String type, GameScreen gscreen,
			int howMany) {
		resourceId = streamId;
		loopCount = howMany;

		try {
			if (muted) {
				return false;
			}

			// Both at -1 means there is nothing to play; the id and loop count are still recorded
			// above.
			if (streamId == -1 && howMany == -1) {
				return false;
			}

			InputStream is = null;
			// The resource name comes from the id, for example id 7 as audio/midi opens /7.mid;
			// any other type leaves the stream null.
			if (type == "audio/midi") {
				is = getClass().getResourceAsStream(
						new StringBuffer().append("/").append(streamId)
								.append(".mid").toString());
			} else if (type == "audio/x-wav") {
				is = getClass().getResourceAsStream(
						new StringBuffer().append("/").append(streamId)
								.append(".wav").toString());
			} else if (type == "video/3gpp") {
				is = getClass().getResourceAsStream(
						new StringBuffer().append("/").append(streamId)
								.append(".3gp").toString());
			}

			if (is == null) {
				return false;
			}

			// The previous player is released first, so at most one player is open and a type
			// without support leaves none.
			release();
			for (int i = 0; i < supportedTypes.length; i++) {
				if (!supportedTypes[i].equals(type)) {
					continue;
				}

				player = Manager.createPlayer(is, type);
				player.realize();
				player.prefetch();
				break;
			}

			// Still null for an unsupported type, because release cleared the previous player.
			if (player == null) {
				is.close();
				return false;
			}

			player.setLoopCount(howMany);
			if (type == "video/3gpp" || type == "video/mpeg") {
				videoControl = (VideoControl) ((Controllable) player)
						.getControl("VideoControl");
				videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,
						gscreen);
				// Centres the video, for example screen width 240 and display width 176 give x =
				// 120 - 88 = 32.
				videoControl
						.setDisplayLocation(
								(GameScreen.screenWidth >> 1)
										- (videoControl.getDisplayWidth() >> 1),
								(GameScreen.screenHeight >> 1)
										- (videoControl.getDisplayHeight() >> 1));
				videoControl.setVisible(true);
			}
			volumeControl = (VolumeControl) ((Controllable) player)
					.getControl("VolumeControl");
			volumeControl.setLevel(100);
			if (player.getState() == Player.UNREALIZED) {
				player.realize();
			}
			if (player.getState() == Player.REALIZED) {
				player.prefetch();
			}

			// Any exception up to here makes the method return false.
			player.start();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Stops, deallocates and closes the player as its state requires, then drops it so the next
	 * play starts fresh.
	 */
	public final void release() throws MediaException {
		if (player != null) {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}

			if (player.getState() == Player.PREFETCHED) {
				player.deallocate();
			}

			player.close();
			player = null;
			volumeControl = null;
		}
	}

	/**
	 * Only sets the flag; a player that is already running keeps playing.
	 */
	public final void setMuted(boolean value) {
		muted = value;
	}
}
