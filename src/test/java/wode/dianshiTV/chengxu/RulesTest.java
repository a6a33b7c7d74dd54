/*
 * Checks small rules that need no server: how text is cut out between two markers, how bytes are
 * decoded with an unknown charset, that a QR code needs content, and how percentage positions turn
 * into pixel coordinates.
 */
package wode.dianshiTV.chengxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.container.AbsoluteContainer;
import ui.container.ScreenMetrics;
import ui.container.TextView;
import util.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void pageTextRules() {
        assertEquals("b", StringUtils.substringBetween("a(b)c", "(", ")", false));
        // With true the markers stay in the result: "(b)" instead of "b".
        assertEquals("(b)", StringUtils.substringBetween("a(b)c", "(", ")", true));
        // The end marker is looked for after the start marker, so the ")" before "(" is passed
        // over and "z" results.
        assertEquals("z", StringUtils.substringBetween("x)y(z)", "(", ")", false));
        // A missing end marker, a missing start marker and nothing between the markers all give ""
        // rather than null.
        assertEquals("", StringUtils.substringBetween("a(b", "(", ")", false));
        assertEquals("", StringUtils.substringBetween("a)b", "(", ")", false));
        assertEquals("", StringUtils.substringBetween("a()b", "(", ")", false));
        // An unknown charset name gives back the text instead of throwing.
        assertEquals("页", StringUtils.decodeWithCharset("页".getBytes(), "no-such-charset"));
    }

    @Test
    public void qrCodeNeedsContent() {
        assertNull(new QrCodeGenerator().createQrBitmap(null, 600, 600));
        assertNull(new QrCodeGenerator().createQrBitmap("", 600, 600));
    }

    @Test
    public void percentPositionsScaleTheScreenAndTruncate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteContainer layout = new AbsoluteContainer(activity);
        TextView text = new TextView(activity);
        layout.addComponent(text);
        layout.setPercentX(text, 0.25);
        // -0.0004 of the height is above -1 for any height below 2500 pixels, and the int cast
        // truncates toward zero, so y is 0, not -1.
        layout.setPercentY(text, -0.0004);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) text.getView().getLayoutParams();
        // A quarter of the width truncated, e.g. 321 pixels wide gives 80.25 and so 80.
        assertEquals((int) (ScreenMetrics.screenWidth(activity) * 0.25), params.x);
        assertEquals(0, params.y);
    }
}
