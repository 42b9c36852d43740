/*
 * Maps A–Z and a–z to characters at fixed offsets, and passes other codes through as a single
 * char.
 */
package app.keyboard.media;

public class ParenthesizedFontMapper extends CharMapper {

    @Override
    public String mapChar(int code) {
        if (code >= 'A' && code <= 'Z') {
            // For example, 'C' gives 127248 + 2 = 127250. That value is above 0xFFFF, so
            // Character.toChars returns a surrogate pair.
            return new String(Character.toChars(code - 'A' + 127248));
        } else if (code >= 'a' && code <= 'z') {
            return new String(Character.toChars(code - 'a' + 9372));
        } else {
            // Casting to char keeps only the low 16 bits, so codes above 0xFFFF are not passed
            // through whole.
            return String.valueOf((char) code);
        }
    }
}
