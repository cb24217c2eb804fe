/*
 * Outlines each label in one draw pass. onDraw first paints the text layout with a white stroke on
 * the shared paint, then restores the paint's style and width and lets TextView draw the normal
 * filled text on top, which leaves a white rim around the glyphs.
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with a white outline, readable over the map (the labels of map pins).
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Given in dp and converted at every draw: 2 dp at density 3 gives a 6 px stroke, half of
     * which falls outside the glyph edges.
     */
    private static final float STROKE_WIDTH_DP = 2f;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline: the text's layout drawn first with a white stroke; TextView then draws the
        // text over it with its own colour and a fill.
        Layout layout = getLayout();
        // getLayout is null before the first measure; the outline is then skipped and only the
        // plain text is drawn.
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.save();
            // Offsets the canvas to where TextView places its layout, so the outline lines up with
            // the text drawn afterwards.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The paint is shared with TextView, so style and width must be reset here; the colour
            // is not reset because super.onDraw sets the text colour on the paint itself.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
