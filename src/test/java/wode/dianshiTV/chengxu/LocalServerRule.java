package wode.dianshiTV.chengxu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import lanzou.LocalServer;

import org.junit.rules.ExternalResource;

/** Starts the local server (stubs/server) on the sample data, or on a page a test writes, and routes https to it. */
public class LocalServerRule extends ExternalResource {
    public static final File SAMPLE = new File("stubs/server/sample");
    public final File files = new File(SAMPLE, "files");
    private LocalServer server;

    @Override
    protected void before() throws Exception {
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
        after();
        serve(file);
    }

    private void serve(File page) throws Exception {
        server = new LocalServer(page, files);
        LocalServer.routeHttpsHere();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
