/*
 * Draws its text vertically near the right edge and applies a shadow it stores itself.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyPText extends TextView {

    private float shadowRadius;
    private float shadowDy;
    private float shadowDx;
    int shadowColor;

    public MyPText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Super is not called, so only the path text is drawn. The path runs at 9/11 of the width,
     * from the bottom padding edge up to the top one, so the text reads bottom to top; a width of
     * 110 gives x = 90.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // draw text vertically
        int color = getTextColors().getDefaultColor();

        int bottomPadding = getPaddingBottom();
        int topPadding = getPaddingTop();
        int width = getWidth();
        int height = getHeight();
        TextPaint paint = getPaint();
        paint.setColor(color);

        //path vertically
        float afterPos = (9 * width) / 11.0f;
        Path path = new Path();
        path.moveTo(afterPos, height-bottomPadding);
        path.lineTo(afterPos, topPadding);
        String hText = getText().toString();
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        canvas.drawTextOnPath(hText, path, 0,0,paint);

    }

    /**
     * The shadow is stored for onDraw instead of being handed to TextView. A radius of 0, the
     * default, draws no shadow.
     */
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        invalidate();
    }
}
