/*
 * Wraps a platform TextView and forwards text, size, colour and line height to it; subclasses may
 * create any TextView subclass instead.
 */
package ui.container;

import android.content.Context;

/**
 * 文本框组件
 */
public class TextView extends Component {

    public TextView(Context context) {
        super(context);
    }

    @Override
    public android.widget.TextView onCreateView(Context context) {
        return new android.widget.TextView(context);
    }

    @Override
    public android.widget.TextView getView() {
        return (android.widget.TextView) view;
    }

    public void setText(String text) {
        getView().setText(text);
    }

    public String getText() {
        return getView().getText().toString();
    }

    /**
     * @param size 字体大小，单位sp
     */
    public void setTextSize(int size) {
        // The int widens to the float overload, which uses scaled pixels.
        getView().setTextSize(size);
    }

    public void setTextColor(int color) {
        getView().setTextColor(color);
    }

    /**
     * @param height 行高，单位像素
     */
    public void setLineHeight(int height) {
        // setLineHeight(int) exists on the platform TextView only from API level 28.
        getView().setLineHeight(height);
    }
}
