package app.keyboard.media;

/**
 * This class used to make fancy letter using inbuilt unicode characters
 * This is very use full for enhancing design without external font
 */
public class SyllabicLetterMapper extends CharMapper {
    /**
     * One entry for each letter A to Z, in order. Some entries are plain ASCII letters.
     */
    public String[] letterTable = {
            "\u15e9", "\u15f7", "\u1455", "\u15ea", "E", "\u15b4", "G", "\u157c", "I", "\u148d",
            "K", "\u14aa", "\u15f0", "\u144e", "O", "\u146d", "\u146b", "\u1587", "\u1515",
            "T", "\u144c", "\u142f", "\u15ef", "\u166d", "Y", "\u1614"
    };

    @Override
    public String mapChar(int input) {
        // Upper and lower case share one table index, so 'a' and 'A' both return letterTable[0].
        // Other input passes through as one char.
        if (input >= 65 && input <= 90) {
            return letterTable[input - 65];
        } else if (input >= 97 && input <= 122) {
            return letterTable[input - 97];
        }
        return String.valueOf((char) input);
    }
}
