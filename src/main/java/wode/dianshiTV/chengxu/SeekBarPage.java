/*
 * Panel that centers a 150 by 150 arc seek bar in a full-size linear layout. onInit builds and
 * sizes the bar. applyStyle sets its colors, label size and color, drag and tick options, and a
 * starting progress of 0.
 */
package wode.dianshiTV.chengxu;

import android.content.Context;
import android.view.Gravity;

import ui.container.BasePanel;
import ui.container.LinearContainer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 面板
 */
public class SeekBarPage extends BasePanel {
	public LinearContainer linearLayout;
	public ArcSeekBarView seekBar;

	public SeekBarPage(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		setLayout(linearLayout = new LinearContainer(context));

		seekBar = new ArcSeekBarView(context);

		linearLayout.setWidth(MATCH_PARENT);
		linearLayout.setHeight(MATCH_PARENT);
		// CENTER gravity places the seek bar in the middle both horizontally and vertically.
		linearLayout.setGravity2(Gravity.CENTER);
		linearLayout.addComponent(seekBar);
		// Fixed at 150 by 150, unlike the MATCH_PARENT sizes used for the layout.
		seekBar.setWidth(150);
		seekBar.setHeight(150);
	}

	@Override
	public void applyStyle() {
		seekBar.setNormalColor2("#ffd0d0d0");
		seekBar.setButtonColor2("#ff0076ff");
		seekBar.setProgressColor2("#ff009dff");
		seekBar.setLabelTextSize2(17);
		seekBar.setLabelTextColor2("#ff009dff");
		// Dragging is switched off and ticks are shown; the bar starts at progress 0.
		seekBar.setEnabledDrag2(false);
		seekBar.setShowTick2(true);
		seekBar.setProgress2(0);
	}

}
