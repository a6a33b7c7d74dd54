package wode.dianshiTV.chengxu;

import android.content.Context;

import ui.container.BasePanel;
import ui.container.LinearContainer;
import ui.container.ProgressBar;

/**
 * 面板：下载进度，0到100
 */
public class DownloadProgressPanel extends BasePanel {
	public LinearContainer linearLayout;
	public ProgressBar progressView;

	public DownloadProgressPanel(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		setLayout(linearLayout = new LinearContainer(context));

		progressView = new ProgressBar(context);

		linearLayout.setWidth(-1);
		linearLayout.setHeight(-2);
		linearLayout.addComponent(progressView);
		progressView.setWidth(-1);
		progressView.setMaxProgress(100);
	}

}
