/*
 * Builds the activity, lets queued main-looper work run, and renders the whole window into a
 * bitmap. It then writes the bitmap as a PNG and prints the file's path.
 */
package zeal.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

// Starts the app under Robolectric and leaves a picture of its screen: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        PaintBrushActivity activity = Robolectric.buildActivity(PaintBrushActivity.class).setup().get();
        // The ad views post their load callbacks to the main looper, and idling runs them before
        // the picture is taken.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so it is resolved against the test's working directory.
        String path = "target/paint-brush.png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(path);
    }
}
