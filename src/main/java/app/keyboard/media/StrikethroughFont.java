/*
 * Follows each ASCII letter with code point 0x336, leaving other characters as they are.
 */
package app.keyboard.media;

public class StrikethroughFont extends CharMapper{

    @Override
    public String mapChar(int c) {
        if((c>=65 && c<=90)||(c>=97 && c<=122)){  
            // Each letter becomes two chars, e.g. "a" becomes "a" followed by U+0336.
            return (char)c+new String(Character.toChars(0x336));
        }
        else{
            return String.valueOf((char)c);
        }
    }

}
