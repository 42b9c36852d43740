package app.keyboard.media;

import common.text.CodepointUtil;

/**
 * This class used to make fancy letter using inbuilt unicode characters
 * This is very use full for enhancing design without external font
 */
public class NegativeSquaredFontMapper extends CharMapper {
    @Override
    public String mapChar(int input) {
        // Upper and lower case pass the same start value with their own base, so case is not kept.
        if (input >= 65 && input <= 90) {
            return new String(CodepointUtil.shiftCodepoint(input, 65, 127344));
        } else if (input >= 97 && input <= 122) {
            return new String(CodepointUtil.shiftCodepoint(input, 97, 127344));
        }
        return String.valueOf((char) input);
    }
}
