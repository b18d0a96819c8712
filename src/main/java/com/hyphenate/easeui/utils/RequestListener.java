/*
 * Callback pair for reporting success with JSON or failure with a string.
 */
package com.hyphenate.easeui.utils;

import org.json.JSONObject;

public interface RequestListener {
    void onComplete(JSONObject response);

    void onFail(String response);
}
