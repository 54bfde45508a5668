package oms.mmc.util;

/**
 * String checks shared by the input forms.
 */
public class StringUtil {

    /**
     * True for null, an empty string or one of only whitespace.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
