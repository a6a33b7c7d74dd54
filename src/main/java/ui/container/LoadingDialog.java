package ui.container;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框，文字、时长和位置可在显示后设置
 */
public class LoadingDialog {
    private final Toast toast;

    public LoadingDialog(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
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
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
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
