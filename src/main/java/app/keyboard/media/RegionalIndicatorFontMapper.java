package app.keyboard.media;

import common.text.CodepointUtil;

/**
 * This class used to make fancy letter using inbuilt unicode characters
 * This is very use full for enhancing design without external font
 */
public class RegionalIndicatorFontMapper extends CharMapper {
    @Override
    public String mapChar(int input) {
        // Both cases share one start value, so letter case is not kept. Each result goes through
        // appendWithSeparator with a space.
        if (input >= 65 && input <= 90) {
            return CodepointUtil.appendWithSeparator(new StringBuilder(), new String(CodepointUtil.shiftCodepoint(input, 65, 127462)), " ");
        } else if (input >= 97 && input <= 122) {
            return CodepointUtil.appendWithSeparator(new StringBuilder(), new String(CodepointUtil.shiftCodepoint(input, 97, 127462)), " ");
        }
        return String.valueOf((char) input);
    }
}
