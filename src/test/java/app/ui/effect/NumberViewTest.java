/*
 * Renders a Number element as a row of images, one per digit of the value's integer part. Each
 * digit image is read from a file named after the src with an underscore and the digit. The test
 * checks the content size and where each digit lands on the canvas.
 */
package app.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.ui.render.RenderContext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Xml;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheValueAsARowOfDigitImages() throws Exception {
        // digit i is 10 + i wide and 20 + i high
        for (int i = 0; i < 10; i++) {
            // Giving every digit its own size makes each width and height in the assertions
            // traceable to one file.
            ImageIO.write(new BufferedImage(10 + i, 20 + i, BufferedImage.TYPE_INT_ARGB), "png",
                    new File(folder.getRoot(), "num_" + i + ".png"));
        }
        String base = folder.getRoot() + "/";
        RenderContext context = new RenderContext(RuntimeEnvironment.getApplication(), base, 1f);
        XmlPullParser parser = Xml.newPullParser();
        // With src num.png, digit d comes from num_d.png in the base folder. The number 42.9 shows
        // as 42, with the fraction dropped.
        parser.setInput(new StringReader("<Number name=\"score\" src=\"num.png\" number=\"42.9\"/>"));
        parser.nextTag();

        NumberView view = new NumberView(context);
        view.parseXml(parser, "Number");
        Bitmap target = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(target));

        // The width is the sum of the digit widths, 14 for the 4 plus 12 for the 2. The height is
        // the tallest digit, 24 from the 4.
        assertEquals(new Rect(0, 0, 14 + 12, 24), view.contentRect);
        // The digits are drawn left to right: the 4 at the left edge, then the 2 at x=14, the 4's
        // width, with no gap between them.
        assertEquals("Bitmap (100 x 40)\n"
                + "Bitmap for file:" + base + "num_4.png\n"
                + "Bitmap for file:" + base + "num_2.png at (14,0)", shadowOf(target).getDescription());
    }
}
