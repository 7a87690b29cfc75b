package com.zensalor.KuaiLeDai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose text is turned a quarter clockwise, for the sign popup that is signed with the
 * phone held sideways. Width and height swap: layout_height gives the length of the text line.
 */
public class RotateButton extends Button {

    public RotateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is laid out along the height, then the measured size is turned.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        // After the turn the drawing area is getHeight() wide and getWidth() high.
        canvas.translate(getCompoundPaddingLeft(), (getWidth() - getLayout().getHeight()) / 2f);
        getLayout().draw(canvas);
        canvas.restore();
    }
}
