/*
 * Freehand drawing pad. Touches build a smoothed stroke path that is shown live and, on lift,
 * painted into an off-screen bitmap. onDraw shows that bitmap, the live path and a red two-text
 * footer on top. The bitmap and its canvas exist only after onSizeChanged, so touchUp, clear and
 * redrawFooter need the view to have been laid out first. The footer is normally drawn only on
 * screen; redrawFooter paints it into the bitmap, so getmBitmap then returns an image that
 * includes the texts.
 */
package es.valrarex.posplus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {

    /**
     * Holds every finished stroke. The canvas field draws into this bitmap, while the canvas
     * passed to onDraw is the screen's.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * The stroke currently being drawn; it is reset on each touch down and after it is committed
     * to the bitmap.
     */
    private Path path;
    private Paint bitmapPaint;
    private Paint pathPaint;
    private Path cursorPath;
    private Paint backgroundPaint;
    Context context;
    private Paint textPaint;
    /**
     * The last accepted touch point, used as the curve control point and as the end point on lift.
     */
    private float lastX;
    private float lastY;
    /**
     * Footer lines. Both start empty because drawFooter calls length() and toUpperCase() on them
     * on every draw, so a null set here would throw at the next onDraw.
     */
    private String text1;
    private String text2;

    /**
     * Minimum movement in pixels along either axis before a move event extends the stroke.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * backgroundPaint fills white and also blanks the footer area. pathPaint draws 4 px black
     * round-capped strokes, and textPaint draws 18 px bold monospace red text centred on its x
     * position. The other three constructors repeat this setup, so a change to any paint must be
     * made in all four.
     */
    public DrawingView(Context context) {
        super(context);

        this.context = context;
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        backgroundPaint = new Paint();
        cursorPath = new Path();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(4);

        textPaint = new Paint();
        textPaint.setColor(0xFFFF0000);
        textPaint.setTextSize(18);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setStrokeJoin(Join.ROUND);
        textPaint.setStrokeCap(Cap.ROUND);
        textPaint.setStrokeWidth(1);

        text1 = "";
        text2 = "";
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        backgroundPaint = new Paint();
        backgroundPaint = new Paint();
        cursorPath = new Path();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(4);
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(18);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(1);
        text1 = "";
        text2 = "";
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        backgroundPaint = new Paint();
        cursorPath = new Path();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(4);
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(18);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text1 = "";
        text2 = "";
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle,
                       int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        this.context = context;
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        backgroundPaint = new Paint();
        cursorPath = new Path();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setColor(Color.BLACK);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(4);
        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(18);
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text1 = "";
        text2 = "";
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new bitmap is made on every size change, so strokes drawn before a resize are dropped;
        // it starts white because the area is filled with backgroundPaint.
        bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        canvas.drawRect(0, 0, (float) (bitmap.getWidth()),
                (float) (bitmap.getHeight()), backgroundPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: committed strokes first, then the live stroke, then the footer, so no
        // stroke ever covers the footer on screen.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, pathPaint);

        drawFooter(canvas);
    }

    /**
     * Text positions are measured from the bottom edge. On a 300 px tall canvas with a short
     * text1, the white band covers 260 to 300, and the baselines are 267 for the separator, 279
     * for text1 and 295 for text2. With a long text1, the band starts at 245, the separator is at
     * 246 and the two halves of text1 are at 262 and 279.
     */
    private void drawFooter(Canvas canvas) {
        // If text1 has at most 27 characters, write it as is. Else, split it in 2 lines.
        if (text1.length() <= 27) {
            // Draw separator.
            canvas.drawRect(0, canvas.getHeight() - 40, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
            canvas.drawText("-------------------------", canvas.getWidth() / 2, canvas.getHeight() - 38 + 5, textPaint);

            // Draw text 1.
            canvas.drawText(text1.toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() - 26 + 5, textPaint);
        }
        else {
            // Draw separator.
            canvas.drawRect(0, canvas.getHeight() - 55, canvas.getWidth(), canvas.getHeight(), backgroundPaint);
            canvas.drawText("-------------------------", canvas.getWidth() / 2, canvas.getHeight() - 54, textPaint);

            // Draw text 1.
            canvas.drawText(text1.substring(0, 27).toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() - 38 + 5 - 5, textPaint);
            // Only one split is made: characters from index 27 onward all go on this second line
            // however long they are, and drawText does not wrap them.
            canvas.drawText(text1.substring(27).toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() - 38 + 5 + 12, textPaint);
        }

        // Draw text 2.
        canvas.drawText(text2.toUpperCase(), canvas.getWidth() / 2, canvas.getHeight() - 10 + 5, textPaint);
    }

    /**
     * Starts a fresh stroke at the touch point; the bitmap keeps the earlier strokes.
     */
    private void touchStart(float x, float y) {
        path.reset();
        path.moveTo(x, y);

        lastX = x;
        lastY = y;
    }

    private void touchMove(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // Small moves are ignored without updating lastX and lastY, so they add up until one axis
        // reaches 4 px. Example: from (10, 10) to (16, 12), dx is 6, so a quadratic curve is added
        // with control (10, 10), ending at the midpoint (13, 11).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x;
            lastY = y;

            cursorPath.reset();
            cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
        }
    }

    /**
     * Extends the stroke to the last accepted point, paints it into the bitmap and clears it, so
     * onDraw does not draw it twice.
     */
    private void touchUp() {
        path.lineTo(lastX, lastY);

        cursorPath.reset();
        canvas.drawPath(path, pathPaint);
        path.reset();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Events other than down, move and up, such as cancel, leave the live path uncommitted
        // until the next down resets it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Returning true for every event keeps the move and up events of a gesture coming to this
        // view after the down.
        return true;
    }

    /**
     * Neither setter redraws; the new text shows at the next onDraw or redrawFooter.
     */
    public void setText1(String t) {
        text1 = t;
    }

    public void setText2(String t) {
        text2 = t;
    }

    /**
     * Refills the whole bitmap white, erasing the strokes and any footer painted by redrawFooter.
     */
    public void clear() {
        canvas.drawRect(0, 0, (float) (bitmap.getWidth()),
                (float) (bitmap.getHeight()), backgroundPaint);
        invalidate();
    }

    /**
     * Paints the footer into the bitmap itself rather than on screen, and does not call
     * invalidate.
     */
    public void redrawFooter() {
        drawFooter(this.canvas);
    }

    /**
     * Returns the field itself, so later drawing or a clear also changes the returned bitmap.
     */
    public Bitmap getmBitmap() {
        return bitmap;
    }
}
