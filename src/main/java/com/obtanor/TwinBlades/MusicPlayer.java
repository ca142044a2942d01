package com.obtanor.TwinBlades;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.dralavio.ResourceManager;

import java.io.IOException;

/**
 * Registered for native code as "music_player". Plays one music track at a time from inside the
 * obb archive, at the offset and size that the ResourceManager gives for its path.
 */
public class MusicPlayer {
	private static final String TAG = "MusicPlayer";

	public MusicPlayer(Context context, ResourceManager resources) {
		resources_ = resources;
	}

	public void play(String path, boolean loop) {
		ResourceManager.FileDescription description = resources_.getDescription(path.toLowerCase());
		if (description == null) {
			Log.e(TAG, "No music in the archive under " + path);
			return;
		}
		// The track that is playing gives way to the new one.
		stop();
		try {
			player_ = new MediaPlayer();
			player_.setDataSource(resources_.getFD(), description.offset, description.size);
			player_.setLooping(loop);
			player_.prepare();
			player_.start();
		} catch (IOException e) {
			Log.e(TAG, "Failed to play " + path, e);
			player_.release();
			player_ = null;
		}
	}

	public void stop() {
		if (player_ != null) {
			player_.stop();
			player_.release();
			player_ = null;
		}
	}

	public void pause() {
		if (player_ != null)
			player_.pause();
	}

	public void resume() {
		if (player_ != null)
			player_.start();
	}

	private ResourceManager resources_;
	private MediaPlayer player_ = null;
}
