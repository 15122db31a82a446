// Stand-in for the Cocos2d-x engine's activity (the engine is not served here): a plain Activity
// with no renderer and no JavaScript engine; the "GL thread" is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Unlike the engine's activity, which queues the runnable on its GL surface view's render thread,
 * this stub runs it on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
    private boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
