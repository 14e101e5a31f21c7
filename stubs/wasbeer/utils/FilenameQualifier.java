/*
 * Stand-in for the wasbeer library's FilenameQualifier, which cannot be had.
 */
package wasbeer.utils;

public class FilenameQualifier {
    /**
     * Replaces path separators, control characters and characters that some file systems refuse
     * with '_', so the result names one file in one folder.
     */
    public static String qualify(String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(c < ' ' || "/\\:*?\"<>|".indexOf(c) != -1 ? '_' : c);
        }
        String s = sb.toString();
        return (s.equals("") || s.equals(".") || s.equals("..")) ? "_" : s;
    }
}
