package lk.ysk.akuru.Keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;

import app.keyboard.media.KeyboardStyle;
import lk.ysk.akuru.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keys are read from an XML resource whose element names are the full class names below. Positions
 * are in pixels: x restarts for each row, and y grows by row height plus vertical gap.
 */
public class AkuruKeyboard {

    /**
     * Edge flags are separate bits so they can be ORed, as the characters constructor does with
     * both.
     */
    static final int EDGE_TOP = 0x04;
    static final int EDGE_BOTTOM = 0x08;

    // Keyboard XML Tags
    private static final String TAG_KEYBOARD = "lk.ysk.akuru.Keyboard.AkuruKeyboard";
    /**
     * XML elements must use these full names; loadKeyboard ignores any other tag.
     */
    private static final String TAG_ROW = "lk.ysk.akuru.Keyboard.AkuruKeyboard.Row";
    private static final String TAG_KEY = "lk.ysk.akuru.Keyboard.AkuruKeyboard.Key";

    /**
     * The default key width is a tenth of the keyboard width, so 1080 px gives 108 px keys.
     */
    private static final int GRID_WIDTH = 10;

    public KeyboardLayout layout;

    /**
     * Container for keys in the keyboard. All keys in a row are at the same Y-coordinate.
     * Some of the key size defaults can be overridden per row from what the {@link AkuruKeyboard}
     * defines.
     */
    public static class Row {
        /**
         * Default width of a key in this row.
         */
        public int width;
        /**
         * Default height of a key in this row.
         */
        public int height;
        /**
         * Default horizontal gap between keys in this row.
         */
        public int horizontalGap;
        /**
         * Vertical gap following this row.
         */
        public int verticalGap;

        public AkuruKeyboard keyboard;
        public int mode;
        public boolean numbersHidden;
        public ArrayList<Key> keys = new ArrayList<Key>();
        public int rowFlags;
        public int rowId;

        public Row(AkuruKeyboard keyboard) {
            this.keyboard = keyboard;
        }

        /**
         * Width and horizontal gap may come from XML, falling back to the keyboard defaults.
         * Height and vertical gap always come from the theme, whatever the XML says.
         */
        public Row(Resources res, AkuruKeyboard keyboard, XmlResourceParser parser) {
            this.keyboard = keyboard;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.AkuruKeyboard);
            width = readDimension(a, 2, keyboard.keyboardWidth, keyboard.keyWidth);
            height = AkuruIME.theme.keyHeight;
            horizontalGap = readDimension(a, 0, keyboard.keyboardWidth, keyboard.horizontalGap);
            verticalGap = AkuruIME.theme.gapPx;
            a.recycle();
            a = res.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.AkuruKeyboard_Row);

            mode = a.getInt(3, 0);
            numbersHidden = a.getBoolean(0, false);
            rowFlags = a.getInt(2, 0);
            rowId = a.getResourceId(1, 0);
            a.recycle();
        }
    }

    /**
     * Class for describing the position and characteristics of a single key in the keyboard.
     */
    public static class Key {
        /**
         * All the key codes (unicode or custom code) that this key could generate, zero'th
         * being the most important.
         */
        public int[] codes;
        /**
         * Label to display
         */
        public CharSequence label;

        public CharSequence popupLabel;
        /**
         * Icon to display
         */
        public Drawable icon;
        /**
         * Icon to overlay to indicate a modifier or a toggle
         */
        public Drawable modifierIcon;
        /**
         * Width of the key, not including the gap
         */
        public int width;
        /**
         * Height of the key, not including the gap
         */
        public int height;
        /**
         * The horizontal gap before this key
         */
        public int gap;
        /**
         * Whether this key is sticky, i.e., a toggle key
         */
        public boolean sticky;
        /**
         * X coordinate of the key in the keyboard layout
         */
        public int xPos;
        /**
         * Y coordinate of the key in the keyboard layout
         */
        public int yPos;
        /**
         * Popup keyboard resource id
         */
        public int popupResId;
        /**
         * Flags that specify the anchoring to edges of the keyboard for detecting touch events
         * that are just out of the boundary of the key. This is a bit mask of edge flags such as
         * {@link AkuruKeyboard#EDGE_TOP} and {@link AkuruKeyboard#EDGE_BOTTOM}.
         */
        public int flags;

        /**
         * Whether this is a modifier key, such as Akuru special keys
         */
        public boolean modifier;

        /**
         * Whether this key is repeatable
         */
        public boolean repeatable;

        /**
         * Whether this key's state can be on and off
         */
        public boolean checkable;

        public boolean toggled;

        public boolean enabled;

        public CharSequence description;
        public final static int[] STATE_NONE = {};
        public final static int[] STATE_PRESSED = {
                android.R.attr.state_pressed
        };
        public final static int[] STATE_PRESSED_CHECKABLE = {
                android.R.attr.state_pressed,
                android.R.attr.state_checkable
        };
        public final static int[] STATE_CHECKABLE = {
                android.R.attr.state_checkable
        };
        public final static int[] STATE_PRESSED_CHECKABLE_CHECKED = {
                android.R.attr.state_pressed,
                android.R.attr.state_checkable,
                android.R.attr.state_checked
        };

        public final static int[] STATE_CHECKABLE_CHECKED = {
                android.R.attr.state_checkable,
                android.R.attr.state_checked
        };
        public AkuruKeyboard keyboard;

        /**
         * A key starts with its row's size, gap and flags; parseKey then overrides them from XML.
         */
        public Key(Row parent) {
            keyboard = parent.keyboard;
            height = parent.height;
            width = parent.width;
            gap = parent.horizontalGap;
            flags = parent.rowFlags;
        }

        /**
         * Returns the square of the distance between the center of the key and the given point.
         *
         * @param x the x-coordinate of the point
         * @param y the y-coordinate of the point
         * @return the square of the distance of the point from the center of the key
         */
        public int distanceSquared(int x, int y) {
            // Integer halves truncate. A 108x100 key at 0,0 has its centre at 54,50, so the point
            // 0,0 gives 54*54 + 50*50 = 5416.
            int dx = this.xPos + this.width / 2 - x;
            int dy = this.yPos + this.height / 2 - y;
            return dx * dx + dy * dy;
        }
    }

    /**
     * Horizontal gap default for all rows
     */
    public int horizontalGap;

    /**
     * Vertical gap default for all rows
     */
    public int verticalGap;

    /**
     * Default key height
     */
    public int keyHeight;

    /**
     * Default key width
     */
    public int keyWidth;

    public List<Key> keys;

    /**
     * Total height of the keyboard, including the padding and keys
     */
    public int totalHeight;

    /**
     * Total width of the keyboard, including left side gaps and keys, but not any gaps on the
     * right side.
     */
    public int totalWidth;

    /**
     * Keys with the code -1 or -6
     */
    public List<Key> specialKeys;

    /**
     * The first two keys with code -1, in XML order, fill these slots. The index is the key's
     * position in keys, and unfilled slots stay -1 and null.
     */
    public int[] modifierKeyIndices = {-1, -1};
    public Key[] modifierKeys = {null, null};

    /**
     * List of rows in this keyboard
     */
    public ArrayList<Row> rows = new ArrayList<Row>();

    public boolean compact;
    public int rowCodes[][];
    public int touchSlopSquared;
    public int modeFlags;
    public int rowId;

    /**
     * Creates a blank keyboard from the given resource file and populates it with the specified
     * characters in left-to-right, top-to-bottom fashion, using the specified number of columns.
     * <p>If the specified number of columns is -1, then the keyboard will fit as many keys as
     * possible in each row.</p>
     *
     * @param context           the application or service context
     * @param layoutTemplate    the layout template file, containing no keys.
     * @param characters        the list of characters to display on the keyboard. One key will be created
     *                          for each character.
     * @param columns           the number of columns of keys to display. If this number is greater than the
     *                          number of keys that can fit in a row, it will be ignored. If this number is -1, the
     *                          keyboard will fit as many keys as possible in each row.
     * @param horizontalPadding the total space that will be taken up by horizontal paddings
     */
    public AkuruKeyboard(Context context, int layoutTemplate, CharSequence characters, int columns,
                         int horizontalPadding) {
        // The template is loaded first, so its keyboard element may already have set keyWidth,
        // keyHeight and the gaps before these keys are placed.
        this(context, layoutTemplate, KeyboardLayout.ENGISH);
        int x = 0;
        int y = 0;
        int column = 0;
        totalWidth = 0;

        // One Row holds all generated keys even when they wrap over several lines; only yPos tells
        // the lines apart.
        Row row = new Row(this);
        row.height = keyHeight;
        row.width = keyWidth;
        row.horizontalGap = horizontalGap;
        row.verticalGap = verticalGap;
        row.rowFlags = EDGE_TOP | EDGE_BOTTOM;
        // With -1, only the width check causes a wrap.
        if (columns == -1) columns = Integer.MAX_VALUE;
        for (int i = 0; i < characters.length(); i++) {
            char c = characters.charAt(i);
            // Wraps when the column count is reached or when the next key plus padding would pass
            // the width. With width 1080, keyWidth 108 and no gap or padding, the tenth key starts
            // at x 972, ends at 1080 and fits; the eleventh wraps.
            if (column >= columns || x + keyWidth + horizontalPadding > keyboardWidth) {
                x = 0;
                y += verticalGap + keyHeight;
                column = 0;
            }
            final Key key = new Key(row);
            key.xPos = x;
            key.yPos = y;
            key.label = String.valueOf(c);
            key.codes = new int[]{c};
            column++;
            x += key.width + key.gap;
            keys.add(key);
            row.keys.add(key);
            if (x > totalWidth) totalWidth = x;
        }
        // Overwrites the height computed by loadKeyboard. The last line gets no trailing gap.
        totalHeight = y + keyHeight;
        rows.add(row);
    }

    public AkuruKeyboard(Context context, int xmlLayoutResId, KeyboardLayout layout) {
        this(context, xmlLayoutResId, 0, layout);
    }

    public AkuruKeyboard(Context context, int xmlLayoutResId, int modeId, KeyboardLayout layout) {
        // The keyboard width is the screen width in pixels.
        keyboardWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.layout = layout;

        horizontalGap = 0;
        keyWidth = (keyboardWidth) / GRID_WIDTH;
        verticalGap = AkuruIME.theme.gapPx;
        // Keys start square; a keyboard element in the XML replaces the height with the theme's.
        keyHeight = keyWidth;
        keys = new ArrayList<Key>();
        specialKeys = new ArrayList<Key>();
        this.rowId = modeId;
        loadKeyboard(context, context.getResources().getXml(xmlLayoutResId));
    }

    /**
     * <p>Creates a keyboard from the given xml key layout file. Weeds out rows
     * that have a keyboard mode defined but don't match the specified mode.</p>
     *
     * @param context     the application or service context
     * @param xmlLayoutId the resource file that contains the keyboard layout and keys.
     * @param modeId      keyboard mode identifier
     * @param width       sets width of keyboard
     */
    public AkuruKeyboard(Context context, int xmlLayoutId, int modeId, int width, int gridH) {
        // The layout field stays null with this constructor.
        keyboardWidth = width;
        horizontalGap = 0;
        keyWidth = (keyboardWidth) / GRID_WIDTH;
        verticalGap = AkuruIME.theme.gapPx;
        keyHeight = keyWidth;
        keys = new ArrayList<Key>();
        specialKeys = new ArrayList<Key>();
        this.rowId = modeId;
        loadKeyboard(context, context.getResources().getXml(xmlLayoutId));
    }

    public Key parseKey(Resources res, Row row, int x, int y, XmlResourceParser parser) {
        Key key = new Key(row);
        key.xPos = x;
        key.yPos = y;

        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.AkuruKeyboard);
        // Width and gap fall back to the row's values. Height always comes from the theme.
        key.width = readDimension(a, 2, key.keyboard.keyboardWidth, row.width);

        key.height = AkuruIME.theme.keyHeight;
        key.gap = readDimension(a, 0, key.keyboard.keyboardWidth, row.horizontalGap);
        a.recycle();
        a = res.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.AkuruKeyboard_Key);
        // The horizontal gap comes before the key
        key.xPos += key.gap;

        // Parse the key codes
        TypedValue codesValue = new TypedValue();
        a.getValue(0, codesValue);
        // A single integer becomes a one-element array. Other value types leave codes null until
        // the label fallback below.
        if (codesValue.type == TypedValue.TYPE_INT_DEC
                || codesValue.type == TypedValue.TYPE_INT_HEX) {
            key.codes = new int[]{codesValue.data};
        } else if (codesValue.type == TypedValue.TYPE_STRING) {
            // Multiple key codes, comma separated
            final String codesString = codesValue.string.toString();
            int numIds;
            // Counts commas to size the array, so "97,98,99" gives 3. An empty string gives an
            // empty array.
            if (codesString.length() > 0) {
                numIds = 1;
                int lastIndex = 0;
                while ((lastIndex = codesString.indexOf(",", lastIndex + 1)) > 0) numIds++;
            } else numIds = 0;
            key.codes = new int[numIds];

            StringTokenizer st = new StringTokenizer(codesString, ",");
            int index = 0;
            while (st.hasMoreTokens()) {
                try {
                    // An unparsable token leaves 0 in its slot. The index still advances, so slots
                    // stay aligned with tokens.
                    key.codes[index] = Integer.parseInt(st.nextToken());
                } catch (NumberFormatException ignored) {
                }
                index++;
            }
        }

        key.icon = a.getDrawable(1);
        if (key.icon != null)
            key.icon.setBounds(0, 0, key.icon.getIntrinsicWidth(), key.icon.getIntrinsicHeight());
        a.getText(13);
        key.popupResId = a.getResourceId(14, 0);
        key.modifier = a.getBoolean(4, false);
        key.sticky = a.getBoolean(2, false);
        key.checkable = a.getBoolean(5, false);
        a.getBoolean(3, false);
        key.repeatable = a.getBoolean(6, false);
        key.flags = a.getInt(7, 0);

        // Add the row's flags to the key's flags
        key.flags |= row.rowFlags;

        key.modifierIcon = a.getDrawable(8);
        if (key.modifierIcon != null) {
            key.modifierIcon.setBounds(0, 0, key.modifierIcon.getIntrinsicWidth(), key.modifierIcon.getIntrinsicHeight());
            // Modifier icons on checkable keys are tinted with the icon colour; all others get the
            // dark key colour.
            key.modifierIcon.setColorFilter(key.checkable ? AkuruIME.theme.iconColor : AkuruIME.theme.darkKeyColor, PorterDuff.Mode.MULTIPLY);
        }
        key.label = a.getText(9);
        key.popupLabel = a.getText(11);
        key.description = a.getText(10);

        // Without a codes attribute, the key emits the first char of its label.
        if (key.codes == null && !TextUtils.isEmpty(key.label))
            key.codes = new int[]{key.label.charAt(0)};
        a.recycle();
        return key;
    }

    public final void loadKeyboard(Context context, XmlResourceParser parser) {
        final KeyboardStyle.KeyboardPage numbers = KeyboardStyle.KeyboardPage.NUMBERS;
        boolean inKey = false;
        boolean inRow = false;
        int x = 0;
        int y = 0;

        Key key = null;
        Row row = null;
        final Resources res = context.getResources();

        try {
            int event;
            // x restarts at each row and y grows only on a row's end tag, so skipped rows take no
            // vertical space.
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_ROW.equals(tag)) {
                        inRow = true;
                        x = 0;
                        row = new Row(res, this, parser);

                        // Mode 1 rows appear only when the default page is NUMBERS and mode 2 rows
                        // only on EMOJI. Rows marked numbersHidden are dropped on NUMBERS.
                        boolean hideRow = (row.mode == 1 && AkuruIME.theme.defaultPage != numbers)
                                || (row.mode == 2 && AkuruIME.theme.defaultPage != KeyboardStyle.KeyboardPage.EMOJI)
                                || (row.numbersHidden && AkuruIME.theme.defaultPage == numbers);

                        // A row that passes the page checks is added to rows before the id check.
                        // A row then skipped for its id stays in rows with no keys.
                        if (!hideRow) {
                            rows.add(row);
                            // a row with a row id only belongs to the keyboard mode of that id
                            hideRow = row.rowId != 0 && row.rowId != this.rowId;
                        }
                        if (hideRow) {
                            inRow = false;
                            // Skipping consumes the row's end tag and clears inRow, so y does not
                            // advance for that row.
                            skipToEndOfRow(parser);
                        }

                    } else if (TAG_KEY.equals(tag)) {
                        inKey = true;
                        key = parseKey(res, row, x, y, parser);
                        keys.add(key);
                        // Keys with code -6 go only to specialKeys. Keys with code -1 also claim a
                        // free modifier slot.
                        if (key.codes[0] == -1) {
                            for (int i = 0; i < modifierKeys.length; i++) {
                                if (modifierKeys[i] == null) {
                                    modifierKeys[i] = key;
                                    modifierKeyIndices[i] = keys.size() - 1;
                                    break;
                                }
                            }
                            specialKeys.add(key);
                        } else if (key.codes[0] == -6)
                            specialKeys.add(key);
                        row.keys.add(key);
                    } else if (TAG_KEYBOARD.equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // A key's end tag is checked first, so the row's end tag is the first END_TAG
                    // seen with no key open.
                    if (inKey) {
                        inKey = false;
                        x += key.gap + key.width;
                        if (x > totalWidth) totalWidth = x;
                    } else if (inRow) {
                        inRow = false;
                        y += row.verticalGap;
                        y += row.height;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure stops loading but keeps the rows and keys read so far. The height
            // below is still computed.
            e.printStackTrace();
        }
        parser.close();
        // Removes the gap after the last row: four 100 px rows with 10 px gaps reach y 440, giving
        // 430.
        totalHeight = y - verticalGap;
    }

    public int keyboardHeight;
    public int keyboardWidth;

    public final void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.AkuruKeyboard);
        keyWidth = readDimension(a, 2, keyboardWidth, keyboardWidth / GRID_WIDTH);

        keyHeight = AkuruIME.theme.keyHeight;
        horizontalGap = readDimension(a, 0, keyboardWidth, 0);
        verticalGap = AkuruIME.theme.gapPx;
        // The touch slop is 1.8 key widths, stored squared. keyWidth 108 gives 194 after
        // truncation, which squares to 37636.
        touchSlopSquared = (int) (keyWidth * 1.8f);
        touchSlopSquared = touchSlopSquared * touchSlopSquared;
        a.recycle();
    }

    /**
     * Dimensions are converted to whole pixels. Fractions are taken of base, so "10%" and "10%p"
     * both give 108 of 1080. No value, or any other value type, returns defValue.
     */
    public static int readDimension(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) return defValue;
        if (value.type == TypedValue.TYPE_DIMENSION)
            return a.getDimensionPixelOffset(index, defValue);
        else if (value.type == TypedValue.TYPE_FRACTION)
            return Math.round(a.getFraction(index, base, base, defValue));
        return defValue;
    }

    /**
     * Only rows wider than width are shrunk; narrower rows keep their positions. The first key's
     * gap is not counted.
     */
    public final void scaleRowsToWidth(int width) {
        int numRows = rows.size();
        for (int rowNo = 0; rowNo < numRows; rowNo++) {
            Row row = rows.get(rowNo);
            int numKeys = row.keys.size();
            int totalGap = 0;
            int totalWidth = 0;
            for (int keyNo = 0; keyNo < numKeys; keyNo++) {
                Key key = row.keys.get(keyNo);
                if (keyNo > 0) {
                    totalGap += key.gap;
                }
                totalWidth += key.width;
            }
            if (totalWidth + totalGap > width) {
                // Three 400 px keys with two 10 px gaps need 1220 px, more than 1080. The scale is
                // 1060/1200, so each key becomes 353 px.
                float scaleX = (float) (width - totalGap) / (totalWidth);
                int x = 0;
                for (int keyNo = 0; keyNo < numKeys; keyNo++) {
                    Key key = row.keys.get(keyNo);
                    // Scaled rows start at 0 and add each key's gap after it, so xPos no longer
                    // includes a leading gap.
                    key.xPos = x;
                    key.width = (int) (key.width * scaleX);
                    x += key.width + key.gap;
                }
            }
        }
        // Set to width even when every row was narrower.
        totalWidth = width;
    }

    /**
     * Consumes events up to and including the row's end tag. An unclosed row runs to the end of
     * the document.
     */
    public final void skipToEndOfRow(XmlResourceParser parser) throws XmlPullParserException, IOException {
        int event;
        while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
            if (event == XmlResourceParser.END_TAG
                    && parser.getName().equals(TAG_ROW)) {
                break;
            }
        }
    }

    public enum KeyboardLayout {
        NONE,
        ENGISH,
        SYMBOLS,
        SYMBOLS_SHIFTED,
        SINHALA_PHONETIC,
        SINHALA_PHONETIC_SHIFTED,
        SINHALA_WIJESEKARA,
        SINHALA_WIJESEKARA_SHIFTED,
        TAMIL,
        TAMIL_SHIFTED,
        NUMPAD,
        TEXT_EDIT
    }

}
