// Stands in for the PLDroid player's PLVideoView: decoding and rendering a live stream is not
// possible here, so it is a plain black view that keeps its path and records start, pause and
// stopPlayback. The stub server stands in for the stream's source (stream/live, by the path's last
// segment): on start, a stream that is not live gives the error listener -2001 (prepare timed out);
// while playing, a slow poll on a worker thread follows the stream and gives the completion listener
// its end when it goes off air. Results reach the listeners on the main thread; pause and
// stopPlayback end the poll. Its options and other listeners are taken and not kept.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.d4p.ypp.util.HttpURl;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class PLVideoView extends View {
	/** How often a playing view asks whether its stream is still live. */
	private static final long POLL_MS = 2000;

	private final Handler main = new Handler(Looper.getMainLooper());
	private View bufferingIndicator;
	private String path;
	private boolean playing;
	private PLMediaPlayer.OnErrorListener errorListener;
	private PLMediaPlayer.OnCompletionListener completionListener;
	/** The running poll, or null; a poll that is no longer this one stops and its results are dropped. */
	private volatile Thread poll;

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
		errorListener = l;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
		completionListener = l;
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
		poll = null;
	}

	public String getVideoPath() {
		return path;
	}

	public void start() {
		if (path == null || poll != null) {
			return;
		}
		final String stream = path.substring(path.lastIndexOf('/') + 1);
		poll = new Thread("player") {
			@Override
			public void run() {
				final Thread self = this;
				while (poll == self) {
					final boolean live = isLive(stream);
					main.post(new Runnable() {
						@Override
						public void run() {
							report(self, live);
						}
					});
					try {
						Thread.sleep(POLL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		poll.setDaemon(true);
		poll.start();
	}

	/** On the main thread: a live stream plays; one off air ends the poll with -2001 if it never played, else with its completion. */
	private void report(Thread from, boolean live) {
		if (poll != from) {
			return;
		}
		if (live) {
			if (!playing && bufferingIndicator != null) {
				bufferingIndicator.setVisibility(View.GONE);
			}
			playing = true;
			return;
		}
		poll = null;
		if (playing) {
			playing = false;
			if (completionListener != null) {
				completionListener.onCompletion(null);
			}
		} else if (errorListener != null) {
			errorListener.onError(null, -2001);
		}
	}

	/** Asks the stub server whether the stream is on air; an unreachable server counts as off air. */
	private static boolean isLive(String stream) {
		try (InputStream in = new URL(HttpURl.API_HOST + "stream/live?name=" + URLEncoder.encode(stream, "UTF-8")).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optBoolean("live");
		} catch (Exception e) {
			return false;
		}
	}

	public void pause() {
		playing = false;
		poll = null;
	}

	public void stopPlayback() {
		playing = false;
		path = null;
		poll = null;
	}

	public boolean isPlaying() {
		return playing;
	}
}
