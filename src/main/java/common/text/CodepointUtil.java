package common.text;

/**
 * Code point helpers of the fancy-font mappers.
 */
public class CodepointUtil {

    /**
     * Moves input from the range starting at base to the one starting at start.
     */
    public static char[] shiftCodepoint(int input, int base, int start) {
        return Character.toChars(start + input - base);
    }

    public static String appendWithSeparator(StringBuilder sb, String s, String separator) {
        return sb.append(s).append(separator).toString();
    }
}
