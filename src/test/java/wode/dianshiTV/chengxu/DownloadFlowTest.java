/*
 * Robolectric tests that launch the download page against a local server rule and drive it like a
 * user: button clicks, dialog buttons, WebView download events and password entry. Downloads
 * complete asynchronously, so each flow waits for dialogs or toasts. It then checks saved files
 * byte for byte against the server's copies and checks the intents the page started.
 */
package wode.dianshiTV.chengxu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wode.dianshiTV.chengxu.LocalServerRule.SAVED;
import static wode.dianshiTV.chengxu.LocalServerRule.waitFor;
import static wode.dianshiTV.chengxu.LocalServerRule.launch;
import static wode.dianshiTV.chengxu.LocalServerRule.shown;
import static wode.dianshiTV.chengxu.LocalServerRule.waitForAnswer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.widget.EditText;


import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Waits for a "下载完成" dialog other than the given one. */
    private static AlertDialog awaitDone(AlertDialog before) throws Exception {
        // Comparing identity with the earlier dialog lets a second download in one test wait for
        // its own completion dialog; null accepts the first one shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && "下载完成".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertSaved(String name) throws Exception {
        // Expected bytes come from the server's files directory and actual bytes from SAVED, so
        // truncated or extra data fails.
        assertArrayEquals(Files.readAllBytes(new File(server.files, name).toPath()),
                Files.readAllBytes(new File(SAVED, name).toPath()));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // AlertDialog button clicks are delivered through a handler message, so idling the main
        // looper runs the button listener before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configurationPageLabelsTheScreen() throws Exception {
        // With the rule's default pages, the launch only labels the screen and shows the
        // up-to-date toast, starting no activity and no dialog.
        LanzouDownloadPage page = launch();
        assertEquals("电视直播", page.linkButton1.getText());
        assertEquals("电视直播10", page.linkButton30.getText());
        assertEquals("第二页", page.secondPageButton.getText());
        assertEquals("1.38", page.versionText.getText());
        assertEquals("欢迎使用，当前已是最新版本。", page.noticeText.getText());
        assertTrue(ShadowToast.showedToast("最新版本"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void flagsOpenLoadingPageAndStartTheAutomaticDownload() throws Exception {
        // With these pages, launch is expected to open LoadingPage and finish one download of
        // guide.txt without any click.
        server.page("KKK(0)LLL", "KKK(1)LLL", "mn(0)op", "mn(1)op",
                "qr(https://lanzou.example/tv-player.apk)st", "qr(https://lanzou.example/guide.txt)st");
        LanzouDownloadPage page = launch();
        assertEquals(LoadingPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        awaitDone(null);
        assertSaved("guide.txt");
    }

    @Test
    public void newerVersionLoadsTheFallbackPageWithMethodZero() throws Exception {
        server.page("ab(1.38)cd", "ab(1.4)cd", "YZ(1)ZY", "YZ(0)ZY");
        LanzouDownloadPage page = launch();
        // Expected: the WebView loads the update page, the up-to-date toast is never shown, and
        // the notice stays empty.
        assertEquals("https://update.example/index.html", shadowOf(page.webView.getView()).getLastLoadedUrl());
        assertFalse(ShadowToast.showedToast("最新版本"));
        assertEquals("", page.noticeText.getText());
    }

    @Test
    public void newerVersionDownloadsTheUpdateWithMethodOne() throws Exception {
        server.page("ab(1.38)cd", "ab(1.4)cd", "opq(https://lanzou.example/tv-player.apk)rst",
                "opq(https://lanzou.example/live-tv.apk)rst");
        launch();
        AlertDialog done = awaitDone(null);
        assertSaved("live-tv.apk");
        // The automatic update's completion dialog cannot be cancelled, unlike the link-button
        // dialog checked in the next test.
        assertFalse(shadowOf(done).isCancelable());
    }

    @Test
    public void linkButtonsAskTheParserForTheirOwnLinks() throws Exception {
        LanzouDownloadPage page = launch();
        page.linkButton1.getView().performClick();
        AlertDialog first = awaitDone(null);
        assertSaved("tv-player.apk");
        assertTrue(shadowOf(first).isCancelable());
        page.linkButton4.getView().performClick();
        // Passing the first dialog makes the wait skip it and catch the second download's dialog.
        awaitDone(first);
        assertSaved("guide.txt");
    }

    @Test
    public void parserAnswerDownloadsWithProgressThenInstallsOrOpens() throws Exception {
        LanzouDownloadPage page = launch();
        page.linkButton7.getView().performClick();
        // The progress dialog message joins the file name and its size, here 97.7 KB, with two
        // tabs.
        assertEquals("live-tv.apk\t\t97.7 KB", String.valueOf(shown("正在下载").getMessage()));
        AlertDialog done = awaitDone(null);
        assertSaved("live-tv.apk");
        // Positive starts the APK installer intent; negative, on the same dialog, opens a chooser
        // wrapping the same content URI.
        click(done, DialogInterface.BUTTON_POSITIVE);
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        click(done, DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(install.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void failedDownloadAsksTheSecondParserByName() throws Exception {
        LanzouDownloadPage page = launch();
        page.linkButton1.getView().performClick();
        waitForAnswer();
        // The server restarts on the same files after the parser answer. The test then expects a
        // second dialog, whose title ends in 1 and whose message shows name and byte size, and
        // expects the file to be saved.
        server.restart(server.files);
        assertEquals("tv-player.apk30 B", String.valueOf(shown("正在下载1").getMessage()));
        awaitDone(null);
        assertSaved("tv-player.apk");
    }

    @Test
    public void secondFailureToastsDownloadFailed() throws Exception {
        LanzouDownloadPage page = launch();
        page.linkButton1.getView().performClick();
        waitForAnswer();
        // Restarting on an empty temporary folder leaves nothing to serve, so the test expects the
        // failure toast and no saved file.
        server.restart(Files.createTempDirectory("empty").toFile());
        waitFor(() -> ShadowToast.showedToast("下载失败"));
        assertFalse(new File(SAVED, "tv-player.apk").exists());
    }

    @Test
    public void webViewDownloadIsSavedAndInstalled() throws Exception {
        LanzouDownloadPage page = launch();
        // The shadow exposes the listener the page registered, so download events can be fired
        // directly, as a page would.
        DownloadListener listener = shadowOf(page.webView.getView()).getDownloadListener();
        listener.onDownloadStart("https://cdn.example/files/live-tv.apk", "WebView", "",
                "application/vnd.android.package-archive", 100000);
        shown("正在下载");
        click(awaitDone(null), DialogInterface.BUTTON_POSITIVE);
        assertSaved("live-tv.apk");
        assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());

        // The second event, with length 0, is expected to end in the storage permission failure
        // toast.
        listener.onDownloadStart("https://cdn.example/files/gone.apk", "WebView", "", "application/octet-stream", 0);
        waitFor(() -> ShadowToast.showedToast("下载失败，检查是否给予储存权限。"));
    }

    @Test
    public void passwordUnlocksLinkC() throws Exception {
        LanzouDownloadPage page = launch();
        page.passwordButton.getView().performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请输入密码", String.valueOf(shadowOf(input).getTitle()));
        ((EditText) shadowOf(input).getView()).setText("password");
        // The lower-case entry must be rejected with a toast and leave no file behind.
        click(input, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertFalse(new File(SAVED, "secret-tv.apk").exists());

        page.passwordButton.getView().performClick();
        input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("PASSWORD");
        click(input, DialogInterface.BUTTON_POSITIVE);
        // Waiting for a dialog other than the input one skips the still-latest password dialog.
        awaitDone(input);
        assertSaved("secret-tv.apk");
    }
}
