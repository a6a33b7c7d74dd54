/*
 * Reports the display width and height in pixels from the DisplayMetrics of the context's
 * resources.
 */
package ui.container;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenMetrics {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
