/*
 * Asks the user for microphone access in English, Sinhala or Tamil. Yes requests RECORD_AUDIO
 * through ActivityCompat, and onRequestPermissionsResult closes the screen whatever the outcome;
 * No and the up arrow close it directly. The options-menu language spinner works as in the other
 * setup screens: setLanguage relabels the message and both buttons and stores the index under
 * menu_lang.
 */
package lk.ysk.akuru.Application;

import android.Manifest;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import lk.ysk.akuru.CustomViews.SinhalaTextView;
import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

public class MicPermissionActivity extends AppCompatActivity {
    public SinhalaTextView messageText;
    public Button noButton;
    public Button yesButton;

    /**
     * Request code 200 is not checked by onRequestPermissionsResult, which finishes on any result.
     */
    public static void requestMicPermission(MicPermissionActivity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
    }

    /**
     * An if/else-if covers 0 and 1 and a separate if covers 2; since the values exclude each
     * other, at most one branch runs, and any other value changes nothing.
     */
    public static void setLanguage(MicPermissionActivity activity, int lang) {
        if (lang == 0) {
            activity.messageText.setText(R.string.mic_en);
            activity.noButton.setText(R.string.no_thanks_en);
            activity.yesButton.setText(R.string.ok_en);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("menu_lang", 0).apply();
        } else if (lang == 1) {
            activity.messageText.setText(R.string.mic_si);
            activity.noButton.setText(R.string.no_thanks_si);
            activity.yesButton.setText(R.string.ok_si);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("menu_lang", 1).apply();
        }

        if (lang == 2) {
            activity.messageText.setText(R.string.mic_ta);
            activity.noButton.setText(R.string.no_thanks_ta);
            activity.yesButton.setText(R.string.ok_ta);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("menu_lang", 2).apply();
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
        setContentView(R.layout.activity_mic_permission);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // setNavigationBarColor exists from API 21, so older versions skip it; the value is a
        // packed ARGB int.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            if (window != null) {
                window.setNavigationBarColor(-8943463);
            }
        }

        yesButton = (Button)findViewById(R.id.btnMicYes);
        noButton = (Button)findViewById(R.id.btnMicNo);
        // The message view is a SinhalaTextView and gets no typeface here.
        messageText = (SinhalaTextView)findViewById(R.id.txtMicPermission);

        // The buttons use the static bindumathiFont on AkuruIME instead of loading bindumathi.ttf
        // from assets as the other setup screens do.
        noButton.setTypeface(AkuruIME.bindumathiFont);
        yesButton.setTypeface(AkuruIME.bindumathiFont);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MicPermissionActivity.this.finish();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestMicPermission(MicPermissionActivity.this);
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
                setLanguage(MicPermissionActivity.this, lang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Defaults to 1 (the _si resources) when nothing is stored; the selection listener then
        // applies those labels.
        int lang = PreferenceManager.getDefaultSharedPreferences(this).getInt("menu_lang", 1);
        spinner.setSelection(lang);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are not inspected, so the screen closes whether access was granted or
        // denied.
        finish();
    }
}
