/*
 * Wraps a JavaScript-enabled platform WebView that keeps navigation inside itself. It loads either
 * a URL or an HTML fragment wrapped in a coloured body, and forwards page-started downloads to a
 * listener with a guessed file name.
 */
package ui.container;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;

/**
 * 浏览框组件
 * 在内部打开网页，网页发起的下载交给下载监听器
 */
public class WebView extends Component {
    private int textColor = 0xff000000;

    public WebView(Context context) {
        super(context);
    }

    @Override
    public android.webkit.WebView onCreateView(Context context) {
        android.webkit.WebView webView = new android.webkit.WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this view instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    public android.webkit.WebView getView() {
        return (android.webkit.WebView) view;
    }

    /**
     * 打开网址
     * @param url 网址
     */
    public void setSource(String url) {
        getView().loadUrl(url);
    }

    /**
     * 显示HTML代码，文字使用setTextColor设置的颜色
     * @param code HTML代码
     */
    public void load(String code) {
        // Masking drops alpha, and %06x pads to six hex digits: 0xff336699 becomes #336699, and
        // the default black becomes #000000.
        String color = String.format("#%06x", textColor & 0xffffff);
        // A null base URL loads the page as about:blank, so relative links in the code do not
        // resolve against any site.
        getView().loadDataWithBaseURL(null, "<body style=\"color:" + color + "\">" + code + "</body>",
                "text/html", "UTF-8", null);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * 设置网页发起下载时的监听器，文件名由网址、内容描述和类型推断
     */
    public void setOnDownloadListener(final OnDownloadListener listener) {
        getView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The mimetype is passed on as info. For a URL ending in live-tv.apk with an empty
                // content disposition, the guessed name is live-tv.apk.
                listener.dispatch(url, URLUtil.guessFileName(url, contentDisposition, mimetype),
                        mimetype, contentLength);
            }
        });
    }

    public interface OnDownloadListener {
        void dispatch(String url, String fileName, String info, long length);
    }
}
