/*
 * Turns key codes into Tamil text. Each consonant key writes the consonant followed by ், and
 * vowel keys replace or extend that mark. appendChar chooses the text from a four-entry history
 * kept by handleKey and removes replaced characters with deleteChars. It writes to the search
 * StringBuilder or through connection. Every key goes through the same rules, so calls must come
 * in typing order.
 */
package indic;

public class TamilComposer extends BaseInputHandler {
    
    public static TamilComposer instance;

    /**
     * Creates the composer on the first call and returns that same object on every later call.
     */
    public static TamilComposer getInstance() {
        if (instance == null) {
            instance = new TamilComposer();
        }
        return instance;
    }
    
    /**
     * Newest code pushed by handleKey, 0 when the history is empty. The next three fields hold the
     * earlier pushes, oldest last.
     */
    public int lastChar = 0;
    
    public int secondLastChar = 0;
    
    public int thirdLastChar = 0;
    
    /**
     * Receives 2949 when அ restores a bare consonant. The இ, உ and ஒ keys read it to write ை or ௌ.
     */
    public int fourthLastChar = 0;
    
    /**
     * Code 0 clears all four entries. Any other code becomes lastChar, and the old fourthLastChar
     * is dropped.
     */
    @Override
    public void handleKey(int code) {
        if (code == 0) {
            secondLastChar = 0;
            lastChar = 0;
            thirdLastChar = 0;
            fourthLastChar = 0;
        } else {
            fourthLastChar = thirdLastChar;
            thirdLastChar = secondLastChar;
            secondLastChar = lastChar;
            lastChar = code;
        }
    }
    
    /**
     * Handles one key. composed stays empty for keys written as typed, in which case the key's own
     * character is written.
     */
    @Override
    public void appendChar(int code, StringBuilder sb, boolean isSearching) {
        String composed = "";
        // Example: 2965 writes க். அ then deletes ் so க carries its inherent a, and a second அ
        // adds ா, giving கா.
        if (code == 2949) {
            if (lastChar == 3021) {
                // We just used a virama so let's undo that
                deleteChars(sb, 1, isSearching);
                // and push the previous consonant again, leaving the 2949 marker in fourthLastChar
                thirdLastChar = 2949;

                handleKey(secondLastChar);
                // Returns before the write step, so this key only removes the ்.
                return;
            }
            if (lastChar == 2949) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஆ";
            } else if (isConsonant(lastChar)) {
                handleKey(0);
                composed = "ா";
            } else {
                handleKey(code);
                composed = "";
            }
        } else if (code == 2951) {
            // இ key. After a standalone அ it merges into ஐ. A consonant restored by அ has 2949 in
            // fourthLastChar and takes ை, so க, அ, இ gives கை.
            if (lastChar == 3021) {
                deleteChars(sb, 1, isSearching);
                handleKey(3007);
                composed = "ி";
            } else if (lastChar == 3007) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ீ";
            } else if (lastChar == 2951) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஈ";
            } else if (lastChar == 2949) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஐ";
            } else if (!isConsonant(lastChar)) {
                handleKey(code);
                composed = "";
            } else if (fourthLastChar == 2949) {
                handleKey(0);
                composed = "ை";
            } else {
                // Last char was a consonant so add ி
                handleKey(3007);
                composed = "ி";
            }
        } else if (code == 2953) {
            // உ key. After a standalone அ or ஒ it gives ஔ, and a consonant restored by அ takes ௌ.
            if (lastChar == 3021) {
                deleteChars(sb, 1, isSearching);
                handleKey(3009);
                composed = "ு";
            } else if (lastChar == 3009) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ூ";
            } else if (lastChar == 2953) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஊ";
            } else if (lastChar == 2949 || lastChar == 2962) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஔ";
            } else if (!isConsonant(lastChar)) {
                handleKey(code);
                composed = "";
            } else if (fourthLastChar == 2949) {
                handleKey(0);
                composed = "ௌ";
            } else {
                // Last char was a consonant so add ு
                handleKey(3009);
                composed = "ு";
            }
        } else if (code == 2958) {
            // எ key. It never reads fourthLastChar, so a restored consonant simply takes ெ.
            if (lastChar == 3021) {
                deleteChars(sb, 1, isSearching);
                handleKey(3014);
                composed = "ெ";
            } else if (lastChar == 3014) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ே";
            } else if (lastChar == 2958) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஏ";
            } else if (isConsonant(lastChar)) {
                // Last char was a consonant so add ெ
                handleKey(3014);
                composed = "ெ";
            } else {
                handleKey(code);
                composed = "";
            }
        } else if (code == 2962) {
            // ஒ key. A consonant restored by அ takes ௌ here too, the same sign the உ key writes.
            if (lastChar == 3021) {
                deleteChars(sb, 1, isSearching);
                handleKey(3018);
                composed = "ொ";
            } else if (lastChar == 3018) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ோ";
            } else if (lastChar == 2962) {
                deleteChars(sb, 1, isSearching);
                handleKey(0);
                composed = "ஓ";
            } else if (!isConsonant(lastChar)) {
                handleKey(code);
                composed = "";
            } else if (fourthLastChar == 2949) {
                handleKey(0);
                composed = "ௌ";
            } else {
                // Last char was a consonant so add ொ
                handleKey(3018);
                composed = "ொ";
            }
        } else if (code == 2972) {
            // secondLastChar is the consonant under the last ். ன then ஜ deletes ன் and writes ஞ்.
            if (secondLastChar == 2985) {
                deleteChars(sb, 2, isSearching);
                handleKey(2974);
                handleKey(3021);
                composed = "ஞ்";
            } else {
                handleKey(code);
                composed = (char) code + "்";
                handleKey(3021);
            }
        } else if (code == 3000) {
            // After க் this adds ஷ் without deleting anything, so க then ஸ gives க்ஷ்.
            if (secondLastChar == 2965) {
                handleKey(2999);
                handleKey(3021);
                composed = "ஷ்";
            } else {
                handleKey(code);
                composed = (char) code + "்";
                handleKey(3021);
            }
        } else if (code == 3001) {
            // ச then ஹ becomes ஷ், and ட then ஹ becomes த். Each deletes the two units of the
            // earlier consonant and its ்.
            if (secondLastChar == 2970) {
                deleteChars(sb, 2, isSearching);
                handleKey(2999);
                handleKey(3021);
                composed = "ஷ்";
            } else if (secondLastChar == 2975) {
                deleteChars(sb, 2, isSearching);
                handleKey(2980);
                handleKey(3021);
                composed = "த்";
            } else {
                handleKey(code);
                composed = (char) code + "்";
                handleKey(3021);
            }
        } else if (code == 2965) {
            // ன then க deletes ன் and writes ங்.
            if (secondLastChar == 2985) {
                deleteChars(sb, 2, isSearching);
                handleKey(2969);
                handleKey(3021);
                composed = "ங்";
            } else {
                handleKey(code);
                composed = (char) code + "்";
                handleKey(3021);
            }
        } else if (isConsonant(code)) {
            // The consonant is pushed and then ் is pushed. This leaves lastChar 3021 and the
            // consonant in secondLastChar, which the vowel and pairing keys read.
            handleKey(code);
            composed = (char) code + "்";
            handleKey(3021);
        } else {
            handleKey(code);
            composed = "";
        }
        // Empty composed writes the key's own character. Search mode appends to sb, otherwise the
        // text goes through connection.
        if (composed.equals("")) {
            if (isSearching) {
                sb.append((char) code);
            } else {
                connection.commitText(String.valueOf((char) code), 1);
            }

        } else {
            if (isSearching) {
                sb.append(composed);
            } else {
                connection.commitText(composed, 1);
            }
        }

        // Space clears the history after it is written, so a vowel typed next starts as a
        // standalone letter.
        if (code == 32) { // space
            handleKey(0);
        }
    }
    
    /**
     * In search mode this trims the end of sb, and empties it when it holds fewer than charCount
     * chars. Otherwise it deletes charCount chars before the cursor through deleteSurroundingText.
     */
    public final void deleteChars(StringBuilder sb, int charCount, boolean isSearching) {
        if (isSearching) {
            int length = sb.length();
            // Counts are UTF-16 units, and each character written here takes one unit.
            if (length >= charCount) {
                sb.delete(length - charCount, length);
            } else {
                sb.setLength(0);
            }
        } else {
            connection.deleteSurroundingText(charCount, 0);
        }
    }
    
    /**
     * Plain range check on codes 2965 to 3001 inclusive. Zero and the vowel-sign codes fall
     * outside it, so an empty history is never a consonant.
     */
    public final boolean isConsonant(int code) {
        return code >= 2965 && code <= 3001;
    }
}
