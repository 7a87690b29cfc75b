package com.zensalor.KuaiLeDai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签名板: draws the finger's strokes; the first stroke lights up the reset and submit buttons and
 * hides the hint, clear() undoes both; save() writes the signature as a PNG.
 */
public class LinePathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas cacheCanvas;
    private boolean touched = false;
    private float lastX, lastY;
    /** Bounds of everything drawn, for save with clearBlank. */
    private float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX, maxY;
    private RotateButton reset, ok, hintText;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The popup's buttons: reset and ok are shown faint until something is signed, the hint
     * until the first stroke.
     */
    public void setButton(RotateButton reset, RotateButton ok, RotateButton hintText) {
        this.reset = reset;
        this.ok = ok;
        this.hintText = hintText;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(bitmap);
        clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                grow(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                grow(x, y);
                if (!touched) {
                    touched = true;
                    showSigned(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    private void grow(float x, float y) {
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    /** Wipes the signature and puts the buttons back to their unsigned look. */
    public void clear() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        path.reset();
        touched = false;
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = 0;
        showSigned(false);
        invalidate();
    }

    private void showSigned(boolean signed) {
        if (ok == null) {
            return;
        }
        // Same faint alphas as TakePhotoPopWin sets before anything is signed.
        ok.getBackground().setAlpha(signed ? 255 : 60);
        reset.getBackground().setAlpha(signed ? 255 : 50);
        hintText.setVisibility(signed ? View.GONE : View.VISIBLE);
    }

    /** Whether anything has been signed since the last clear. */
    public boolean getTouched() {
        return touched;
    }

    /**
     * Writes the signature as a PNG to path. With clearBlank only the signed area is kept, plus
     * a margin of blank pixels on each side.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        Bitmap out = bitmap;
        if (clearBlank && touched) {
            int left = Math.max(0, (int) minX - blank);
            int top = Math.max(0, (int) minY - blank);
            int right = Math.min(bitmap.getWidth(), (int) maxX + blank);
            int bottom = Math.min(bitmap.getHeight(), (int) maxY + blank);
            out = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
        FileOutputStream fos = new FileOutputStream(path);
        try {
            out.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
    }
}
