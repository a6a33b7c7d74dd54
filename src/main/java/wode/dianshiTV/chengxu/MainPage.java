/*
 * Full-screen page holding a web view. Each time the page is shown, it fetches text over HTTP and
 * loads into the web view the part found between two markers. handleResult is reached only through
 * the client's listener.
 */
package wode.dianshiTV.chengxu;

import ui.container.WebView;
import ui.container.HttpClient;
import ui.container.BaseScreen;
import ui.container.AbsoluteContainer;

import util.StringUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * 页面
 */
public class MainPage extends BaseScreen {
	public WebView contentView;
	public AbsoluteContainer absoluteLayout;
	public HttpClient loader = new HttpClient();

	@Override
	public void onInit() {
		setLayout(absoluteLayout = new AbsoluteContainer(this));

		contentView = new WebView(this);

		// The layout and the content fill the screen.
		absoluteLayout.setWidth(MATCH_PARENT);
		absoluteLayout.setHeight(MATCH_PARENT);
		absoluteLayout.addComponent(contentView);
		contentView.setWidth(MATCH_PARENT);
		contentView.setHeight(MATCH_PARENT);
	}

	@Override
	public void onPageShow() {
		// Same request shape as LoadingPage: a null second argument, a timeout value of 6000 and
		// the UTF-8 charset.
		loader.fetchAsync("https://share.example/content", null, 6000, "UTF-8");
		loader.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String content, byte[] data, String charset) {
				MainPage.this.handleResult(content, data, charset);
			}
		});
	}

	private void handleResult(String content, byte[] data, String charset) {
		// Extracts what lies between iii( and )jjj, so "iii(abc)jjj" yields "abc". If either
		// marker is missing, an empty string is loaded.
		String code = StringUtils.substringBetween(content, "iii(", ")jjj", false);
		contentView.load(code);
		loader.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String content, byte[] data, String charset) {
				MainPage.this.handleResult(content, data, charset);
			}
		});
	}

}
