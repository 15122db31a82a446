// Stand-in for the Cocos2d-x JavaScript bridge (the engine is not served here): there is no JS
// engine, so evalString logs the script it was handed under the tag "evalString".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    /**
     * Only logs the script, whereas the engine's native bridge evaluates it.
     */
    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
