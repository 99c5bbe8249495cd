// Stand-in for androidx.media3.session.MediaController, the controller of the app's player (media3 is not served here).
package androidx.media3.session;

/**
 * Controls one player: whether it plays once it is ready.
 */
public class MediaController {
	private boolean mPlayWhenReady;

	public void play() {
		mPlayWhenReady = true;
	}

	public void pause() {
		mPlayWhenReady = false;
	}

	public boolean getPlayWhenReady() {
		return mPlayWhenReady;
	}
}
