/*
 * Shows a dialog with one row of square swatches: first the colour passed in, then each entry of
 * the fixed palette. Each swatch's click handler reports its own colour to the listener and then
 * closes the dialog.
 */
package zeal.paint;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

// Offers a row of colours, the current one first; tapping one hands it to the listener
public class ColorPickerDialog extends Dialog {

    public interface ColorPickerListener {
        void onColorSelected(int color);
    }

    /**
     * Eight opaque ARGB values, with alpha 0xFF in each.
     */
    private static final int[] colors = {0xFF000000, 0xFFFFFFFF, 0xFFFF0000,
            0xFF00FF29, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};

    public ColorPickerDialog(Context context, final ColorPickerListener listener, int color) {
        super(context);
        setTitle("Pick a color");
        LinearLayout row = new LinearLayout(context);
        // 32 dp converted to pixels and truncated, so a density of 1.5 gives 48.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        // Starting at -1 adds the passed colour as an extra first swatch, which makes nine in all.
        for (int i = -1; i < colors.length; i++) {
            final int swatchColor = i < 0 ? color : colors[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(swatchColor);
                    dismiss();
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row);
    }
}
