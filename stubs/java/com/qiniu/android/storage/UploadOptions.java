// Stands in for the Qiniu upload SDK's upload options; the app always passes null.
package com.qiniu.android.storage;

public final class UploadOptions {

	private UploadOptions() {
	}
}
