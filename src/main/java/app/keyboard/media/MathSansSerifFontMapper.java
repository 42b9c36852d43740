package app.keyboard.media;

import common.text.CodepointUtil;

/**
 * Mathematical sans-serif letters.
 */
public class MathSansSerifFontMapper extends CharMapper {
    @Override
    public String mapChar(int input) {
        if (input >= 65 && input <= 90) {
            return new String(CodepointUtil.shiftCodepoint(input, 65, 120224));
        } else if (input >= 97 && input <= 122) {
            return new String(CodepointUtil.shiftCodepoint(input, 97, 120250));
        }
        return String.valueOf((char) input);
    }
}
