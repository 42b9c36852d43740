/*
 * Checks the theme editor, which builds a mini keyboard preview from theme colours stored in the
 * default shared preferences under t_ keys. Each swatch opens a colour picker, a check box toggles
 * key borders, and image themes get a transparency seek bar; saving writes everything back. Tests
 * seed preferences through ThemeStoreTest.prefs before opening the editor, because it reads them
 * on creation. After a save, an ImeHarness starts the keyboard to confirm it draws what the editor
 * stored. AkuruIME.reloadInputView, cleared before each test, shows whether the keyboard was asked
 * to rebuild.
 */
package lk.ysk.akuru.Application;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.Keyboard.ImeHarness;
import lk.ysk.akuru.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme editor: preview, colour picker, borders, transparency, save and leave. */
@RunWith(RobolectricTestRunner.class)
public class ThemeEditTest {

    @Before
    public void reset() {
        // A static flag shared with the keyboard; clearing it keeps one test's save from leaking
        // into the next.
        AkuruIME.reloadInputView = false;
    }

    static ThemeEdit open() {
        ThemeEdit edit = Robolectric.buildActivity(ThemeEdit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /**
     * Assumes a plain colour background; a drawable of any other type fails the cast.
     */
    static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The face colour of a letter key with borders, as drawn when not pressed. */
    static int keyFace(ThemeEdit edit) {
        // With borders on, the first key of row one has a state list whose current drawable is a
        // layer stack. Its top layer is the gradient face, and that face's default colour is
        // returned.
        StateListDrawable key = (StateListDrawable) edit.rowOne.getChildAt(0).getBackground();
        LayerDrawable face = (LayerDrawable) key.getCurrent();
        return ((GradientDrawable) face.getDrawable(face.getNumberOfLayers() - 1)).getColor().getDefaultColor();
    }

    @Test
    public void previewDrawsTheSavedThemeOnAMiniKeyboard() {
        ThemeStoreTest.prefs().edit().putInt("t_fore", Color.RED).putInt("t_bg", Color.GREEN)
                .putInt("t_keyBg", Color.YELLOW).apply();
        ThemeEdit edit = open();

        // The preview rows hold 10, 9, 9 and 3 keys, and the seeded colours land on label,
        // container and key face respectively.
        assertEquals(10, edit.rowOne.getChildCount());
        assertEquals(9, edit.rowTwo.getChildCount());
        assertEquals(9, edit.rowThree.getChildCount());
        assertEquals(3, edit.rowFour.getChildCount());
        assertEquals(Color.RED, ((TextView) edit.rowOne.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.GREEN, color(edit.previewContainer));
        assertEquals(Color.YELLOW, keyFace(edit));
        // With no border preference stored, borders start on; the transparency controls stay
        // hidden for a colour theme.
        assertTrue(edit.bordersCheckBox.isChecked());
        assertEquals(View.GONE, edit.transparencyLayout.getVisibility());
    }

    @Test
    public void swatchOpensThePickerAndItsColourRecoloursThePreview() {
        ThemeEdit edit = open();
        edit.findViewById(R.id.cFore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a dialog fragment found by its tag, and it must open seeded with the
        // current fore colour.
        ColorPickerDialog picker = (ColorPickerDialog) edit.getSupportFragmentManager()
                .findFragmentByTag("color-picker-dialog");
        assertNotNull(picker);
        assertEquals(edit.themeColors.foreColor, picker.getArguments().getInt("color"));

        // Taps the third preset in the picker's grid and then confirms, so the choice flows back
        // into the editor.
        GridView presets = picker.getDialog().findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        presets.getAdapter().getView(2, null, presets)
                .findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view).performClick();
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int picked = edit.themeColors.foreColor;
        // The choice must differ from the fore colour the save test expects when fore is left
        // alone, so a change is visible. It must then recolour both the swatch and the preview
        // labels.
        assertTrue(picked != Color.rgb(9, 27, 37));
        assertEquals(picked, color(edit.foreSwatch));
        assertEquals(picked, ((TextView) edit.rowTwo.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void imageThemeShowsItsImageAndBordersAndTransparencyChangeThePreview() throws Exception {
        // Copies the sample background into the keyboard's image folder under the name the
        // preferences then point at.
        Files.copy(Paths.get(ThemeStoreTest.STORAGE, "themes/backgrounds/n001.jpg"),
                new File(AkuruIME.imageDir, "bg.jpg").toPath());
        ThemeStoreTest.prefs().edit().putBoolean("t_isImage", true).putString("t_image", "bg.jpg")
                .putInt("t_bg", Color.argb(136, 10, 20, 30)).putInt("t_topBgNB", Color.MAGENTA).apply();
        ThemeEdit edit = open();
        // Glide decodes the image on its own threads.
        for (int i = 0; i < 250 && edit.backgroundPreview.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After up to 250 rounds of 20 ms (about five seconds) of sleeping and idling, the image
        // must be showing.
        assertNotNull(edit.backgroundPreview.getDrawable());

        // Turning borders off gives the first key a fully transparent colour background and paints
        // the top bar with t_topBgNB.
        edit.bordersCheckBox.performClick();
        assertFalse(edit.bordersEnabled);
        assertEquals(0, color(edit.rowOne.getChildAt(0)));
        assertEquals(Color.MAGENTA, color(edit.topContainerPreview));

        assertEquals(View.VISIBLE, edit.transparencyLayout.getVisibility());
        assertEquals(255, edit.alphaSeekBar.getMax());
        // The seek bar starts at the alpha of the stored background, 136 out of 255.
        assertEquals(136, edit.alphaSeekBar.getProgress());
        // Progress replaces only the alpha: 200 with the stored red 10, green 20 and blue 30 gives
        // argb(200, 10, 20, 30).
        edit.alphaSeekBar.setProgress(200);
        assertEquals(Color.argb(200, 10, 20, 30), color(edit.previewContainer));
    }

    /** The colour a drawable draws at its middle. */
    static int middle(Drawable drawable) {
        // Draws the drawable into a 20 by 20 bitmap and reads the centre pixel.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedTransparencyOfAnImageThemeReachesTheKeyboard() throws Exception {
        // Native graphics mode makes drawing produce real pixels; a solid 8 by 8 image is the
        // background for both passes.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(new File(AkuruIME.imageDir, "bg.jpg"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ThemeStoreTest.prefs().edit().putBoolean("t_isImage", true).putInt("t_bg", Color.rgb(10, 20, 30)).apply();
        int[] drawn = new int[2];
        // Each pass opens a new editor and sets the alpha. It blends the preview background over
        // the image colour, saves, and reads the centre pixel of the keyboard view that holds
        // bottomContainer.
        for (int alpha : new int[]{0x80, 0xF2}) {
            ThemeEdit edit = open();
            edit.alphaSeekBar.setProgress(alpha);
            // the editor previews its container's background over the image
            int blend = middle(new LayerDrawable(new Drawable[]{new ColorDrawable(Color.rgb(200, 120, 40)),
                    edit.previewContainer.getBackground()}));
            edit.findViewById(R.id.btnSave).performClick();
            int pixel = middle(((View) new ImeHarness().ime.bottomContainer.getParent()).getBackground());
            // Compares blue, green and red one byte at a time, allowing a difference of 2 per
            // channel for rounding; alpha is not compared.
            for (int shift = 0; shift < 24; shift += 8)
                assertEquals(blend >> shift & 255, pixel >> shift & 255, 2);
            drawn[alpha == 0x80 ? 0 : 1] = pixel;
        }
        // The two alphas must give different keyboard pixels, so the saved value really matters.
        assertNotEquals(drawn[0], drawn[1]);
    }

    @Test
    public void saveStoresTheThemeForTheKeyboardAndCloses() {
        ThemeEdit edit = open();
        // Tapping the background swatch first is what makes the colour passed to onColorSelected
        // go to t_bg.
        edit.findViewById(R.id.cBg).performClick();
        edit.onColorSelected(0, Color.CYAN);
        edit.bordersCheckBox.performClick();

        edit.findViewById(R.id.btnSave).performClick();

        SharedPreferences prefs = ThemeStoreTest.prefs();
        assertEquals(Color.CYAN, prefs.getInt("t_bg", 0));
        // Untouched colours are saved too; the key face is written as rgb(251, 251, 251) though
        // the test never changed it.
        assertEquals(Color.rgb(251, 251, 251), prefs.getInt("t_keyBg", 0));
        assertFalse(prefs.getBoolean("key_borders", true));
        assertFalse(prefs.getBoolean("t_isImage", true));
        assertTrue(AkuruIME.reloadInputView);
        assertTrue(edit.isFinishing());
        // The keyboard then shows cyan behind keys labelled in the unchanged fore colour.
        ThemeStoreTest.assertKeyboardShows(Color.CYAN, Color.rgb(9, 27, 37));
    }

    @Test
    public void backAndUpLeaveWithoutSaving() {
        ThemeEdit edit = open();
        edit.findViewById(R.id.cBg).performClick();
        edit.onColorSelected(0, Color.CYAN);
        // Back finishes without saving; a second editor checks the up arrow, which returns true
        // and also finishes.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        ThemeEdit up = open();
        assertTrue(up.onSupportNavigateUp());
        assertTrue(up.isFinishing());
        // Neither exit wrote t_bg or asked the keyboard to reload.
        assertFalse(ThemeStoreTest.prefs().contains("t_bg"));
        assertFalse(AkuruIME.reloadInputView);
    }
}
