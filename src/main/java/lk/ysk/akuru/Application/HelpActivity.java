/*
 * Shows help text for typing and voice input in one of three languages and links to the key layout
 * list. onCreate binds the views and the key-list button. The options-menu spinner restores the
 * language index stored under menu_lang, and each selection goes through setLanguage, which
 * relabels both title and body pairs and the button and writes the index back. The up arrow simply
 * finishes the activity.
 */
package lk.ysk.akuru.Application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import lk.ysk.akuru.R;

public class HelpActivity extends AppCompatActivity {

    public TextView typingTitle;
    public TextView typingText;
    public TextView voiceTitle;
    public TextView voiceText;
    public Button keysButton;

    /**
     * Fetches the default preferences on each call instead of holding them in a field, so it only
     * needs the views bound in onCreate. Indexes outside 0–2 leave the labels and the stored value
     * untouched.
     */
    public static void setLanguage(HelpActivity activity, int lang) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        switch (lang){
            case 0:

                activity.voiceTitle.setText(R.string.help_voice_en);
                activity.voiceText.setText(R.string.help_voice_txt_en);
                activity.typingTitle.setText(R.string.help_typing_en);
                activity.typingText.setText(R.string.help_typing_txt_en);
                activity.keysButton.setText(R.string.akuru_sakasma_en);
                prefs.edit().putInt("menu_lang", 0).apply();
                break;
            case 1:

                activity.voiceTitle.setText(R.string.help_voice_si);
                activity.voiceText.setText(R.string.help_voice_txt_si);
                activity.typingTitle.setText(R.string.help_typing_si);
                activity.typingText.setText(R.string.help_typing_txt_si);
                activity.keysButton.setText(R.string.akuru_sakasma_si);
                prefs.edit().putInt("menu_lang", 1).apply();
                break;
            case 2:

                activity.voiceTitle.setText(R.string.help_voice_ta);
                activity.voiceText.setText(R.string.help_voice_txt_ta);
                activity.typingTitle.setText(R.string.help_typing_ta);
                activity.typingText.setText(R.string.help_typing_txt_ta);
                activity.keysButton.setText(R.string.akuru_sakasma_ta);
                prefs.edit().putInt("menu_lang", 2).apply();
                break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "bindumathi.ttf");

        // The action bar title comes from the English string and is not changed by setLanguage.
        setTitle(R.string.help_en);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // setNavigationBarColor exists from API 21, so older versions keep the default bar colour;
        // the value is a packed ARGB int.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(-8943463);
            }
        }

        // These four text views get no custom typeface here; only the button uses the loaded font.
        typingTitle = (TextView)findViewById(R.id.txtHelpTypTit);
        typingText = (TextView)findViewById(R.id.txtHelpTyp);
        voiceTitle = (TextView)findViewById(R.id.txtHelpVoice);
        voiceText = (TextView)findViewById(R.id.txtHelpVoiceTxt);

        keysButton = (Button)findViewById(R.id.btnHelpKeys);
        keysButton.setTypeface(typeface);
        keysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the key list on top, leaving help in the back stack for when its up arrow
                // finishes it.
                HelpActivity.this.startActivity(new Intent(HelpActivity.this, KeyLayoutActivity.class));
            }
        });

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

            @Override public void onItemSelected(AdapterView<?> parent, View view, int lang, long id) {
                setLanguage(HelpActivity.this, lang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Defaults to 1 (the _si resources); setting the selection makes the listener apply those
        // labels.
        int lang = PreferenceManager.getDefaultSharedPreferences(this).getInt("menu_lang", 1);
        spinner.setSelection(lang);

        return true;
    }

}
