/*
 * Carries one widget command: a relative URL path, the name of the request method, an optional
 * JSON body and the frame animation shown on the widget image. WidgetURLFactory fills it in; a
 * null body means the request sends none.
 */
package com.ralrovex.android.nissan.HomeScreen;

import android.graphics.drawable.AnimationDrawable;

import org.json.JSONObject;

public class WidgetDetails {
    private String url;
    private String requestType;
    private JSONObject jsonObj;
    private AnimationDrawable animDrawable;

    public AnimationDrawable getAnimDrawable() {
        return animDrawable;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setAnimDrawable(AnimationDrawable animDrawable) {
        this.animDrawable = animDrawable;
    }

    public void setJsonObj(JSONObject jsonObj) {
        this.jsonObj = jsonObj;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
