/*
 * Shifts A–Z onto code points from 119808 and a–z onto those from 119834, so 'b' (98) gives
 * 119835; any other code is returned as a single char.
 */
package app.keyboard.media;

public class MathSerifBoldFontMapper extends CharMapper {

    @Override
    public String mapChar(int code) {
        if (code>=65 && code<=90) {
            return new String(Character.toChars(code+119808-65));
        }
        else if (code>=97 && code<=122) {
            return new String(Character.toChars(code+119834-97));
        }
        else {
            return String.valueOf((char) code);
        }
    }
}
