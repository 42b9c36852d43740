/*
 * A preference category that turns off reserved icon space whichever constructor inflation or code
 * uses. Each constructor picks its own default style resource: the two-argument form forces
 * akuruPreference, the three-argument form forces AppTheme, and the four-argument form passes the
 * caller's values through.
 */
package lk.ysk.akuru.Application;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import lk.ysk.akuru.R;

/**
 * Every constructor turns off the reserved icon space twice, so all creation paths end in the
 * same state.
 */
public class AkuruPreferenceCategory extends PreferenceCategory {

    public AkuruPreferenceCategory(Context context) {
        super(context);
        setIconSpaceReserved(false);
        notifyChanged();
        setIconSpaceReserved(false);
        notifyChanged();
    }

    public AkuruPreferenceCategory(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr means only akuruPreference supplies the attributes the XML
        // leaves unset.
        super(context, attrs, 0, R.style.akuruPreference);
        setIconSpaceReserved(false);
        notifyChanged();
        setIconSpaceReserved(false);
        notifyChanged();
    }

    public AkuruPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        // Keeps the caller's defStyleAttr but replaces any style resource with AppTheme.
        super(context, attrs, defStyleAttr, R.style.AppTheme);
        setIconSpaceReserved(false);
        notifyChanged();
        setIconSpaceReserved(false);
        notifyChanged();
    }

    public AkuruPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setIconSpaceReserved(false);
        notifyChanged();
        setIconSpaceReserved(false);
        notifyChanged();
    }
}
