/*
 * Stand-in for the wasbeer library's HLBookmarkFile, which cannot be had: a text file whose first
 * line marks it as a bookmark, followed by one "key=value" line each.
 */
package wasbeer.hotline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class HLBookmarkFile {
    static final String MARK = "# bookmark";
    Hashtable values = new Hashtable();

    public HLBookmarkFile() {
    }

    public HLBookmarkFile(File f) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(f));
        try {
            if (!MARK.equals(in.readLine())) throw new IOException(f + " is not a bookmark");
            String line;
            while ((line = in.readLine()) != null)
                if (line.indexOf('=') != -1) values.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        } finally {
            in.close();
        }
    }

    public String get(String key) {
        return (String) values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void save(File f) throws IOException {
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        FileWriter out = new FileWriter(f);
        out.write(MARK + "\n");
        for (Enumeration e = values.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            out.write(key + "=" + values.get(key) + "\n");
        }
        out.close();
    }

    /**
     * The file is read whole when opened, so there is nothing left to release; the values stay.
     */
    public void close() {
    }
}
