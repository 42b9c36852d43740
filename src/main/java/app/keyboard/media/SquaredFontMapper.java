package app.keyboard.media;

import common.text.CodepointUtil;

/**
 * This class used to make fancy letter using inbuilt unicode characters
 * This is very use full for enhancing design without external font
 */
public class SquaredFontMapper extends CharMapper {
    @Override
    public String mapChar(int input) {
        // Both cases share one start value, each offset from its own base, so 'a' and 'A' give the
        // same result.
        if (input >= 65 && input <= 90) {
            return new String(CodepointUtil.shiftCodepoint(input, 65, 127280));
        } else if (input >= 97 && input <= 122) {
            return new String(CodepointUtil.shiftCodepoint(input, 97, 127280));
        }
        return String.valueOf((char) input);
    }
}
