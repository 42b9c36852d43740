/*
 * Lets the user edit the keyboard's colour theme against a live miniature keyboard and store it in
 * the default SharedPreferences. onCreate reads the stored colours into the KeyboardTheme held in
 * themeColors. It then builds state-list key backgrounds from drawable templates and fills four
 * preview rows with letter and icon keys, which it keeps for later recolouring. Every edit path (a
 * colour picked through onColorSelected, the borders checkbox, the alpha seek bar) changes
 * themeColors or bordersEnabled and then calls refreshTheme, which repaints the swatches, the
 * containers and every tracked key. The save button writes the colours back and closes the screen,
 * and leaving by Up or Back shows an interstitial ad if one has loaded.
 */
package lk.ysk.akuru.Application;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.store.listeners.EnterForeListener;
import app.store.listeners.TopBgListener;
import app.store.listeners.TopBgNBListener;
import app.store.listeners.DrawableForeListener;
import app.store.listeners.ShadowListener;
import app.store.listeners.PressedListener;
import app.store.listeners.TopForeListener;
import app.store.listeners.SubForeListener;
import app.store.listeners.BgListener;
import app.store.listeners.KeyBgListener;
import app.store.listeners.ForeListener;
import app.store.listeners.DarkBgListener;
import app.store.listeners.EnterBgListener;
import app.keyboard.media.KeyboardTheme;

import java.io.File;
import java.util.ArrayList;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

/**
 * ColorPickerDialogListener is implemented so the picker opened by showColorPicker, which is shown
 * through this activity's fragment manager, reports its result to onColorSelected and
 * onDialogDismissed here.
 */
public class ThemeEdit extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * The one theme object that every edit path writes into and that refreshTheme and the save
     * button read. onCreate creates it only if it is still null, and then overwrites each colour
     * with the stored or default value.
     */
    public KeyboardTheme themeColors;
    public AdView adView;
    public TextView backgroundSwatch, keyBackgroundSwatch,
            foreSwatch, darkKeyBackgroundSwatch,
            enterKeyBackgroundSwatch, enterKeyForeSwatch,
            topBackgroundSwatch, topBackgroundNoBorderSwatch,
            drawableForeSwatch, shadowSwatch,
            pressedSwatch, topForeSwatch, subForeSwatch;
    /**
     * The four preview rows. onCreate fills them once with ten, nine, nine and three keys, and no
     * code in this class removes or re-adds views afterwards.
     */
    public LinearLayout rowOne, rowTwo, rowThree, rowFour;
    /**
     * Single shared instances: every letter key gets the same keyLayoutParams object, and shift,
     * delete, sym and enter share specialKeyLayoutParams. Changing one of them after the keys
     * exist affects every key that uses it.
     */
    public LinearLayout.LayoutParams keyLayoutParams, specialKeyLayoutParams;

    /**
     * Every letter key built by createTextKey, kept so refreshTheme can repaint the text colour
     * and background of each one.
     */
    public ArrayList<TextView> textKeys = new ArrayList<>();
    /**
     * createImageKey adds only views tagged 0, 1 or 2 (shift, delete, sym). Space and enter are
     * held in their own fields and are repainted separately.
     */
    public ArrayList<ImageView> imageKeys = new ArrayList<>();

    /**
     * onColorSelected() routes a picked colour by this value. The empty start value matches no case there.
     */
    public String selectedKey = "";
    /**
     * keyBackground, specialKeyBackground and imageKeyBackground are replaced with new
     * StateListDrawables on every refreshTheme and during onCreate's first build. The templates
     * are loaded once, and their layers are recoloured in place each time.
     */
    public Drawable keyBackground, specialKeyBackground,
            imageKeyBackground, normalKeyTemplate,
            pressedKeyTemplate, darkKeyTemplate,
            noShadowKeyTemplate, darkNoShadowKeyTemplate;
    public ImageView enterKeyView, spaceKeyView, backgroundPreview;
    /**
     * Starts false as a field default and is changed in this class only by the borders checkbox
     * listener. It picks the top container colour and the enter key shape, and decides whether
     * keys draw a background at all.
     */
    public boolean bordersEnabled;

    /**
     * Null until the asynchronous load succeeds, and set back to null if the load fails.
     */
    public InterstitialAd interstitialAd;

    public LinearLayout previewContainer, topContainerPreview, mainContainerPreview, transparencyLayout;
    public RelativeLayout previewLayout;
    public CheckBox bordersCheckBox;
    /**
     * Edits only the alpha channel of bgColor. Its row is shown only for image themes.
     */
    public SeekBar alphaSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_edit);
        setTitle(R.string.theme_edit_en);

        // The banner loads asynchronously; nothing here waits on or checks the result.
        adView = findViewById(R.id.adViewTE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(0xFF778899);
            }
        }

        String interstitialUnitID = "ca-app-pub-0000000000000000/0000000000";

        // The load finishes later on a callback, so interstitialAd may still be null when the user
        // leaves; both exit paths check for that.
        InterstitialAd.load(this, interstitialUnitID,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Left null after a failed load, so the null checks in onSupportNavigateUp() and
                        // onBackPressed() skip it.
                        ThemeEdit.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        ThemeEdit.this.interstitialAd = interstitialAd;
                    }
                });

        // Sizes are raw pixels, and the wide rows add up to the 500 px preview width. Ten letters
        // at 50 px make 500. Shift, seven letters and delete make 75 + 350 + 75 = 500. Sym, the
        // 350 px space and enter also make 500.
        keyLayoutParams = new LinearLayout.LayoutParams(50, 70);
        keyLayoutParams.setMargins(0, 0, 0, 0);
        specialKeyLayoutParams = new LinearLayout.LayoutParams(75, 70);
        specialKeyLayoutParams.setMargins(0, 0, 0, 0);

        rowOne = findViewById(R.id.row1);
        rowTwo = findViewById(R.id.row2);
        rowThree = findViewById(R.id.row3);
        rowFour = findViewById(R.id.row4);

        //Get TextViews
        backgroundSwatch = findViewById(R.id.cBg);
        keyBackgroundSwatch = findViewById(R.id.cKeyBg);
        foreSwatch = findViewById(R.id.cFore);
        darkKeyBackgroundSwatch = findViewById(R.id.cDarkKeyBg);
        enterKeyBackgroundSwatch = findViewById(R.id.cKeyEnterBg);
        enterKeyForeSwatch = findViewById(R.id.cKeyEnterFore);
        topBackgroundSwatch = findViewById(R.id.cTopBg);
        topBackgroundNoBorderSwatch = findViewById(R.id.cTopBgNB);
        drawableForeSwatch = findViewById(R.id.cDrawableFore);
        shadowSwatch = findViewById(R.id.cShadow);
        pressedSwatch = findViewById(R.id.cPressed);
        topForeSwatch = findViewById(R.id.cTopFore);
        subForeSwatch = findViewById(R.id.cSubFore);

        //Add Listeners
        backgroundSwatch.setOnClickListener(new BgListener(this));
        keyBackgroundSwatch.setOnClickListener(new KeyBgListener(this));
        foreSwatch.setOnClickListener(new ForeListener(this));
        darkKeyBackgroundSwatch.setOnClickListener(new DarkBgListener(this));
        enterKeyBackgroundSwatch.setOnClickListener(new EnterBgListener(this));
        enterKeyForeSwatch.setOnClickListener(new EnterForeListener(this));
        topBackgroundSwatch.setOnClickListener(new TopBgListener(this));
        topBackgroundNoBorderSwatch.setOnClickListener(new TopBgNBListener(this));
        drawableForeSwatch.setOnClickListener(new DrawableForeListener(this));
        shadowSwatch.setOnClickListener(new ShadowListener(this));
        pressedSwatch.setOnClickListener(new PressedListener(this));
        topForeSwatch.setOnClickListener(new TopForeListener(this));
        subForeSwatch.setOnClickListener(new SubForeListener(this));
        bordersCheckBox = findViewById(R.id.chkBorders);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Save stores exactly the fields listed below. t_image and t_type are read in onCreate but
        // not written here, so they keep whatever value they already had.
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() commits to memory at once and writes to disk in the background, so other
                // readers of these preferences see the values right after this call.
                prefs.edit()
                        .putInt("t_keyBg", themeColors.keyBgColor)
                        .putInt("t_keyBgSpecial", themeColors.keyBgSpecialColor)
                        .putInt("t_keyBgDark", themeColors.keyBgDarkColor)
                        .putInt("t_shadow", themeColors.shadowColor)
                        .putInt("t_pressed", themeColors.pressedColor)
                        .putInt("t_topFore", themeColors.topForeColor)
                        .putInt("t_topBgNB", themeColors.topBgColorNB)
                        .putInt("t_topBg", themeColors.topBgColor)
                        .putInt("t_subFore", themeColors.subForeColor)
                        .putInt("t_specialFore", themeColors.specialForeColor)
                        .putInt("t_fore", themeColors.foreColor)
                        .putInt("t_drawableFore", themeColors.drawableForeColor)
                        .putInt("t_bg", themeColors.bgColor)
                        .putBoolean("t_isImage", themeColors.isImage)
                        .putBoolean("key_borders", bordersEnabled)
                        .apply();
                // Raises the static flag on AkuruIME before finishing; nothing in this activity
                // clears it.
                AkuruIME.reloadInputView = true;
                finish();
            }
        });

        previewLayout = findViewById(R.id.relativeLayout);
        // 500 px wide to hold the 500 px rows built below; the height follows the content.
        previewLayout.setLayoutParams(new LinearLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT));
        backgroundPreview = findViewById(R.id.kb_bg_image_prev);
        previewContainer = findViewById(R.id.view_container1);
        topContainerPreview = findViewById(R.id.topContainerPreview);
        mainContainerPreview = findViewById(R.id.mainContainerPrev);

        // normalKeyTemplate and darkKeyTemplate come from the same resource, as do
        // noShadowKeyTemplate and darkNoShadowKeyTemplate, but each getDrawable call returns its
        // own Drawable object. The build code below recolours their GradientDrawable layers
        // directly.
        normalKeyTemplate = getResources().getDrawable(R.drawable.key_normal);
        darkKeyTemplate = getResources().getDrawable(R.drawable.key_normal);
        getResources().getDrawable(R.drawable.key_normal);
        pressedKeyTemplate = getResources().getDrawable(R.drawable.key_pressed);
        noShadowKeyTemplate = getResources().getDrawable(R.drawable.key_normal_no_shadow);
        getResources().getDrawable(R.drawable.key_normal_no_shadow);
        darkNoShadowKeyTemplate = getResources().getDrawable(R.drawable.key_normal_no_shadow);

        //Get data when existing theme or setup default one
        alphaSeekBar = findViewById(R.id.tpSeekbar);
        // The starting progress is the alpha of the stored background. It is set before the
        // listener is attached, so no callback runs here while themeColors may still be null.
        alphaSeekBar.setProgress(Color.alpha(prefs.getInt("t_bg", 0)));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int r, g, b;
                r = Color.red(themeColors.bgColor);
                g = Color.green(themeColors.bgColor);
                b = Color.blue(themeColors.bgColor);
                // Keeps red, green and blue and swaps in the new alpha. With bgColor 0xFFEBEFF2
                // and progress 128, the result is 0x80EBEFF2, a half-transparent background that
                // refreshTheme then paints.
                themeColors.bgColor = Color.argb(progress, r, g, b);
                refreshTheme();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        transparencyLayout = findViewById(R.id.tpLayout);

        // themeColors is a public field, so another caller may have set it before onCreate; every
        // colour is still overwritten from preferences below.
        if (themeColors == null) {
            //No theme selected, can be empty
            themeColors = new KeyboardTheme();
        }

        // Each colour falls back to a fixed default when its key has never been saved, so a first
        // run still shows a complete theme; topBg defaults to fully transparent.
        themeColors.keyBgColor = prefs.getInt("t_keyBg", Color.rgb(251, 251, 251));
        themeColors.keyBgDarkColor = prefs.getInt("t_keyBgDark",
                Color.rgb(222, 226, 229));
        themeColors.keyBgSpecialColor = prefs.getInt("t_keyBgSpecial",
                Color.rgb(91, 181, 171));
        themeColors.shadowColor = prefs.getInt("t_shadow", Color.rgb(193, 195, 198));
        themeColors.pressedColor = prefs.getInt("t_pressed", Color.rgb(193, 195, 198));
        themeColors.topForeColor = prefs.getInt("t_topFore",
                Color.rgb(97, 113, 120));
        themeColors.topBgColorNB = prefs.getInt("t_topBgNB", Color.rgb(251, 251, 251));
        themeColors.topBgColor = prefs.getInt("t_topBg", Color.TRANSPARENT);
        themeColors.subForeColor = prefs.getInt("t_subFore", Color.rgb(9, 27, 37));
        themeColors.specialForeColor = prefs.getInt("t_specialFore",
                Color.rgb(252, 255, 255));
        themeColors.foreColor = prefs.getInt("t_fore", Color.rgb(9, 27, 37));
        themeColors.drawableForeColor = prefs.getInt("t_drawableFore",
                Color.rgb(71, 88, 96));
        themeColors.bgColor = prefs.getInt("t_bg", Color.argb(255, 235, 239, 242));
        themeColors.isImage = prefs.getBoolean("t_isImage", false);
        themeColors.bgImage = prefs.getString("t_image", "bg.jpg");
        themeColors.dim = prefs.getInt("t_type", 0);

        previewContainer.setBackgroundColor(themeColors.bgColor);

        StateListDrawable enterBtnBg;
        StateListDrawable imageBg;

        // This first build mirrors the one in refreshTheme and must run before any key is created.
        // createTextKey and createImageKey read keyBackground, imageKeyBackground and
        // specialKeyBackground at the moment they build a key.
        if (!themeColors.isImage) {

            //These states are for normal or dark keys
            LayerDrawable normal = (LayerDrawable) normalKeyTemplate;
            // In key_normal, layer 0 is taken as the border and layer 1 as the key face; both
            // casts depend on that layer structure in the resource.
            GradientDrawable normalBorder = (GradientDrawable) normal.getDrawable(0);
            GradientDrawable normalContent = (GradientDrawable) normal.getDrawable(1);

            //These states are for normal or dark keys
            normalContent.setColor(themeColors.keyBgColor);
            normalBorder.setColor(themeColors.shadowColor);

            LayerDrawable pressed = (LayerDrawable) pressedKeyTemplate;
            // newKeyStates recolours layer 0 of the pressed template with pressedColor and hands
            // back an empty list. The two entries then cover the idle state (not focused, not
            // selected, not pressed) and the pressed state.
            StateListDrawable keyBg = newKeyStates((GradientDrawable)
                    pressed.getDrawable(0), themeColors.pressedColor);
            keyBg.addState(new int[]{-android.R.attr.state_focused,
                    -android.R.attr.state_selected, -android.R.attr.state_pressed}, normal);
            keyBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            keyBackground = keyBg;

            // In onCreate nothing before this point sets bordersEnabled, so unless another caller
            // has, it holds its false default and the borderless enter shape is built.
            // refreshTheme rebuilds it once the checkbox sets the flag.
            if (bordersEnabled) {
                //Normal border - special key (enter)
                LayerDrawable normalSpecialKey = (LayerDrawable)
                        getResources().getDrawable(R.drawable.key_normal);
                GradientDrawable normalSpecialKeyBorder = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(1);

                normalSpecialKeyContent.setColor(themeColors.keyBgSpecialColor);
                // Here newKeyStates colours the border layer with shadowColor, not the list
                // itself; the face was coloured on the line above.
                enterBtnBg = newKeyStates(
                        normalSpecialKeyBorder, themeColors.shadowColor);
                enterBtnBg.addState(
                        new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            } else {
                //Special key without border
                LayerDrawable normalSpecialKey = (LayerDrawable)
                        getResources().getDrawable(R.drawable.key_normal_special_nb);
                GradientDrawable normalSpecialKeyBorder = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(1);

                normalSpecialKeyContent.setColor(themeColors.keyBgSpecialColor);
                enterBtnBg = newKeyStates(
                        normalSpecialKeyBorder, themeColors.shadowColor);
                enterBtnBg.addState(
                        new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }

            specialKeyBackground = enterBtnBg;
            LayerDrawable darkKey = (LayerDrawable) darkKeyTemplate;
            GradientDrawable darkKeyBorder = (GradientDrawable) darkKey.getDrawable(0);
            GradientDrawable darkKeyContent = (GradientDrawable) darkKey.getDrawable(1);

            darkKeyContent.setColor(themeColors.keyBgDarkColor);
            imageBg = newKeyStates(darkKeyBorder, themeColors.shadowColor);
            imageBg.addState(new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected, -android.R.attr.state_pressed},
                    darkKey);
            imageBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        } else {
            // A missing or unreadable file is skipped without error, leaving backgroundPreview as
            // the layout set it. The file name comes straight from t_image, with bg.jpg as its
            // default.
            File imageFile = new File(AkuruIME.imageDir, prefs.getString("t_image", "bg.jpg"));
            if (imageFile.exists() && imageFile.canRead()) {
                // Both of Glide's caches are bypassed, so each load reads the file from disk and a
                // picture replaced under the same name shows its new content.
                Glide.with(this).load(imageFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(backgroundPreview);
            }

            LayerDrawable normal = (LayerDrawable) noShadowKeyTemplate;
            GradientDrawable normalContent = (GradientDrawable) normal.getDrawable(0);

            normalContent.setColor(themeColors.keyBgColor);

            LayerDrawable pressed = (LayerDrawable) pressedKeyTemplate;
            StateListDrawable keyBg = newKeyStates((GradientDrawable)
                    pressed.getDrawable(0), themeColors.pressedColor);
            keyBg.addState(new int[]{-android.R.attr.state_focused,
                    -android.R.attr.state_selected, -android.R.attr.state_pressed}, normal);
            keyBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            keyBackground = keyBg;

            if (bordersEnabled) {
                LayerDrawable normalSpecialKey = (LayerDrawable) getResources()
                        .getDrawable(R.drawable.key_normal_no_shadow);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                // Unlike the plain branch, newKeyStates colours the single layer with
                // keyBgSpecialColor, so the face itself carries the special colour.
                enterBtnBg = newKeyStates(normalSpecialKeyContent,
                        themeColors.keyBgSpecialColor);
                enterBtnBg.addState(new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            } else {
                LayerDrawable normalSpecialKey = (LayerDrawable) getResources()
                        .getDrawable(R.drawable.key_normal_special_nb_no_shadow);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                enterBtnBg = newKeyStates(normalSpecialKeyContent,
                        themeColors.keyBgSpecialColor);
                enterBtnBg.addState(new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }

            specialKeyBackground = enterBtnBg;

            LayerDrawable darkKey = (LayerDrawable) darkNoShadowKeyTemplate;
            GradientDrawable darkKeyContent = (GradientDrawable) darkKey.getDrawable(0);

            // Dark keys in image mode are coloured the same way, with keyBgDarkColor on their only
            // layer read.
            imageBg = newKeyStates(darkKeyContent, themeColors.keyBgDarkColor);
            imageBg.addState(new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected, -android.R.attr.state_pressed},
                    darkKey);
            imageBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }

        // This is the background createImageKey gives shift, delete, sym and any unknown tag when
        // the key is built.
        imageKeyBackground = imageBg;

        //Add keys 1 - 10
        //Letters from 'q' - 'p'
        rowOne.addView(createTextKey('Q'));
        rowOne.addView(createTextKey('W'));
        rowOne.addView(createTextKey('E'));
        rowOne.addView(createTextKey('R'));
        rowOne.addView(createTextKey('T'));
        rowOne.addView(createTextKey('Y'));
        rowOne.addView(createTextKey('U'));
        rowOne.addView(createTextKey('I'));
        rowOne.addView(createTextKey('O'));
        rowOne.addView(createTextKey('P'));

        //Add keys 11 - 19
        //Letters from 'a' to 'l'
        rowTwo.addView(createTextKey('A'));
        rowTwo.addView(createTextKey('S'));
        rowTwo.addView(createTextKey('D'));
        rowTwo.addView(createTextKey('F'));
        rowTwo.addView(createTextKey('G'));
        rowTwo.addView(createTextKey('H'));
        rowTwo.addView(createTextKey('J'));
        rowTwo.addView(createTextKey('K'));
        rowTwo.addView(createTextKey('L'));

        // Shift gets tag 0 and the 75 px special width, and is tracked in imageKeys.
        rowThree.addView(createImageKey("shift"));

        rowThree.addView(createTextKey('Z'));
        rowThree.addView(createTextKey('X'));
        rowThree.addView(createTextKey('C'));
        rowThree.addView(createTextKey('V'));
        rowThree.addView(createTextKey('B'));
        rowThree.addView(createTextKey('N'));

        //Last key in 3rd row is backspace
        rowThree.addView(createTextKey('M'));
        rowThree.addView(createImageKey("delete"));

        //Add other special keys finally
        rowFour.addView(createImageKey("sym"));
        rowFour.addView(createImageKey("space"));
        rowFour.addView(createImageKey("enter"));

        // Must come after all four rows exist, because refreshTheme sets backgrounds on
        // enterKeyView and spaceKeyView without null checks. While bordersEnabled is still false
        // here, this call gives letter keys and the shift, delete and sym keys transparent
        // backgrounds.
        refreshTheme();

        // Attached after the first refreshTheme, so a second refresh happens through this listener
        // only when setChecked below really changes the state.
        bordersCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bordersEnabled = isChecked;
                refreshTheme();
            }
        });

        // CompoundButton calls its listener only when the checked state changes. The stored
        // key_borders value (true if never saved) reaches bordersEnabled through the listener only
        // if it differs from the checkbox's current state.
        bordersCheckBox.setChecked(prefs.getBoolean("key_borders", true));
        // The transparency row appears only for image themes, where the background alpha is edited
        // with the seek bar.
        transparencyLayout.setVisibility(prefs.getBoolean("t_isImage", false)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the tag string to a number, sets the size, icon and tag, and decides whether the key is
     * tracked in imageKeys. The background set first stays only for shift, delete, sym and unknown
     * tags, because space and enter replace it.
     */
    public final ImageView createImageKey(String tag) {
        ImageView view = new ImageView(this);
        view.setBackground(imageKeyBackground);

        Resources r = getResources();

        int key;
        // Any string other than the five known names maps to -1.
        switch (tag) {
            case "shift":
                key = 0;
                break;
            case "delete":
                key = 1;
                break;
            case "sym":
                key = 2;
                break;
            case "space":
                key = 3;
                break;
            case "enter":
                key = 4;
                break;
            default:
                key = -1;
                break;
        }

        // Cases 0 to 2 break out of the switch and reach the imageKeys add at the end. Cases 3 and
        // 4 and the default return early, so those views are never added.
        switch (key) {
            case 0: //shift
                view.setLayoutParams(specialKeyLayoutParams);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setTag(0);
                Drawable i = r.getDrawable(R.drawable.ic_shift_prev);
                // MULTIPLY multiplies each channel of the icon by the filter colour, so white icon
                // pixels take drawableForeColor exactly and black ones stay black. For example, a
                // white pixel under the default rgb(71, 88, 96) becomes rgb(71, 88, 96).
                i.setColorFilter(themeColors.drawableForeColor, PorterDuff.Mode.MULTIPLY);
                view.setImageDrawable(i);
                break;
            case 1: //delete
                view.setLayoutParams(specialKeyLayoutParams);
                view.setTag(1);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Drawable delDrawable = r.getDrawable(R.drawable.ic_del_prev);
                delDrawable.setColorFilter(themeColors.drawableForeColor, PorterDuff.Mode.MULTIPLY);
                view.setImageDrawable(delDrawable);
                break;
            case 2: //special symbols key
                view.setLayoutParams(specialKeyLayoutParams);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Drawable d = r.getDrawable(R.drawable.ic_sym);
                d.setColorFilter(themeColors.drawableForeColor, PorterDuff.Mode.MULTIPLY);
                view.setImageDrawable(d);
                view.setTag(2);
                break;
            // Space is the only key 350 px wide. It uses the letter-key background, has no icon,
            // and is kept in spaceKeyView instead of imageKeys.
            case 3: //space
                view.setTag(3);
                view.setLayoutParams(new LinearLayout.LayoutParams(350, 70));
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setBackground(keyBackground);
                spaceKeyView = view;
                return view;
            // Enter uses specialForeColor for its icon and specialKeyBackground for its face. It
            // is kept in enterKeyView so refreshTheme can repaint it whatever the borders setting.
            case 4: //enter
                view.setTag(4);
                view.setLayoutParams(specialKeyLayoutParams);
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Drawable en = r.getDrawable(R.drawable.ic_enter_prev);
                en.setColorFilter(themeColors.specialForeColor, PorterDuff.Mode.MULTIPLY);
                view.setImageDrawable(en);
                view.setBackground(specialKeyBackground);
                enterKeyView = view;
                return view;
            // An unknown tag gets no size, icon or tag and is not tracked, so later refreshes
            // never touch it.
            default:
                return view;
        }
        imageKeys.add(view);
        return view;
    }

    /**
     * Every letter key shares keyLayoutParams and starts with the current foreColor and
     * keyBackground. Adding it to textKeys is what lets refreshTheme recolour it later.
     */
    public final TextView createTextKey(char letter) {
        TextView view = new TextView(this);
        view.setLayoutParams(keyLayoutParams);
        view.setText(String.valueOf(letter));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, 0);
        view.setTextColor(themeColors.foreColor);
        view.setBackground(keyBackground);
        textKeys.add(view);
        return view;
    }

    /**
     * Applies themeColors and bordersEnabled to everything on screen, rebuilding the three
     * state-list backgrounds from the templates each time. Call it only after onCreate has built
     * the rows, because it uses enterKeyView and spaceKeyView without null checks.
     */
    public final void refreshTheme() {
        backgroundSwatch.setBackgroundColor(themeColors.bgColor);
        keyBackgroundSwatch.setBackgroundColor(themeColors.keyBgColor);
        foreSwatch.setBackgroundColor(themeColors.foreColor);
        darkKeyBackgroundSwatch.setBackgroundColor(themeColors.keyBgDarkColor);
        enterKeyBackgroundSwatch.setBackgroundColor(themeColors.keyBgSpecialColor);
        enterKeyForeSwatch.setBackgroundColor(themeColors.specialForeColor);
        topBackgroundSwatch.setBackgroundColor(themeColors.topBgColor);
        topBackgroundNoBorderSwatch.setBackgroundColor(themeColors.topBgColorNB);
        drawableForeSwatch.setBackgroundColor(themeColors.drawableForeColor);
        shadowSwatch.setBackgroundColor(themeColors.shadowColor);
        pressedSwatch.setBackgroundColor(themeColors.pressedColor);
        topForeSwatch.setBackgroundColor(themeColors.topForeColor);
        subForeSwatch.setBackgroundColor(themeColors.subForeColor);
        previewContainer.setBackgroundColor(themeColors.bgColor);
        // With borders on, the top container takes topBgColor; without them it takes topBgColorNB.
        // Each has its own swatch and is edited separately.
        if (bordersEnabled) {
            topContainerPreview.setBackgroundColor(themeColors.topBgColor);
        } else {
            topContainerPreview.setBackgroundColor(themeColors.topBgColorNB);
        }

        StateListDrawable enterBtnBg;
        StateListDrawable imageBg;

        // Same construction as in onCreate. keyBackground, specialKeyBackground and
        // imageKeyBackground are new objects after this block, and the loops below hand them to
        // the existing keys.
        if (!themeColors.isImage) {
            //These states are for normal or dark keys
            LayerDrawable normal = (LayerDrawable) normalKeyTemplate;
            GradientDrawable normalBorder = (GradientDrawable) normal.getDrawable(0);
            GradientDrawable normalContent = (GradientDrawable) normal.getDrawable(1);

            //These states are for normal or dark keys
            normalContent.setColor(themeColors.keyBgColor);
            normalBorder.setColor(themeColors.shadowColor);

            LayerDrawable pressed = (LayerDrawable) pressedKeyTemplate;
            StateListDrawable keyBg = newKeyStates((GradientDrawable)
                    pressed.getDrawable(0), themeColors.pressedColor);
            keyBg.addState(new int[]{-android.R.attr.state_focused,
                    -android.R.attr.state_selected, -android.R.attr.state_pressed}, normal);
            keyBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            keyBackground = keyBg;

            if (bordersEnabled) {
                //Normal border - special key (enter)
                LayerDrawable normalSpecialKey = (LayerDrawable)
                        getResources().getDrawable(R.drawable.key_normal);
                GradientDrawable normalSpecialKeyBorder = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(1);

                normalSpecialKeyContent.setColor(themeColors.keyBgSpecialColor);
                enterBtnBg = newKeyStates(
                        normalSpecialKeyBorder, themeColors.shadowColor);
                enterBtnBg.addState(
                        new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            } else {
                //Special key without border
                LayerDrawable normalSpecialKey = (LayerDrawable)
                        getResources().getDrawable(R.drawable.key_normal_special_nb);
                GradientDrawable normalSpecialKeyBorder = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(1);

                normalSpecialKeyContent.setColor(themeColors.keyBgSpecialColor);
                enterBtnBg = newKeyStates(
                        normalSpecialKeyBorder, themeColors.shadowColor);
                enterBtnBg.addState(
                        new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }

            specialKeyBackground = enterBtnBg;
            LayerDrawable darkKey = (LayerDrawable) darkKeyTemplate;
            GradientDrawable darkKeyBorder = (GradientDrawable) darkKey.getDrawable(0);
            GradientDrawable darkKeyContent = (GradientDrawable) darkKey.getDrawable(1);

            darkKeyContent.setColor(themeColors.keyBgDarkColor);
            imageBg = newKeyStates(darkKeyBorder, themeColors.shadowColor);
            imageBg.addState(new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected, -android.R.attr.state_pressed},
                    darkKey);
            imageBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        } else {
            // Unlike onCreate, this takes the file name from themeColors.bgImage, which onCreate
            // loaded from t_image.
            File imageFile = new File(AkuruIME.imageDir, themeColors.bgImage);
            if (imageFile.exists() && imageFile.canRead()) {
                Glide.with(this).load(imageFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(backgroundPreview);
            }

            LayerDrawable normal = (LayerDrawable) noShadowKeyTemplate;
            GradientDrawable normalContent = (GradientDrawable) normal.getDrawable(0);

            normalContent.setColor(themeColors.keyBgColor);

            LayerDrawable pressed = (LayerDrawable) pressedKeyTemplate;
            StateListDrawable keyBg = newKeyStates((GradientDrawable)
                    pressed.getDrawable(0), themeColors.pressedColor);
            keyBg.addState(new int[]{-android.R.attr.state_focused,
                    -android.R.attr.state_selected, -android.R.attr.state_pressed}, normal);
            keyBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            keyBackground = keyBg;

            if (bordersEnabled) {
                LayerDrawable normalSpecialKey = (LayerDrawable) getResources()
                        .getDrawable(R.drawable.key_normal_no_shadow);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                enterBtnBg = newKeyStates(normalSpecialKeyContent,
                        themeColors.keyBgSpecialColor);
                enterBtnBg.addState(new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            } else {
                LayerDrawable normalSpecialKey = (LayerDrawable) getResources()
                        .getDrawable(R.drawable.key_normal_special_nb_no_shadow);
                GradientDrawable normalSpecialKeyContent = (GradientDrawable)
                        normalSpecialKey.getDrawable(0);
                enterBtnBg = newKeyStates(normalSpecialKeyContent,
                        themeColors.keyBgSpecialColor);
                enterBtnBg.addState(new int[]{-android.R.attr.state_focused,
                                -android.R.attr.state_selected, -android.R.attr.state_pressed},
                        normalSpecialKey);
                enterBtnBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }

            specialKeyBackground = enterBtnBg;

            LayerDrawable darkKey = (LayerDrawable) darkNoShadowKeyTemplate;
            GradientDrawable darkKeyContent = (GradientDrawable) darkKey.getDrawable(0);

            imageBg = newKeyStates(darkKeyContent, themeColors.keyBgDarkColor);
            imageBg.addState(new int[]{-android.R.attr.state_focused,
                            -android.R.attr.state_selected, -android.R.attr.state_pressed},
                    darkKey);
            imageBg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }

        imageKeyBackground = imageBg;

        // With borders off, letter keys draw no key shape at all, only their text on the container
        // background.
        for (TextView view : textKeys) {
            view.setTextColor(themeColors.foreColor);
            if (bordersEnabled) {
                view.setBackground(keyBackground);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Shift, delete and sym follow the same rule, using the dark key background. Their icons
        // are reloaded and recoloured on every call.
        for (ImageView img : imageKeys) {
            if (bordersEnabled) {
                img.setBackground(imageKeyBackground);
            } else {
                img.setBackgroundColor(Color.TRANSPARENT);
            }

            // Unboxes the Integer tag set in createImageKey. Every view in imageKeys has tag 0, 1
            // or 2, so the switch needs no default case.
            int tag = (int) img.getTag();

            switch (tag) {
                case 0:
                    Drawable i = getResources().getDrawable(R.drawable.ic_shift_prev);
                    i.setColorFilter(themeColors.drawableForeColor, PorterDuff.Mode.MULTIPLY);
                    img.setImageDrawable(i);
                    break;
                case 1:
                    Drawable d = getResources().getDrawable(R.drawable.ic_del_prev);
                    d.setColorFilter(themeColors.drawableForeColor, PorterDuff.Mode.MULTIPLY);
                    img.setImageDrawable(d);
                    break;
                case 2:
                    Drawable g = getResources().getDrawable(R.drawable.ic_sym);
                    g.setColorFilter(themeColors.drawableForeColor, PorterDuff.Mode.MULTIPLY);
                    img.setImageDrawable(g);
                    break;
            }
        }
        // Enter and space always get their state backgrounds, whether borders are on or off.
        enterKeyView.setBackground(specialKeyBackground);
        spaceKeyView.setBackground(keyBackground);

        // A new icon is loaded each time rather than recolouring the old one, so no earlier colour
        // filter carries over.
        Drawable en = getResources().getDrawable(R.drawable.ic_enter_prev);
        en.setColorFilter(themeColors.specialForeColor, PorterDuff.Mode.MULTIPLY);
        enterKeyView.setImageDrawable(en);
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * dialogId is ignored, so selectedKey alone chooses which colour receives the pick, and it
     * must be set to one of the names below before the picker returns. An unmatched name changes
     * nothing but still triggers a refresh.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        // The case strings are not all the swatch view ids; cDarkBg and cEnterBg, for example,
        // differ from R.id.cDarkKeyBg and R.id.cKeyEnterBg. Whatever sets selectedKey must use
        // these exact strings.
        switch (selectedKey) {
            case "cKeyBg":
                themeColors.keyBgColor = color;
                break;
            case "cFore":
                themeColors.foreColor = color;
                break;
            case "cDarkBg":
                themeColors.keyBgDarkColor = color;
                break;
            case "cBg":
                themeColors.bgColor = color;
                break;
            case "cEnterBg":
                themeColors.keyBgSpecialColor = color;
                break;
            case "cEnterFore":
                themeColors.specialForeColor = color;
                break;
            case "cTopBg":
                themeColors.topBgColor = color;
                break;
            case "cTopBgNB":
                themeColors.topBgColorNB = color;
                break;
            case "cDrawableFore":
                themeColors.drawableForeColor = color;
                break;
            case "cShadow":
                themeColors.shadowColor = color;
                break;
            case "cPressed":
                themeColors.pressedColor = color;
                break;
            case "cTopFore":
                themeColors.topForeColor = color;
                break;
            case "cSubFore":
                themeColors.subForeColor = color;
                break;
        }
        // Repaints after every pick so the swatches and preview show the new value at once. The
        // value is stored only when Save is pressed.
        refreshTheme();
    }

    @Override
    public boolean onSupportNavigateUp() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first and by default finishes the activity; the ad is shown
        // after that.
        super.onBackPressed();
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Static, and given the activity explicitly. colorCode sets the colour the dialog opens with,
     * and the alpha slider lets the picked colour carry transparency.
     */
    public static void showColorPicker(ThemeEdit activity, int colorCode) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.setColor(colorCode);
        builder.setShowAlphaSlider(true);
        ColorPickerDialog dialog = builder.create();
        dialog.show(activity.getSupportFragmentManager(), "color-picker-dialog");
    }

    /** Colours shape and returns an empty StateListDrawable, which the caller fills with its key states. */
    private static StateListDrawable newKeyStates(GradientDrawable shape, int color) {
        shape.setColor(color);
        return new StateListDrawable();
    }
}
