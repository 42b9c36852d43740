package app.keyboard.media;

/**
 * Base class for all character mappers.
 * we used this function through out the application to change font or design of characters
 */
public class CharMapper {

    /**
     * This method return instance of character mapper in respect to given input number
     *
     * @param index this is input number that require mapping
     * @return CharMapper instance of given input
     */
    public static CharMapper createForIndex(int index) {
        // Indexes 1 to 23 each pick a style. 0, negatives and anything above 23 get the plain
        // pass-through mapper. A new instance is built on every call.
        switch (index) {
            case 1:
                return new MathSansSerifFontMapper();
            case 2:
                return new MathBoldScriptFontMapper();
            case 3:
                return new MathSansSerifItalicFontMapper();
            case 4:
                return new FullwidthFontMapper();
            case 5:
                return new CircledFontMapper();
            case 6:
                return new RegionalIndicatorFontMapper();
            case 7:
                return new NegativeCircledFontMapper();
            case 8:
                return new SquaredFontMapper();
            case 9:
                return new NegativeSquaredFontMapper();
            case 10:
                return new ParenthesizedFontMapper();
            case 11:
                return new CjkLookalikeFontMapper();
            case 12:
                return new CurrencyFontMapper();
            case 13:
                return new ThaiFontMapper();
            case 14:
                return new MathBoldFrakturFontMapper();
            case 15:
                return new CombiningFontMapper();
            case 16:
                return new MathSansSerifBoldFontMapper();
            case 17:
                return new MathSerifBoldFontMapper();
            case 18:
                return new MathBoldAndItalicFontMapper();
            case 19:
                return new MathSansSerifBoldItalicFontMapper();
            case 20:
                return new MathBoldItalicFontMapper();
            case 21:
                return new MathMonospaceFontMapper();
            case 22:
                return new StrikethroughFont();
            case 23:
                return new SyllabicLetterMapper();
            default:
                return new CharMapper();
        }
    }

    /**
     * Map the input to the output.
     *
     * @param input the input character
     * @return the output string
     */
    public String mapChar(int input) {
        // The cast keeps only the low 16 bits, so a code point above 0xFFFF does not come back
        // intact. The subclasses use this same fallback for non-letters.
        return String.valueOf((char) input);
    }

}
