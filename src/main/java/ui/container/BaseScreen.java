/*
 * Activity base that calls onInit once after the platform onCreate, and onPageShow on every
 * resume, including the first one after creation. setLayout shows a component's view as the page
 * content.
 */
package ui.container;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面的基类
 */
public abstract class BaseScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageShow();
    }

    /**
     * 页面创建时调用
     */
    public void onInit() {
    }

    /**
     * 页面每次显示时调用
     */
    public void onPageShow() {
    }

    /**
     * 设置页面的根布局
     * @param layout 根组件
     */
    public void setLayout(Component layout) {
        setContentView(layout.getView());
    }
}
