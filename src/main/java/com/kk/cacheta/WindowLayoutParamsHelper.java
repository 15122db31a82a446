/*
 * Writes the given display-cutout mode into window layout parameters; the field needs API 28, so
 * callers must check the SDK level first.
 */
package com.kk.cacheta;

import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.P)
public final class WindowLayoutParamsHelper {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

}
