/*
 * Stand-in for the wasbeer library's BytesFormat, which cannot be had.
 */
package wasbeer.utils;

public class BytesFormat {
    /**
     * 999 stays "999", 1536 gives "1.5K", 2411724 gives "2.3M".
     */
    public static String format(long bytes) {
        String units = "KMGT";
        if (bytes < 1000) return Long.toString(bytes);
        double d = bytes;
        int unit = -1;
        while (d >= 1000 && unit < units.length() - 1) { d /= 1024; unit++; }
        long tenths = Math.round(d * 10);
        return (tenths / 10) + "." + (tenths % 10) + units.charAt(unit);
    }
}
