// Stands in for the PLDroid player's PLVideoView: decoding and rendering a live stream is not
// possible here, so it is a plain black view that keeps its options, listeners and path and
// records start, pause and stopPlayback.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends View {

	private AVOptions options;
	private View bufferingIndicator;
	private int aspectRatio;
	private String path;
	private boolean playing;
	private PLMediaPlayer.OnInfoListener onInfo;
	private PLMediaPlayer.OnErrorListener onError;
	private PLMediaPlayer.OnCompletionListener onCompletion;
	private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
	private PLMediaPlayer.OnSeekCompleteListener onSeekComplete;
	private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged;

	public PLVideoView(Context context) {
		this(context, null);
	}

	public PLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF000000);
	}

	public void setAVOptions(AVOptions options) {
		this.options = options;
	}

	public void setBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	public void setDisplayAspectRatio(int ratio) {
		aspectRatio = ratio;
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdate = l;
	}

	public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
		onVideoSizeChanged = l;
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
