/*
 * Stand-in for the wasbeer library's TextUtils, which cannot be had.
 */
package wasbeer.utils;

public class TextUtils {
    public static String findAndReplace(String s, String find, String replace) {
        return s.replace(find, replace);
    }

    /**
     * Pads s with spaces to length characters; a longer s is returned as it is.
     */
    public static String pad(String s, int length) {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < length) sb.append(' ');
        return sb.toString();
    }
}
