// Stands in for the PLDroid streaming SDK's CameraStreamingSetting: the camera settings. There is no
// camera here, so none is kept.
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
		public FaceBeautySetting(float beauty, float whiten, float redden) {
		}
	}

	/**
	 * Returns void here, as do the other setters; the SDK's setters return the setting for
	 * chaining.
	 */
	public void setCameraId(int id) {
	}

	public void setContinuousFocusModeEnabled(boolean enabled) {
	}

	public void setRecordingHint(boolean hint) {
	}

	public void setBuiltInFaceBeautyEnabled(boolean enabled) {
	}

	public void setResetTouchFocusDelayInMs(int ms) {
	}

	public void setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
	}

	public void setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
	}

	public void setFaceBeautySetting(FaceBeautySetting setting) {
	}

	public void setVideoFilter(VIDEO_FILTER_TYPE type) {
	}
}
