/*
 * Panel holding one full-size image on an absolute layout, shifted by small negative fractions of
 * the screen size.
 */
package wode.dianshiTV.chengxu;

import android.content.Context;

import ui.container.ImageView;
import ui.container.BasePanel;
import ui.container.AbsoluteContainer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 面板
 */
public class PositionedPanel extends BasePanel {
	public AbsoluteContainer absoluteLayout;
	public ImageView contentView;

	public PositionedPanel(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		setLayout(absoluteLayout = new AbsoluteContainer(context));

		contentView = new ImageView(context);

		absoluteLayout.setWidth(MATCH_PARENT);
		absoluteLayout.setHeight(MATCH_PARENT);
		absoluteLayout.addComponent(contentView);
		// Runs after addComponent, since setPercentX needs AbsoluteLayout params on the view. On a
		// 1920-pixel-wide screen, 1920 × -0.0009 = -1.728 truncates to -1; at 1111 pixels or less,
		// it truncates to 0.
		absoluteLayout.setPercentX(contentView, -0.0009); //x轴百分比位置
		absoluteLayout.setPercentY(contentView, -0.0004); //y轴百分比位置
		contentView.setWidth(MATCH_PARENT);
		contentView.setHeight(MATCH_PARENT);
	}

}
