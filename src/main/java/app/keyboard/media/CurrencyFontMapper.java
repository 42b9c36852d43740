/*
 * Maps each ASCII letter to a string from a 26-entry table, without regard to case; any other code
 * is returned as a single char.
 */
package app.keyboard.media;

public class CurrencyFontMapper extends CharMapper {
     public String[] symbols = {"\u20b3","\u0e3f","\u20b5","\u0110","\u0246","\u20a3","\u20b2","\u2c67","\u0142","J","\u20ad","\u2c60","\u20a5","\u20a6","\u00d8","\u20b1","Q","\u2c64","\u20b4","\u20ae","\u0244","V","\u20a9","\u04fe","\u024e","\u2c6b"};

     @Override
     public String mapChar(int code) {
         if (code>=65 && code<=90) {
             return symbols[code-65];
         }
         else if (code>=97 && code<=122) {
             // Lowercase uses the same slots as uppercase: 'b' (98) and 'B' (66) both give
             // symbols[1].
             return symbols[code-97];
         }
         else {
             return String.valueOf((char) code);
         }
     }
}
