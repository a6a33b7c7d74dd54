/*
 * Full-screen page that shows a loading toast and fetches text over HTTP each time it is shown. It
 * then loads the image named by the text found between two markers. onInit builds the layout once,
 * onPageShow starts the request, and handleResult runs when the listener reports the response.
 */
package wode.dianshiTV.chengxu;

import android.view.Gravity;

import ui.container.ImageView;
import ui.container.HttpClient;
import ui.container.Toast;
import ui.container.BaseScreen;
import ui.container.AbsoluteContainer;

import util.StringUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 页面
 */
public class LoadingPage extends BaseScreen {
	public ImageView contentView;
	public Toast loadingToast;
	public AbsoluteContainer absoluteLayout;
	/**
	 * One HTTP client per page instance, reused by every onPageShow call.
	 */
	public HttpClient loader = new HttpClient();

	@Override
	public void onInit() {
		// The toast is created in onInit so onPageShow can show it on every visit.
		loadingToast = new Toast(this);

		setLayout(absoluteLayout = new AbsoluteContainer(this));

		contentView = new ImageView(this);

		absoluteLayout.setWidth(MATCH_PARENT);
		absoluteLayout.setHeight(MATCH_PARENT);
		absoluteLayout.addComponent(contentView);
		contentView.setWidth(MATCH_PARENT);
		contentView.setHeight(MATCH_PARENT);
	}

	@Override
	public void onPageShow() {
		// The toast is shown first; its message, timeout and position are set afterwards.
		loadingToast.show();
		loadingToast.setText("加载中……请稍后……");
		loadingToast.setDuration(2000);
		loadingToast.setGravity(Gravity.CENTER, -1, -1);
		// Starts the fetch with a timeout value of 6000 and the UTF-8 charset.
		loader.fetchAsync("https://share.example/content", null, 6000, "UTF-8");
		loader.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String content, byte[] data, String charset) {
				LoadingPage.this.handleResult(content, data, charset);
			}
		});
	}

	private void handleResult(String content, byte[] data, String charset) {
		// Takes the text between the markers kkk( and )lll, leaving the markers out. For
		// "xkkk(a.png)lll" this gives "a.png"; if a marker is missing, the result is an empty
		// string.
		String code = StringUtils.substringBetween(content, "kkk(", ")lll", false);
		contentView.loadAsync(code);
		// Registers the same handler again, so later responses are handled the same way.
		loader.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String content, byte[] data, String charset) {
				LoadingPage.this.handleResult(content, data, charset);
			}
		});
	}

}
