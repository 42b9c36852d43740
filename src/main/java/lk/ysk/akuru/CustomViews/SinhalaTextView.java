/*
 * Text view that draws in the bindumathi.ttf asset font, which is kept in a static field on the
 * IME so every instance shares one typeface.
 */
package lk.ysk.akuru.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class SinhalaTextView extends AppCompatTextView {
    public SinhalaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the first view created reads the font from assets; later views reuse the cached
        // typeface.
        if(AkuruIME.bindumathiFont==null)
                AkuruIME.bindumathiFont= Typeface.createFromAsset(getContext().getAssets(),"bindumathi.ttf");
        setTypeface(AkuruIME.bindumathiFont);
    }
}
