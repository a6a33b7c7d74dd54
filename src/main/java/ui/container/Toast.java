/*
 * Keeps one platform Toast, made with empty text and a short duration, and every setter changes
 * that same instance.
 */
package ui.container;

import android.content.Context;

/**
 * 提示框，文字、时长和位置可在显示后设置
 */
public class Toast {
    private final android.widget.Toast toast;

    public Toast(Context context) {
        toast = android.widget.Toast.makeText(context, "", android.widget.Toast.LENGTH_SHORT);
    }

    public void show() {
        toast.show();
    }

    public void setText(String text) {
        toast.setText(text);
    }

    /**
     * @param duration 毫秒数，超过2000为长时间显示
     */
    public void setDuration(int duration) {
        // Platform toasts have only two lengths, so the milliseconds map to one of them: 2000
        // gives short and 2001 gives long.
        toast.setDuration(duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * @param gravity 对齐方式
     * @param x 水平偏移
     * @param y 垂直偏移
     */
    public void setGravity(int gravity, int x, int y) {
        toast.setGravity(gravity, x, y);
    }
}
