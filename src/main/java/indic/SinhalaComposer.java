/*
 * Turns key codes into Sinhala text. The text goes either onto a search StringBuilder or through
 * connection, and recent output can be rewritten. appendChar chooses each key's text from a
 * four-entry history of recorded codes. deleteChars removes the characters being replaced, and
 * handleKey pushes a code into the history or clears it on 0. The history is not always the
 * visible text: a deleted ් can stay recorded, and some branches plant marker values in it. Calls
 * must come in typing order, since every key reads what earlier keys recorded.
 */
package indic;

import lk.ysk.akuru.Keyboard.AkuruIME;

public class SinhalaComposer extends BaseInputHandler {

    public static SinhalaComposer instance;
    
    /**
     * Newest code pushed by handleKey, 0 when the history is empty. secondLastChar, thirdLastChar
     * and fourthLastChar hold the three pushes before it, oldest last.
     */
    public int lastChar = 0;
    
    public int secondLastChar = 0;
    
    /**
     * The උ key reads this for 3515 to turn a joined ර into ෘ. The අ key overwrites it with 3461
     * just before re-pushing a consonant.
     */
    public int thirdLastChar = 0;

    /**
     * Read by the ඉ and උ keys. 3461 here, under a consonant in lastChar, means that consonant was
     * restored by the අ key, so they write ෛ or ෞ.
     */
    public int fourthLastChar = 0;
    
    
    /**
     * Plain range check on code points 3482 to 3526 inclusive. Zero and the vowel-sign codes fall
     * outside it, so an empty history never counts as a consonant.
     */
    public final boolean isConsonant(int code) {
        return code >= 3482 && code <= 3526;
    }
    
    /**
     * Handles one key in three steps: choose composed, deleting any characters it replaces, then
     * write it, then record the key. An empty composed writes the key's own character. Search mode
     * touches only sb; otherwise deletions and writes go through connection.
     */
    @Override
    public void appendChar(int code, StringBuilder sb, boolean isSearching) {
        String composed = "ඈ"; // Text to append instead of this char; ඈ stays when a branch sets nothing
        // Phonetic mode writes each consonant with a virama and lets vowel keys replace or extend
        // it. The other mode writes keys as typed, merges a few pairs and moves ෙ after the next
        // character.
        if (AkuruIME.theme.phonetic) {
            // අ key. Example: k (3482) writes ක්. Then අ deletes ් and re-pushes ක, leaving
            // lastChar 3482 and fourthLastChar 3461 with ක on screen.
            if (code == 3461) {
                if (lastChar == 3530) {
                    // We just used a virama so let's undo that
                    deleteChars(sb, 1, isSearching);
                    // and push the previous consonant again, leaving the 3461 marker in fourthLastChar
                    thirdLastChar = 3461;

                    // Returns before the shared write step, so this key writes nothing and only
                    // removes the ්.
                    handleKey(secondLastChar);
                    return;
                }

                // After a vowel sign or standalone vowel the pair merges: ැ becomes ෑ and අ
                // becomes ආ. ඇ becomes ඈ through the default value of composed. Each merge clears
                // the history.
                if (lastChar == 3536) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ෑ";
                } else if (lastChar == 3461) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ආ";
                } else if (lastChar == 3463) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                } else if (isConsonant(lastChar)) {
                    // A bare consonant here means අ was already typed once, so this one adds ා.
                    // For example k, a, a gives කා.
                    handleKey(0);
                    composed = "ා";
                } else {
                    handleKey(code);
                    composed = "";
                }
            } else if (code == 3463) {
                // ඇ key. A repeat of ඇ gives the default ඈ, and ැ followed by this key becomes ෑ.
                if (lastChar == 3530) {
                    // we just used a virama so delete that and apply ැ
                    deleteChars(sb, 1, isSearching);
                    // The deleted ් stays recorded: after this push secondLastChar is 3530 and
                    // thirdLastChar is the consonant.
                    handleKey(3536);
                    composed = "ැ";
                } else if (lastChar == 3463) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                } else if (lastChar == 3536) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ෑ";
                } else if (!isConsonant(lastChar)) {
                    handleKey(code);
                    composed = "";
                } else {
                    // Last char was a consonant so add ැ
                    handleKey(3536);
                    composed = "ැ";
                }
            } else if (code == 3465) {
                // ඉ key. Repeats lengthen: ඉ then ඉ gives ඊ, and ි then ඉ gives ී. After a
                // standalone අ it gives ඓ.
                if (lastChar == 3530) {
                    // we just used a virama so delete that and apply ි
                    deleteChars(sb, 1, isSearching);
                    handleKey(3538);
                    composed = "ි";
                } else if (lastChar == 3465) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඊ";
                } else if (lastChar == 3538) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ී";
                } else if (!isConsonant(lastChar)) {
                    if (lastChar == 3461) {
                        deleteChars(sb, 1, isSearching);
                        handleKey(0);
                        composed = "ඓ";
                    } else {
                        handleKey(code);
                        composed = "";
                    }
                } else if (fourthLastChar == 3461) {
                    // A consonant restored by the අ path carries 3461 in fourthLastChar. So k, a,
                    // i gives කෛ instead of කි.
                    handleKey(0);
                    composed = "ෛ";
                } else {
                    // Last char was a consonant so add ි
                    handleKey(3538);
                    composed = "ි";
                }
            } else if (code == 3467) {
                if (lastChar == 3530) {
                    // we just used a virama so delete that and apply ෘ or ු
                    if (thirdLastChar == 3515) {
                        // thirdLastChar holds 3515 after the ර key has joined ර to a consonant,
                        // leaving ් ZWJ ර ් after it. Deleting those four units and adding ෘ turns
                        // k, r, u into කෘ.
                        deleteChars(sb, 4, isSearching);
                        handleKey(3544);
                        composed = "ෘ";
                    } else {
                        deleteChars(sb, 1, isSearching);
                        handleKey(3540);
                        composed = "ු";
                    }
                } else if (lastChar == 3467) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඌ";
                } else if (lastChar == 3544) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ෲ";
                } else if (lastChar == 3540) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ූ";
                } else if (!isConsonant(lastChar)) {
                    // Vowel pairs: after 3469 this key gives ඎ, and after අ or ඔ it gives ඖ. Any
                    // other non-consonant is written as typed.
                    if (lastChar == 3469) {
                        deleteChars(sb, 1, isSearching);
                        handleKey(0);
                        composed = "ඎ";
                    } else if (lastChar == 3461 || lastChar == 3476) {
                        deleteChars(sb, 1, isSearching);
                        handleKey(0);
                        composed = "ඖ";
                    } else {
                        handleKey(code);
                        composed = "";
                    }
                } else if (fourthLastChar == 3461) {
                    // As with ඉ, a consonant restored by the අ path takes ෞ here, so k, a, u gives
                    // කෞ.
                    handleKey(0);
                    composed = "ෞ";
                } else {
                    // Last char was a consonant so add ු
                    handleKey(3540);
                    composed = "ු";
                }
            } else if (code == 3473) {
                // එ key. Unlike ඉ and උ it never reads fourthLastChar, so k, a, e gives කෙ.
                if (lastChar == 3530) {
                    // we just used a virama so delete that and apply ෙ
                    deleteChars(sb, 1, isSearching);
                    handleKey(3545);
                    composed = "ෙ";
                } else if (lastChar == 3473) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඒ";
                } else if (lastChar == 3545) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ේ";
                } else if (isConsonant(lastChar)) {
                    // Last char was a consonant so add ෙ
                    handleKey(3545);
                    composed = "ෙ";
                } else {
                    handleKey(code);
                    composed = "";
                }

            } else if (code == 3476) {
                // ඔ key, same steps as එ: ් becomes ො, ඔ then ඔ gives ඕ, and ො then ඔ gives ෝ.
                if (lastChar == 3530) {
                    // we just used a virama so delete that and apply ො
                    deleteChars(sb, 1, isSearching);
                    handleKey(3548);
                    composed = "ො";
                } else if (lastChar == 3476) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඕ";
                } else if (lastChar == 3548) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ෝ";
                } else if (isConsonant(lastChar)) {
                    // Last char was a consonant so add ො
                    handleKey(3548);
                    composed = "ො";
                } else {
                    handleKey(code);
                    composed = "";
                }
            } else if (code == 3524) {
                // h changes the consonant typed before the virama
                if (secondLastChar == 3460) {
                    // secondLastChar holds the consonant because every consonant key pushes itself
                    // and then ්. Deleting two units removes both before the new consonant and ්
                    // are written. Example: 3495 writes ට්, then h turns it into ත්.
                    deleteChars(sb, 2, isSearching);
                    handleKey(3488);
                    handleKey(3530);
                    composed = "ච්";
                } else if (secondLastChar == 3495) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3501);
                    handleKey(3530);
                    composed = "ත්";
                } else if (secondLastChar == 3497) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3503);
                    handleKey(3530);
                    composed = "ද්";
                } else if (secondLastChar == 3523) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3521);
                    handleKey(3530);
                    composed = "ශ්";
                } else if (secondLastChar == 3522) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3522);
                    handleKey(3530);
                    composed = "ෂ්";
                } else if (secondLastChar == 3482) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3483);
                    handleKey(3530);
                    composed = "ඛ්";
                } else if (secondLastChar == 3484) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3485);
                    handleKey(3530);
                    composed = "ඝ්";
                } else if (secondLastChar == 3508) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3509);
                    handleKey(3530);
                    composed = "ඵ්";
                } else if (secondLastChar == 3510) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3511);
                    handleKey(3530);
                    composed = "භ්";
                } else if (secondLastChar == 3488) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3489);
                    handleKey(3530);
                    composed = "ඡ්";

                } else if (secondLastChar == 3501) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3502);
                    handleKey(3530);
                    composed = "ථ්";
                } else if (secondLastChar == 3503) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3504);
                    handleKey(3530);
                    composed = "ධ්";
                } else if (secondLastChar == 3500) {
                    deleteChars(sb, 2, isSearching);
                    handleKey(3507);
                    handleKey(3530);
                    composed = "ඳ්";

                } else if (lastChar == 3456) {
                    // Key 3456 is written as its own character and recorded by the fallback
                    // branch. A following h deletes that one unit and writes ඥ්. The
                    // secondLastChar checks above run first.
                    deleteChars(sb, 1, isSearching);
                    handleKey(3493);
                    handleKey(3530);
                    composed = "ඥ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if (code == 3514) {
                if (lastChar == 3530) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(3492);
                    handleKey(3530);
                    composed = "්\u200Dය්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if (code == 3515) {
                boolean isConsonant = false;

                // A consonant in secondLastChar means the previous key was a consonant whose ් is
                // still on screen.
                if (this.secondLastChar <= 3526 && this.secondLastChar >= 3482) {
                    isConsonant = true;
                }

                if (isConsonant) {
                    // Pushing 3515 three times and then ් leaves lastChar 3530 with ර in the next
                    // three entries. The උ key reads thirdLastChar to make ෘ, and the අ key
                    // re-pushes ර. The ් already on screen is kept, so k, r gives ක ් ZWJ ර ්.
                    handleKey(3515);
                    handleKey(3515);
                    handleKey(3515);
                    if (isSearching) {
                        sb.append("\u200Dර්");
                    } else {
                        connection.commitText("\u200Dර්", 1);
                    }
                    handleKey(3530);
                    // Returns because the text is already written. The shared write step below
                    // would otherwise add the default ඈ.
                    return;
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if (code == 3522) {
                // After ් this appends ZWJ ෂ ් without deleting anything, so the earlier ් stays
                // and ෂ joins the consonant before it.
                if (lastChar == 3530) {
                    handleKey(3487);
                    handleKey(3530);
                    composed = "\u200Dෂ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if (code == 3503) {
                // 3456 followed by ද gives ඳ්. The branches below pair 3456 with 3497, 3482, 3490
                // and 3484 the same way, giving ඬ්, ඤ්, ඦ් and ඟ්.
                if (lastChar == 3456) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(3507);
                    handleKey(3530);
                    composed = "ඳ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if (code == 3497) {
                if (lastChar == 3456) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(3500);
                    handleKey(3530);
                    composed = "ඬ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if (code == 3482) {
                if (lastChar == 3456) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(3492);
                    handleKey(3530);
                    composed = "ඤ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }

            } else if (code == 3490) {
                if (lastChar == 3456) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(3494);
                    handleKey(3530);
                    composed = "ඦ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }

            } else if (code == 3484) {
                if (lastChar == 3456) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(3487);
                    handleKey(3530);
                    composed = "ඟ්";
                } else {
                    handleKey(code);
                    composed = (char) code + "්";
                    handleKey(3530);
                }
            } else if ((code >= 3482 && code <= 3526) || code == 3460) {
                // The code is pushed before 3460 is mapped to ක. So secondLastChar keeps 3460, and
                // a later h can tell it apart from ක and give ච්.
                handleKey(code);
                if (code == 3460) { // written as ක
                    code = 3482;
                }
                composed = (char) code + "්";
                handleKey(3530);
            } else {
                // Any other code, space included, is recorded and written unchanged.
                handleKey(code);
                composed = "";
            }
            // Empty composed writes the key's own character; otherwise composed is written in its
            // place. Search mode appends to sb, otherwise the text goes through connection.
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
        } else {
            // Direct input: only a few typed pairs are combined
            if (code == 3545) {
                // ෙ is written after a zero-width space, two units in all. The next key deletes
                // only the ෙ and rewrites it after itself, so the zero-width space stays in front.
                composed = "\u200Bෙ";
            } else if (code == 8205) {
                // Keys 8205 to 8208 write joined forms. For example 8205 gives ් ZWJ ය, and 8206
                // gives ළු.
                composed = "්\u200Dය";
            } else if (code == 8206) {
                composed = "ළු";
            } else if (code == 8207) {
                // Example: ෙ, ක, then 8207. After ෙ and ක the text is zero-width space, ක, ෙ, with
                // secondLastChar 3545. This deletes the last two units and writes ක ් ZWJ ර ෙ,
                // keeping ෙ at the end.
                if (secondLastChar != 3545) {
                    composed = "්\u200Dර";
                } else {
                    deleteChars(sb, 2, isSearching);
                    composed = (char) lastChar + "්\u200Dරෙ";
                }
            } else if (code == 8208) {
                // Removes the previous character. lastChar still holds its code, which is written
                // again after ර් ZWJ. With no previous character, nothing is deleted.
                if (lastChar == 0) {
                    return;
                }
                deleteChars(sb, 1, isSearching);
                composed = "ර්\u200D" + (char) lastChar;
            } else if (code == 3530) {
                // ් merges with a standalone ඔ into ඕ and with එ into ඒ. Elsewhere it is written
                // as typed.
                if (lastChar == 3476) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඕ";
                } else if (lastChar == 3473) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඒ";
                } else {
                    composed = "";
                }
            } else if (code == 3535) {
                // ා, ැ and ෑ after අ become ආ, ඇ and ඈ. The ෑ case leaves the default ඈ in
                // composed.
                if (lastChar == 3461) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ආ";
                } else {
                    composed = "";
                }
            } else if (code == 3536) {
                if (lastChar == 3461) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඇ";
                } else {
                    composed = "";
                }
            } else if (code == 3537) {
                if (lastChar == 3461) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                } else {
                    composed = "";
                }
            } else if (code == 3551) {
                if (lastChar == 3467) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඌ";
                } else {
                    composed = "";
                }
                // When the first check matched, it cleared the history, so lastChar is now 0 and ඖ
                // cannot also apply.
                if (lastChar == 3476) {
                    deleteChars(sb, 1, isSearching);
                    handleKey(0);
                    composed = "ඖ";
                }
            } else if (code == 3473 && lastChar == 3545) {
                // Deletes two units, the ෙ and the zero-width space written before it, then writes
                // ඓ.
                deleteChars(sb, 2, isSearching);
                handleKey(0);
                composed = "ඓ";
            } else {
                composed = "";
            }
            // A typed ෙ goes after the character that follows it
            if(lastChar == 3545){
                // This runs after the branches above and replaces their composed, unless they
                // cleared the history. Example with two ෙ in a row: the second is written as ෙෙ
                // after the zero-width space. A following ක deletes both signs and writes කෙෙ.
                if(secondLastChar == 3545){
                    deleteChars(sb, 2, isSearching);
                    composed = (char) code + "ෙෙ";
                } else {
                    deleteChars(sb, 1, isSearching);
                    composed = (char) code + "ෙ";
                }
            }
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
            // Every key except 8208 is recorded. So after a moved ෙ, lastChar is the new character
            // and secondLastChar is 3545, as the 8207 branch expects. 8208 clears the history, so
            // a second 8208 right after it returns without deleting.
            if (code != 8208) {
                handleKey(code);
            } else {
                handleKey(0);
            }
            if (code == 32) { // space
                handleKey(0);
            }
        }
    }

    /**
     * Shifts the four-entry history: code becomes lastChar and the old fourthLastChar is dropped.
     * Code 0 is not recorded; it resets all four entries to 0 instead.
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
     * In search mode this trims the end of sb, and empties it when it holds fewer than charCount
     * chars. Otherwise it deletes charCount chars before the cursor through deleteSurroundingText.
     * Counts are UTF-16 units, and every character written here is one unit.
     */
    public final void deleteChars(StringBuilder sb, int charCount, boolean isSearching) {
        if (isSearching) {
            int length = sb.length();
            if (length >= charCount) {
                sb.delete(length - charCount, length);
            } else {
                sb.setLength(0);
            }
        } else {
            connection.deleteSurroundingText(charCount, 0);
        }
    }
}
