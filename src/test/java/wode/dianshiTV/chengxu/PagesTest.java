/*
 * Drives the app's pages under Robolectric against the local server that LocalServerRule starts
 * before each test. Most tests launch the launcher screen, click one of its buttons and build the
 * activity that click asked for with open, then wait on the main looper until the fetched content
 * appears. The colours helper turns a drawn bitmap into its set of distinct pixel values, so a
 * test can check which colours were painted without depending on their positions.
 */
package wode.dianshiTV.chengxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wode.dianshiTV.chengxu.LocalServerRule.launch;
import static wode.dianshiTV.chengxu.LocalServerRule.shown;
import static wode.dianshiTV.chengxu.LocalServerRule.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.mus.ArcSeekBar;

import dialog.MessageDialogHelper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Builds the activity from the intent the click on from started; getNextStartedActivity takes
     * that intent off the queue, so call this once per click.
     */
    private static <T extends Activity> ActivityController<T> open(LanzouDownloadPage from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /**
     * Collects every distinct ARGB value; a 600 by 600 bitmap means 360000 getPixel calls, each
     * adding to the set.
     */
    private static Set<Integer> colours(Bitmap bitmap) {
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours;
    }

    @Test
    public void secondPageShowsTheCodeAndFetchesAgainWhenShown() throws Exception {
        LanzouDownloadPage page = launch();
        page.secondPageButton.getView().performClick();
        ActivityController<MainPage> second = open(page, MainPage.class);
        WebView web = second.get().contentView.getView();
        // The page arrives from a background request, so the WebView has no loaded data until the
        // looper has run the answer.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>第二页</h3><p>本地示例页面</p>"));
        // Replaces the marked section of the sample page, keeping its surrounding iii( and )jjj
        // text, and restarts the server on a new port; https routing reads the port on each
        // request, so the next fetch reaches the new page.
        server.page("iii(<h3>第二页</h3><p>本地示例页面</p>)jjj", "iii(<p>新的内容</p>)jjj");
        // Only a pause and resume happen here, so the new content can appear only if showing the
        // page again fetches it again.
        second.pause().resume();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>新的内容</p>"));
    }

    @Test
    public void thirdPageShowsTheImageNamedByThePage() throws Exception {
        LanzouDownloadPage page = launch();
        page.thirdPageButton.getView().performClick();
        LoadingPage third = open(page, LoadingPage.class).get();
        // Checked before any waiting, so the toast must be shown while the activity is being set
        // up.
        assertEquals("加载中……请稍后……", ShadowToast.getTextOfLatestToast());
        waitFor(() -> third.contentView.getView().getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) third.contentView.getView().getDrawable()).getBitmap();
        // 40 by 20 is checked as the size of the image the sample page names, proving that file
        // was decoded rather than some placeholder.
        assertEquals(40, image.getWidth());
        assertEquals(20, image.getHeight());
    }

    @Test
    public void qrButtonShowsTheCodeOfThePageValue() throws Exception {
        LanzouDownloadPage page = launch();
        page.qrCodeButton.getView().performClick();
        // The QR panel's first child is taken to be the ImageView holding the code.
        ViewGroup panel = (ViewGroup) shown("扫码下载").getCustomView();
        Bitmap code = ((BitmapDrawable) ((android.widget.ImageView) panel.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(600, code.getWidth());
        assertEquals(600, code.getHeight());
        Set<Integer> expected = new HashSet<>();
        expected.add(0xff000000);
        expected.add(0xffffffff);
        // Exactly black and white means no grey edge pixels; a white pixel at (0, 0) means the
        // code is drawn with a white border around it.
        assertEquals(expected, colours(code));
        assertEquals(0xffffffff, code.getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void seekBarPageCentresAStyledArcSeekBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBarPage panel = new SeekBarPage(activity);
        activity.setContentView(panel.getRoot().getView());
        assertEquals(Gravity.CENTER, panel.linearLayout.getView().getGravity());
        ArcSeekBar bar = panel.seekBar.getView();
        assertEquals(150, bar.getLayoutParams().width);
        assertEquals(150, bar.getLayoutParams().height);
        // Laid out by hand so onDraw sees a 150 by 150 size; the arcs are sized from getWidth and
        // getHeight.
        bar.layout(0, 0, 150, 150);
        Bitmap drawn = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        Set<Integer> colours = colours(drawn);
        // These two values are the track and progress colours the page is expected to set; both
        // must show in the drawn pixels.
        assertTrue(colours.contains(0xffd0d0d0));
        assertTrue(colours.contains(0xff0076ff));
    }

    @Test
    public void messageDialogHelperShowsDismissesAndReportsCallbacks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadProgressPanel panel = new DownloadProgressPanel(activity);
        MessageDialogHelper helper = new MessageDialogHelper();
        // Element 0 counts show callbacks, element 1 dismiss callbacks; an array lets the lambdas
        // change the counts.
        int[] events = new int[2];
        helper.setShowCallback(() -> events[0]++);
        helper.setDismissCallback(() -> events[1]++);
        helper.setTitle2("标题").setMessage2("内容").setCustomView2(panel).setCancelable2(false).show2();
        MessageDialog dialog = shown("标题");
        assertSame(helper.getDX(), dialog);
        assertEquals("内容", String.valueOf(dialog.getMessage()));
        assertSame(panel.getRoot().getView(), dialog.getCustomView());
        assertFalse(dialog.isCancelable());
        // The show callback may run after the dialog is listed, so wait for it.
        waitFor(() -> events[0] == 1);

        // While not cancelable, both the back-press and mask-click listeners answer false.
        assertFalse(dialog.getOnBackPressedListener().onBackPressed(dialog));
        assertFalse(dialog.getOnBackgroundMaskClickListener().onClick(dialog, null));
        // Changed after the dialog is shown, so the listener must read the cancelable flag at the
        // time of each press.
        helper.setCancelable2(true);
        assertTrue(dialog.getOnBackPressedListener().onBackPressed(dialog));
        // With callbacks set, their result (true here) becomes the listeners' answer.
        helper.setBackPressedCallback(() -> true);
        helper.setBackgroundMaskClickCallback(() -> true);
        assertTrue(dialog.getOnBackPressedListener().onBackPressed(dialog));
        assertTrue(dialog.getOnBackgroundMaskClickListener().onClick(dialog, null));

        helper.dismiss2();
        waitFor(() -> events[1] == 1);
    }
}
