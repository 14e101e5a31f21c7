/*
 * Stand-in for the wasbeer library's MacFileUtils, which cannot be had. Type and creator codes
 * exist only on classic Mac OS file systems; here they are not kept, so this does nothing.
 */
package wasbeer.macfiles;

import java.io.File;

public class MacFileUtils {
    public static void setFileTypeAndCreator(File f, byte[] type, byte[] creator) {
    }
}
