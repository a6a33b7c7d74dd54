/*
 * Panels build a component tree in onInit and style it in applyStyle, and the constructor runs
 * both in that order. Both hooks run before a subclass constructor body and its field
 * initializers, so fields a subclass assigns in onInit must have no initializers. getRoot stays
 * null until setLayout is called.
 */
package ui.container;

import android.content.Context;

/**
 * 面板的基类，可复用的布局
 * 创建时先调用onInit，再调用applyStyle
 */
public abstract class BasePanel {
    protected Context context;
    private Component root;

    public BasePanel(Context context) {
        this.context = context;
        onInit();
        applyStyle();
    }

    public void onInit() {
    }

    public void applyStyle() {
    }

    public void setLayout(Component layout) {
        root = layout;
    }

    public Component getRoot() {
        return root;
    }
}
