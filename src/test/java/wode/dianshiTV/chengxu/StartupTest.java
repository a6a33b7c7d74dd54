/*
 * Checks what happens at start-up: the application has made CrashHandler the default
 * uncaught-exception handler, and the launcher screen lays out its buttons and shows the loading
 * toast as it is set up.
 */
package wode.dianshiTV.chengxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tdr.util.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void applicationInstallsTheCrashHandler() {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void launcherShowsItsButtonsAndTheLoadingToast() {
        LanzouDownloadPage page = Robolectric.buildActivity(LanzouDownloadPage.class).setup().get();
        ViewGroup root = (ViewGroup) page.percentLayout.getView();
        int buttons = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            buttons += root.getChildAt(i) instanceof Button ? 1 : 0;
        }
        // Counts only Buttons that are direct children of the percent layout; nested ones are not
        // counted.
        assertEquals(33, buttons);
        // Checked right after setup, so the toast comes while the configuration page is still
        // being fetched.
        assertTrue(ShadowToast.showedToast("加载中……请稍后……"));
    }
}
