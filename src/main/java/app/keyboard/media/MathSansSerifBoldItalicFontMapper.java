/*
 * Maps ASCII letters to another code point range via CodepointUtil, passing other characters
 * through unchanged.
 */
package app.keyboard.media;

import common.text.CodepointUtil;

public class MathSansSerifBoldItalicFontMapper extends CharMapper{

    @Override
    public String mapChar(int c) {
        // Upper case 65..90 uses range start 65 and target start 120380; lower case uses 97 and
        // 120406.
        if(c>=65 && c<=90){  
            return new String(CodepointUtil.shiftCodepoint(c,65,120380));
        }
        else if(c>=97 && c<=122){
           return new String( CodepointUtil.shiftCodepoint(c,97,120406));
        }
        else{
            return String.valueOf((char)c);
        }
    }

}
