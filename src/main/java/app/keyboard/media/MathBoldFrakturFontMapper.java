/*
 * Turns each ASCII letter into one code point by a per-case offset, encoded through
 * Character.toChars; anything else passes through as one char.
 */
package app.keyboard.media;

public class MathBoldFrakturFontMapper extends CharMapper {

    @Override
    public String mapChar(int code) {
        if (code>=65 && code<=90) {
            // 'A' (65) becomes code point 120172 (U+1D56C) and 'a' becomes 120198 (U+1D586). Both
            // lie above U+FFFF, so toChars returns a surrogate pair.
            return new String(Character.toChars(code+120172-65));
        }
        else if (code>=97 && code<=122) {
            // For 'b' (98): 98 + 120198 − 97 = 120199.
            return new String(Character.toChars(code+120198-97));
        }
        else {
            return String.valueOf((char) code);
        }
    }
}
