package app.keyboard.media;

import android.view.View;
import android.widget.TextView;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.AkuruKeyboard;

public class CategoryTabClickListener
        implements View.OnClickListener {
    public final AkuruIME ime;
    public final TextView tab;

    /**
     * this is default constructor of class
     * with instance of AkuruIME and
     * instance of TextView
     *
     * @param ime this is AkuruIME instance
     * @param tab this is TextView instance
     */
    public CategoryTabClickListener(AkuruIME ime, TextView tab) {
        this.ime = ime;
        this.tab = tab;
    }

    /**
     * when user click tab this is call and change
     * variant of index and char mapper
     *
     * @param view this is view instance
     */
    @Override
    public void onClick(View view) {
        // The tab tag must hold an Integer, or the unboxing cast throws. Index 0 keeps the current
        // mapper, and only nonzero indexes build a new one.
        ime.variantIndex = (int) tab.getTag();
        if (ime.variantIndex != 0)
            ime.charMapper = CharMapper.createForIndex(ime.variantIndex);

        ime.topContainer.removeAllViews();
        ime.showKeyboardPanel();
        ime.showToolbar();
        // The ENGISH layout is forced after every tab change.
        ime.switchKeyboardType(AkuruKeyboard.KeyboardLayout.ENGISH);
    }
}
