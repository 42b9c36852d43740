/*
 * Second setup step: getting the user to make the keyboard the default input method.
 * isAkuruDefault compares the system's DEFAULT_INPUT_METHOD with the enabled input methods. It is
 * checked on resume, whenever the window regains focus and when the button is pressed, and once it
 * holds the activity finishes. Otherwise the button opens the system input method picker, a dialog
 * over this window, so the focus callback sees the choice after the dialog closes. Language
 * handling matches EnableKbActivity but uses the step-two strings.
 */
package lk.ysk.akuru.Application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.List;

import lk.ysk.akuru.R;

public class SelectKBActivity extends AppCompatActivity  {
    /**
     * Compared with InputMethodInfo.getServiceName(), so it must be the fully qualified service
     * class name.
     */
    public String imeClassName = "lk.ysk.akuru.Keyboard.AkuruIME";
    public SharedPreferences prefs;

    public TextView bodyText;
    public Button nextButton;
    public TextView titleText;
    public TextView stepText;

    /**
     * Returns true without checking when the input method service is unavailable. Otherwise it
     * finds the enabled entry whose id equals the current default id and compares that entry's
     * service name with imeClassName. An unset default, or one not among the enabled entries,
     * gives false.
     */
    public boolean isAkuruDefault(){
        // Treated as default when the input method service is unavailable
        boolean akuruDefault = true;
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            akuruDefault = false;
            List<InputMethodInfo> list = imm.getEnabledInputMethodList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                    akuruDefault = list.get(i).getServiceName().equals(imeClassName);
                    break;
                }
            }
        }
        return akuruDefault;
    }

    /**
     * Indexes 0, 1 and 2 select the _en, _si and _ta resources in the spinner's order; other
     * values change nothing. It needs prefs and the views from onCreate.
     */
    public static void setLanguage(SelectKBActivity activity, int lang) {
        switch (lang){
            case 0:

                activity.bodyText.setText(R.string.skb_txt1_en);
                activity.titleText.setText(R.string.activate_en);
                activity.stepText.setText(R.string.step2_en);
                activity.nextButton.setText(R.string.idiriyata_en);
                activity.prefs.edit().putInt("menu_lang", 0).apply();
                break;
            case 1:

                activity.bodyText.setText(R.string.skb_txt1_si);
                activity.titleText.setText(R.string.activate_si);
                activity.stepText.setText(R.string.step2_si);
                activity.nextButton.setText(R.string.idiriyata);
                activity.prefs.edit().putInt("menu_lang", 1).apply();
                break;
            case 2:

                activity.bodyText.setText(R.string.skb_txt1_ta);
                activity.titleText.setText(R.string.activate_ta);
                activity.stepText.setText(R.string.step2_ta);
                activity.nextButton.setText(R.string.idiriyata_ta);
                activity.prefs.edit().putInt("menu_lang", 2).apply();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_kb);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "bindumathi.ttf");
        bodyText = (TextView)findViewById(R.id.skb_text);
        bodyText.setTypeface(typeface);
        // The Sinhala body text is shown until the menu spinner applies the stored language.
        bodyText.setText(R.string.skb_txt1_si);

        titleText = (TextView)findViewById(R.id.skb_title);
        titleText.setTypeface(typeface);

        stepText = (TextView)findViewById(R.id.skb_step);
        stepText.setTypeface(typeface);

        nextButton = (Button)findViewById(R.id.skb_btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the manager is unavailable a press does nothing; isAkuruDefault fetches its
                // own manager.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if(isAkuruDefault()){
                        finish();
                    } else {
                        // Shows the system picker; its choice is picked up by onWindowFocusChanged
                        // or onResume.
                        imm.showInputMethodPicker();
                    }
                }
            }
        });
        nextButton.setTypeface(typeface);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        MenuItem item = menu.findItem(R.id.spinner);
        Spinner spinner = (Spinner) item.getActionView();
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.langs,
                R.layout.language_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setLanguage(SelectKBActivity.this, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Defaults to 1 (the _si resources); setting the selection makes the listener apply those
        // labels.
        int lang = PreferenceManager.getDefaultSharedPreferences(this).getInt("menu_lang", 1);
        spinner.setSelection(lang);

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Covers a return to this screen after the default was changed elsewhere, such as in
        // system settings.
        if(isAkuruDefault())finish();
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checks only on gaining focus, so it runs after the picker dialog is dismissed, not when
        // it opens.
        if(hasFocus && isAkuruDefault())finish();
    }
}
