/*
 * Container whose view is an AbsoluteLayout, so components can be placed at pixel x and y offsets
 * given as fractions of the screen size.
 */
package ui.container;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * 提供绝对布局功能
 */
public class AbsoluteContainer extends BaseContainer {

    public AbsoluteContainer(Context context) {
        super(context);
    }

    @Override
    public AbsoluteLayout onCreateView(Context context) {
        return new AbsoluteLayout(context);
    }

    @Override
    public AbsoluteLayout getView() {
        // Casts the stored view to the AbsoluteLayout type that onCreateView creates.
        return (AbsoluteLayout) view;
    }

    /**
     * 设置普通Component相对父容器的水平位置
     * @param component Component组件
     * @param percent 小数点百分比
     */
    public final void setPercentX(Component component, double percent){
        View view = component.getView();
        // The component's layout params must already be AbsoluteLayout.LayoutParams, or the cast
        // throws. The offset is the screen width times percent, truncated toward zero: 1080 × 0.25
        // = 270.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        params.x = (int) (ScreenMetrics.screenWidth(context) * percent);
        view.setLayoutParams(params);
    }

    /**
     * 设置普通Component相对父容器的垂直位置
     * @param component Component组件
     * @param percent 小数点百分比
     */
    public final void setPercentY(Component component, double percent){
        View view = component.getView();
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        // Works like setPercentX but uses the screen height; setLayoutParams is called again so
        // the new y takes effect.
        params.y = (int) (ScreenMetrics.screenHeight(context) * percent);
        view.setLayoutParams(params);
    }
}
