/*
 * Runs a full-screen finger-painting screen. The inner DrawingView turns touches into a Path,
 * shows it live with the shared paint, and commits it on release into an offscreen bitmap that is
 * drawn each frame over a background color and an optional centered picture. Toolbar clicks change
 * the brush color, background color or image, erase mode, effect and stroke width, wipe the
 * canvas, or save and share the view as a PNG. Save and share may first need storage permission
 * and resume in the permission callback through pendingAction. The view size stored in prefs by
 * onSizeChanged sizes every later canvas reset, the stroke-width range and the scaling of picked
 * images.
 */
package zeal.paint;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaintBrushActivity extends Activity
        implements View.OnClickListener, ColorPickerDialog.ColorPickerListener {

    /**
     * Request code for the storage permission prompt. onRequestPermissionsResult qualifies it with
     * the class name because its parameter of the same name hides this field.
     */
    private static int requestCode = 2;
    SharedPreferences prefs;
    public DrawingView paintView;
    /**
     * Each constant is also the position of its label in effectNames, so the effects dialog's
     * chosen index can be stored straight into effectIndex.
     */
    private final int effectEmboss = 0, effectDotted = 1, effectSpray = 2,
            effectOuterDraw = 3, effectShapeDraw = 4, effectNoEffect = 5;
    /**
     * Starts at 0, so a new session draws with the emboss filter until another effect is chosen.
     */
    private int effectIndex = 0;
    private String[] effectNames = {"Emboss", "Dotted", "Spray", "Outer Draw",
            "Shape Draw", "No Effect"};
    private Paint paint;
    private int brushColor = 0xFF00FF29;
    /**
     * Applied to the paint on every onDraw; the stroke dialog keeps it at 2 or more.
     */
    private int strokeWidth = 5;
    /**
     * Set only when a gallery image is picked, and used by onDraw to center that image.
     */
    private float viewWidth, viewHeight;
    private MaskFilter embossFilter;
    private MaskFilter blurFilter;
    private MaskFilter outerBlurFilter;
    private PathEffect dashEffect;
    /**
     * Tells onColorSelected whether the picker that just closed was for the background or for the
     * brush.
     */
    private boolean selectingBackground;
    /**
     * While true, onDraw paints in the background color, so new strokes cover earlier ones with
     * it.
     */
    private boolean erasing;
    /**
     * Effect in use when erase mode started, put back by the erase toggle or by turnOffErase.
     */
    private int savedEffect;
    /**
     * Kept in a field so the dialog's own item listener can dismiss it.
     */
    private Dialog effectDialog;
    AlertDialog exitDialog;
    private InterstitialAd interstitialAd;
    private String appPackage = "zeal.paint";
    // For current image
    private String imageUri;
    // For storage permission
    private final int actionSave = 1, actionShare = 2;
    /**
     * Which of save or share to run once storage permission is granted in
     * onRequestPermissionsResult.
     */
    private int pendingAction;
    /**
     * Width chosen on the seek bar, copied into strokeWidth only when the dialog's Ok button is
     * pressed.
     */
    private int pendingStrokeWidth;

    // Drawing surface that records touch strokes
    public class DrawingView extends View {

        /**
         * Filled across the whole view at the start of each onDraw and used as the erase color.
         */
        private int backgroundColor = 0xFF000000;
        // drawing path
        private Path strokePath = new Path();
        private float lastX, lastY;
        // canvas drawing into drawBitmap
        private Canvas drawCanvas;
        // bitmap holding the finished strokes
        private Bitmap drawBitmap;
        /**
         * Picked gallery image, already scaled by onActivityResult; null means only the background
         * color shows.
         */
        private Bitmap imageBitmap;
        private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

        public DrawingView(Context context) {
            super(context);
        }

        /**
         * Commits the finished stroke into drawBitmap, so it stays on screen after strokePath is
         * reset.
         */
        private void endStroke() {
            // A tap with no move leaves only a moveTo, which draws nothing; the one-pixel segment
            // makes it leave a dot.
            strokePath.lineTo(lastX + 1, lastY);
            // Uses the paint exactly as the last onDraw left it, so the committed stroke keeps the
            // color, width and effect it was shown with.
            drawCanvas.drawPath(strokePath, paint);
            strokePath.reset();
        }

        private void startStroke(float touchX, float touchY) {
            strokePath.reset();
            strokePath.moveTo(touchX, touchY);
            lastX = touchX;
            lastY = touchY;
        }

        private void moveStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);

            if (dx >= 0 || dy >= 0) {
                // Each point becomes the control point of a curve ending halfway to the next one,
                // which smooths the line; from (10,10) a move to (20,30) adds a curve controlled
                // by (10,10) that ends at (15,20).
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2,
                        (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
        }

        /**
         * Layers are painted bottom to top: background fill, centered image, committed strokes,
         * then the live stroke. The shared paint is reconfigured for each layer.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            // Draw background color
            paint.setMaskFilter(null);
            // The paint is shared with the stroke layer, so the previous frame's filter and dash
            // must be cleared before filling the background.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

            // Draw background Image
            if (imageBitmap != null) {
                // Centers the image; in a 480x800 view a 480x360 image lands at left 0 and top 400
                // - 180 = 220.
                canvas.drawBitmap(imageBitmap, viewWidth / 2
                        - imageBitmap.getWidth() / 2, viewHeight / 2
                        - imageBitmap.getHeight() / 2, paint);
            }

            // draw the bitmap of finished strokes
            if (drawBitmap != null) {
                // Drawn with its own paint, so brush filters never touch strokes that are already
                // committed.
                canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
            }

            // set the color and size of the stroke
            paint.setColor(erasing ? backgroundColor : brushColor);
            // Only the live stroke gets these settings; endStroke then reuses them when it commits
            // the stroke.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // no mask filter while erasing
            if (erasing) {
                paint.setMaskFilter(null);
            }

            // The mask filter and path effect were cleared for the background fill, so each case
            // only has to add its own setting, and the dotted and shape cases draw with no mask
            // filter.
            switch (effectIndex) {
                case effectDotted:
                    paint.setPathEffect(dashEffect);
                    break;

                case effectEmboss:
                    paint.setMaskFilter(embossFilter);
                    break;

                case effectOuterDraw:
                    paint.setMaskFilter(outerBlurFilter);
                    break;

                case effectNoEffect:
                    paint.setMaskFilter(null);
                    break;

                case effectShapeDraw:
                    // Fill style paints the area enclosed by the path rather than its outline.
                    paint.setStyle(Paint.Style.FILL);
                    break;

                case effectSpray:
                    paint.setMaskFilter(blurFilter);
                    break;

            }
            // draw current path
            canvas.drawPath(strokePath, paint);
        }

        /**
         * Creates the stroke bitmap and records the view size for later canvas resets.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            try {
                // Only the first size creates the bitmap; later size changes still store the new
                // size in prefs but keep the old bitmap and its strokes.
                if (drawBitmap == null) {
                    drawBitmap = Bitmap
                            .createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    drawCanvas = new Canvas(drawBitmap);
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("viewwidth", w);
                editor.putInt("viewheight", h);
                editor.commit();
            } catch (Exception e) {
            }
        }

        // touch to draw current path
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float touchX = event.getX();
            float touchY = event.getY();

            // Returning true from ACTION_DOWN is what keeps the move and up events of the same
            // gesture coming to this view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveStroke(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    break;
                default:
                    // Other actions are consumed but change nothing, so they skip the redraw.
                    return true;
            }
            invalidate();
            return true;
        }
    }

    // Saving screen shot to local storage
    private void saveDrawingToGallery(View v) {
        Bitmap myBitmap = null;
        FileOutputStream fos = null;
        File imgFile;
        try {
            // The drawing cache captures what the view shows, including background and image, and
            // the bitmap is taken from it before caching is turned off again.
            v.setDrawingCacheEnabled(true);
            myBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            // Returns null when the folder cannot be created; FileOutputStream then throws, and
            // the catch shows the toast.
            imgFile = createGalleryFile();
            fos = new FileOutputStream(imgFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] currentPic = bos.toByteArray();
            fos.write(currentPic);
            fos.close();
            Toast.makeText(
                    this,
                    "img saved at " + imgFile.getAbsolutePath(),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Please insert SD card.",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            if (fos != null) {
                closeStream(fos);
            }
        }
    }

    /**
     * Closes a stream and logs any IOException instead of throwing it, so callers can use it
     * inside their own catch blocks.
     */
    private static void closeStream(Closeable stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same capture as saveDrawingToGallery, but writes to the app's cache folder with no success
     * toast, so shareDrawing can attach the file.
     */
    private void saveDrawingToCache(View v) {
        Bitmap myBitmap = null;
        FileOutputStream fos = null;
        File imgFile;
        try {
            v.setDrawingCacheEnabled(true);
            myBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            imgFile = createCacheFile();
            fos = new FileOutputStream(imgFile);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] currentPic = bos.toByteArray();
            fos.write(currentPic);
            fos.close();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Please insert SD card.",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            if (fos != null) {
                closeStream(fos);
            }
            // So shareDrawing fails with its toast instead of sending an older file.
            imageUri = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Each case handles one toolbar button; most of them end erase mode first, so the restored
        // effect applies to the next action.
        switch (view.getId()) {

            case R.id.selColor:
                turnOffErase();
                // show color panel
                selectingBackground = false;
                erasing = false;
                new ColorPickerDialog(PaintBrushActivity.this,
                        PaintBrushActivity.this, brushColor).show();
                break;

            case R.id.erase:
                // toggle erasing
                erasing = !erasing;
                // Turning erase on stores the current effect and switches to no effect; turning it
                // off puts the stored effect back.
                if (erasing) {
                    savedEffect = effectIndex;
                    effectIndex = effectNoEffect;
                    Toast.makeText(PaintBrushActivity.this, "Erase On ",
                            Toast.LENGTH_SHORT).show();
                } else {
                    effectIndex = savedEffect;
                    Toast.makeText(PaintBrushActivity.this, "Erase Off ",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.effect:
                // Opens a single-choice list with the current effect checked; choosing an item
                // sets it and closes the dialog.
                turnOffErase();
                // select effect
                effectDialog = new AlertDialog.Builder(this).setTitle("Effects")
                        .setSingleChoiceItems(effectNames, effectIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                effectIndex = which;
                                effectDialog.dismiss();
                            }
                        }).create();
                effectDialog.show();
                break;
            case R.id.selBg:
                turnOffErase();
                // onColorSelected reads this flag, so the picker changes the background color.
                selectingBackground = true;
                new ColorPickerDialog(PaintBrushActivity.this,
                        PaintBrushActivity.this, brushColor).show();
                // show() returns before a color is picked, so the strokes are cleared as soon as
                // the picker opens.
                resetCanvas();
                break;

            case R.id.save:
                // Recorded before the permission check, so the permission callback knows to save.
                pendingAction = actionSave;
                if (hasStoragePermission(this)) {
                    turnOffErase();
                    saveDrawingToGallery(paintView);
                } else {
                    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
                }
                break;

            case R.id.wipe:
                // When an ad is ready, the wipe happens in its onAdClosed callback instead of
                // here.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    turnOffErase();
                    resetCanvas();
                    paintView.invalidate();
                }
                break;

            case R.id.stroke:
                // Builds the stroke dialog from a seek bar layout; only the Ok button applies the
                // chosen width.
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = li.inflate(R.layout.seekbar,
                        findViewById(R.id.alert));
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        this).setView(dialogView);

                alertDialogBuilder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                strokeWidth = pendingStrokeWidth;
                                // Rebuilds the dots for the new width, e.g. width 10 gives 5-pixel
                                // dashes with 12-pixel gaps; the integer halving gives 11 the same
                                // 5.
                                dashEffect = new DashPathEffect(
                                        new float[]{strokeWidth / 2,
                                                strokeWidth + 2}, 0);
                            }
                        }
                );
                alertDialogBuilder.create().show();

                SeekBar seekBar = dialogView
                        .findViewById(R.id.seekBar1);
                int minwidth = prefs.getInt("viewwidth", 480);
                int minheight = prefs.getInt("viewheight", 800);
                // The largest width is a quarter of the smaller stored side; with the 480x800
                // defaults the bar reaches 120, so widths run from 2 to 122.
                if (minwidth < minheight) {
                    seekBar.setMax(minwidth / 4);
                } else {
                    seekBar.setMax(minheight / 4);
                }
                // The bar shows the width less the 2 that a move adds back.
                seekBar.setProgress(strokeWidth - 2);
                // keep the current width if the bar is not moved
                pendingStrokeWidth = strokeWidth;
                // The listener is attached after setProgress, so setting the start value does not
                // change pendingStrokeWidth.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Adds back the 2 taken off when the bar was set, so a bar at 0 still
                        // gives a width of 2.
                        pendingStrokeWidth = progress + 2;
                    }
                }
                );

                break;
            case R.id.gallary:
                Intent photoPickerIntent = new Intent(
                        Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                // Request code 100 is the one onActivityResult handles to load the picked image as
                // the background.
                startActivityForResult(photoPickerIntent, 100);
                break;
            case R.id.share:
                // Recorded before the permission check, so the permission callback knows to share.
                pendingAction = actionShare;
                if (hasStoragePermission(this)) {
                    shareDrawing();
                } else {
                    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
                }
                break;
            case R.id.rating:
                try {
                    // The catch covers devices with no app that handles the market link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Unable to find Google Play.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.more:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Apps\""));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "Unable to find Google Play.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Below API 23 storage permission is granted at install, so only newer versions need the
     * runtime check.
     */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // return required file to save drawing
    private File createGalleryFile() {
        // Saves into a public folder in external storage so saved drawings can be found outside
        // the app.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory("PaintBrushDrawing"), "");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // A null return makes the caller's FileOutputStream throw, which ends up in that
                // caller's catch.
                return null;
            }
        }
        // The current time in milliseconds makes each file name unique, so saves never overwrite
        // each other.
        String timeStamp = "" + System.currentTimeMillis();
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".png");
        // Sets the field to this file before anything is written, so the path is stored even if
        // the write fails.
        imageUri = "file://" + mediaFile.getAbsolutePath();
        return mediaFile;
    }

    // return required file to save drawing to cache
    private File createCacheFile() {
        // Builds the folder under external storage in the app's own cache path; share files go
        // here, not in the public folder.
        File mediaStorageDir = new File(Environment
                .getExternalStorageDirectory()
                .toString(), "/Android/data/zeal.paint/cache/");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = "" + System.currentTimeMillis();
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".png");
        imageUri = "file://" + mediaFile.getAbsolutePath();
        return mediaFile;
    }

    // Reset canvas to default view
    private void resetCanvas() {
        // Replaces the stroke bitmap with a blank one of the size in prefs, 480x800 if none was
        // stored, which drops every committed stroke. Callers invalidate the view themselves.
        paintView.drawBitmap = null;
        paintView.drawCanvas = null;
        paintView.drawBitmap = Bitmap.createBitmap(
                prefs.getInt("viewwidth", 480),
                prefs.getInt("viewheight", 800), Bitmap.Config.ARGB_8888);
        paintView.drawCanvas = new Canvas(paintView.drawBitmap);
    }

    /**
     * Ends erase mode and restores the effect saved when it began; does nothing if erase mode is
     * off.
     */
    private void turnOffErase() {
        if (erasing) {
            erasing = !erasing;
            effectIndex = savedEffect;
            Toast.makeText(PaintBrushActivity.this, "Erase Off ",
                    Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so Back or a tap outside cannot close it; one of the three buttons has
        // to be used.
        builder.setMessage("Do you Want to exit ?").setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                exitApp();
                            }
                        })
                .setNeutralButton("Rate Us",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(PaintBrushActivity.this, "Unable to find Google Play.", Toast.LENGTH_SHORT).show();
                                }
                            }

                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Uses the field set just below, which is assigned before the dialog can
                        // be shown.
                        exitDialog.dismiss();
                    }
                });
        exitDialog = builder.create();
        exitDialog.show();
    }

    public void exitApp() {
        finish();
    }

    // Select color from dialog for brush or background
    @Override
    public void onColorSelected(int color) {
        // Picking a background color also removes any background image; committed strokes stay.
        if (selectingBackground) {
            paintView.backgroundColor = color;
            paintView.imageBitmap = null;
            paintView.invalidate();
        } else {
            brushColor = color;
        }
    }

    // Select background image of custom source
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This local hides the field of the same name, so picking an image does not change the
        // file that share sends.
        Uri imageUri;
        InputStream imageStream;
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    imageUri = data.getData();
                    imageStream = null;
                    try {
                        // Can fail only with a missing file here; any other problem shows up as a
                        // null result from the decoder below.
                        imageStream = getContentResolver().openInputStream(
                                imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Sorry, can not open this image", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Clearing the old image before decoding lets its memory be freed while the
                    // new one loads.
                    paintView.imageBitmap = null;
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    closeStream(imageStream);
                    if (selectedImage == null) {
                        // Not an image; the old one is already dropped.
                        Toast.makeText(this, "Sorry, can not open this image", Toast.LENGTH_SHORT).show();
                        paintView.invalidate();
                        break;
                    }
                    float width = selectedImage.getWidth();
                    float height = selectedImage.getHeight();
                    viewWidth = prefs.getInt("viewwidth", 240);
                    viewHeight = prefs.getInt("viewheight", 240);

                    // In a portrait view the image is scaled to the view width, otherwise to its
                    // height, keeping its aspect ratio. A 1000x500 image in a 480x800 view becomes
                    // 480x240. A 500x2000 image becomes 480x1920, taller than the view, so
                    // onDraw's centering cuts off its top and bottom.
                    if (viewWidth < viewHeight) {
                        height = height / width * viewWidth;
                        width = viewWidth;
                    } else {
                        width = width / height * viewHeight;
                        height = viewHeight;
                    }
                    // The scaled bitmap replaces the image for good, so onDraw never has to scale.
                    paintView.imageBitmap = Bitmap.createScaledBitmap(
                            selectedImage, (int) (width),
                            (int) (height), true);
                    turnOffErase();
                    // Loading an image clears the strokes, so the drawing starts fresh on it.
                    resetCanvas();
                    paintView.invalidate();
                    System.gc();
                }
                break;

            default:
                break;
        }
    }

    private void shareDrawing() {
        try {
            turnOffErase();
            // Ends erase mode before the capture, then writes a fresh cache file each time it
            // shares.
            final Intent share = new Intent(Intent.ACTION_SEND);
            saveDrawingToCache(paintView);
            // Relies on saveDrawingToCache having set this.imageUri to the new cache file, or to
            // null when it failed, which Uri.parse rejects.
            Uri imageUri = Uri.parse(this.imageUri);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.putExtra(Intent.EXTRA_SUBJECT, "Paint Brush Drawing");
            share.putExtra(Intent.EXTRA_TEXT, "Share Via PaintBrushDrawing");
            startActivity(Intent.createChooser(share, "Share Image"));
        } catch (Exception e) {
            Toast.makeText(this, "Sorry, can not share with your phone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the next interstitial; it is called at start and after every close, so a later wipe
     * can show another ad.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Every button goes to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        findViewById(R.id.selColor).setOnClickListener(this);
        findViewById(R.id.erase).setOnClickListener(this);
        findViewById(R.id.effect).setOnClickListener(this);
        findViewById(R.id.selBg).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.wipe).setOnClickListener(this);
        findViewById(R.id.stroke).setOnClickListener(this);
        findViewById(R.id.gallary).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rating).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before setContentView, or Android throws when the content is
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_brush);

        // Set all click listeners
        bindClickListeners();

        // Add paint area on screen to draw
        paintView = new DrawingView(this);
        RelativeLayout outerLayout = findViewById(R.id.main);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the canvas above the bottom toolbar, so the toolbar never covers the drawing
        // area.
        relativeParams.addRule(RelativeLayout.ABOVE, R.id.rl_bottom);
        relativeParams.bottomMargin = 5;
        outerLayout.addView(paintView, relativeParams);

        // Effects of brush
        paint = new Paint();
        // Round joins and caps give smooth stroke ends; the red color is replaced by brushColor in
        // every onDraw.
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xFFFF0000);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5);

        // Arguments are light direction, ambient light, specular strength and blur radius.
        embossFilter = new EmbossMaskFilter(new float[]{10, 10, 10}, 0.4f,
                5, 3.5f);
        blurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        outerBlurFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER);
        // With the starting width of 5, integer halving gives 2-pixel dashes with 10-pixel gaps
        // until the stroke dialog rebuilds this effect.
        dashEffect = new DashPathEffect(new float[]{strokeWidth / 2, 10}, 0);

        // Set during onCreate, so it is ready when the first layout calls onSizeChanged.
        prefs = getSharedPreferences("zealpaint", Context.MODE_PRIVATE);

        // Adding interstitial admob ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Closing the interstitial does the wipe that the wipe button put off, then loads another
        // ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                turnOffErase();
                resetCanvas();
                paintView.invalidate();
                requestAd();
            }
        });
        requestAd();

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id_banner));
        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores results for other request codes.
        if (requestCode == PaintBrushActivity.requestCode) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAction == actionSave) {
                    turnOffErase();
                    saveDrawingToGallery(paintView);
                } else if (pendingAction == actionShare) {
                    shareDrawing();
                }
            } else {
                Toast.makeText(getBaseContext(), "Permission denied for storage", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
