package app.ui.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import lk.ysk.akuru.Keyboard.AkuruIME;

//Text view that shrinks its text size to fit its width
public class AutoFitTextView extends AppCompatTextView {
    
    public Paint measurePaint;

    public AutoFitTextView(Context context) {
        super(context, null);
        measurePaint = new Paint(); measurePaint.set(getPaint());

        if(AkuruIME.bindumathiFont == null) AkuruIME.bindumathiFont = Typeface.createFromAsset(getContext().getAssets(), "bindumathi.ttf");
        setTypeface(AkuruIME.bindumathiFont);
    }


    public final void fitTextToWidth(String text, int width) { //calculate font size to fit the view width
        // Also returns early before layout, when getWidth() is still 0.
        if(width <= 0) return;
        final int textWidth = width - getPaddingLeft() - getPaddingRight();

        final float threshold = 0.5f; // Threshold for stopping (smaller value gives a more precise size but needs more iterations)
        float maxTextSize = 35f;
        float minTextSize = 2f;

        // Copied afresh on each call so measuring uses the current typeface and settings without
        // touching the view's own paint.
        measurePaint.set(getPaint());
        // Binary search between 2 and 35: the range of 33 halves to below 0.5 after 7 passes
        // (33/128 ≈ 0.26).
        while (maxTextSize - minTextSize > threshold) {
            float avgTextSize = (maxTextSize + minTextSize) / 2;
            measurePaint.setTextSize(avgTextSize);
            if (measurePaint.measureText(text) >= textWidth) maxTextSize = avgTextSize;
            else minTextSize = avgTextSize;
        }
        // minTextSize is the largest size tried that fit, or 2 if none did; it is applied in
        // pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = getMeasuredHeight();
        fitTextToWidth(getText().toString(), width);
        // Width comes from the spec size; height keeps what super measured.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) { //Recall fitTextToWidth when the width changes
        if(w != oldw) fitTextToWidth(getText().toString(), w);
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) { //Recall fitTextToWidth when text changes
        fitTextToWidth(text.toString(), getWidth());
    }
}
