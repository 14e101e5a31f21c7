/*
 * Stand-in for the wasbeer library's HLTracker, which cannot be had: asks the stand-in server,
 * as a tracker, for the servers it lists.
 */
package wasbeer.hotline;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class HLTracker {
    /**
     * Each row is name, address, port, users and description.
     */
    public static String[][] getServerList(String host, int port) throws IOException {
        Socket s = new Socket(host, port);
        try {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.writeObject(new Object[] { "tracker", new Integer(0) });
            out.flush();
            Object[] reply = (Object[]) new ObjectInputStream(s.getInputStream()).readObject();
            return (String[][]) reply[2];
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            s.close();
        }
    }
}
