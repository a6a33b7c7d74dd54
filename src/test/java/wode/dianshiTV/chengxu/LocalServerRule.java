package wode.dianshiTV.chengxu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lanzou.LocalServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** Starts the local server (stubs/server) on the sample data, or on a page a test writes, and routes https to it. */
public class LocalServerRule extends ExternalResource {
    public static final File SAMPLE = new File("stubs/server/sample");
    public final File files = new File(SAMPLE, "files");
    private LocalServer server;
    private File page;

    /** Where the app saves its downloads. */
    public static final File SAVED = new File("/storage/emulated/0/下载/");

    @Override
    protected void before() throws Exception {
        for (File file : SAVED.listFiles() == null ? new File[0] : SAVED.listFiles()) {
            file.delete();
        }
        serve(new File(SAMPLE, "page.txt"));
    }

    /** Serves the sample page with each given (old, new) pair replaced. */
    public void page(String... replacements) throws Exception {
        String page = new String(Files.readAllBytes(new File(SAMPLE, "page.txt").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            page = page.replace(replacements[i], replacements[i + 1]);
        }
        File file = File.createTempFile("page", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), page.getBytes(StandardCharsets.UTF_8));
        serve(file);
    }

    private void serve(File page) throws Exception {
        this.page = page;
        restart(files);
    }

    /** Starts the server anew on another port with the given folder: addresses handed out before now fail. */
    public void restart(File folder) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new LocalServer(page, folder);
        LocalServer.routeHttpsHere();
    }

    @Override
    protected void after() {
        server.stop();
        // DialogX keeps its dialogs in a static list, which would outlive this test's activities.
        BaseDialog.cleanAll();
    }

    /**
     * Runs the main looper one task at a time until the condition holds, while the app's
     * background work goes on and the clock moves on, so that a dialog shown and soon dismissed
     * is still seen.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the launcher screen and waits until the configuration page has been applied. */
    public static LanzouDownloadPage launch() throws InterruptedException {
        LanzouDownloadPage page = Robolectric.buildActivity(LanzouDownloadPage.class).setup().get();
        waitFor(() -> !page.versionText.getText().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Waits until a DialogX message dialog with the given title is showing, and returns it. */
    public static MessageDialog shown(String title) throws InterruptedException {
        waitFor(() -> running(title) != null);
        return running(title);
    }

    private static MessageDialog running(String title) {
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
            if (dialog instanceof MessageDialog && title.equals(String.valueOf(((MessageDialog) dialog).getTitle()))) {
                return (MessageDialog) dialog;
            }
        }
        return null;
    }

    /** Waits, without running it, until the app's background work has handed a task to the main looper. */
    public static void waitForAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
