/*
 * Panel holding a full-width horizontal progress bar with maximum 100 inside a linear container,
 * which is the panel root.
 */
package wode.dianshiTV.chengxu;

import android.content.Context;

import ui.container.BasePanel;
import ui.container.LinearContainer;
import ui.container.ProgressBar;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 面板：下载进度，0到100
 */
public class DownloadProgressPanel extends BasePanel {
	/**
	 * These fields have no initializers because onInit runs from the BasePanel constructor, and an
	 * initializer would run afterwards and overwrite them.
	 */
	public LinearContainer linearLayout;
	public ProgressBar progressView;

	public DownloadProgressPanel(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		setLayout(linearLayout = new LinearContainer(context));

		progressView = new ProgressBar(context);

		linearLayout.setWidth(MATCH_PARENT);
		linearLayout.setHeight(WRAP_CONTENT);
		linearLayout.addComponent(progressView);
		// Set after addComponent, so the width lands on the params the container created for the
		// bar.
		progressView.setWidth(MATCH_PARENT);
		progressView.setMaxProgress(100);
	}

}
