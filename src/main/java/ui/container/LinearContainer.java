/*
 * Container backed by a LinearLayout, with a setter for how it aligns its child components.
 */
package ui.container;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * BaseLinearContainer的包装类
 * 实现Android的线性布局
 */
public class LinearContainer extends BaseLinearContainer {
	
	public LinearContainer(Context context) {
		super(context);
	}

	@Override
	public LinearLayout onCreateView(Context context) {
		return new LinearLayout(context);
	}

	@Override
	public LinearLayout getView() {
		return (LinearLayout) view;
	}

	/**
	 * 设置Component的对齐方式
	 * @param gravity 对齐方式
	 */
	public final void setGravity2(int gravity) {
		// Takes Android Gravity flags, such as Gravity.CENTER.
		getView().setGravity(gravity);
	}
}
