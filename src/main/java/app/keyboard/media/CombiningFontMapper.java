/*
 * Appends code point 1160 after each ASCII letter so that it follows the letter; any other code is
 * returned as a single char.
 */
package app.keyboard.media;

public class CombiningFontMapper extends CharMapper {

    @Override
    public String mapChar(int code) {
        if ((code>=65 && code<=90) || (code>=97 && code<=122)) {
            return (char) code + new String(Character.toChars(1160));
        }
        else {
            return String.valueOf((char) code);
        }
    }
}
