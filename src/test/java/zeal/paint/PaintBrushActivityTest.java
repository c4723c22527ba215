/*
 * Drives the running activity under Robolectric: it taps buttons, answers dialogs, pick requests
 * and permission prompts, and feeds touch strokes to the drawing view, then reads rendered pixels
 * to check the result. Helpers send each event through dispatchTouchEvent and redraw, and they
 * idle the main looper after clicks so posted work runs. Dialogs are found through the
 * latest-dialog shadows, so a helper that works on a dialog must be called after that dialog has
 * opened.
 */
package zeal.paint;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaintBrushActivityTest {

    /**
     * Each of these is in the picker's palette; the tests read BLACK as canvas with nothing drawn
     * on it.
     */
    private static final int BLACK = 0xFF000000, BRUSH = 0xFF00FF29, RED = 0xFFFF0000, WHITE = 0xFFFFFFFF;
    private PaintBrushActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume and makes the window visible, so views are laid
        // out with a size before any test body runs.
        activity = Robolectric.buildActivity(PaintBrushActivity.class).setup().get();
    }

    // Draws the view as a frame would, so the stroke's paint is set up.
    private Bitmap frame() {
        View view = activity.paintView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // One draw per event, so the stroke is rendered as it grows.
        frame();
    }

    // A horizontal stroke at height y from x = 40 to x = 280.
    private void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 40, y);
        // Twelve moves, at x = 60, 80, ..., 280, so a stroke is fourteen events with the down and
        // up.
        for (int x = 60; x <= 280; x += 20) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, 280, y);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // performClick runs the handler at once; idling then runs what it posted, such as ad
        // callbacks.
        ShadowLooper.idleMainLooper();
    }

    private void pickColor(int color) {
        // The dialog's content frame holds the row that ColorPickerDialog passed to
        // setContentView.
        ViewGroup row = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // setBackgroundColor leaves a ColorDrawable, so the cast holds; with no match, nothing
            // is clicked and the method returns quietly.
            if (((ColorDrawable) row.getChildAt(i).getBackground()).getColor() == color) {
                row.getChildAt(i).performClick();
                return;
            }
        }
    }

    private void pickEffect(int which) {
        click(R.id.effect);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    private int pixel(int x, int y) {
        // Renders a whole new frame on every call, so a loop that calls it once per x redraws each
        // time.
        return frame().getPixel(x, y);
    }

    // Hands uri back for the Gallery button's pick.
    private void pick(int resultCode, Uri uri) {
        click(R.id.gallary);
        // Takes the recorded pick intent off the queue, so each pick needs its own button click.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The result's data holds uri whatever resultCode is.
        shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(uri));
    }

    // Hands a 50 by 100 red PNG back for the Gallery button's pick.
    private void pickImage(int resultCode) {
        Bitmap image = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The same uri is used on each call, and a ByteArrayInputStream is at its end once read,
        // so the bytes are registered again for every pick.
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        pick(resultCode, uri);
    }

    private static Bitmap decode(File png) throws IOException {
        byte[] bytes = Files.readAllBytes(png.toPath());
        // BitmapFactory returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private String startedData() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsDrawingViewAboveTheButtons() {
        View bar = activity.findViewById(R.id.rl_bottom);
        assertEquals(activity.findViewById(R.id.main), activity.paintView.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.paintView.getLayoutParams();
        assertEquals(R.id.rl_bottom, params.getRules()[RelativeLayout.ABOVE]);
        // The view's bottom edge is at or above the bar's top, so the two do not overlap.
        assertTrue(activity.paintView.getBottom() <= bar.getTop());
        assertTrue(activity.paintView.getWidth() > 0 && activity.paintView.getHeight() > 0);
        int[] buttons = {R.id.selColor, R.id.erase, R.id.effect, R.id.selBg, R.id.save, R.id.wipe,
                R.id.stroke, R.id.gallary, R.id.share, R.id.rating, R.id.more};
        for (int id : buttons) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void bannerShowsOnceItsAdHasLoaded() {
        // create() only, with no looper idling yet, so the banner's posted load has not run.
        Activity created = Robolectric.buildActivity(PaintBrushActivity.class).create().get();
        assertEquals(View.GONE, created.findViewById(R.id.adView).getVisibility());
        ShadowLooper.idleMainLooper();
        // The banner is expected to be visible once the posted onAdLoaded has run.
        assertEquals(View.VISIBLE, created.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void wipeClearsDirectlyOrAfterTheInterstitialCloses() {
        // The ad loaded during setup is shown and closed; the next one is not loaded yet.
        click(R.id.wipe);
        stroke(100);
        // No idling follows, so the reload posted after the first wipe has not run and the clear
        // happens directly.
        activity.findViewById(R.id.wipe).performClick();
        assertEquals(BLACK, pixel(100, 100));
        // Runs the posted load, so the next wipe goes through show(), and the canvas is expected
        // to be clear after its close callback.
        ShadowLooper.idleMainLooper();
        stroke(100);
        click(R.id.wipe);
        assertEquals(BLACK, pixel(100, 100));
    }

    @Test
    public void drawLeavesAStrokeInTheBrushColour() {
        stroke(100);
        // Seven samples, one row above the stroke's centre. Green must exceed 0x80 and red stay
        // under 0x40, so BRUSH itself passes while shading is allowed.
        for (int x = 40; x <= 280; x += 40) {
            int color = pixel(x, 99);
            assertTrue(Integer.toHexString(color), (color >> 8 & 0xFF) > 0x80 && (color >> 16 & 0xFF) < 0x40);
        }
    }

    @Test
    public void brushColourIsUsedForTheNextStroke() {
        click(R.id.selColor);
        pickColor(RED);
        // Effect 5 is selected so the stroke is expected to be exactly RED at its centre.
        pickEffect(5);
        stroke(100);
        assertEquals(RED, pixel(100, 100));
    }

    @Test
    public void backgroundColourWipesStrokesAndDropsTheImage() {
        stroke(100);
        pickImage(Activity.RESULT_OK);
        stroke(100);
        click(R.id.selBg);
        pickColor(WHITE);
        // Both the stroke point and (160, 135) are expected to be plain WHITE, so neither strokes
        // nor the picked image survive.
        assertEquals(WHITE, pixel(100, 100));
        assertEquals(WHITE, pixel(160, 135));
    }

    @Test
    public void eraseToggles() {
        stroke(100);
        click(R.id.erase);
        // Toast texts are compared exactly, including the trailing space.
        assertEquals("Erase On ", ShadowToast.getTextOfLatestToast());
        stroke(100);
        // The erasing stroke leaves the canvas BLACK again.
        assertEquals(BLACK, pixel(100, 100));
        click(R.id.erase);
        assertEquals("Erase Off ", ShadowToast.getTextOfLatestToast());
        stroke(200);
        // Emboss is back: the stroke is lit, not flat brush colour.
        assertNotEquals(BLACK, pixel(100, 200));
        assertNotEquals(BRUSH, pixel(100, 200));
        // Another button turns erasing off the same way.
        click(R.id.erase);
        click(R.id.selColor);
        // selColor is expected to end erasing, and to say so, before its dialog is used.
        assertEquals("Erase Off ", ShadowToast.getTextOfLatestToast());
        pickColor(BRUSH);
        stroke(150);
        // No effect was picked, so the earlier effect still shades the stroke after the colour
        // pick.
        assertNotEquals(BRUSH, pixel(100, 150));
    }

    @Test
    public void effectDialogAppliesTheChosenEffect() {
        click(R.id.effect);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        assertEquals("Shape Draw", dialog.getListView().getAdapter().getItem(4));
        // Item 1 is chosen, and choosing it must also close the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        stroke(100);
        pickEffect(5);
        stroke(200);
        Bitmap bitmap = frame();
        int dottedGaps = 0, wholeGaps = 0;
        // 241 samples per line, where any BLACK sample is a gap: effect 1's line at y = 100 must
        // show over 20 gaps, and effect 5's line at y = 200 none.
        for (int x = 40; x <= 280; x++) {
            dottedGaps += bitmap.getPixel(x, 100) == BLACK ? 1 : 0;
            wholeGaps += bitmap.getPixel(x, 200) == BLACK ? 1 : 0;
        }
        assertTrue(dottedGaps > 20);
        assertEquals(0, wholeGaps);
    }

    @Test
    public void strokeDialogSetsTheWidth() {
        click(R.id.stroke);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = dialog.findViewById(R.id.seekBar1);
        // The maximum is a quarter of the view's shorter side, so 1080 by 1600 gives 270.
        assertEquals(Math.min(activity.paintView.getWidth(), activity.paintView.getHeight()) / 4, bar.getMax());
        bar.setProgress(20);
        // The width is applied through the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pickEffect(5);
        stroke(100);
        Bitmap bitmap = frame();
        int width = 0;
        // Counts non-BLACK pixels in column x = 100; the stroke at y = 100 is the only drawing, so
        // the count is its width, expected to be 22 ± 1 for progress 20.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            width += bitmap.getPixel(100, y) == BLACK ? 0 : 1;
        }
        assertEquals(22, width, 1);
    }

    @Test
    public void saveAsksForStorageThenWritesAPng() throws IOException {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(R.id.save);
        assertEquals(permissions[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 2 is passed directly to the result callback, and a denial is expected to
        // give only a toast.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied for storage", ShadowToast.getTextOfLatestToast());
        // The permission is granted in the shadow as well as in the callback, after which the
        // callback is expected to save at once.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("img saved at "));
        stroke(100);
        click(R.id.save);
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("img saved at ".length()));
        assertEquals("PaintBrushDrawing", saved.getParentFile().getName());
        Bitmap png = decode(saved);
        assertEquals(activity.paintView.getWidth(), png.getWidth());
        // Pixel (100, 99) is on the stroke, so the PNG holds the drawing and not only the
        // background.
        assertNotEquals(BLACK, png.getPixel(100, 99));
    }

    @Test
    public void galleryImageBecomesTheBackground() {
        stroke(100);
        int before = pixel(100, 100);
        // A cancelled pick must leave the pixel as it was.
        pickImage(Activity.RESULT_CANCELED);
        assertEquals(before, pixel(100, 100));
        pickImage(Activity.RESULT_OK);
        // Scaled to the view's shorter side, its height, and centred.
        assertEquals(RED, pixel(100, 100));
        int redWidth = 0;
        for (int x = 0; x < activity.paintView.getWidth(); x++) {
            redWidth += pixel(x, 100) == RED ? 1 : 0;
        }
        // The 50 by 100 image scaled to the view height h is h / 2 wide, so h = 600 gives 300 red
        // pixels on row 100.
        assertEquals(activity.paintView.getHeight() / 2, redWidth, 1);
        // A pick that cannot be opened says so and keeps the image.
        pick(Activity.RESULT_OK, Uri.fromFile(new File("missing.png")));
        assertEquals("Sorry, can not open this image", ShadowToast.getTextOfLatestToast());
        assertEquals(RED, pixel(100, 100));
        // Content that is no image drops the old one without a crash.
        Uri text = Uri.parse("content://media/external/file/2");
        shadowOf(activity.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("no image".getBytes()));
        pick(Activity.RESULT_OK, text);
        // BLACK means the old image is gone and no new one is drawn.
        assertEquals(BLACK, pixel(100, 100));
    }

    @Test
    public void shareSendsAPngFromTheCache() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        // The file sits in the app's cache folder under Android/data, and decoding it proves that
        // a PNG was written.
        assertTrue(stream.getPath().contains("/Android/data/zeal.paint/cache/"));
        assertNotNull(decode(new File(stream.getPath())));
    }

    @Test
    public void rateAndMoreOpenTheStore() {
        click(R.id.rating);
        assertEquals("market://details?id=zeal.paint", startedData());
        click(R.id.more);
        assertTrue(startedData().startsWith("market://search?q=pub:"));
    }

    @Test
    public void backAsksBeforeExit() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Each back press opens a new dialog, so the latest one is fetched again; the neutral
        // button is expected to open the store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=zeal.paint", startedData());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
