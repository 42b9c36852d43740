/*
 * Builds the setting a keyboard runs in under Robolectric and drives it by touch. The constructor
 * makes an activity whose focused EditText takes the input, creates AkuruIME, installs its input
 * view, then calls startInput. type and hold find keys on the layout shown at that moment and
 * dispatch touches at their centres. Every touch drains the main looper, so the service's posted
 * work runs before the next key. startInput can be repeated to mimic the field regaining focus;
 * that is how a rebuilt input view is picked up.
 */
package lk.ysk.akuru.Keyboard;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts AkuruIME as Android does (service created, input view built, input started
 * on a real EditText's InputConnection, input view shown in a window) and presses keys by touching
 * the key view where the key is drawn.
 */
public class ImeHarness {
    public final Activity activity;
    public final EditText editText;
    public final AkuruIME ime;
    public EditorInfo editorInfo;

    /** A plain text field. */
    public ImeHarness() {
        this(InputType.TYPE_CLASS_TEXT);
    }

    public ImeHarness(int inputType) {
        clearFileProviderCache();
        // the field's window has the focus, so that it takes the key events the service sends
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editText = new EditText(activity);
        editText.setInputType(inputType);
        activity.setContentView(editText);
        editText.requestFocus();
        ime = Robolectric.setupService(AkuruIME.class);
        // The service is created, given its input view, and then started on the field.
        ime.setInputView(ime.onCreateInputView());
        startInput();
    }

    /** Starts input on the field, as the system does each time the field gets focus. */
    public void startInput() {
        editorInfo = new EditorInfo();
        // The EditText fills editorInfo and returns the connection the service writes through.
        InputConnection ic = editText.onCreateInputConnection(editorInfo);
        ((InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        ime.onStartInputView(editorInfo, false);
        // the system shows the input view in the keyboard's window: here the activity's window
        View root = (View) ime.topContainer.getParent();
        // Only a root that is not yet in a window is moved, so repeated calls move the view only
        // after it is rebuilt.
        if (root.getWindowToken() == null) {
            ((ViewGroup) root.getParent()).removeView(root);
            activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Running 50 ms of main-looper time lets delayed work posted during startup run.
        shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Lays out the keyboard's views at the given width, as its window would. */
    public void layOut(int width) {
        View root = (View) ime.topContainer.getParent();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    public AkuruKeyboardView view() {
        return ime.keyboardView;
    }

    /** The key of the shown keyboard that sends code; fails if there is none. */
    public AkuruKeyboard.Key key(int code) {
        // Only the first code is matched, keys without codes are skipped, and the first match
        // wins.
        for (AkuruKeyboard.Key key : view().keyboard.keys)
            if (key.codes != null && key.codes[0] == code) return key;
        throw new AssertionError("no key " + code + " on " + view().keyboard.layout);
    }

    /** Touches the middle of each key and lifts the finger. */
    public ImeHarness type(int... codes) {
        for (int code : codes) {
            // The key is looked up again for ACTION_UP, on whatever layout is shown after the
            // press.
            touch(key(code), MotionEvent.ACTION_DOWN);
            touch(key(code), MotionEvent.ACTION_UP);
        }
        return this;
    }

    /** Touches a key and holds it for the given time before lifting the finger. */
    public void hold(int code, long millis) {
        AkuruKeyboard.Key key = key(code);
        touch(key, MotionEvent.ACTION_DOWN);
        // Time advances in 10 ms steps so timers fire at their own moments; millis is in effect
        // rounded up to a multiple of 10.
        for (long t = 0; t < millis; t += 10)
            shadowOf(Looper.getMainLooper()).idleFor(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(key, MotionEvent.ACTION_UP);
    }

    public void touch(AkuruKeyboard.Key key, int action) {
        long now = SystemClock.uptimeMillis();
        // The top padding is added because key positions are measured below it.
        MotionEvent event = MotionEvent.obtain(now, now, action, key.xPos + key.width / 2f,
                key.yPos + key.height / 2f + view().getPaddingTop(), 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    public String text() {
        return editText.getText().toString();
    }

    /** FileProvider keeps the first test's files folder in a static map; each test has its own. */
    static void clearFileProviderCache() {
        try {
            // The private static sCache is reached by reflection; if the field is missing, the
            // test fails with AssertionError.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
