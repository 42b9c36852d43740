package lk.ysk.akuru.Application;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import lk.ysk.akuru.R;

/**
 * Launcher hub. Each button opens one screen: setup, settings, theme store, sticker store and
 * help. A notification tap also opens it (CloudMessagingService); its "action" extra names
 * nothing that any screen handles, so it is not read.
 */
public class MainActivity extends AppCompatActivity {
    public static final int[] BUTTONS = {R.id.btnMainSetup, R.id.btnMainSettings, R.id.btnMainThemes,
            R.id.btnMainStickers, R.id.btnMainHelp};
    public static final Class<?>[] SCREENS = {EnableKbActivity.class, SettingsActivity.class,
            ThemeStoreActivity.class, StickerActivity.class, HelpActivity.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < BUTTONS.length; i++) {
            final Class<?> screen = SCREENS[i];
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }
}
