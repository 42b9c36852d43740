/*
 * Holds the keyboard's look and behavior settings as public mutable fields with pixel defaults. It
 * also provides static helpers that convert dp, sp and screen-width percentages to pixels using
 * the system display metrics.
 */
package app.keyboard.media;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.File;

public class KeyboardStyle {
    public enum PanelType {
        NONE, EMOJI, FONTS, CLIPBOARD, TEXTEDIT, STICKER, GIF;
    }
    public enum KeyboardPage {
        NONE, EMOJI, NUMBERS;
    }

    public boolean enabled;
    public int backgroundColor;
    public int darkKeyColor;
    public int iconColor;
    public int iconTint;
    public int pressedColor;
    /** True for the Sinhala phonetic scheme, false for Wijesekara. */
    public boolean phonetic = true;
    public int currentIndex;
    public int iconSize;
    public int iconPadding;
    /**
     * Six slots, each starting as NONE.
     */
    public PanelType[] tabStates = new PanelType[] { PanelType.NONE, PanelType.NONE,
            PanelType.NONE, PanelType.NONE, PanelType.NONE, PanelType.NONE };
    /**
     * Seven entries in this order, the first being NONE.
     */
    public PanelType[] tabOrder =  new PanelType[] { PanelType.NONE, PanelType.EMOJI,
            PanelType.GIF, PanelType.FONTS, PanelType.STICKER, PanelType.CLIPBOARD,
            PanelType.TEXTEDIT };
    public KeyboardPage defaultPage = KeyboardPage.EMOJI;

    public Drawable suggestionBackground;
    public boolean showSuggestions = true;

    public Drawable toolbarBackground;

    public Drawable spaceBackground;

    /**
     * These pixel defaults are computed when the object is created, from the system metrics at
     * that time, and are not updated later.
     */
    public int rowHeight = dipToPx(40f);
    public int keyHeight = dipToPx(49f);
    public int keyColumns = 8;
    public int columnCount;
    public int labelTextSize = spToPx(20);
    public Drawable keyBackground;
    public Drawable keyPressedBackground;
    public int longPressDelay = 300;
    public boolean showHints;
    public int hintTextSize = spToPx(12);
    public int hintColor;
    public int gapPx;
    public int keyTextSize = spToPx(14);
    public int smallTextSize = spToPx(11);
    public Drawable deleteBackground;
    public Drawable shiftBackground;
    public Drawable enterBackground;
    public boolean vibrateOnKey;
    public boolean soundOnKey;
    public int labelColor = Color.rgb(9, 27, 37);
    public int panelBgColor = Color.rgb(9, 27, 37);
    public int cornerRadius;
    public Drawable panelBackground;

    public File cacheDir;

    public KeyboardStyle() {
        gapPx = dipToPx(5f);
        backgroundColor = Color.rgb(235, 239, 242);
        darkKeyColor = Color.rgb(71, 88, 96);
        iconColor = Color.rgb(252, 255, 255);
        currentIndex = 0;
        hintColor = Color.rgb(97, 113, 120);
        enabled = true;
    }

    /**
     * The cast truncates toward zero. For example, at density 1.5, 5dp gives 7.5, which becomes
     * 7px.
     */
    public static int dipToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Unlike dipToPx, this also applies the system font scale. At density 2 and font scale 1, 20sp
     * gives 40px.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * The result is percent of the screen width. For example, 25 on a 1080px-wide screen gives 270.
     */
    public static int percentOfScreenWidth(float percent) {
        return (int) ((((float) Resources.getSystem().getDisplayMetrics().widthPixels) * percent) / 100.0f);
    }
}
