// Stands in for the PLDroid player's PLVideoView: decoding and rendering a live stream is not
// possible here, so it is a plain black view that keeps its path and records start, pause and
// stopPlayback. Nothing plays, so its options and listeners are taken and not kept.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends View {

	private View bufferingIndicator;
	private String path;
	private boolean playing;

	public PLVideoView(Context context) {
		this(context, null);
	}

	public PLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);
	}

	public void setAVOptions(AVOptions options) {
	}

	public void setBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	public void setDisplayAspectRatio(int ratio) {
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
	}

	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
	}

	public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener l) {
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
	}

	public void setVideoPath(String path) {
		this.path = path;
		playing = false;
	}

	public String getVideoPath() {
		return path;
	}

	public void start() {
		playing = path != null;
		if (playing && bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.GONE);
		}
	}

	public void pause() {
		playing = false;
	}

	public void stopPlayback() {
		playing = false;
		path = null;
	}

	public boolean isPlaying() {
		return playing;
	}
}
