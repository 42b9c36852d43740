/*
 * Maps ASCII letters by adding a fixed offset per case and encoding the result with
 * Character.toChars; other codes return as one char.
 */
package app.keyboard.media;

public class MathBoldAndItalicFontMapper extends CharMapper {

    @Override
    public String mapChar(int code) {
        if (code>=65 && code<=90) {
            // 'A' becomes 119808 (U+1D400), and 'a' becomes 120354 (U+1D622).
            return new String(Character.toChars(code+119808-65));
        }
        else if (code>=97 && code<=122) {
            // For 'c' (99): 99 + 120354 − 97 = 120356.
            return new String(Character.toChars(code + 120354 - 97));
        }
        else {
            return String.valueOf((char) code);
        }
    }
}
