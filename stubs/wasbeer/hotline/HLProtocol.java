/*
 * Stand-in for the wasbeer library's HLProtocol, which cannot be had: the file and user entries
 * that the stand-in server sends.
 */
package wasbeer.hotline;

import java.io.Serializable;

public class HLProtocol {
    /**
     * A folder has ftype "fldr" and fsize the number of entries inside it.
     */
    public static class hx_filelist_hdr implements Cloneable, Serializable {
        public byte[] ftype, fname;
        public int fsize;

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class hx_userlist_hdr implements Serializable {
        public int sock;
        public byte[] nick;
    }
}
