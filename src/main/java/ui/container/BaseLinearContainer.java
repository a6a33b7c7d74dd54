/*
 * Narrows the created view to a LinearLayout, so subclasses must build one and addComponent adds
 * children to it.
 */
package ui.container;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 线性布局容器的基类
 */
public abstract class BaseLinearContainer extends BaseContainer {

    public BaseLinearContainer(Context context) {
        super(context);
    }

    @Override
    public abstract LinearLayout onCreateView(Context context);
}
