/*
 * Renders each screen of the app to PNG files under target/start. It starts a local GIF API server
 * and points gif.api.url at it, launches MainActivity, clicks each id in MainActivity.BUTTONS, and
 * builds each activity from the intent Robolectric recorded. It then lays out the keyboard's input
 * view at screen width. save draws each view into a bitmap, and native graphics with the fixed
 * 360dp xhdpi qualifiers give real pixels at a set size.
 */
package lk.ysk.akuru;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gifapi.GifApiServer;
import lk.ysk.akuru.Application.MainActivity;
import lk.ysk.akuru.Keyboard.ImeHarness;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as the host (README): launches MainActivity, opens each
 * screen from its buttons, and starts the keyboard for a real EditText. A PNG of each goes to
 * target/start/. Not part of the test run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        // Port 0 lets the system choose a free port; the URL is set as a system property before
        // any screen starts, so a screen that reads it reaches this server.
        GifApiServer gifs = new GifApiServer(new File("stubs/data/gifs"), 0).start();
        System.setProperty("gif.api.url", gifs.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        save(main.getWindow().getDecorView(), "MainActivity");
        for (int id : MainActivity.BUTTONS) {
            main.findViewById(id).performClick();
            // The click only records the intent, so the screen is built from that intent and its
            // extras reach the activity.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
            // Idling lets posted work settle before the view is drawn.
            ImeHarness.idle();
            save(activity.getWindow().getDecorView(), screen.getSimpleName());
        }
        ImeHarness keyboard = new ImeHarness();
        View input = (View) keyboard.ime.topContainer.getParent();
        // The input view is measured at the display width with unbounded height and then laid out
        // at its measured size; without this it would have zero size and the bitmap would fall
        // back to 1 by 1.
        int width = keyboard.activity.getResources().getDisplayMetrics().widthPixels;
        input.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        save(input, "AkuruIME");
        gifs.server.stop(0);
    }

    static void save(View view, String name) throws Exception {
        // Math.max(1, …) keeps a view with no width or height from reaching createBitmap with a
        // zero size, which it rejects with an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: wrote " + new File(OUT, name + ".png").getPath());
    }
}
