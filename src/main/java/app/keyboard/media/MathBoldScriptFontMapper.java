/*
 * Maps one code point per call. Uppercase ASCII goes to CodepointUtil.shiftCodepoint with 65 and
 * 120016, lowercase with 97 and 120042, and the result becomes a new String. Codes 91 to 96 fall
 * between the two ranges and pass through.
 */
package app.keyboard.media;

import common.text.CodepointUtil;

/**
 * This class used to make fancy letter using inbuilt unicode characters
 * This is very use full for enhancing design without external font
 */
public class MathBoldScriptFontMapper extends CharMapper {
    @Override
    public String mapChar(int input) {
        // Each case passes its own base and start value. Anything outside A-Z and a-z passes
        // through as one char.
        if (input >= 65 && input <= 90) {
            return new String(CodepointUtil.shiftCodepoint(input, 65, 120016));
        } else if (input >= 97 && input <= 122) {
            return new String(CodepointUtil.shiftCodepoint(input, 97, 120042));
        }
        return String.valueOf((char) input);
    }
}
