package ui.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 应用操作工具
 */
public class AppUtils {

    /**
     * 打开新页面
     * @param context 当前页面
     * @param screen 要打开的页面类
     */
    public static void newActivity(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    /**
     * 给页面窗口添加标志
     * @param activity 页面
     * @param flag WindowManager.LayoutParams的标志
     */
    public static void setFlag(Activity activity, int flag) {
        activity.getWindow().addFlags(flag);
    }

    /**
     * 弹出提示
     * @param context 上下文
     * @param text 提示内容
     * @param longDuration true为长时间显示
     */
    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
