/*
 * Text view for list rows that styles itself at construction from the keyboard's theme, using the
 * hint text size in pixels, the label color and any loaded emoji font.
 */
package lk.ysk.akuru.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class AkuruListItem extends AppCompatTextView {

    public AkuruListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AkuruIME.theme.hintTextSize);
        setTextColor(AkuruIME.theme.labelColor);
        if (AkuruIME.emojiFont != null) setTypeface(AkuruIME.emojiFont);
    }
}
