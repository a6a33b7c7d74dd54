/*
 * Component that wraps an ArcSeekBar view so styling code can configure it through the component.
 * Each setter ending in 2 forwards one value straight to the matching ArcSeekBar setter.
 */
package wode.dianshiTV.chengxu;

import android.content.Context;

import com.mus.ArcSeekBar;

import ui.container.Component;

/**
 * 组件
 */
public class ArcSeekBarView extends Component {

	public ArcSeekBarView(Context context) {
		super(context);
	}

	@Override
	public ArcSeekBar onCreateView(Context context) {
		return new ArcSeekBar(context);
	}

	@Override
	public ArcSeekBar getView() {
		return (ArcSeekBar) view;
	}

	public final void setNormalColor2(String value) {
		// Colors are passed as strings in the "#ffd0d0d0" form that SeekBarPage uses.
		getView().setNormalColor(value);
	}

	public final void setButtonColor2(String value) {
		getView().setButtonColor(value);
	}

	public final void setProgressColor2(String value) {
		getView().setProgressColor(value);
	}

	public final void setLabelTextSize2(int value) {
		getView().setLabelTextSize(value);
	}

	public final void setLabelTextColor2(String value) {
		getView().setLabelTextColor(value);
	}

	public final void setEnabledDrag2(boolean value) {
		getView().setEnabledDrag(value);
	}

	public final void setShowTick2(boolean value) {
		getView().setShowTick(value);
	}

	public final void setProgress2(int value) {
		// Sets the arc's progress value; SeekBarPage starts it at 0.
		getView().setProgress(value);
	}

}
