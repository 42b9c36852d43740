/*
 * Maps one code point per call. ASCII letters go to CodepointUtil.shiftCodepoint with their case's
 * first code and a start value, 119912 or 119938, and the result is wrapped in a new String; other
 * codes return as one char.
 */
package app.keyboard.media;

import common.text.CodepointUtil;

public class MathBoldItalicFontMapper extends CharMapper{

    @Override
    public String mapChar(int c) {
        // Only ASCII letters are shifted. The lowercase base is 26 above the uppercase base
        // (119938 − 119912), and everything else passes through unchanged.
        if(c>=65 && c<=90){  
            return new String(CodepointUtil.shiftCodepoint(c,65,119912));
        }
        else if(c>=97 && c<=122){
           return new String( CodepointUtil.shiftCodepoint(c,97,119938));
        }
        else{
            return String.valueOf((char)c);
        }
    }

}
