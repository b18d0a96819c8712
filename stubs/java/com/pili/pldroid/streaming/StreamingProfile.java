// Stands in for the PLDroid streaming SDK's StreamingProfile: keeps the stream to publish to, parsed
// from the stream JSON the server sends. Nothing is encoded here, so the encoding settings are not kept.
package com.pili.pldroid.streaming;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamingProfile {

	public enum EncoderRCModes {
		QUALITY_PRIORITY
	}

	Stream stream;

	public StreamingProfile setVideoQuality(int quality) {
		return this;
	}

	public StreamingProfile setAudioQuality(int quality) {
		return this;
	}

	public StreamingProfile setEncodingSizeLevel(int level) {
		return this;
	}

	public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
		return this;
	}

	public StreamingProfile setStream(Stream stream) {
		this.stream = stream;
		return this;
	}

	/** A stream: its hub, title and publish key and host; the push address is built from them. */
	public static class Stream {
		final String publishUrl;

		public Stream(JSONObject json) throws JSONException {
			String host = json.getJSONObject("hosts").getJSONObject("publish").getString("rtmp");
			publishUrl = "rtmp://" + host + "/" + json.getString("hub") + "/" + json.getString("title")
					+ "?key=" + json.getString("publishKey");
		}
	}
}
