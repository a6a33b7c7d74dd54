/*
 * Container components wrap a ViewGroup and attach child components through addComponent.
 */
package ui.container;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 容器组件的基类
 */
public abstract class BaseContainer extends Component {

    public BaseContainer(Context context) {
        super(context);
    }

    @Override
    public abstract ViewGroup onCreateView(Context context);

    /**
     * 添加子组件，子组件已设置的宽高保持不变
     * @param component 子组件
     */
    public void addComponent(Component component) {
        // addView(view, width, height) builds fresh default params for this container, so only
        // width and height carry over and margins or other fields on the old params are dropped. A
        // child with no params is added as wrap-content both ways, and a child that already has a
        // parent makes addView throw.
        ViewGroup.LayoutParams params = component.getView().getLayoutParams();
        ((ViewGroup) view).addView(component.getView(),
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
    }
}
