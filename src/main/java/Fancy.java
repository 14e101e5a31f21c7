/*
 * Starts the program by loading saved options and opening the main interface. Options are read
 * from a gzip-compressed serialized object in a file named Options in the working directory; a
 * missing or unreadable file gives a fresh FancyOptions. The sound event names are then
 * registered, and FancyInterface is opened with those options.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

import wasbeer.utils.DebuggerOutput;

public class Fancy {
    /**
     * Entrypoint of Fancy
     */
    public static void main(String argv[]) {
        DebuggerOutput.isolateClues(new String[] {
            "SCHEME",
            "SYSEV",
            "FGET", "XFER", "FPUT", "XFQ",
            "CNCTI",
            "USR"
        });

        FancyOptions options;
        // Any IOException or unknown class while reading, such as a truncated file, gives default
        // options instead of stopping start-up.
        if (new File("Options").exists()) {
            FileInputStream f = null;
            try {
                f = new FileInputStream("Options");
                GZIPInputStream gz = new GZIPInputStream(f);
                ObjectInputStream dumper = new ObjectInputStream(gz);
                options = (FancyOptions)dumper.readObject();
                dumper.close();
            } catch (IOException ioe) {
                options = new FancyOptions();
            } catch (ClassNotFoundException cnf) {
                options = new FancyOptions();
            } finally {
                // Closed on every path, so a failed read leaves no file open.
                try { if (f != null) f.close(); } catch (IOException ioe) { }
            }
        } else {
            options = new FancyOptions();
        }
        // Done after loading, so both restored and new options get the same clip names.
        options.registerAudioClips(new String[] {
            "login", "userjoin", "userleave",
            "receivemsg", "receivechat",
            "error",
            "filedone",
            "receivenewspost"
        });
        new FancyInterface(options);
    }
}
