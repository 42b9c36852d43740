/*
 * Builds the keyboard's settings screen from a preference resource and edits its numeric, shortcut
 * and language options through small dialogs. Tapping a preference maps its key to a case number,
 * builds the matching dialog once, loads the stored value into its seek bar, spinners or check
 * boxes, and shows it. Every dialog button routes to onClick, which writes the value back to the
 * shared preferences, refreshes the preference summary and dismisses the dialog. A
 * shared-preference listener registered in onCreate handles list and check-box changes: it keeps
 * summaries current, keeps two row options from both being on, and fetches the chosen emoji font
 * from Firebase Storage when the local file is missing or unusable. Several of these paths set
 * AkuruIME.reloadInputView so the keyboard view is rebuilt with the new settings.
 */
package lk.ysk.akuru.Application;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.util.Locale;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

/**
 * Acts as its own click listener for every dialog button and its own shared-preference listener,
 * so both entry points dispatch on a view id or a preference key rather than on separate listener
 * objects.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Assigned in onCreatePreferences; the dialogs, onClick and updateIntPreference all read and
     * write through it, so it must be set before any of them run.
     */
    public SharedPreferences prefs;

    /**
     * Each dialog stays null until its preference is first tapped, then is built once and reused;
     * the view fields below are filled in the same step, so they are only usable after the
     * matching dialog exists.
     */
    public Dialog languagesDialog, keyHeightDialog, fontSizeDialog, sFontSizeDialog, emojiSizeDialog, shortcutsDialog, longPressDialog, vibrateDialog, downloadDialog;
    public CheckBox sinhaleseCheck, tamilCheck;
    /**
     * Seek bar progress starts at zero, so each bar holds the stored value minus a lower limit: 20
     * for key height, 5 for the three font sizes, 100 for long-press and 10 for vibration.
     */
    public SeekBar kbHeightSeekBar, fontSizeSeekBar, sFontSizeSeekBar, emojiSizeSeekBar, longPressSeekBar, vibrateSeekBar;
    public TextView kbHeightText, fontSizeText, sFontSizeText, emojiSizeText, longPressText, vibrateText;
    /**
     * One spinner per shortcut slot; index 0 to 5 pairs with the keys button1 to button6 in both
     * the load and save code.
     */
    public Spinner[] shortcutSpinners = new Spinner[6];

    /**
     * Turns a preference tap into a dialog or an activity launch. The key is first mapped to a
     * case number and the second switch acts on that number; a key with no match gets -1, does
     * nothing here and only reaches the superclass call at the end.
     */
    @Override
    public boolean onPreferenceTreeClick(final Preference preference) {
        // Set before any matching, so every tap, including one on an unlisted key or a dialog that
        // is later cancelled, flags the input view for a reload.
        AkuruIME.reloadInputView = true;
        int match;
        switch (preference.getKey()) {
            case "btnLangs":
                match = 0;
                break;
            case "btnKbHeight":
                match = 3;
                break;
            case "btnEmojiFontSize":
                match = 6;
                break;
            case "btnFontSize":
                match = 4;
                break;
            case "btnSFontSize":
                match = 5;
                break;
            case "btnShortcuts":
                match = 7;
                break;
            case "btnDict":
                match = 1;
                break;
            case "btnThemes":
                match = 2;
                break;
            case "btnLongPressDur":
                match = 8;
                break;
            case "btnVibrateDur":
                match = 9;
                break;
            default:
                match = -1;
                break;
        }
        switch (match) {
            case 0:
                // The dialog is built and wired only on first use; later taps skip this block and
                // only reload the check boxes from the stored values below.
                if (languagesDialog == null) {
                    languagesDialog = new Dialog(getContext());
                    languagesDialog.setContentView(R.layout.dialog_languages);
                    languagesDialog.setTitle("Languages");
                    sinhaleseCheck = languagesDialog.findViewById(R.id.chkSinhalese);
                    tamilCheck = languagesDialog.findViewById(R.id.chkTamil);

                    languagesDialog.findViewById(R.id.btnApply_langs).setOnClickListener(this);
                    languagesDialog.findViewById(R.id.btnCancel_langs).setOnClickListener(this);
                }
                // Refreshed on every open, so ticks changed and then cancelled are not shown next
                // time; the fallbacks are Sinhala on and Tamil off.
                sinhaleseCheck.setChecked(prefs.getBoolean("sinhalaEnabled", true));
                tamilCheck.setChecked(prefs.getBoolean("tamilEnabled", false));
                languagesDialog.show();
                break;
            case 1:
                // Cases 1 and 2 start separate activities and keep no dialog state in this
                // fragment.
                Intent intent = new Intent(getContext(), DatabaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(getContext(), ThemeStoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case 3:
                if (keyHeightDialog == null) {
                    keyHeightDialog = new Dialog(getContext());
                    keyHeightDialog.setContentView(R.layout.dialog_keyboard_height);
                    keyHeightDialog.setTitle("");
                    kbHeightText = keyHeightDialog.findViewById(R.id.txtKbHeight);
                    kbHeightSeekBar = keyHeightDialog.findViewById(R.id.seekKbHeight);

                    keyHeightDialog.findViewById(R.id.btnCancel_kbh).setOnClickListener(this);
                    keyHeightDialog.findViewById(R.id.btnDefault_kbh).setOnClickListener(this);
                    keyHeightDialog.findViewById(R.id.btnOk_kbh).setOnClickListener(this);

                    // Keeps the label in step with the bar: progress 29 (49 minus the 20 offset)
                    // shows the default text, otherwise the stored unit is multiplied by 4, so
                    // progress 30 shows (30 + 20) * 4 = 200 dip.
                    kbHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress == 49 - 20) // 20 is lower limit, 49 is default key height
                                kbHeightText.setText(R.string.default_en);
                            else
                                kbHeightText.setText(String.format(Locale.ENGLISH, "%d dip", (progress + 20) * 4));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // Runs on every open so the bar starts at the saved value and any move made before
                // a cancel is dropped; a stored 49 becomes progress 29.
                kbHeightSeekBar.setProgress(prefs.getInt("keyHeight", 49) - 20); // 20 is lower limit, 49 is default key height
                keyHeightDialog.show();
                break;
            case 4:
                if (fontSizeDialog == null) {
                    fontSizeDialog = new Dialog(getContext());
                    fontSizeDialog.setContentView(R.layout.dialog_font_size);
                    fontSizeDialog.setTitle("Font Size");
                    fontSizeText = fontSizeDialog.findViewById(R.id.txtFontSize);
                    fontSizeSeekBar = fontSizeDialog.findViewById(R.id.seekFontSize);

                    fontSizeDialog.findViewById(R.id.btnOk_fs).setOnClickListener(this);
                    fontSizeDialog.findViewById(R.id.btnDefault_fs).setOnClickListener(this);
                    fontSizeDialog.findViewById(R.id.btnCancel_fs).setOnClickListener(this);

                    // Progress 15 (20 minus the offset 5) shows the default text; any other value
                    // shows progress plus 5, so progress 10 shows 15 sp.
                    fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress == 20 - 5) // 5 is lower limit
                                fontSizeText.setText(R.string.default_en);
                            else
                                fontSizeText.setText(String.format(Locale.ENGLISH, "%d sp", progress + 5)); // 5 is lower limit
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // The fallback 20 here must match the default used in onCreatePreferences and
                // onClick, or the summary and the label disagree about what is the default.
                fontSizeSeekBar.setProgress(prefs.getInt("fontSize", 20) - 5); // 5 is lower limit
                fontSizeDialog.show();
                break;
            case 5:
                if (sFontSizeDialog == null) {
                    sFontSizeDialog = new Dialog(getContext());
                    sFontSizeDialog.setContentView(R.layout.dialog_sfont_size);
                    sFontSizeDialog.setTitle("Secondary font size");
                    sFontSizeText = sFontSizeDialog.findViewById(R.id.txtSFontSize);
                    sFontSizeSeekBar = sFontSizeDialog.findViewById(R.id.seekSFontSize);

                    sFontSizeDialog.findViewById(R.id.btnOk_sfs).setOnClickListener(this);
                    sFontSizeDialog.findViewById(R.id.btnDefault_sfs).setOnClickListener(this);
                    sFontSizeDialog.findViewById(R.id.btnCancel_sfs).setOnClickListener(this);

                    // Progress 6 (11 minus 5) shows the default text; progress 9 shows 14 sp.
                    sFontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress == 11 - 5) // 5 is lower limit
                                sFontSizeText.setText(R.string.default_en);
                            else
                                sFontSizeText.setText(String.format(Locale.ENGLISH, "%d sp", progress + 5)); // 5 is lower limit
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // The fallback 11 must stay equal to the default written by the Default button and
                // used for the summary.
                sFontSizeSeekBar.setProgress(prefs.getInt("sFontSize", 11) - 5); // 5 is lower limit
                sFontSizeDialog.show();
                break;
            case 6:
                if (emojiSizeDialog == null) {
                    emojiSizeDialog = new Dialog(getContext());
                    emojiSizeDialog.setContentView(R.layout.dialog_emoji_font_size);
                    emojiSizeDialog.setTitle("Emoji font size");
                    emojiSizeText = emojiSizeDialog.findViewById(R.id.txtEmojiFontSize);
                    emojiSizeSeekBar = emojiSizeDialog.findViewById(R.id.seekEmojiFontSize);

                    emojiSizeDialog.findViewById(R.id.btnOk_efs).setOnClickListener(this);
                    emojiSizeDialog.findViewById(R.id.btnDefault_efs).setOnClickListener(this);
                    emojiSizeDialog.findViewById(R.id.btnCancel_efs).setOnClickListener(this);

                    // Progress 7 (12 minus 5) shows the default text; progress 20 shows 25 sp.
                    emojiSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress == 12 - 5) // 5 is lower limit
                                emojiSizeText.setText(R.string.default_en);
                            else
                                emojiSizeText.setText(String.format(Locale.ENGLISH, "%d sp", progress + 5)); // 5 is lower limit
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // The fallback 12 must stay equal to the default written by the Default button and
                // used for the summary.
                emojiSizeSeekBar.setProgress(prefs.getInt("emojiFontSize", 12) - 5); // 5 is lower limit
                emojiSizeDialog.show();
                break;
            case 7:
                if (shortcutsDialog == null) {
                    shortcutsDialog = new Dialog(getContext());
                    shortcutsDialog.setContentView(R.layout.dialog_shortcuts);
                    shortcutsDialog.setTitle("Shortcuts");
                    // Slots are filled by fixed view ids in order, so slot 0 is always the first
                    // shortcut spinner in the layout.
                    shortcutSpinners[0] = shortcutsDialog.findViewById(R.id.spinnerShortcuts1);
                    shortcutSpinners[1] = shortcutsDialog.findViewById(R.id.spinnerShortcuts2);
                    shortcutSpinners[2] = shortcutsDialog.findViewById(R.id.spinnerShortcuts3);
                    shortcutSpinners[3] = shortcutsDialog.findViewById(R.id.spinnerShortcuts4);
                    shortcutSpinners[4] = shortcutsDialog.findViewById(R.id.spinnerShortcuts5);
                    shortcutSpinners[5] = shortcutsDialog.findViewById(R.id.spinnerShortcuts6);

                    // A single adapter built from the shortcuts string array is shared by all six
                    // spinners, so each offers the same choices in the same order.
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.shortcuts, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    shortcutSpinners[0].setAdapter(adapter);
                    shortcutSpinners[1].setAdapter(adapter);
                    shortcutSpinners[2].setAdapter(adapter);
                    shortcutSpinners[3].setAdapter(adapter);
                    shortcutSpinners[4].setAdapter(adapter);
                    shortcutSpinners[5].setAdapter(adapter);

                    shortcutsDialog.findViewById(R.id.btnOk_shortcuts).setOnClickListener(this);
                    shortcutsDialog.findViewById(R.id.btnDefault_shortcuts).setOnClickListener(this);
                    shortcutsDialog.findViewById(R.id.btnCancel_shortcuts).setOnClickListener(this);
                }

                // Spinner positions are one above the stored values
                shortcutSpinners[0].setSelection(1 + prefs.getInt("button1", 1));
                // With the fallbacks, button1 stored as 1 selects position 2 and button2 stored as
                // 0 selects position 1; a stored -1 selects position 0.
                shortcutSpinners[1].setSelection(1 + prefs.getInt("button2", 0));
                shortcutSpinners[2].setSelection(1 + prefs.getInt("button3", 3));
                shortcutSpinners[3].setSelection(1 + prefs.getInt("button4", 4));
                shortcutSpinners[4].setSelection(1 + prefs.getInt("button5", 2));
                shortcutSpinners[5].setSelection(1 + prefs.getInt("button6", 5));

                // Like the other dialogs, the selections are reset from the stored values before
                // each show, so unsaved spinner changes are lost on cancel.
                shortcutsDialog.show();
                break;
            case 8:
                if (longPressDialog == null) {
                    longPressDialog = new Dialog(getContext());
                    longPressDialog.setContentView(R.layout.dialog_long_press_duration);
                    longPressDialog.setTitle("Long-press duration");
                    longPressText = longPressDialog.findViewById(R.id.txtLongPress);
                    longPressSeekBar = longPressDialog.findViewById(R.id.seekLongPress);

                    longPressDialog.findViewById(R.id.btnOk_lp).setOnClickListener(this);
                    longPressDialog.findViewById(R.id.btnDefault_lp).setOnClickListener(this);
                    longPressDialog.findViewById(R.id.btnCancel_lp).setOnClickListener(this);

                    // Progress 250 (350 minus 100) shows the default text; progress 100 shows 200
                    // ms.
                    longPressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress == 350 - 100) // 100 is lower limit, 350 is default value
                                longPressText.setText(R.string.default_en);
                            else
                                longPressText.setText(String.format(Locale.ENGLISH, "%d ms", progress + 100)); // 100 is lower limit
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // A stored 350 becomes progress 250; the value is reloaded on each open.
                longPressSeekBar.setProgress(prefs.getInt("longPressDuration", 350) - 100); // 100 is lower limit, 350 is default value
                longPressDialog.show();
                break;
            case 9:
                if (vibrateDialog == null) {
                    vibrateDialog = new Dialog(getContext());
                    vibrateDialog.setContentView(R.layout.dialog_vibrate_duration);
                    vibrateDialog.setTitle("Vibrate duration");
                    vibrateText = vibrateDialog.findViewById(R.id.txtVibrate);
                    vibrateSeekBar = vibrateDialog.findViewById(R.id.seekVibrate);

                    vibrateDialog.findViewById(R.id.btnOk_vb).setOnClickListener(this);
                    vibrateDialog.findViewById(R.id.btnDefault_vb).setOnClickListener(this);
                    vibrateDialog.findViewById(R.id.btnCancel_vb).setOnClickListener(this);

                    // Progress 20 (30 minus 10) shows the default text; progress 5 shows 15 ms.
                    vibrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress == 30 - 10) // 10 is lower limit, 30 is default value
                                vibrateText.setText(R.string.default_en);
                            else
                                vibrateText.setText(String.format(Locale.ENGLISH, "%d ms", progress + 10)); // 10 is lower limit
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                // A stored 30 becomes progress 20; the value is reloaded on each open.
                vibrateSeekBar.setProgress(prefs.getInt("vibrateDuration", 30) - 10); // 10 is lower limit, 30 is default value
                vibrateDialog.show();
                break;
        }
        // The superclass call runs for every key, matched or not, so the default tree-click
        // handling still applies after a dialog is shown or an activity started.
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Loads the screen, keeps the default shared preferences, and writes the starting summaries
     * for five integer settings; the defaults passed here (20, 11, 12, 350, 30) are the same
     * values the dialogs and onClick treat as the default.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        updateIntPreference(findPreference("btnFontSize"), "fontSize", 20, "sp");
        updateIntPreference(findPreference("btnSFontSize"), "sFontSize", 11, "sp");
        updateIntPreference(findPreference("btnEmojiFontSize"), "emojiFontSize", 12, "sp");
        updateIntPreference(findPreference("btnLongPressDur"), "longPressDuration", 350, "ms");
        updateIntPreference(findPreference("btnVibrateDur"), "vibrateDuration", 30, "ms");
    }

    /**
     * super.onCreate must come first: PreferenceFragmentCompat builds the preference screen there
     * through onCreatePreferences, and the next line reads that screen's shared preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Unregistering here pairs with the registration in onCreate, so the fragment stops receiving
     * change callbacks once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Called after any shared preference changes, including writes made by onClick and by this
     * method itself. The key is mapped to a case number the same way as in onPreferenceTreeClick,
     * and keys with no case only set the reload flag.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        AkuruIME.reloadInputView = true;
        int match;
        switch (key) {
            case "emojiFont":
                match = 0;
                break;
            case "btnSinhalaIme":
                match = 1;
                break;
            case "btnEmojiRow":
                match = 2;
                break;
            case "btnNumberRow":
                match = 3;
                break;
            case "btnVibrate":
                match = 4;
                break;
            default:
                match = -1;
                break;
        }
        switch (match) {
            case 0:
                // The value ef_def shows the system-default summary and needs no file. Any other
                // value shows its list entry label when it is listed, makes sure a fonts directory
                // exists under the app's files directory, maps the value to one of five file names
                // and checks that file.
                ListPreference emojiFont = findPreference("emojiFont");
                String value = sharedPreferences.getString("emojiFont", "ef_def");
                if (!value.equals("ef_def")) {
                    int index = emojiFont.findIndexOfValue(value);
                    if (index >= 0)
                        emojiFont.setSummary(emojiFont.getEntries()[index]);

                    // Created before the value is mapped, so the directory exists even when the
                    // value turns out to be unlisted.
                    File fontDir = new File(getContext().getFilesDir(), "fonts/");
                    if (!fontDir.exists())
                        //noinspection ResultOfMethodCallIgnored
                        fontDir.mkdirs();
                    File file;
                    switch (value) {
                        case "ef_apple":
                            file = new File(fontDir, "appleFont.ttf");
                            break;
                        case "ef_ss":
                            file = new File(fontDir, "ssFont.ttf");
                            break;
                        case "ef_wa":
                            file = new File(fontDir, "waFont.ttf");
                            break;
                        case "ef_fb":
                            file = new File(fontDir, "fbFont.ttf");
                            break;
                        case "ef_win":
                            file = new File(fontDir, "winFont.ttf");
                            break;
                        // An unlisted value leaves the method here after its summary has been set
                        // and the directory created, with no file check or download.
                        default:
                            return;
                    }
                    checkFontFile(file);
                } else
                    emojiFont.setSummary("System default");
                break;
            case 1:
                ListPreference sinhalaIme = findPreference("btnSinhalaIme");
                // Falls back to si_ime_ph when nothing is stored; if the value is not among the
                // list's values, the index is -1 and the summary is left as it was.
                int index = sinhalaIme.findIndexOfValue(sharedPreferences.getString("btnSinhalaIme", "si_ime_ph"));
                if (index < 0)
                    return;
                sinhalaIme.setSummary(sinhalaIme.getEntries()[index]);
                break;
            case 2:
                // Cases 2 and 3 keep the emoji row and the number row from both being on. Turning
                // one on unchecks the other and writes false for its key; that write calls back
                // into this method under the other key, which stops at its own isChecked test
                // because that box is now off, so the exchange ends after one round. Turning one
                // off changes nothing.
                if (!((CheckBoxPreference) findPreference("btnEmojiRow")).isChecked())
                    return;
                ((CheckBoxPreference) findPreference("btnNumberRow")).setChecked(false);
                sharedPreferences.edit().putBoolean("btnNumberRow", false).apply();
                break;
            case 3:
                if (!((CheckBoxPreference) findPreference("btnNumberRow")).isChecked())
                    return;
                ((CheckBoxPreference) findPreference("btnEmojiRow")).setChecked(false);
                sharedPreferences.edit().putBoolean("btnEmojiRow", false).apply();
                break;
            case 4:
                // The duration preference is enabled only while vibration is checked; the
                // comparison skips setEnabled when the state already matches.
                CheckBoxPreference vibrate = findPreference("btnVibrate");
                Preference vibrateDur = findPreference("btnVibrateDur");
                if (vibrateDur.isEnabled() != vibrate.isChecked())
                    vibrateDur.setEnabled(vibrate.isChecked());
                break;
        }
    }

    /**
     * Keeps a font file only when it exists, is readable, and Typeface.createFromFile returns a
     * typeface without throwing; that case just sets the reload flag. A null result or any
     * exception deletes the file and downloads it again, and a missing or unreadable file is
     * downloaded directly. The results of the delete calls are ignored.
     */
    public final void checkFontFile(File file) {
        if (file.exists() && file.canRead()) {
            try {
                if (Typeface.createFromFile(file) == null) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                    downloadFont(file);
                } else
                    AkuruIME.reloadInputView = true;
            } catch (Exception e) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
                downloadFont(file);
            }
        } else
            downloadFont(file);
    }

    /**
     * Shows a blocking progress dialog and downloads the Firebase Storage object at fonts/ plus
     * the local file name into that same local file, so fonts/winFont.ttf is saved as winFont.ttf
     * inside the app's fonts directory. The dialog is built once and reused for later downloads.
     */
    public final void downloadFont(File file) {
        if (downloadDialog == null) {
            downloadDialog = new Dialog(getContext());
            downloadDialog.setContentView(R.layout.dialog_downloading_fonts);
            // Not cancelable, so it can only be closed by the success or failure callback below.
            downloadDialog.setCancelable(false);
            // Stretches the dialog's content to the full screen width in pixels; the height wraps
            // its content.
            downloadDialog.findViewById(R.id.llDownloadingFonts).setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        downloadDialog.show();

        // The download runs asynchronously; this method returns right away while the dialog stays
        // up until one of the two listeners fires.
        FirebaseStorage.getInstance().getReference().child("fonts/" + file.getName()).getFile(file).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                // On success the dialog closes and the reload flag is set, so the keyboard picks
                // up the new font file.
                downloadDialog.dismiss();
                AkuruIME.reloadInputView = true;
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // On failure the dialog closes and a short toast is shown; the file is not checked
                // again here.
                downloadDialog.dismiss();
                Toast.makeText(getContext(), "Download failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the integer with the given default and sets the summary to Default when the stored
     * value equals that default, otherwise to the number and unit, so a longPressDuration of 500
     * with unit ms gives 500 ms. The unit is appended to the format string itself, so it must not
     * contain a percent sign.
     */
    public final void updateIntPreference(Preference pref, String key, int defValue, String unit) {
        int val = prefs.getInt(key, defValue);
        pref.setSummary(val == defValue ? "Default" : String.format(Locale.ENGLISH, "%d " + unit, val));
    }

    /**
     * Dispatches on the clicked button's id. OK buttons save the seek bar progress plus its lower
     * limit and refresh the summary, Default buttons save the fixed default and set the summary to
     * Default, and Cancel buttons only close. Every matched branch picks the dialog that is
     * dismissed once at the end.
     */
    @Override
    public void onClick(View v) {
        Dialog dialog;
        Preference pref;
        switch (v.getId()) {
            case R.id.btnOk_fs:
                // Progress 10 saves 15 and shows 15 sp; progress 15 saves 20 and shows Default.
                prefs.edit().putInt("fontSize", fontSizeSeekBar.getProgress() + 5).apply(); // 5 is lower limit
                pref = findPreference("btnFontSize");
                if (fontSizeSeekBar.getProgress() == 20 - 5)
                    pref.setSummary("Default");
                else
                    pref.setSummary(String.format(Locale.ENGLISH, "%d sp", fontSizeSeekBar.getProgress() + 5)); // 5 is lower limit
                dialog = fontSizeDialog;
                break;
            case R.id.btnDefault_fs:
                prefs.edit().putInt("fontSize", 20).apply(); // 20 is default font size
                pref = findPreference("btnFontSize");
                pref.setSummary("Default");
                dialog = fontSizeDialog;
                break;
            case R.id.btnCancel_fs:
                dialog = fontSizeDialog;
                break;
            case R.id.btnOk_kbh:
                // The stored value is the unscaled unit: progress 30 saves 50, while the summary
                // shows 50 * 4 = 200 dip.
                prefs.edit().putInt("keyHeight", kbHeightSeekBar.getProgress() + 20).apply(); // 20 is lower limit
                pref = findPreference("btnKbHeight");
                if (kbHeightSeekBar.getProgress() == 49 - 20)
                    pref.setSummary("Default");
                else
                    pref.setSummary(String.format(Locale.ENGLISH, "%d dip", (kbHeightSeekBar.getProgress() + 20) * 4)); // 20 is lower limit
                dialog = keyHeightDialog;
                break;
            case R.id.btnDefault_kbh:
                prefs.edit().putInt("keyHeight", 49).apply(); // 49 is default key height
                pref = findPreference("btnKbHeight");
                pref.setSummary("Default");
                dialog = keyHeightDialog;
                break;
            case R.id.btnCancel_kbh:
                dialog = keyHeightDialog;
                break;
            // Both language flags are written in one editor before falling through, so Apply
            // closes the same dialog Cancel does.
            case R.id.btnApply_langs:
                prefs.edit()
                        .putBoolean("sinhalaEnabled", sinhaleseCheck.isChecked())
                        .putBoolean("tamilEnabled", tamilCheck.isChecked())
                        .apply();
                // falls through to close the dialog
            case R.id.btnCancel_langs:
                dialog = languagesDialog;
                break;
            case R.id.btnOk_efs:
                // Progress 7 saves 12 and shows Default; progress 10 saves 15 and shows 15 sp.
                prefs.edit().putInt("emojiFontSize", emojiSizeSeekBar.getProgress() + 5).apply(); // 5 is lower limit
                pref = findPreference("btnEmojiFontSize");
                if (emojiSizeSeekBar.getProgress() == 12 - 5)
                    pref.setSummary("Default");
                else
                    pref.setSummary(String.format(Locale.ENGLISH, "%d sp", emojiSizeSeekBar.getProgress() + 5)); // 5 is lower limit
                dialog = emojiSizeDialog;
                break;
            case R.id.btnDefault_efs:
                prefs.edit().putInt("emojiFontSize", 12).apply(); // 12 is default emoji font size
                pref = findPreference("btnEmojiFontSize");
                pref.setSummary("Default");
                dialog = emojiSizeDialog;
                break;
            case R.id.btnCancel_efs:
                dialog = emojiSizeDialog;
                break;
            case R.id.btnOk_sfs:
                // Progress 6 saves 11 and shows Default; progress 9 saves 14 and shows 14 sp.
                prefs.edit().putInt("sFontSize", sFontSizeSeekBar.getProgress() + 5).apply(); // 5 is lower limit
                pref = findPreference("btnSFontSize");
                if (sFontSizeSeekBar.getProgress() == 11 - 5) // 5 is lower limit
                    pref.setSummary("Default");
                else
                    pref.setSummary(String.format(Locale.ENGLISH, "%d sp", sFontSizeSeekBar.getProgress() + 5)); // 5 is lower limit
                dialog = sFontSizeDialog;
                break;
            case R.id.btnDefault_sfs:
                prefs.edit().putInt("sFontSize", 11).apply(); // 11 is default secondary font size
                pref = findPreference("btnSFontSize");
                pref.setSummary("Default");
                dialog = sFontSizeDialog;
                break;
            case R.id.btnCancel_sfs:
                dialog = sFontSizeDialog;
                break;
            // A spinner left at position 0 stores -1. The write falls through into the Cancel
            // case, which picks the dialog to close.
            case R.id.btnOk_shortcuts:
                // Stored values are one below the spinner positions
                prefs.edit().putInt("button1", shortcutSpinners[0].getSelectedItemPosition() - 1)
                        .putInt("button2", shortcutSpinners[1].getSelectedItemPosition() - 1)
                        .putInt("button3", shortcutSpinners[2].getSelectedItemPosition() - 1)
                        .putInt("button4", shortcutSpinners[3].getSelectedItemPosition() - 1)
                        .putInt("button5", shortcutSpinners[4].getSelectedItemPosition() - 1)
                        .putInt("button6", shortcutSpinners[5].getSelectedItemPosition() - 1)
                        .apply();
                // falls through to close the dialog
            case R.id.btnCancel_shortcuts:
                dialog = shortcutsDialog;
                break;
            case R.id.btnDefault_shortcuts:
                // These values must match the fallbacks used when the dialog opens (1, 0, 3, 4, 2,
                // 5); only the stored values change here, and the spinners show them the next time
                // the dialog is opened.
                prefs.edit().putInt("button1", 1)
                        .putInt("button2", 0)
                        .putInt("button3", 3)
                        .putInt("button4", 4)
                        .putInt("button5", 2)
                        .putInt("button6", 5)
                        .apply();
                dialog = shortcutsDialog;
                break;
            case R.id.btnOk_lp:
                // Progress 250 saves 350 and shows Default; progress 100 saves 200 and shows 200
                // ms.
                prefs.edit().putInt("longPressDuration", longPressSeekBar.getProgress() + 100).apply(); // 100 is lower limit
                pref = findPreference("btnLongPressDur");
                if (longPressSeekBar.getProgress() == 350 - 100)
                    pref.setSummary("Default");
                else
                    pref.setSummary(String.format(Locale.ENGLISH, "%d ms", longPressSeekBar.getProgress() + 100)); // 100 is lower limit
                dialog = longPressDialog;
                break;
            case R.id.btnDefault_lp:
                prefs.edit().putInt("longPressDuration", 350).apply(); // 350 is default long press duration
                pref = findPreference("btnLongPressDur");
                pref.setSummary("Default");
                dialog = longPressDialog;
                break;
            case R.id.btnCancel_lp:
                dialog = longPressDialog;
                break;
            // Saves progress plus 10 and refreshes the summary, then falls through into the Cancel
            // case, which picks the dialog to close.
            case R.id.btnOk_vb:
                prefs.edit().putInt("vibrateDuration", vibrateSeekBar.getProgress() + 10).apply(); // 10 is lower limit
                pref = findPreference("btnVibrateDur");
                if (vibrateSeekBar.getProgress() == 30 - 10)
                    pref.setSummary("Default");
                else
                    pref.setSummary(String.format(Locale.ENGLISH, "%d ms", vibrateSeekBar.getProgress() + 10)); // 10 is lower limit
                // falls through to close the dialog
            case R.id.btnCancel_vb:
                dialog = vibrateDialog;
                break;
            case R.id.btnDefault_vb:
                // 30 must stay equal to the default used in onCreatePreferences and in the vibrate
                // dialog's label.
                prefs.edit().putInt("vibrateDuration", 30).apply(); // 30 is default vibrate duration
                pref = findPreference("btnVibrateDur");
                pref.setSummary("Default");
                dialog = vibrateDialog;
                break;
            // An unknown id returns here because no dialog was picked and there is nothing to
            // dismiss.
            default:
                return;
        }
        // A single dismiss serves every matched branch, since each one assigns the dialog it
        // belongs to.
        dialog.dismiss();
    }
}
