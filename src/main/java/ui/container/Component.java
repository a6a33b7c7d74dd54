/*
 * Each component creates its Android view once, in the constructor through onCreateView, and then
 * forwards size, visibility, state, background and click calls to that view. Size changes go
 * through layoutParams, which reuses the view's current params or makes wrap-content ones, so
 * sizes set before a component joins a container are later copied by addComponent.
 */
package ui.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有组件的基类
 * 每个组件包装一个Android View，并提供尺寸、可视和点击功能
 */
public abstract class Component {
    protected Context context;
    protected View view;

    public Component(Context context) {
        this.context = context;
        // onCreateView runs from this constructor before subclass constructors and field
        // initializers, so an override must not read subclass fields.
        this.view = onCreateView(context);
    }

    /**
     * 创建此组件包装的View
     * @param context 上下文
     * @return 新的View
     */
    public abstract View onCreateView(Context context);

    public View getView() {
        return view;
    }

    /**
     * 设置宽度，-1为填充父容器，-2为包裹内容
     * @param width 像素宽度
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = layoutParams();
        params.width = width;
        // Setting the params back on the view is what makes it lay out again with the new width.
        view.setLayoutParams(params);
    }

    /**
     * 设置高度，-1为填充父容器，-2为包裹内容
     * @param height 像素高度
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = layoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    private ViewGroup.LayoutParams layoutParams() {
        // Components not yet in a container get plain params; addComponent keeps their sizes.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置可视状态
     * @param visibility 0可见，4不可见，8隐藏
     */
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public void setClickable(boolean clickable) {
        view.setClickable(clickable);
    }

    public void setFocusable(boolean focusable) {
        view.setFocusable(focusable);
    }

    public void setBackgroundResource(int resId) {
        view.setBackgroundResource(resId);
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }

    /**
     * 设置被单击事件
     * @param onClick 单击时调用
     */
    public void setOnClickListener(final OnClick onClick) {
        // The adapter drops the clicked View, so handlers get no arguments; Android also marks the
        // view clickable once a listener is set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.dispatch();
            }
        });
    }

    public interface OnClick {
        void dispatch();
    }
}
