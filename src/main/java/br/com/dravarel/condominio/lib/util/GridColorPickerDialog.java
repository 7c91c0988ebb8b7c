/*
 * Shows a dialog with a grid of colored circles, five to a full row, and hands the tapped color to
 * the caller's listener before closing. The constructor fills the color list from the caller's
 * array or from a built-in palette. onCreate puts the inner view in a centered LinearLayout inside
 * a ScrollView. The inner view sizes itself from the color count, stores each circle's center
 * while drawing, and tests touches against those centers, so touches only match real circles after
 * a draw pass has set them.
 */
package br.com.dravarel.condominio.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class GridColorPickerDialog extends Dialog
{
    private OnColorChangedListener mListener;
    /**
     * Title used when the caller passes null or an empty string.
     */
    private static String TITLE_DIALOG = "Pick a color";
    /**
     * Fallback palette, turned into int colors with Color.parseColor when no initial colors are
     * given; its ten entries fill exactly two full rows.
     */
    private static String[] mListColorHexa = { "#33B5E5", "#AA66CC", "#99CC00", "#FFBB33", "#FF4444", "#0099CC", "#9933CC", "#669900", "#FF8800", "#CC0000" };
    /**
     * The inner view gets this same list object, not a copy, so both read the same colors.
     */
    private ArrayList<Integer> mListColorInteger = new ArrayList<Integer>();
    private BasicColorPickerView mColorPickerView;

    /**
     * Constructor.
     * @param context Activity/Fragment or other context.
     * @param title Optional title of dialog box
     * @param listener Callback executed when a color is selected
     * @param initialColors Initial array of colors to show on the dialog
     */
    public GridColorPickerDialog(Context context, String title, OnColorChangedListener listener, int[] initialColors)
    {
        super(context);
        setTitle(title == null || title.isEmpty() ? TITLE_DIALOG : title);
        mListener = listener;
        mListColorInteger.clear();
        // A null or zero-length array falls back to the built-in palette, so the grid is never
        // built from an empty list here.
        if (initialColors == null || initialColors.length <= 0)
        {
            for (int i = 0; i < mListColorHexa.length; i++)
            {
                mListColorInteger.add(Color.parseColor(mListColorHexa[i]));
            }
        }
        else
        {
            for (int i = 0; i < initialColors.length; i++)
            {
                mListColorInteger.add(initialColors[i]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Wraps the caller's listener so that each pick is forwarded first and the dialog then
        // closes itself.
        OnColorChangedListener listener = new OnColorChangedListener()
        {
            @Override
            public void colorChanged(int color) {
                mListener.colorChanged(color);
                dismiss();
            }
        };

        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout mLinearLayout = new LinearLayout(getContext());

        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(mParams);

        mLinearLayout.setGravity(Gravity.CENTER);
        mLinearLayout.removeAllViews();
        mColorPickerView = new BasicColorPickerView(getContext(), listener, mListColorInteger);
        mColorPickerView.setBackgroundColor(Color.TRANSPARENT);
        mLinearLayout.addView(mColorPickerView);
        mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        scrollView.removeAllViews();
        scrollView.addView(mLinearLayout);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(scrollView);
    }

    private class BasicColorPickerView extends View
    {
        /**
         * Circles per full row; it also sets the measured width, so every row is laid out against
         * a five-circle span.
         */
        private final static int NUMBER_COLOR = 5;

        private ArrayList<Integer> mListColorInteger = new ArrayList<Integer>();

        private float mScale = 0;
        private float RADIUS = 0;
        private float SPACE = 0;

        private int mNumberColor = 0;
        /**
         * Index of the circle last pressed, or -1 for none; onDraw marks it with a small
         * translucent white dot.
         */
        private int indexSelector = -1;

        private Paint mCenterPaint;
        private Paint mPaintSelector;

        private OnColorChangedListener mListener;
        // Circle centers, used for hit testing
        private PointF[] mListPoints;

        public BasicColorPickerView(Context context, OnColorChangedListener listener, ArrayList<Integer> listColors)
        {
            super(context);

            this.mListColorInteger = listColors;

            // densityDpi / 160 turns dp into pixels; at 320 dpi the scale is 2, so RADIUS is 40 px
            // and SPACE is 32 px.
            mScale = Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f;
            RADIUS = (float) (20 * mScale);
            SPACE = (float) (16 * mScale);

            this.mListener = listener;

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintSelector = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaintSelector.setColor(Color.WHITE);

            mNumberColor = mListColorInteger.size();

            mListPoints = new PointF[mNumberColor];

            for (int i = 0; i < mNumberColor; i++)
            {
                mListPoints[i] = new PointF();
            }
        }

        /**
         * Draws one full row of five circles starting at color index; x and y are the row's left
         * and top edges, and each center moves right by one diameter plus SPACE.
         */
        void drawRoundColors(Canvas canvas, float y, float x, int index)
        {
            float curRenderY = y + RADIUS;
            float curRenderX = x + RADIUS;
            float cx, cy;
            cy = curRenderY;
            for (int i = 0; i < NUMBER_COLOR; ++i)
            {
                mCenterPaint.setColor(mListColorInteger.get(i + index));
                cx = curRenderX;
                canvas.drawCircle(cx, cy, RADIUS, mCenterPaint);
                if (i + index <= (mNumberColor - 1))
                {
                    mListPoints[i + index].set(cx, cy);
                    if (i + index == indexSelector)
                    {
                        mPaintSelector.setColor(Color.WHITE);
                        mPaintSelector.setAlpha(64);

                        canvas.drawCircle(cx, cy, RADIUS / 2, mPaintSelector);
                    }
                    curRenderX += (RADIUS * 2 + SPACE);
                }
            }
        }

        /**
         * Same as the five-circle version, but draws only number circles; it is used for the
         * partial last row.
         */
        void drawRoundColors(Canvas canvas, int number, float y, float x, int index)
        {
            float curRenderY = y + RADIUS;
            float curRenderX = x + RADIUS;
            float cx, cy;
            cy = curRenderY;
            for (int i = 0; i < number; ++i)
            {
                mCenterPaint.setColor(mListColorInteger.get(i + index));
                cx = curRenderX;
                canvas.drawCircle(cx, cy, RADIUS, mCenterPaint);
                if (i + index <= (mNumberColor - 1))
                {
                    mListPoints[i + index].set(cx, cy);
                    if (i + index == indexSelector)
                    {
                        mPaintSelector.setColor(Color.WHITE);
                        mPaintSelector.setAlpha(64);

                        canvas.drawCircle(cx, cy, RADIUS / 2, mPaintSelector);
                    }

                    curRenderX += (RADIUS * 2 + SPACE);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            float mWidthView = getWidth() - (getPaddingLeft() + getPaddingRight());
            float mHeightView = getMeasuredHeight() - (getPaddingTop() + getPaddingBottom());
            float hStart = SPACE;
            float posX = 0, posY = 0;
            // Centers the five-circle row in the content width; at scale 1 the row is 40*5 + 16*4
            // = 264 px, so a 300 px content width gives a left edge of paddingLeft + 18.
            posX = getPaddingLeft() + (mWidthView - (RADIUS * 2 * NUMBER_COLOR + SPACE * (NUMBER_COLOR - 1))) / 2;
            posY = hStart;
            int mNumberColor = this.mNumberColor;
            // Full rows of NUMBER_COLOR circles, then a centered partial row
            int numberGroup = mNumberColor / NUMBER_COLOR;
            // For example, 12 colors give numberGroup 2 and lastGroup 2: two full rows, then a row
            // of two.
            int lastGroup = mNumberColor % NUMBER_COLOR;
            for (int i = 0; i < numberGroup; i++)
            {
                drawRoundColors(canvas, posY, posX, i * NUMBER_COLOR);
                posY += RADIUS * 2 + SPACE;
            }
            if (lastGroup != 0)
            {
                // Centers the shorter last row on its own width; two circles at scale 1 span 80 +
                // 16 = 96 px, so in 264 px the row starts at (264 - 96) / 2 = 84.
                posX = (mWidthView - (RADIUS * 2 * lastGroup + SPACE * (lastGroup - 1))) / 2;
                drawRoundColors(canvas, lastGroup, posY, posX, numberGroup * NUMBER_COLOR);
            }
            canvas.save();
        }

        /**
         * Returns the first circle whose stored center lies within RADIUS of the point, or -1.
         * Comparing squared distances avoids a square root.
         */
        int isPress(float x, float y)
        {
            float dx, dy;
            for (int i = 0; i < mNumberColor; i++)
            {
                dx = x - mListPoints[i].x;
                dy = y - mListPoints[i].y;
                // A point exactly on the rim still counts as a hit.
                if (dx * dx + dy * dy <= RADIUS * RADIUS)
                {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // The measure specs are ignored; the width is always the five-circle span, 264 px at
            // scale 1.
            float width = RADIUS * 2 * NUMBER_COLOR + SPACE * (NUMBER_COLOR - 1);
            float height;
            // The row count is the color count divided by five, rounded up: 10 colors give 2 rows
            // and 12 give 3.
            int mHeightRow = mNumberColor / NUMBER_COLOR + 1;
            if (mNumberColor % NUMBER_COLOR == 0)
            {
                mHeightRow--;
            }
            // Adds SPACE above and below the rows; 10 colors at scale 1 give 80 + 16 + 32 = 128
            // px.
            height = RADIUS * 2 * mHeightRow + SPACE * (mHeightRow - 1) + SPACE * 2;
            setMeasuredDimension((int) width, (int) height);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            int index = isPress(event.getX(), event.getY());
            // A touch that misses every circle is not consumed; if that happens on ACTION_DOWN,
            // Android sends this view no further events for that gesture.
            if (index == -1)
                return false;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // The highlight is set only on press. Release reports whichever circle lies
                    // under the finger at that moment, which may not be the one that was
                    // highlighted.
                    indexSelector = index;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    invalidate();
                    // This goes to the dialog's wrapping listener, which forwards the color and
                    // then dismisses the dialog.
                    mListener.colorChanged(mListColorInteger.get(index));
                    break;
            }
            return true;
        }
    }
}
