/*
 * Draws a keyboard's keys and turns single-finger touches into calls on a KeyboardActionListener.
 * A touch goes through keyAt, then pressKey on down and releaseKey on up. Those share pressedKey
 * and the handled flag with the repeat and longPress runnables, which run on the main-looper
 * handler. Whether a key was already sent decides whether releaseKey sends it. A long press can
 * open a second AkuruKeyboardView in a PopupWindow. That popup forwards its keys to this view's
 * listener and then closes itself.
 */
package lk.ysk.akuru.Keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.keyboard.media.KeyboardStyle;
import lk.ysk.akuru.R;

/**
 * Draws the keys of an AkuruKeyboard with AkuruIME.theme and turns touches into key events:
 * onPress on down, onKey and onRelease on up, repeats for repeatable keys and a popup keyboard of
 * the key's popup characters after theme.longPressDelay.
 */
public class AkuruKeyboardView extends View {

    public interface KeyboardActionListener {
        void onKey(int primaryCode, int[] keyCodes);

        void onText(CharSequence text);

        void onPress(int primaryCode);

        void onRelease(int primaryCode);

        void onSwipeDown();

        void onCancel(int x, int y);

        void onMove(int x, int y);
    }

    public AkuruKeyboard keyboard;
    public KeyboardActionListener listener;
    /** Letters are drawn in capitals while true. */
    public boolean shifted;
    /**
     * The key under the finger between down and up. onDraw reads it for the pressed background,
     * and the two runnables stop or act on it; null means no touch is active.
     */
    public AkuruKeyboard.Key pressedKey;
    public PopupWindow popupWindow;
    public AkuruKeyboardView popupView;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once this press has already produced its output, either by the first repeat or by an
     * opened popup, so releaseKey must not send the key again.
     */
    private boolean handled;

    /**
     * Sends the held key again every 50 ms until releaseKey or cancel removes it. With the 400 ms
     * first delay from pressKey, a one-second hold sends at about 0, 400, 450, … 1000 ms, which is
     * 14 keys.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (pressedKey == null) return;
            sendKey(pressedKey);
            handler.postDelayed(this, 50);
        }
    };

    /**
     * Marks the press as handled only if a popup actually opened, so a key without popup content
     * is still sent on release.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (pressedKey != null && showPopup(pressedKey)) handled = true;
        }
    };

    public AkuruKeyboardView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

    public void setKeyboard(AkuruKeyboard keyboard) {
        this.keyboard = keyboard;
        // Scaling here is only possible after the view has a width; before the first layout,
        // onSizeChanged does it instead.
        if (getWidth() > 0) keyboard.scaleRowsToWidth(getWidth());
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Any spec other than UNSPECIFIED, including AT_MOST, takes the offered width, and rows
        // are scaled to it later. The height ignores the spec and is always the keyboard's rows
        // plus vertical padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? keyboard.totalWidth : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, keyboard.totalHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboard != null && w > 0) keyboard.scaleRowsToWidth(w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (keyboard == null) return;
        KeyboardStyle theme = AkuruIME.theme;
        for (AkuruKeyboard.Key key : keyboard.keys) {
            // A key without codes counts as code 0 and falls through to keyBackground. For
            // example, -5 gets deleteBackground, any other negative code gets shiftBackground, and
            // 32 gets spaceBackground.
            int code = key.codes == null ? 0 : key.codes[0];
            Drawable bg = code == -17 ? theme.enterBackground : code == -5 ? theme.deleteBackground
                    : code < 0 ? theme.shiftBackground : code == 32 ? theme.spaceBackground : theme.keyBackground;
            int top = key.yPos + getPaddingTop();
            // Only drawable backgrounds are inset, by a quarter of gapPx on each side; the
            // plain-colour rectangle below fills the key's full width.
            int gap = theme.gapPx / 4;
            if (bg != null) {
                bg.setState(key == pressedKey ? AkuruKeyboard.Key.STATE_PRESSED : AkuruKeyboard.Key.STATE_NONE);
                bg.setBounds(key.xPos + gap, top, key.xPos + key.width - gap, top + key.height);
                bg.draw(canvas);
            } else {
                paint.setColor(key == pressedKey ? theme.pressedColor : theme.darkKeyColor);
                canvas.drawRect(key.xPos, top, key.xPos + key.width, top + key.height, paint);
            }
            Drawable icon = key.checkable && key.toggled && key.modifierIcon != null ? key.modifierIcon : key.icon;
            if (icon != null) {
                // The icon keeps its own bounds size. The canvas is moved so that those bounds
                // start at the centred corner, and save/restore undoes the move before the next
                // key.
                int l = key.xPos + (key.width - icon.getBounds().width()) / 2;
                int t = top + (key.height - icon.getBounds().height()) / 2;
                canvas.save();
                canvas.translate(l, t);
                icon.draw(canvas);
                canvas.restore();
            } else if (!TextUtils.isEmpty(key.label)) {
                String label = key.label.toString();
                // Only one-character labels follow shift. Longer labels keep their case and also
                // use keyTextSize instead of labelTextSize.
                if (shifted && label.length() == 1) label = label.toUpperCase();
                paint.setColor(code == -17 ? theme.iconColor : theme.labelColor);
                paint.setTypeface(AkuruIME.bindumathiFont);
                paint.setTextSize(label.length() > 1 ? theme.keyTextSize : theme.labelTextSize);
                // ascent is negative, so this centres the text box vertically. For example, a
                // height of 60, ascent -30 and descent 8 give a baseline at top + 41, so the
                // glyphs span top + 11 to top + 49, around the middle at 30.
                canvas.drawText(label, key.xPos + key.width / 2f,
                        top + (key.height - paint.ascent() - paint.descent()) / 2f, paint);
            }
            if (theme.showHints && !TextUtils.isEmpty(key.popupLabel)) {
                paint.setColor(theme.hintColor);
                paint.setTextSize(theme.smallTextSize);
                // Only the first character of popupLabel is drawn, small and in the top-right
                // corner, one smallTextSize in from the right edge and down from the top.
                canvas.drawText(key.popupLabel.subSequence(0, 1).toString(),
                        key.xPos + key.width - theme.smallTextSize, top + theme.smallTextSize, paint);
            }
        }
    }

    /** The key under the point, else the nearest key within the keyboard's touch slop. */
    public AkuruKeyboard.Key keyAt(int x, int y) {
        if (keyboard == null) return null;
        AkuruKeyboard.Key nearest = null;
        // Starting from the slop means a key is chosen only if it is strictly closer than the
        // slop. A point inside several keys returns the first in list order.
        int best = keyboard.touchSlopSquared;
        for (AkuruKeyboard.Key key : keyboard.keys) {
            if (x >= key.xPos && x < key.xPos + key.width && y >= key.yPos && y < key.yPos + key.height)
                return key;
            int d = key.distanceSquared(x, y);
            if (d < best) {
                best = d;
                nearest = key;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y is made relative to the rows by removing the top padding that onDraw adds, so keyAt
        // and drawing use the same coordinates.
        int x = (int) event.getX(), y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(keyAt(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) listener.onMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                releaseKey();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel stops both timers and clears the key without sending it and without
                // onRelease.
                handler.removeCallbacks(repeat);
                handler.removeCallbacks(longPress);
                if (listener != null) listener.onCancel(x, y);
                pressedKey = null;
                invalidate();
                break;
        }
        // Returning true for every event, down included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /** Finger down on key: onPress, first repeat at once for repeatable keys, long press timer. */
    public void pressKey(AkuruKeyboard.Key key) {
        pressedKey = key;
        // This is reset on every down, so a previous press's repeat or popup cannot suppress this
        // key's send.
        handled = false;
        // With no key, no codes or no listener, nothing is sent or timed. pressedKey is still set,
        // so releaseKey clears it.
        if (key == null || key.codes == null || listener == null) return;
        listener.onPress(key.codes[0]);
        if (key.repeatable) {
            sendKey(key);
            handled = true;
            handler.postDelayed(repeat, 400);
        } else {
            handler.postDelayed(longPress, AkuruIME.theme.longPressDelay);
        }
        invalidate();
    }

    /** Finger up: the key is sent unless repeat or the popup already handled it. */
    public void releaseKey() {
        // Both timers are removed first so that neither can fire after pressedKey is cleared.
        handler.removeCallbacks(repeat);
        handler.removeCallbacks(longPress);
        AkuruKeyboard.Key key = pressedKey;
        pressedKey = null;
        invalidate();
        if (key == null || key.codes == null || listener == null) return;
        if (!handled) sendKey(key);
        // onRelease follows the send, so the listener sees onPress, onKey, onRelease in that order
        // for an ordinary tap.
        listener.onRelease(key.codes[0]);
    }

    private void sendKey(AkuruKeyboard.Key key) {
        // Uses the listener without a null check; every caller has already checked it, or only
        // runs after pressKey has.
        listener.onKey(key.codes[0], key.codes);
    }

    /** Shows the key's popup keyboard; a key there is sent to this view's listener. */
    public boolean showPopup(AkuruKeyboard.Key key) {
        if (key.popupResId == 0 && TextUtils.isEmpty(key.popupLabel)) return false;
        // The label path fills the template with popupLabel's characters; without a label, the
        // key's own popup layout is loaded as it stands.
        int template = key.popupResId != 0 ? key.popupResId : R.xml.popup_template;
        AkuruKeyboard popupKeyboard = TextUtils.isEmpty(key.popupLabel)
                ? new AkuruKeyboard(getContext(), template, AkuruKeyboard.KeyboardLayout.NONE)
                : new AkuruKeyboard(getContext(), template, key.popupLabel, -1, 0);
        popupView = new AkuruKeyboardView(getContext());
        popupView.setKeyboard(popupKeyboard);
        popupView.setOnKeyboardActionListener(new KeyboardActionListener() {
            public void onKey(int primaryCode, int[] keyCodes) {
                // Popup keys reach this view's listener directly, and the popup closes after one
                // key.
                listener.onKey(primaryCode, keyCodes);
                dismissPopup();
            }
            public void onText(CharSequence text) { listener.onText(text); }
            public void onPress(int primaryCode) { listener.onPress(primaryCode); }
            public void onRelease(int primaryCode) { listener.onRelease(primaryCode); }
            public void onSwipeDown() { dismissPopup(); }
            public void onCancel(int x, int y) { dismissPopup(); }
            public void onMove(int x, int y) { }
        });
        popupWindow = new PopupWindow(popupView, popupKeyboard.totalWidth, popupKeyboard.totalHeight);
        popupWindow.setOutsideTouchable(true);
        // Without a window token nothing is shown, yet the method still returns true, so the long
        // press marks the key as handled.
        if (getWindowToken() != null)
            popupWindow.showAsDropDown(this, key.xPos, key.yPos - getHeight() - popupKeyboard.totalHeight);
        return true;
    }

    public void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
        // Only the window reference is cleared; popupView keeps the last popup's view.
        popupWindow = null;
    }
}
