/*
 * ImageView placed by an explicit pixel rectangle: setLocation turns left, top, width and height
 * into the edge coordinates that setFrame takes, then logs the values.
 */
package com.welrato.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

class DpvrImageView extends ImageView {
    private static final String TAG = "DpvrSdkActivity";

    public DpvrImageView(Context context) {
        super(context);
    }

    public void setLocation(int left, int top, int width, int height) {
        setFrame(left,top,left+width,top+height);
        Log.d(TAG, "setLocation " + "left " + left + " top " + top + " width " + width + " height " + height);
    }
}
