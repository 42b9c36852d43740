/*
 * Shifts A–Z onto the 26 code points from 120276 and a–z onto those from 120302; 'C' (67) becomes
 * 120278, which is above 0xFFFF, so the result is a surrogate pair.
 */
package app.keyboard.media;

public class MathSansSerifBoldFontMapper extends CharMapper {

    @Override
    public String mapChar(int code) {
        if (code>=65 && code<=90) {
            return new String(Character.toChars(code+120276-65));
        }
        else if (code>=97 && code<=122) {
            return new String(Character.toChars(code+120302-97));
        }
        else {
            return String.valueOf((char) code);
        }
    }
}
