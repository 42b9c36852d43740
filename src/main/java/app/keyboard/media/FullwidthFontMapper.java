/*
 * Maps one code point at a time. ASCII uppercase goes to CodepointUtil.shiftCodepoint with 65 and
 * 65313, lowercase with 97 and 65345, and the result is wrapped in a new String. Codes 91 to 96
 * lie between the two ranges and pass through.
 */
package app.keyboard.media;

import common.text.CodepointUtil;

/**
 * This class used to make fancy letter using inbuilt unicode characters
 * This is very use full for enhancing design without external font
 */
public class FullwidthFontMapper extends CharMapper {
    @Override
    public String mapChar(int input) {
        // Upper and lower case pass separate base and start values. Anything outside A-Z and a-z
        // passes through as one char.
        if (input >= 65 && input <= 90) {
            return new String(CodepointUtil.shiftCodepoint(input, 65, 65313));
        } else if (input >= 97 && input <= 122) {
            return new String(CodepointUtil.shiftCodepoint(input, 97, 65345));
        }
        return String.valueOf((char) input);
    }
}
