package app;

import lk.ysk.akuru.R;

/**
 * Attribute arrays of the keyboard XMLs (res/values/attrs.xml). AkuruKeyboard reads them by index.
 */
public final class KeyboardStyleable {
    public static final int[] AkuruKeyboard = R.styleable.AkuruKeyboard;
    public static final int[] AkuruKeyboard_Row = R.styleable.AkuruKeyboard_Row;
    public static final int[] AkuruKeyboard_Key = R.styleable.AkuruKeyboard_Key;
}
