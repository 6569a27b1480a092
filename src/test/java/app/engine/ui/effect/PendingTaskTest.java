/*
 * Parses Image elements from XML into a PendingTask and checks what it draws and how touches build
 * its stroke path. Under Robolectric, shadow bitmaps describe draw calls as text rather than
 * pixels, so the assertions compare those descriptions. Each test writes blank PNGs into a
 * temporary folder and points a RenderContext at that folder as its base path. It then moves a
 * pull parser onto the root tag with nextTag before calling parseAttributes, which reads the
 * element and its child tags.
 */
package app.engine.ui.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.ui.render.RenderContext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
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
public class PendingTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void drawsTheImageThroughItsMask() throws Exception {
        // Only the PNG sizes matter here: the 40×30 picture and the 20×10 mask are the numbers
        // that come back in the asserted bounds and draw descriptions.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "pic.png"));
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "mask.png"));
        // The trailing slash matters because src values are appended to this base, and the
        // expected descriptions below are built from the same string.
        String base = folder.getRoot() + "/";
        RenderContext context = new RenderContext(RuntimeEnvironment.getApplication(), base, 1f);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(
                "<Image name=\"card\" src=\"pic.png\">\n  <Mask src=\"mask.png\" xfermode=\"dst_in\"/>\n</Image>"));
        // nextTag leaves the parser on the Image start tag, where parseAttributes has to begin.
        parser.nextTag();

        PendingTask image = new PendingTask(context);
        assertTrue(image.parseAttributes(parser, "Image"));
        Bitmap target = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(target));

        // The image takes its picture's size, the mask its own; the mask's bitmap holds the picture with
        // the mask drawn over it, and that bitmap is what the image draws.
        assertEquals(new Rect(0, 0, 40, 30), image.bounds);
        assertEquals(new Rect(0, 0, 20, 10), image.mask.bounds);
        // The mask bitmap is 40×30, the picture's size, not the mask's own. Its two draws are
        // listed in order, the picture first and then the mask at its own 20 by 10, both at (0,0).
        String masked = "Bitmap (40, 30)\n"
                + "Bitmap for file:" + base + "pic.png at (0,0) with height=30 and width=40\n"
                + "Bitmap for file:" + base + "mask.png at (0,0) with height=10 and width=20";
        assertEquals(masked, shadowOf(image.mask.getBitmap()).getDescription());
        // The target holds a single draw: the whole masked bitmap, nested at (0,0) at the full 40
        // by 30.
        assertEquals("Bitmap (40 x 30)\n" + masked + " at (0,0) with height=30 and width=40",
                shadowOf(target).getDescription());
    }

    @Test
    public void aSlowStrokeStillDraws() throws Exception {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", new File(folder.getRoot(), "card.png"));
        RenderContext context = new RenderContext(RuntimeEnvironment.getApplication(), folder.getRoot() + "/", 1f);
        XmlPullParser parser = Xml.newPullParser();
        // Here the child is a Paint element rather than a Mask, and the test only looks at the
        // path that touch events build.
        parser.setInput(new StringReader("<Image src=\"card.png\">\n  <Paint width=\"8\" xfermode=\"clear\"/>\n</Image>"));
        parser.nextTag();
        PendingTask image = new PendingTask(context);
        assertTrue(image.parseAttributes(parser, "Image"));

        image.onTouchStart(5, 5);
        // Five moves step x by 2, from 7 to 15, while y stays at 5, so each move is only 2 units
        // from the last.
        for (int step = 1; step <= 5; step++) {
            image.onTouchMove(5 + 2 * step, 5);
        }

        RectF stroke = new RectF();
        image.linePath.computeBounds(stroke, true);
        // The moves reach x=15, but the path's exact bounds end at 13. The path trails the last
        // move, and short steps still extend it.
        assertEquals(new RectF(5, 5, 13, 5), stroke);
    }
}
