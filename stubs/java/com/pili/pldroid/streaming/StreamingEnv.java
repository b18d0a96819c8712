// Stands in for the PLDroid streaming SDK's StreamingEnv: nothing to set up here.
package com.pili.pldroid.streaming;

import android.content.Context;

public class StreamingEnv {

	public static void init(Context context) {
	}
}
