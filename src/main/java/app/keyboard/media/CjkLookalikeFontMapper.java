/*
 * Maps a code by table lookup: its offset from 'A' or 'a', 0 to 25, indexes letterMap, and that
 * string is returned as is.
 */
package app.keyboard.media;

public class CjkLookalikeFontMapper extends CharMapper {
    /**
     * Holds 26 entries, one per letter, in A-Z order.
     */
    public String[] letterMap = {"\u5342", "\u4e43", "\u531a", "\u15ea", "\u4e47", "\u5343", "\u13b6", "\u5344", "\u4e28",
            "\uff8c", "\u049c", "\u3125", "\u722a", "\u51e0", "\u3116", "\u5369", "\u024a", "\u5c3a", "\u4e02",
            "\u3112", "\u3129", "\u142f", "\u5c71", "\u4e42", "\u311a", "\u4e59"};

    @Override
    public String mapChar(int code) {
        String s = null;
        // Upper and lower case share an entry, so 'c' and 'C' both use letterMap[2]. Any other
        // code is returned unchanged as a single char.
        if (code >= 'A' && code <= 'Z') {
            s = letterMap[code - 'A'];
        } else if (code >= 'a' && code <= 'z') {
            s = letterMap[code - 'a'];
        }
        else{
            s = String.valueOf((char) code);
        }
        return s;
    }
}
