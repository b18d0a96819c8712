// Stands in for the PLDroid streaming SDK's CameraStreamingSetting: the camera settings, kept.
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {

	public enum PREVIEW_SIZE_LEVEL {
		MEDIUM
	}

	public enum PREVIEW_SIZE_RATIO {
		RATIO_16_9
	}

	public enum VIDEO_FILTER_TYPE {
		VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY
	}

	public enum CAMERA_FACING_ID {
		CAMERA_FACING_BACK, CAMERA_FACING_FRONT
	}

	public static class FaceBeautySetting {
		final float beauty;
		final float whiten;
		final float redden;

		public FaceBeautySetting(float beauty, float whiten, float redden) {
			this.beauty = beauty;
			this.whiten = whiten;
			this.redden = redden;
		}
	}

	private int cameraId;
	private boolean continuousFocus;
	private boolean recordingHint;
	private boolean builtInFaceBeauty;
	private int resetTouchFocusDelayMs;
	private PREVIEW_SIZE_LEVEL prvSizeLevel;
	private PREVIEW_SIZE_RATIO prvSizeRatio;
	private FaceBeautySetting faceBeauty;
	VIDEO_FILTER_TYPE videoFilter;

	public void setCameraId(int id) {
		cameraId = id;
	}

	public void setContinuousFocusModeEnabled(boolean enabled) {
		continuousFocus = enabled;
	}

	public void setRecordingHint(boolean hint) {
		recordingHint = hint;
	}

	public void setBuiltInFaceBeautyEnabled(boolean enabled) {
		builtInFaceBeauty = enabled;
	}

	public void setResetTouchFocusDelayInMs(int ms) {
		resetTouchFocusDelayMs = ms;
	}

	public void setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
		prvSizeLevel = level;
	}

	public void setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
		prvSizeRatio = ratio;
	}

	public void setFaceBeautySetting(FaceBeautySetting setting) {
		faceBeauty = setting;
	}

	public void setVideoFilter(VIDEO_FILTER_TYPE type) {
		videoFilter = type;
	}
}
