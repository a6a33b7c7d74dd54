/*
 * Builds a full-screen download menu whose button labels, link values, notice text and latest
 * version number all come from one remote config page, and turns a button press into a file
 * download. onStart fetches the config through the shared httpClient, and its link listener hands
 * the text to onHttpResponse. onHttpResponse pulls each value out by its key pair, fills the
 * buttons and wires their clicks to a parser endpoint, and the file listener hands each parser
 * reply to onLinkParsed, which downloads, shows progress and offers install. Downloads the WebView
 * starts go through onDownloadResult instead. Both download paths use savePathFor for the target
 * file.
 */
package wode.dianshiTV.chengxu;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import java.io.File;

import org.json.JSONObject;

import ui.container.Component;
import ui.container.TextView;
import ui.container.TextButton;
import ui.container.ImageView;
import ui.container.ProgressBar;
import ui.container.WebView;
import ui.container.JsonUtils;
import ui.container.AppUtils;
import ui.container.HttpClient;
import ui.container.Toast;
import ui.container.BaseScreen;
import ui.container.SpaceUtils;
import ui.container.ConfirmDialog;
import ui.container.ApkInstaller;
import ui.container.InputDialog;
import ui.container.AbsoluteContainer;

import util.StringUtils;
import util.NumberText;

import dialog.MessageDialogHelper;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class LanzouDownloadPage extends BaseScreen {
	/**
	 * Shared by the config fetch and every parser request started from a button; its link and file
	 * listeners decide whether a reply goes to onHttpResponse or onLinkParsed, so both listeners
	 * are set again after most steps.
	 */
	public HttpClient httpClient = new HttpClient();
	public TextButton passwordButton;
	public WebView webView;
	/**
	 * Root container, set as the screen layout in onInit; every child is placed by fractions of
	 * its width and height rather than by pixels.
	 */
	public AbsoluteContainer percentLayout;
	public TextButton linkButton1;
	public TextButton linkButton2;
	/**
	 * Hidden in onStart and made visible only when a WebView download reaches onDownloadResult;
	 * download progress itself is drawn in the dialog panels, not here.
	 */
	public ProgressBar progressBar;
	public TextView noticeText;
	/**
	 * Holds the latest version as read from the config, and this text is parsed back in
	 * onLinkParsed to decide whether download dialogs may be dismissed.
	 */
	public TextView versionText;
	public TextButton secondPageButton;
	public TextButton thirdPageButton;
	public TextButton qrCodeButton;
	public ImageView logoImage;
	/**
	 * Created in onInit and shown once per onStart while the config is still loading.
	 */
	public Toast loadingToast;
	public TextButton linkButton12;
	public TextButton linkButton13;
	public TextButton linkButton16;
	public TextButton linkButton18;
	public TextButton linkButton19;
	public TextButton linkButton20;
	public TextButton linkButton21;
	public TextButton linkButton22;
	public TextButton linkButton23;
	public TextButton linkButton24;
	public TextButton linkButton25;
	public TextButton linkButton26;
	public TextButton linkButton27;
	public TextButton linkButton28;
	public TextButton linkButton29;
	public TextButton linkButton30;
	public TextButton linkButton4;
	public TextButton linkButton5;
	public TextButton linkButton6;
	public TextButton linkButton7;
	public TextButton linkButton8;
	public TextButton linkButton9;
	public TextButton linkButton10;
	public TextButton linkButton11;
	public TextButton linkButton14;
	public TextButton linkButton15;
	public TextButton linkButton17;
	/**
	 * Version of this build, compared with the config's version number; a higher remote number
	 * switches the page into update mode.
	 */
	public double localVersion = 1.38;
	/**
	 * Builds the whole view tree once; onStart assumes every field created here is non-null, so no
	 * component may be dropped from this method without also removing its uses below.
	 */
	@Override
	public void onInit() {
		loadingToast = new Toast(this);
        // The container has to exist and be installed before any child is added, because every
        // later addComponent and setPercentX call goes through it.
        setLayout(percentLayout = new AbsoluteContainer(this));
        // All components are created first and placed afterwards, so placement calls can refer to
        // any field in any order.
        linkButton1 = new TextButton(this);
        linkButton2 = new TextButton(this);
        passwordButton = new TextButton(this);
        linkButton4 = new TextButton(this);
        linkButton5 = new TextButton(this);
        linkButton6 = new TextButton(this);
        linkButton7 = new TextButton(this);
        linkButton8 = new TextButton(this);
        linkButton9 = new TextButton(this);
        linkButton10 = new TextButton(this);
        linkButton11 = new TextButton(this);
        linkButton12 = new TextButton(this);
        linkButton13 = new TextButton(this);
        linkButton14 = new TextButton(this);
        linkButton15 = new TextButton(this);
        linkButton16 = new TextButton(this);
        linkButton17 = new TextButton(this);
        linkButton18 = new TextButton(this);
        linkButton19 = new TextButton(this);
        linkButton20 = new TextButton(this);
        linkButton21 = new TextButton(this);
        linkButton22 = new TextButton(this);
        linkButton23 = new TextButton(this);
        linkButton24 = new TextButton(this);
        linkButton25 = new TextButton(this);
        linkButton26 = new TextButton(this);
        linkButton27 = new TextButton(this);
        linkButton28 = new TextButton(this);
        linkButton29 = new TextButton(this);
        linkButton30 = new TextButton(this);
        secondPageButton = new TextButton(this);
        thirdPageButton = new TextButton(this);
        qrCodeButton = new TextButton(this);
        webView = new WebView(this);
        logoImage = new ImageView(this);
        progressBar = new ProgressBar(this);
        noticeText = new TextView(this);
        versionText = new TextView(this);
        // Filling both dimensions makes the percentage coordinates relative to the whole screen,
        // so 0.5 means the middle of the display.
        percentLayout.setWidth(MATCH_PARENT);
        percentLayout.setHeight(MATCH_PARENT);
        percentLayout.setBackgroundResource(R.drawable.main_background);
        percentLayout.setVisibility(View.VISIBLE);
        // Buttons form a grid of three columns at x near 0.079, 0.406 and 0.714 and ten rows
        // stepping by about 0.067 from y 0.06, for example row two sits at 0.1258 and row three at
        // 0.1929.
        percentLayout.addComponent(linkButton1);
        percentLayout.setPercentX(linkButton1, 0.0787);
        percentLayout.setPercentY(linkButton1, 0.0595);
        percentLayout.addComponent(linkButton2);
        percentLayout.setPercentX(linkButton2, 0.4056);
        percentLayout.setPercentY(linkButton2, 0.0599);
        // This button stays hidden, so its click handler set in onHttpResponse only runs if
        // something later makes it visible again.
        linkButton2.setClickable(true);
        linkButton2.setFocusable(true);
        linkButton2.setVisibility(View.GONE);
        // The third slot of the first row is the password button, so link slots are numbered from
        // 4 onward on the second row.
        percentLayout.addComponent(passwordButton);
        percentLayout.setPercentX(passwordButton, 0.7148);
        percentLayout.setPercentY(passwordButton, 0.0599);
        percentLayout.addComponent(linkButton4);
        percentLayout.setPercentX(linkButton4, 0.0796);
        percentLayout.setPercentY(linkButton4, 0.1258);
        percentLayout.addComponent(linkButton5);
        percentLayout.setPercentX(linkButton5, 0.4056);
        percentLayout.setPercentY(linkButton5, 0.1258);
        percentLayout.addComponent(linkButton6);
        percentLayout.setPercentX(linkButton6, 0.7148);
        percentLayout.setPercentY(linkButton6, 0.1258);
        percentLayout.addComponent(linkButton7);
        percentLayout.setPercentX(linkButton7, 0.0796);
        percentLayout.setPercentY(linkButton7, 0.1929);
        percentLayout.addComponent(linkButton8);
        percentLayout.setPercentX(linkButton8, 0.4056);
        percentLayout.setPercentY(linkButton8, 0.1929);
        percentLayout.addComponent(linkButton9);
        percentLayout.setPercentX(linkButton9, 0.7148);
        percentLayout.setPercentY(linkButton9, 0.1929);
        percentLayout.addComponent(linkButton10);
        percentLayout.setPercentX(linkButton10, 0.0796);
        percentLayout.setPercentY(linkButton10, 0.2596);
        percentLayout.addComponent(linkButton11);
        percentLayout.setPercentX(linkButton11, 0.4056);
        percentLayout.setPercentY(linkButton11, 0.2596);
        percentLayout.addComponent(linkButton12);
        percentLayout.setPercentX(linkButton12, 0.7148);
        percentLayout.setPercentY(linkButton12, 0.2596);
        percentLayout.addComponent(linkButton13);
        percentLayout.setPercentX(linkButton13, 0.0796);
        percentLayout.setPercentY(linkButton13, 0.3233);
        percentLayout.addComponent(linkButton14);
        percentLayout.setPercentX(linkButton14, 0.4056);
        percentLayout.setPercentY(linkButton14, 0.3233);
        percentLayout.addComponent(linkButton15);
        percentLayout.setPercentX(linkButton15, 0.7148);
        percentLayout.setPercentY(linkButton15, 0.3233);
        // From this row on the left column moves to 0.0787 and later the right column to 0.7139, a
        // shift of under a thousandth of the width.
        percentLayout.addComponent(linkButton16);
        percentLayout.setPercentX(linkButton16, 0.0787);
        percentLayout.setPercentY(linkButton16, 0.3905);
        percentLayout.addComponent(linkButton17);
        percentLayout.setPercentX(linkButton17, 0.4056);
        percentLayout.setPercentY(linkButton17, 0.3905);
        percentLayout.addComponent(linkButton18);
        percentLayout.setPercentX(linkButton18, 0.7139);
        percentLayout.setPercentY(linkButton18, 0.3905);
        percentLayout.addComponent(linkButton19);
        percentLayout.setPercentX(linkButton19, 0.0787);
        percentLayout.setPercentY(linkButton19, 0.4576);
        percentLayout.addComponent(linkButton20);
        percentLayout.setPercentX(linkButton20, 0.4056);
        percentLayout.setPercentY(linkButton20, 0.4576);
        percentLayout.addComponent(linkButton21);
        percentLayout.setPercentX(linkButton21, 0.7139);
        percentLayout.setPercentY(linkButton21, 0.4576);
        percentLayout.addComponent(linkButton22);
        percentLayout.setPercentX(linkButton22, 0.0787);
        percentLayout.setPercentY(linkButton22, 0.5302);
        percentLayout.addComponent(linkButton23);
        percentLayout.setPercentX(linkButton23, 0.4056);
        percentLayout.setPercentY(linkButton23, 0.5302);
        percentLayout.addComponent(linkButton24);
        percentLayout.setPercentX(linkButton24, 0.7139);
        percentLayout.setPercentY(linkButton24, 0.5302);
        percentLayout.addComponent(linkButton25);
        percentLayout.setPercentX(linkButton25, 0.0787);
        percentLayout.setPercentY(linkButton25, 0.6011);
        percentLayout.addComponent(linkButton26);
        percentLayout.setPercentX(linkButton26, 0.4056);
        percentLayout.setPercentY(linkButton26, 0.6011);
        percentLayout.addComponent(linkButton27);
        percentLayout.setPercentX(linkButton27, 0.7139);
        percentLayout.setPercentY(linkButton27, 0.6011);
        percentLayout.addComponent(linkButton28);
        percentLayout.setPercentX(linkButton28, 0.0787);
        percentLayout.setPercentY(linkButton28, 0.6712);
        percentLayout.addComponent(linkButton29);
        percentLayout.setPercentX(linkButton29, 0.4056);
        percentLayout.setPercentY(linkButton29, 0.6712);
        percentLayout.addComponent(linkButton30);
        percentLayout.setPercentX(linkButton30, 0.7139);
        percentLayout.setPercentY(linkButton30, 0.6712);
        // The bottom row at y near 0.739 holds the red-packet button on the left, the second-page
        // button in the middle and the QR button on the right.
        percentLayout.addComponent(secondPageButton);
        percentLayout.setPercentX(secondPageButton, 0.4056);
        percentLayout.setPercentY(secondPageButton, 0.7387);
        percentLayout.addComponent(thirdPageButton);
        percentLayout.setPercentX(thirdPageButton, 0.0787);
        percentLayout.setPercentY(thirdPageButton, 0.7387);
        thirdPageButton.setText("领红包");
        // The int is an ARGB colour: -23645 equals 0xFFFFA3A3, an opaque light red.
        thirdPageButton.setTextColor(-23645);
        percentLayout.addComponent(qrCodeButton);
        percentLayout.setPercentX(qrCodeButton, 0.7139);
        percentLayout.setPercentY(qrCodeButton, 0.7383);
        // The WebView covers the whole container from the top-left corner; it is given a page only
        // in update mode with method 0.
        percentLayout.addComponent(webView);
        webView.setWidth(MATCH_PARENT);
        webView.setHeight(MATCH_PARENT);
        percentLayout.setPercentX(webView, 0.0);
        percentLayout.setPercentY(webView, 0.0);
        webView.setTextColor(Color.WHITE);
        // The cover image also spans the full container and keeps its aspect ratio through
        // adjustViewBounds.
        percentLayout.addComponent(logoImage);
        logoImage.setAdjustViewBounds(true);
        logoImage.setWidth(MATCH_PARENT);
        logoImage.setHeight(MATCH_PARENT);
        logoImage.setImageResource(R.drawable.cover_image);
        percentLayout.setPercentX(logoImage, 0.0);
        percentLayout.setPercentY(logoImage, 0.0);
        logoImage.setScaleType(0);
        percentLayout.addComponent(progressBar);
        percentLayout.setPercentX(progressBar, 0.0787);
        percentLayout.setPercentY(progressBar, 0.0431);
        // The bar accepts values up to 350; nothing in this class sets its progress.
        progressBar.setMaxProgress(350);
        percentLayout.addComponent(noticeText);
        percentLayout.setPercentX(noticeText, 0.1278);
        percentLayout.setPercentY(noticeText, 0.0);
        noticeText.setTextSize(16);
        noticeText.setLineHeight(30);
        // -540223 is the ARGB value 0xFFF7C1C1, an opaque pale pink behind the notice text.
        noticeText.setBackgroundColor(-540223);
        percentLayout.addComponent(versionText);
        percentLayout.setPercentX(versionText, 0.8343);
        // Placed near the bottom-right corner, where it shows the config's version number once
        // onHttpResponse runs.
        percentLayout.setPercentY(versionText, 0.9873);
	}
	
	/**
	 * Starts the config fetch on each visit to the screen and installs the routing that sends
	 * replies to onHttpResponse, onLinkParsed and onDownloadResult.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The bar stays hidden until a WebView download begins, so a return to the screen hides it
		// again.
		progressBar.setVisibility(View.GONE);
		// The request is asynchronous with a 6000 timeout and UTF-8 decoding; its listeners are
		// attached right after this call, so the reply is expected on a later callback rather than
		// during this line.
		httpClient.fetchAsync("https://share.weiyun.com/SHARE_ID" ,null,6000,"UTF-8");
		AppUtils.setFlag(this, 1);
		// The toast is configured after show is called; text, duration of 2000 and centred gravity
		// are applied to the already shown toast object.
		loadingToast.show();
		loadingToast.setText("加载中……请稍后……");
		loadingToast.setDuration(2000);
		loadingToast.setGravity(Gravity.CENTER,-1,-1);
		// Link replies carry the config page and are parsed by onHttpResponse; file replies carry
		// parser JSON and go to onLinkParsed.
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		// The same pair of listeners is set a second time; each call installs a new handler that
		// routes to the same method, so the routing after this block is unchanged.
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		// Downloads started inside the WebView, such as from the fallback page, are passed to
		// onDownloadResult with their URL and file name.
		webView.setOnDownloadListener(new WebView.OnDownloadListener() {
			@Override
			public void dispatch(String url, String fileName, String info, long length) {
				onDownloadResult(url, fileName, info, length);
			}
		});
	}
	
	// The config page wraps every value between an opening and a closing key, e.g. aa(value)bb.
	private void onHttpResponse(String body, byte[] bytes, String extra) {
		// Every value is read independently, so a missing key affects only its own field, and the
		// order of the calls does not matter.
		final String linkA = StringUtils.substringBetween(body,"aa(",")bb",false);
		final String linkB = StringUtils.substringBetween(body,"cc(",")dd",false);
		final String linkC = StringUtils.substringBetween(body,"ee(",")ff",false);
		final String linkD = StringUtils.substringBetween(body,"gg(",")hh",false);
		final String linkE = StringUtils.substringBetween(body,"ii(",")jj",false);
		final String linkF = StringUtils.substringBetween(body,"kk(",")ll",false);
		final String linkG = StringUtils.substringBetween(body,"mm(",")nn",false);
		final String linkH = StringUtils.substringBetween(body,"oo(",")pp",false);
		final String linkI = StringUtils.substringBetween(body,"qq(",")rr",false);
		final String linkJ = StringUtils.substringBetween(body,"ss(",")tt",false);
		final String linkK = StringUtils.substringBetween(body,"uu(",")vv",false);
		final String linkL = StringUtils.substringBetween(body,"ww(",")xx",false);
		final String linkM = StringUtils.substringBetween(body,"yy(",")zz",false);
		// These keys reuse the letter pairs above in reverse order, so the config may hold both
		// aa(...)bb and bb(...)aa; each pair is told apart by which pair opens and which closes
		// the value.
		final String linkN = StringUtils.substringBetween(body,"bb(",")aa",false);
		final String linkO = StringUtils.substringBetween(body,"dd(",")cc",false);
		final String linkP = StringUtils.substringBetween(body,"ff(",")ee",false);
		final String linkQ = StringUtils.substringBetween(body,"hh(",")gg",false);
		final String linkR = StringUtils.substringBetween(body,"jj(",")ii",false);
		final String linkS = StringUtils.substringBetween(body,"ll(",")kk",false);
		final String linkT = StringUtils.substringBetween(body,"nn(",")mm",false);
		final String linkU = StringUtils.substringBetween(body,"pp(",")oo",false);
		final String linkV = StringUtils.substringBetween(body,"rr(",")qq",false);
		final String linkW = StringUtils.substringBetween(body,"tt(",")ss",false);
		final String linkX = StringUtils.substringBetween(body,"vv(",")uu",false);
		final String linkY = StringUtils.substringBetween(body,"xx(",")ww",false);
		final String linkZ = StringUtils.substringBetween(body,"zz(",")yy",false);
		// Thirty link values in total, linkA to linkAD, match linkButton1 to linkButton30 in
		// order, with linkC going to the password button.
		final String linkAA = StringUtils.substringBetween(body,"aaa(",")bbb",false);
		final String linkAB = StringUtils.substringBetween(body,"ccc(",")ddd",false);
		final String linkAC = StringUtils.substringBetween(body,"eee(",")fff",false);
		final String linkAD = StringUtils.substringBetween(body,"ggg(",")hhh",false);
		// Text encoded into the QR image when the QR button is pressed.
		final String qrValue = StringUtils.substringBetween(body,"mmm(",")nnn",false);
		// Upper-case keys hold the button labels and lower-case keys hold the link values, so
		// label and link of one button share the same letters in different case.
		final String labelA = StringUtils.substringBetween(body,"AA(",")BB",false);
		final String labelB = StringUtils.substringBetween(body,"CC(",")DD",false);
		final String labelC = StringUtils.substringBetween(body,"EE(",")FF",false);
		final String labelD = StringUtils.substringBetween(body,"GG(",")HH",false);
		final String labelE = StringUtils.substringBetween(body,"II(",")JJ",false);
		final String labelF = StringUtils.substringBetween(body,"KK(",")LL",false);
		final String labelG = StringUtils.substringBetween(body,"MM(",")NN",false);
		final String labelH = StringUtils.substringBetween(body,"OO(",")PP",false);
		final String labelI = StringUtils.substringBetween(body,"QQ(",")RR",false);
		final String labelJ = StringUtils.substringBetween(body,"SS(",")TT",false);
		final String labelK = StringUtils.substringBetween(body,"UU(",")VV",false);
		final String labelL = StringUtils.substringBetween(body,"WW(",")XX",false);
		final String labelM = StringUtils.substringBetween(body,"YY(",")ZZ",false);
		final String labelN = StringUtils.substringBetween(body,"BB(",")AA",false);
		final String labelO = StringUtils.substringBetween(body,"DD(",")CC",false);
		final String labelP = StringUtils.substringBetween(body,"FF(",")EE",false);
		final String labelQ = StringUtils.substringBetween(body,"HH(",")GG",false);
		final String labelR = StringUtils.substringBetween(body,"JJ(",")II",false);
		final String labelS = StringUtils.substringBetween(body,"LL(",")KK",false);
		final String labelT = StringUtils.substringBetween(body,"NN(",")MM",false);
		final String labelU = StringUtils.substringBetween(body,"PP(",")OO",false);
		final String labelV = StringUtils.substringBetween(body,"RR(",")QQ",false);
		final String labelW = StringUtils.substringBetween(body,"TT(",")SS",false);
		final String labelX = StringUtils.substringBetween(body,"VV(",")UU",false);
		final String labelY = StringUtils.substringBetween(body,"XX(",")WW",false);
		final String labelZ = StringUtils.substringBetween(body,"ZZ(",")YY",false);
		final String labelAA = StringUtils.substringBetween(body,"AAA(",")BBB",false);
		final String labelAB = StringUtils.substringBetween(body,"CCC(",")DDD",false);
		final String labelAC = StringUtils.substringBetween(body,"EEE(",")FFF",false);
		final String labelAD = StringUtils.substringBetween(body,"GGG(",")HHH",false);
		final String secondPageLabel = StringUtils.substringBetween(body,"III(",")JJJ",false);
		// Only the exact string 1 opens the loading page at once; any other value or a missing key
		// leaves the screen as it is.
		final String redPacketFlag = StringUtils.substringBetween(body,"KKK(",")LLL",false);
		final String qrLabel = StringUtils.substringBetween(body,"MMM(",")NNN",false);
		// Only the values 0 and 1 have an effect; with any other value an outdated app does
		// nothing beyond showing the new version number.
		final String updateMethod = StringUtils.substringBetween(body,"YZ(",")ZY",false);
		// The version is kept as a double so it can be compared numerically, for example 1.40 from
		// the config against the local 1.38.
		final double latestVersion = StringUtils.parseDouble(StringUtils.substringBetween(body,"ab(",")cd",false));
		final String noticeValue = StringUtils.substringBetween(body,"ef(",")gh",false);
		final String fallbackUrl = StringUtils.substringBetween(body,"ijk(",")lmn",false);
		final String lanzouUrl = StringUtils.substringBetween(body,"opq(",")rst",false);
		// With the exact value 1 the page starts a download of autoDownloadUrl on its own, without
		// a button press.
		final String autoDownloadFlag = StringUtils.substringBetween(body,"mn(",")op",false);
		final String autoDownloadUrl = StringUtils.substringBetween(body,"qr(",")st",false);
		// The formatted value is what onLinkParsed later parses back, so its update check sees the
		// version as displayed here.
		versionText.setText(NumberText.formatDouble(latestVersion));
		// With local 1.38 and a config value of 1.40 the test is true and update mode starts; with
		// 1.38 or 1.30 the else branch shows the notice instead.
		if (localVersion < latestVersion) {
			// Method 0 loads the fallback page in the WebView and relies on that page starting a
			// download, which reaches onDownloadResult.
			if (StringUtils.equalsNullSafe(updateMethod, "0")) {
				webView.setSource(fallbackUrl);
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
			// Method 1 asks the parser for the direct link of lanzouUrl; its JSON reply comes back
			// through the file listener to onLinkParsed.
			if (StringUtils.equalsNullSafe(updateMethod, "1")) {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + lanzouUrl + "&pwd=",1,null,6000,"UTF-8");
			}
		}else {
			// The toast is only shown when the app is not behind the config version; the notice
			// text is likewise only filled in this branch.
			AppUtils.showToast(LanzouDownloadPage.this, "最新版本", false);
			noticeText.setText(noticeValue);
			httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
				@Override
				public void dispatch(String body, byte[] bytes, String extra) {
					onHttpResponse(body, bytes, extra);
				}
			});
			httpClient.setOnFileListener(new HttpClient.OnFileListener() {
				@Override
				public void dispatch(String body, byte[] bytes, String extra) {
					onLinkParsed(body, bytes, extra);
				}
			});
			httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
				@Override
				public void dispatch(String body, byte[] bytes, String extra) {
					onHttpResponse(body, bytes, extra);
				}
			});
			httpClient.setOnFileListener(new HttpClient.OnFileListener() {
				@Override
				public void dispatch(String body, byte[] bytes, String extra) {
					onLinkParsed(body, bytes, extra);
				}
			});
			webView.setOnDownloadListener(new WebView.OnDownloadListener() {
				@Override
				public void dispatch(String url, String fileName, String info, long length) {
					onDownloadResult(url, fileName, info, length);
				}
			});
		}
		
		// This check runs on every config reply, independent of the version branch above.
		if (StringUtils.equalsNullSafe(redPacketFlag, "1")) {
			AppUtils.newActivity(this, LoadingPage.class);
		}
		
		// Click handlers capture the final local link values, so each handler keeps the link from
		// the config reply that created it.
		linkButton1.setEnabled(true);
		linkButton1.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				// The link is appended to the query without encoding, and the empty pwd parameter
				// means no share password is sent.
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkA + "&pwd=",1,null,6000,"UTF-8");
				// Listener routing is renewed after each request so the parser reply is again
				// handed to onLinkParsed.
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		linkButton2.setEnabled(true);
		linkButton2.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				// Same request as the first button but for linkB; the button itself is hidden in
				// onInit.
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkB + "&pwd=",1,null,6000,"UTF-8");
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		
		SpaceUtils.addSpace(50,50);
		SpaceUtils.setSpace(50,10);
		passwordButton.setEnabled(true);
		// The linkC request is guarded by a password dialog instead of starting on the click.
		passwordButton.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				// A new dialog and a new toast are created on every click, so nothing typed
				// earlier is kept between attempts.
				final InputDialog dialog = new InputDialog(LanzouDownloadPage.this);
				final Toast message = new Toast(LanzouDownloadPage.this);
				dialog.setTitle("请输入密码");
				dialog.setPositiveText("确认");
				dialog.show();
				dialog.setOnPositiveListener(new InputDialog.OnPositiveListener() {
					@Override
					public void dispatch() {
						// Only an exact, case-sensitive match of the typed text starts the linkC
						// request; anything else, including empty input, shows the error toast.
						if (StringUtils.equalsNullSafe(dialog.getText(), "PASSWORD")) {
							httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkC + "&pwd=",1,null,6000,"UTF-8");
						}else {
							message.setText("密码错误");
							message.show();
						}
						// The routing is renewed whether or not the password matched.
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						webView.setOnDownloadListener(new WebView.OnDownloadListener() {
							@Override
							public void dispatch(String url, String fileName, String info, long length) {
								onDownloadResult(url, fileName, info, length);
							}
						});
					}
				});
				// These registrations run when the dialog opens, before the user has typed
				// anything.
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		// From here each button only starts its parser request and relies on routing already set,
		// so its reply also ends in onLinkParsed.
		linkButton4.setEnabled(true);
		linkButton4.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkD + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton5.setEnabled(true);
		linkButton5.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkE + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton6.setEnabled(true);
		linkButton6.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkF + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton7.setEnabled(true);
		linkButton7.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkG + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton8.setEnabled(true);
		linkButton8.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkH + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton9.setEnabled(true);
		linkButton9.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkI + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton10.setEnabled(true);
		linkButton10.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkJ + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton11.setEnabled(true);
		linkButton11.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkK + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton12.setEnabled(true);
		linkButton12.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkL + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton13.setEnabled(true);
		linkButton13.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkM + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton14.setEnabled(true);
		linkButton14.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkN + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton15.setEnabled(true);
		linkButton15.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkO + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton16.setEnabled(true);
		linkButton16.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkP + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton17.setEnabled(true);
		linkButton17.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkQ + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton18.setEnabled(true);
		linkButton18.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkR + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton19.setEnabled(true);
		linkButton19.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkS + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton20.setEnabled(true);
		linkButton20.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkT + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton21.setEnabled(true);
		linkButton21.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkU + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton22.setEnabled(true);
		linkButton22.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkV + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton23.setEnabled(true);
		linkButton23.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkW + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton24.setEnabled(true);
		linkButton24.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkX + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton25.setEnabled(true);
		linkButton25.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkY + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton26.setEnabled(true);
		linkButton26.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkZ + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton27.setEnabled(true);
		linkButton27.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkAA + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton28.setEnabled(true);
		linkButton28.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkAB + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton29.setEnabled(true);
		linkButton29.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkAC + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		linkButton30.setEnabled(true);
		linkButton30.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + linkAD + "&pwd=",1,null,6000,"UTF-8");
			}
		});
		// Opens MainPage on top of this screen; this screen stays below it.
		secondPageButton.setEnabled(true);
		secondPageButton.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				AppUtils.newActivity(LanzouDownloadPage.this, MainPage.class);
			}
		});
		// Same target as a red-packet flag of 1, but only on a click.
		thirdPageButton.setEnabled(true);
		thirdPageButton.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				AppUtils.newActivity(LanzouDownloadPage.this, LoadingPage.class);
			}
		});
		qrCodeButton.setEnabled(true);
		qrCodeButton.setOnClickListener(new Component.OnClick() {
			@Override
			public void dispatch() {
				// The generator, dialog and panel are built fresh on each click, so the image
				// always reflects the qrValue of the last config reply.
				final QrCodeGenerator codeGenerator = new QrCodeGenerator();
				final MessageDialogHelper dialog = new MessageDialogHelper();
				final PositionedPanel layout = new PositionedPanel(LanzouDownloadPage.this);
				dialog.setTitle2("扫码下载");
				dialog.setCustomView2(layout);
				dialog.setCancelable2(true);
				// The dialog is shown before the bitmap is set, so the panel's image view exists
				// by the time it receives the 600 by 600 code image.
				dialog.show2();
				layout.contentView.setImageBitmap(codeGenerator.createQrBitmap(qrValue,600,600));
			}
		});
		
		// Starts at most one automatic parser request per config reply; its JSON also ends in
		// onLinkParsed.
		if (StringUtils.equalsNullSafe(autoDownloadFlag, "1")) {
			httpClient.requestAsync("https://www.yuanxiapi.cn/api/lanzou/?url=" + autoDownloadUrl + "&pwd=",1,null,6000,"UTF-8");
		}
		
		// Labels are applied last, after all handlers are in place, so a button shows its text
		// only once it can already react to clicks.
		linkButton1.setText(labelA);
		linkButton2.setText(labelB);
		passwordButton.setText(labelC);
		linkButton4.setText(labelD);
		linkButton5.setText(labelE);
		linkButton6.setText(labelF);
		linkButton7.setText(labelG);
		linkButton8.setText(labelH);
		linkButton9.setText(labelI);
		linkButton10.setText(labelJ);
		linkButton11.setText(labelK);
		linkButton12.setText(labelL);
		linkButton13.setText(labelM);
		linkButton14.setText(labelN);
		linkButton15.setText(labelO);
		linkButton16.setText(labelP);
		linkButton17.setText(labelQ);
		linkButton18.setText(labelR);
		linkButton19.setText(labelS);
		linkButton20.setText(labelT);
		linkButton21.setText(labelU);
		linkButton22.setText(labelV);
		linkButton23.setText(labelW);
		linkButton24.setText(labelX);
		linkButton25.setText(labelY);
		linkButton26.setText(labelZ);
		linkButton27.setText(labelAA);
		linkButton28.setText(labelAB);
		linkButton29.setText(labelAC);
		linkButton30.setText(labelAD);
		// The red-packet button keeps the fixed text set in onInit, since no config label is read
		// for it.
		secondPageButton.setText(secondPageLabel);
		qrCodeButton.setText(qrLabel);
		
		// Final routing of this method, so later replies of the shared client still reach
		// onHttpResponse and onLinkParsed.
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		// The WebView keeps sending its downloads to onDownloadResult after a config reply as
		// well.
		webView.setOnDownloadListener(new WebView.OnDownloadListener() {
			@Override
			public void dispatch(String url, String fileName, String info, long length) {
				onDownloadResult(url, fileName, info, length);
			}
		});
	}
	
	// Handles the parsed share-link JSON; if the download fails, a second parser is asked by file name.
	private void onLinkParsed(String body, byte[] bytes, String extra) {
		// The parser reply is expected as a JSON object with download, name and size fields, and
		// the casts assume each is stored as a string.
		JSONObject object = JsonUtils.parseObject(body);
		final String downloadUrl = (String) JsonUtils.getValue(object, "download");
		final String fileName = (String) JsonUtils.getValue(object, "name");
		final String fileSize = (String) JsonUtils.getValue(object, "size");
		// Each reply gets its own panel and dialog, so two replies in a row open two progress
		// dialogs.
		final DownloadProgressPanel progressPanel = new DownloadProgressPanel(this);
		final MessageDialogHelper progressDialog = new MessageDialogHelper();
		progressDialog.setCustomView2(progressPanel);
		progressDialog.setTitle2("正在下载");
		// Two tab characters separate the file name from the size in the dialog message.
		progressDialog.setMessage2(fileName + "\t\t" + fileSize);
		progressDialog.setCancelable2(true);
		progressDialog.show2();
		// When the config version is newer than localVersion, for example 1.40 against 1.38, the
		// dialog is made non-cancelable so the update cannot be closed away.
		if (localVersion < StringUtils.parseDouble(versionText.getText())) {
			progressDialog.setCancelable2(false);
		}
		// The file is saved under the name from the JSON, reduced to its last path element.
		final String savePath = savePathFor(fileName);
		// A separate client is used per download, so its listeners do not replace the routing of
		// the shared httpClient.
		final HttpClient downloader = new HttpClient();
		final ConfirmDialog doneDialog = new ConfirmDialog(this);
		// Starts the download with a 6000 timeout; progress, completion and failure listeners are
		// attached right after the call.
		downloader.downloadAsync(downloadUrl, savePath, null, 6000, "UTF-8");
		downloader.setOnProgressListener(new HttpClient.OnProgressListener() {
			@Override
			public void dispatch(double progress) {
				// The progress double is truncated to int, so 42.9 is shown as 42.
				progressPanel.progressView.setProgress((int) progress);
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		downloader.setOnCompleteListener(new HttpClient.OnCompleteListener() {
			@Override
			public void dispatch(String filePath) {
				// The progress dialog is closed before the completion dialog opens, so only one of
				// them is on screen.
				progressDialog.dismiss2();
				doneDialog.setTitle("下载完成");
				// The message names the download folder that savePathFor writes to.
				doneDialog.setMessage("文件路径，/storage/emulated/0/下载/");
				doneDialog.setPositiveText("安装");
				doneDialog.setNegativeText("打开方式");
				doneDialog.show();
				// The same version test as above: with an update pending the completion dialog
				// cannot be cancelled and the user must pick install or open.
				if (localVersion < StringUtils.parseDouble(versionText.getText())) {
					doneDialog.setCancelable(false);
				} else {
					doneDialog.setCancelable(true);
				}
				// The negative button hands the saved file to FileOpener instead of installing it.
				doneDialog.setOnNegativeListener(new ConfirmDialog.OnNegativeListener() {
					@Override
					public void dispatch() {
						FileOpener.openWith(LanzouDownloadPage.this, savePath);
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						webView.setOnDownloadListener(new WebView.OnDownloadListener() {
							@Override
							public void dispatch(String url, String fileName, String info, long length) {
								onDownloadResult(url, fileName, info, length);
							}
						});
					}
				});
				doneDialog.setOnPositiveListener(new ConfirmDialog.OnPositiveListener() {
					@Override
					public void dispatch() {
						// Installation uses savePath from this call, not the path given to the
						// completion listener.
						ApkInstaller.install(LanzouDownloadPage.this, savePath);
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						webView.setOnDownloadListener(new WebView.OnDownloadListener() {
							@Override
							public void dispatch(String url, String fileName, String info, long length) {
								onDownloadResult(url, fileName, info, length);
							}
						});
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		// On failure the name from the first JSON is sent to a second parser, which answers with
		// different field names.
		downloader.setOnFailureListener(new HttpClient.OnFailureListener() {
			@Override
			public void dispatch() {
				progressDialog.dismiss2();
				HttpClient retryClient = new HttpClient();
				// Only the file name is passed, not the original link, so this retry depends on
				// the second parser finding the file by its name.
				retryClient.requestAsync("https://api.parser.example/lanzou/?url=" + fileName + "&type=", 1, null, 6000, "UTF-8");
				retryClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String retryBody, byte[] retryBytes, String retryExtra) {
						// The second parser's JSON uses downUrl, name and filesize instead of
						// download, name and size.
						JSONObject retryObject = JsonUtils.parseObject(retryBody);
						String retryUrl = (String) JsonUtils.getValue(retryObject, "downUrl");
						String retryName = (String) JsonUtils.getValue(retryObject, "name");
						String retrySize = (String) JsonUtils.getValue(retryObject, "filesize");
						final DownloadProgressPanel retryPanel = new DownloadProgressPanel(LanzouDownloadPage.this);
						final MessageDialogHelper retryDialog = new MessageDialogHelper();
						retryDialog.setCustomView2(retryPanel);
						retryDialog.setTitle2("正在下载1");
						// Name and size are joined with no separator in this message, for example
						// app.apk12M.
						retryDialog.setMessage2(retryName + retrySize);
						// The retry dialog is always non-cancelable, regardless of the version
						// check.
						retryDialog.setCancelable2(false);
						retryDialog.show2();
						// The retry target path comes from the second parser's name, so it can
						// differ from the first attempt's path.
						final String retryPath = savePathFor(retryName);
						HttpClient retryDownloader = new HttpClient();
						final ConfirmDialog retryDoneDialog = new ConfirmDialog(LanzouDownloadPage.this);
						// Started on a fresh client whose progress, completion and failure
						// listeners follow, just like the first download.
						retryDownloader.downloadAsync(retryUrl, retryPath, null, 6000, "UTF-8");
						retryDownloader.setOnProgressListener(new HttpClient.OnProgressListener() {
							@Override
							public void dispatch(double progress) {
								retryPanel.progressView.setProgress((int) progress);
								httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onHttpResponse(body, bytes, extra);
									}
								});
								httpClient.setOnFileListener(new HttpClient.OnFileListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onLinkParsed(body, bytes, extra);
									}
								});
								httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onHttpResponse(body, bytes, extra);
									}
								});
								httpClient.setOnFileListener(new HttpClient.OnFileListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onLinkParsed(body, bytes, extra);
									}
								});
								webView.setOnDownloadListener(new WebView.OnDownloadListener() {
									@Override
									public void dispatch(String url, String fileName, String info, long length) {
										onDownloadResult(url, fileName, info, length);
									}
								});
							}
						});
						retryDownloader.setOnCompleteListener(new HttpClient.OnCompleteListener() {
							@Override
							public void dispatch(String retryFilePath) {
								retryDialog.dismiss2();
								retryDoneDialog.setTitle("下载完成");
								retryDoneDialog.setMessage("文件路径，/storage/emulated/0/下载/");
								retryDoneDialog.setPositiveText("安装");
								// This completion dialog offers install only, with no button to
								// open the file another way.
								retryDoneDialog.show();
								retryDoneDialog.setOnPositiveListener(new ConfirmDialog.OnPositiveListener() {
									@Override
									public void dispatch() {
										ApkInstaller.install(LanzouDownloadPage.this, retryPath);
										httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
											@Override
											public void dispatch(String body, byte[] bytes, String extra) {
												onHttpResponse(body, bytes, extra);
											}
										});
										httpClient.setOnFileListener(new HttpClient.OnFileListener() {
											@Override
											public void dispatch(String body, byte[] bytes, String extra) {
												onLinkParsed(body, bytes, extra);
											}
										});
										httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
											@Override
											public void dispatch(String body, byte[] bytes, String extra) {
												onHttpResponse(body, bytes, extra);
											}
										});
										httpClient.setOnFileListener(new HttpClient.OnFileListener() {
											@Override
											public void dispatch(String body, byte[] bytes, String extra) {
												onLinkParsed(body, bytes, extra);
											}
										});
										webView.setOnDownloadListener(new WebView.OnDownloadListener() {
											@Override
											public void dispatch(String url, String fileName, String info, long length) {
												onDownloadResult(url, fileName, info, length);
											}
										});
									}
								});
							}
						});
						// A second failure ends the attempt: the dialog closes, a toast appears
						// and no further retry is made.
						retryDownloader.setOnFailureListener(new HttpClient.OnFailureListener() {
							@Override
							public void dispatch() {
								retryDialog.dismiss2();
								AppUtils.showToast(LanzouDownloadPage.this, "下载失败", false);
								httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onHttpResponse(body, bytes, extra);
									}
								});
								httpClient.setOnFileListener(new HttpClient.OnFileListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onLinkParsed(body, bytes, extra);
									}
								});
								httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onHttpResponse(body, bytes, extra);
									}
								});
								httpClient.setOnFileListener(new HttpClient.OnFileListener() {
									@Override
									public void dispatch(String body, byte[] bytes, String extra) {
										onLinkParsed(body, bytes, extra);
									}
								});
								webView.setOnDownloadListener(new WebView.OnDownloadListener() {
									@Override
									public void dispatch(String url, String fileName, String info, long length) {
										onDownloadResult(url, fileName, info, length);
									}
								});
							}
						});
						// Routing is renewed after the retry is set up so later replies of the
						// shared client keep their handlers.
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						webView.setOnDownloadListener(new WebView.OnDownloadListener() {
							@Override
							public void dispatch(String url, String fileName, String info, long length) {
								onDownloadResult(url, fileName, info, length);
							}
						});
					}
				});
			}
		});
		// Renewed at the end of onLinkParsed so the shared client keeps sending config replies and
		// parser JSON to the same two handlers.
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		webView.setOnDownloadListener(new WebView.OnDownloadListener() {
			@Override
			public void dispatch(String url, String fileName, String info, long length) {
				onDownloadResult(url, fileName, info, length);
			}
		});
	}
	
	// Keeps only the last path element of a remote file name so the file lands in the download folder.
	private static String savePathFor(String name) {
		// String.valueOf turns a null name into the text null, so a missing name still yields a
		// file path; for example a/b/app.apk becomes app.apk in the download folder.
		return "/storage/emulated/0/下载/" + new File(String.valueOf(name)).getName();
	}
	
	/**
	 * Runs for each download the WebView starts; only the URL and file name feed the download, and
	 * the dialogs here are set up like those in onLinkParsed.
	 */
	private void onDownloadResult(String url, String fileName, String info, long length) {
		// The WebView's file name goes through the same reduction to its last path element as the
		// parser names.
		final String savePath = savePathFor(fileName);
		HttpClient downloader = new HttpClient();
		final DownloadProgressPanel progressPanel = new DownloadProgressPanel(this);
		final MessageDialogHelper progressDialog = new MessageDialogHelper();
		progressDialog.setCustomView2(progressPanel);
		progressDialog.setTitle2("正在下载");
		// This progress dialog is always non-cancelable, unlike the version-dependent one in
		// onLinkParsed.
		progressDialog.setCancelable2(false);
		progressDialog.show2();
		final ConfirmDialog doneDialog = new ConfirmDialog(this);
		// The only place that makes the top progress bar visible; it stays visible until onStart
		// runs again.
		progressBar.setVisibility(View.VISIBLE);
		// The URL is passed straight to a fresh client with a 6000 timeout; its listeners follow
		// right after this call.
		downloader.downloadAsync(url, savePath, null, 6000, "UTF-8");
		downloader.setOnProgressListener(new HttpClient.OnProgressListener() {
			@Override
			public void dispatch(double progress) {
				progressPanel.progressView.setProgress((int) progress);
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		downloader.setOnCompleteListener(new HttpClient.OnCompleteListener() {
			@Override
			public void dispatch(String filePath) {
				doneDialog.setTitle("下载完成");
				doneDialog.setMessage("文件路径，/storage/emulated/0/下载/");
				doneDialog.setPositiveText("安装");
				// Here the completion dialog is shown before the progress dialog is dismissed, the
				// reverse of onLinkParsed.
				doneDialog.show();
				progressDialog.dismiss2();
				doneDialog.setOnPositiveListener(new ConfirmDialog.OnPositiveListener() {
					@Override
					public void dispatch() {
						ApkInstaller.install(LanzouDownloadPage.this, savePath);
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onHttpResponse(body, bytes, extra);
							}
						});
						httpClient.setOnFileListener(new HttpClient.OnFileListener() {
							@Override
							public void dispatch(String body, byte[] bytes, String extra) {
								onLinkParsed(body, bytes, extra);
							}
						});
						webView.setOnDownloadListener(new WebView.OnDownloadListener() {
							@Override
							public void dispatch(String url, String fileName, String info, long length) {
								onDownloadResult(url, fileName, info, length);
							}
						});
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		downloader.setOnFailureListener(new HttpClient.OnFailureListener() {
			@Override
			public void dispatch() {
				progressDialog.dismiss2();
				// The failure toast points to storage permission, since the file is written to
				// shared storage.
				AppUtils.showToast(LanzouDownloadPage.this, "下载失败，检查是否给予储存权限。", false);
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onHttpResponse(body, bytes, extra);
					}
				});
				httpClient.setOnFileListener(new HttpClient.OnFileListener() {
					@Override
					public void dispatch(String body, byte[] bytes, String extra) {
						onLinkParsed(body, bytes, extra);
					}
				});
				webView.setOnDownloadListener(new WebView.OnDownloadListener() {
					@Override
					public void dispatch(String url, String fileName, String info, long length) {
						onDownloadResult(url, fileName, info, length);
					}
				});
			}
		});
		// Renewed last so the shared client and the WebView keep routing to their handlers after
		// this download is set up.
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		httpClient.setOnLinkListener(new HttpClient.OnLinkListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onHttpResponse(body, bytes, extra);
			}
		});
		httpClient.setOnFileListener(new HttpClient.OnFileListener() {
			@Override
			public void dispatch(String body, byte[] bytes, String extra) {
				onLinkParsed(body, bytes, extra);
			}
		});
		webView.setOnDownloadListener(new WebView.OnDownloadListener() {
			@Override
			public void dispatch(String url, String fileName, String info, long length) {
				onDownloadResult(url, fileName, info, length);
			}
		});
	}
}
