// Stands in for the PLDroid streaming SDK's CameraStreamingManager: there is no camera and no RTMP
// server here, so it logs camera and filter changes, the stream it would push to and its release,
// and reports states to its listener on the main thread: READY (1) once prepared and resumed,
// STREAMING (3) when streaming starts.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class CameraStreamingManager {

	public enum EncodingType {
		SW_VIDEO_WITH_SW_AUDIO_CODEC
	}

	public interface StreamingStateListener {
		void onStateChanged(int state, Object extra);

		boolean onStateHandled(int state, Object extra);
	}

	private static final int READY = 1;
	private static final int STREAMING = 3;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private StreamingProfile profile;
	private StreamingStateListener listener;
	private boolean prepared;
	private boolean resumed;
	private boolean streaming;

	public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView view, EncodingType type) {
	}

	public synchronized boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
		this.profile = profile;
		prepared = true;
		if (resumed) {
			tell(READY);
		}
		return true;
	}

	public void setStreamingStateListener(StreamingStateListener listener) {
		this.listener = listener;
	}

	public synchronized void resume() {
		if (!resumed && prepared) {
			tell(READY);
		}
		resumed = true;
	}

	public synchronized void pause() {
		resumed = false;
		streaming = false;
	}

	public synchronized boolean startStreaming() {
		if (!prepared || !resumed || profile.stream == null) {
			return false;
		}
		if (!streaming) {
			streaming = true;
			Log.i("CameraStreamingManager", "streaming to " + profile.stream.publishUrl);
			tell(STREAMING);
		}
		return true;
	}

	/** Releases the camera and encoder; the manager is not prepared again. */
	public synchronized void destroy() {
		prepared = false;
		streaming = false;
		Log.i("CameraStreamingManager", "destroyed");
	}

	public void switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facing) {
		Log.i("CameraStreamingManager", "camera " + facing);
	}

	public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
		Log.i("CameraStreamingManager", "filter " + type);
	}

	private void tell(final int state) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStateChanged(state, null);
				}
			}
		});
	}
}
