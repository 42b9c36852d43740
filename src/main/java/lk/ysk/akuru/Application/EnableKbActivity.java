/*
 * Walks the user through the first setup step, which is enabling the keyboard in the system input
 * method settings. The button opens those settings with request code 1. When the user returns,
 * onActivityResult checks whether the service named by imeClassName is in the enabled list. If it
 * is, the method checks whether it is already the default input method, starts SelectKBActivity
 * only when it is not, and finishes either way. The options-menu spinner picks the display
 * language, and setLanguage relabels the views and stores the index under menu_lang in the default
 * shared preferences, where the other setup screens read their initial selection.
 */
package lk.ysk.akuru.Application;

import android.content.Context;
import android.content.Intent;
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

public class EnableKbActivity extends AppCompatActivity {
    /**
     * Compared with InputMethodInfo.getServiceName(), so it must hold the fully qualified class
     * name of the service, not the input method id.
     */
    public String imeClassName = "lk.ysk.akuru.Keyboard.AkuruIME";
    /**
     * Assigned in onCreate; setLanguage writes through it, so it must not run before onCreate.
     */
    public SharedPreferences prefs;

    public TextView bodyText;
    public Button nextButton;
    public TextView titleText;
    public TextView stepText;

    /**
     * Indexes 0, 1 and 2 select the _en, _si and _ta resources in the order of the langs spinner
     * array; any other value changes no label and stores nothing. The spinner calls this for the
     * selection made in onCreateOptionsMenu as well, so the stored value is rewritten each time
     * the menu is built.
     */
    public static void setLanguage(EnableKbActivity activity, int lang) {
        switch (lang){
            case 0:

                activity.bodyText.setText(R.string.ekb_txt1_en);
                activity.titleText.setText(R.string.activate_en);
                activity.stepText.setText(R.string.step1_en);
                activity.nextButton.setText(R.string.idiriyata_en);
                activity.prefs.edit().putInt("menu_lang", 0).apply();
                break;
            case 1:

                activity.bodyText.setText(R.string.ekb_txt1_si);
                activity.titleText.setText(R.string.activate_si);
                activity.stepText.setText(R.string.step1_si);
                activity.nextButton.setText(R.string.idiriyata);
                activity.prefs.edit().putInt("menu_lang", 1).apply();
                break;
            case 2:

                activity.bodyText.setText(R.string.ekb_txt1_ta);
                activity.titleText.setText(R.string.activate_ta);
                activity.stepText.setText(R.string.step1_ta);
                activity.nextButton.setText(R.string.idiriyata_ta);
                activity.prefs.edit().putInt("menu_lang", 2).apply();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the return from the settings screen opened by nextButton is handled; resultCode is
        // ignored and the enabled state is read from the system instead.
        if(requestCode == 1){

            boolean akuruEnabled = false;
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                List<InputMethodInfo> list = imm.getEnabledInputMethodList();
                // Matches by service name; the first match ends the scan.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getServiceName().equals(imeClassName)) {
                        akuruEnabled = true;
                        break;
                    }
                }
            }

            // Treated as default when the input method service is unavailable
            boolean akuruDefault = true;
            // While the keyboard is still not enabled the activity stays open, so the user can
            // press the button again.
            if(akuruEnabled){
                imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    akuruDefault = false;
                    List<InputMethodInfo> list = imm.getEnabledInputMethodList();
                    for (int i = 0; i < list.size(); i++) {
                        // Looks up the system's DEFAULT_INPUT_METHOD id among the enabled entries,
                        // and that entry's service name decides the flag; if no enabled entry has
                        // that id, akuruDefault stays false.
                        if (list.get(i).getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                            akuruDefault =  list.get(i).getServiceName().equals(imeClassName);
                            break;
                        }

                    }
                }

                // Step two is only needed when another keyboard is the default; either way this
                // step is complete, so the activity finishes.
                if(!akuruDefault) {
                    startActivity(new Intent(this, SelectKBActivity.class));
                }

                finish();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_kb);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // One font loaded from assets is shared by all four views so the Sinhala and Tamil labels
        // render with it.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "bindumathi.ttf");
        bodyText = (TextView)findViewById(R.id.ekb_text);
        bodyText.setTypeface(typeface);
        // The Sinhala body text is shown until the menu spinner applies the stored language.
        bodyText.setText(getString(R.string.ekb_txt1_si));

        titleText = (TextView)findViewById(R.id.ekb_title);
        titleText.setTypeface(typeface);

        stepText = (TextView)findViewById(R.id.ekb_step);
        stepText.setTypeface(typeface);

        nextButton = (Button)findViewById(R.id.ekb_btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                // Request code 1 is what onActivityResult checks for.
                startActivityForResult(intent, 1);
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
                setLanguage(EnableKbActivity.this, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Defaults to 1 (the _si resources) when nothing is stored; the selection listener then
        // applies the labels for that index.
        int lang = PreferenceManager.getDefaultSharedPreferences(this).getInt("menu_lang", 1);
        spinner.setSelection(lang);

        return true;
    }

}
