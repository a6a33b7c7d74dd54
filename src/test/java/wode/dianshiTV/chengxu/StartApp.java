/*
 * Runs the app by hand rather than asserting: start either draws one panel or opens the launcher
 * and then works through the click list. Each click is tried first as a public Component field of
 * the screen in front, else as a button of the dialog that was latest before the click. After each
 * click run pumps the main looper for two seconds; then a newly started activity of the app's own
 * package becomes the screen, or the same screen is printed again. seen and toasts hold what has
 * already been printed, so each print shows only what changed.
 */
package wode.dianshiTV.chengxu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ui.container.BasePanel;
import ui.container.Component;
import ui.container.ScreenMetrics;

/**
 * The app's start here: launches the manifest's launcher activity under Robolectric against the
 * local server (stubs/server) and prints what the screen shows once the configuration page has
 * answered. -Dclick=a,b,... then clicks, in order, a component field of the screen in front (e.g.
 * linkButton1, qrCodeButton) or a button of the latest dialog by its text (e.g. 安装); -Dinput
 * fills the input dialog before its button is clicked. -Dpanel=NAME draws a panel of the app
 * instead (see drawPanel).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public LocalServerRule server = new LocalServerRule();
    /**
     * How many toasts have been printed so far, so show prints only toasts shown since its last
     * call.
     */
    private int toasts;
    /**
     * Lines already printed for the current screen; cleared when a new screen opens.
     */
    private final java.util.Set<String> seen = new java.util.HashSet<>();

    @Test
    public void start() throws Exception {
        if (System.getProperty("panel") != null) {
            drawPanel(System.getProperty("panel"));
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // With no click property the split gives one empty name, which is skipped, as are empty
        // names between commas.
        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            System.out.println("== click " + click);
            // Taken before the click, so button names refer to the dialog that was showing when
            // the click was asked for.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            try {
                ((Component) screen.getClass().getField(click).get(screen)).getView().performClick();
            } catch (NoSuchFieldException notAField) {
                // Reached when the name is not a public field of the screen's class, since
                // getField finds only public ones.
                EditText input = findInput(dialog.getWindow().getDecorView());
                if (input != null) {
                    input.setText(System.getProperty("input", ""));
                }
                // -3, -2 and -1 are AlertDialog's neutral, negative and positive buttons; any of
                // them whose text equals the name is clicked.
                for (int which = -3; which < 0; which++) {
                    if (dialog.getButton(which) != null && click.equals(dialog.getButton(which).getText().toString())) {
                        dialog.getButton(which).performClick();
                    }
                }
            }
            run();
            Intent started = shadowOf(screen).getNextStartedActivity();
            // Only activities of the app's own package are opened; any other started intent is
            // just printed after the screen.
            if (started != null && started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                screen = open(started);
            } else {
                show(screen, started);
            }
        }
    }

    /** Shows a panel (e.g. SeekBarPage) in an activity and draws the screen to target/PANEL.png. */
    private void drawPanel(String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel is looked up by simple name in this class's package and must extend BasePanel
        // and have a Context constructor.
        BasePanel panel = (BasePanel) Class.forName(getClass().getPackage().getName() + "." + name)
                .getConstructor(Context.class).newInstance(host);
        View root = panel.getRoot().getView();
        host.setContentView(root);
        int width = ScreenMetrics.screenWidth(host);
        int height = ScreenMetrics.screenHeight(host);
        // Nothing lays out this view for the bitmap, so it is measured and placed at exactly the
        // screen size by hand.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // White under the view so transparent areas come out white in the PNG.
        screen.eraseColor(0xffffffff);
        root.draw(new Canvas(screen));
        // Relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== panel " + name + " drawn to " + png);
    }

    private Activity open(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        run();
        System.out.println("== screen " + type.getSimpleName());
        // A new screen starts with nothing seen, so all its texts print once.
        seen.clear();
        show(screen, shadowOf(screen).getNextStartedActivity());
        return screen;
    }

    /** Lets the app's requests answer: runs the main looper for two seconds. */
    private static void run() throws InterruptedException {
        // Waits real time: idle runs the tasks already queued, and the sleep lets background
        // requests post their answers; unlike LocalServerRule.waitFor it does not move the
        // Robolectric clock forward.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(Activity screen, Intent started) {
        print(screen.getWindow().getDecorView(), "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // The sublist from the printed count to the shown count holds only the toasts new since
        // the last call; the text is read from the shadow's field by reflection.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().subList(toasts, ShadowToast.shownToastCount())) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        toasts = ShadowToast.shownToastCount();
        if (started != null) {
            System.out.println("started: " + started);
        }
    }

    /** Prints each text shown in the view tree that this screen has not shown before. */
    private void print(View view, String indent) {
        // A view that is not visible is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        // TextView is checked first, so buttons and input fields print as text; a WebView prints
        // its loaded data if any, else its URL; an ImageView prints only its size.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText();
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            line = indent + "WebView: " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            line = indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap image = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            line = indent + "ImageView: " + image.getWidth() + "x" + image.getHeight() + " image";
        }
        if (line != null) {
            // add returns false for a line printed before; the indent is part of the line, so the
            // same text in a dialog and on the screen prints twice.
            if (seen.add(line)) {
                System.out.println(line);
            }
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the dialog's two spaces are the only level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Depth-first; the first EditText found is returned, null if there is none.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText input = findInput(((ViewGroup) view).getChildAt(i));
            if (input != null) {
                return input;
            }
        }
        return null;
    }
}
