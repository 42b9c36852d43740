/*
 * Maps each ASCII letter, without regard to case, to one of 26 table strings by its place in the
 * alphabet, so 'a' and 'A' both use symbols[0]; any other code is returned as a single char.
 */
package app.keyboard.media;

public class ThaiFontMapper extends CharMapper {
     public String[] symbols = {"\u0e04","\u0e56","\u00a2","\u0ed3","\u0113","f","\u0e87","h","i","\u0e27","k","l","\u0e53","\u0e96","\u0ed0","p","\u0e51","r","\u015e","t","\u0e19","\u0e07","\u0e9f","x","\u0e2f","\u0e8a"};

     @Override
     public String mapChar(int code) {
         if (code>=65 && code<=90) {
             return symbols[code-65];
         }
         else if (code>=97 && code<=122) {
             return symbols[code-97];
         }
         else {
             return String.valueOf((char) code);
         }
     }
}
