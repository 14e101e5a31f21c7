/*
 * Stand-in for a chat and file server of the kind the client talks to, which cannot be had here.
 * It speaks the stand-in protocol of stubs/wasbeer/hotline/HLClientConnection.java and does the
 * real work: users, chat, private messages, news (in memory), the files of one folder, the
 * agreement, and a tracker answer that lists itself.
 *
 *   java -cp target/classes server.HLServer PORT FOLDER [AGREEMENT_FILE]
 */
package server;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import wasbeer.hotline.HLProtocol;

public class HLServer implements Runnable {
    ServerSocket serverSocket;
    File folder;
    String agreement;
    Vector users = new Vector();
    /** Newest first. */
    Vector news = new Vector();
    int nextSock = 1;

    public HLServer(int port, File folder, String agreement) throws IOException {
        this.folder = folder;
        this.agreement = agreement;
        serverSocket = new ServerSocket(port);
        Thread t = new Thread(this);
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
        Vector us = (Vector) users.clone();
        for (int i = 0; i < us.size(); i++) ((User) us.elementAt(i)).socket.close();
    }

    public void run() {
        try {
            while (true) {
                Socket s = serverSocket.accept();
                Thread t = new Thread(new User(s));
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) { }
    }

    /**
     * The file that path names in the folder: parts joined by ':', empty parts skipped, none may
     * leave the folder.
     */
    File resolve(String path) throws IOException {
        File f = folder;
        for (StringTokenizer st = new StringTokenizer(path, ":"); st.hasMoreTokens(); ) {
            String part = st.nextToken();
            if (part.equals(".") || part.equals("..") || part.indexOf('/') != -1 || part.indexOf('\\') != -1)
                throw new IOException("Not a valid path: " + path);
            f = new File(f, part);
        }
        return f;
    }

    void broadcast(Object[] msg, User except) {
        Vector us = (Vector) users.clone();
        for (int i = 0; i < us.size(); i++)
            if (us.elementAt(i) != except) ((User) us.elementAt(i)).send(msg);
    }

    static void delete(File f) throws IOException {
        File[] inside = f.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) delete(inside[i]);
        if (!f.delete()) throw new IOException("Could not delete " + f.getName());
    }

    class User implements Runnable {
        Socket socket;
        ObjectOutputStream out;
        int sock;
        String nick;

        User(Socket s) {
            socket = s;
        }

        synchronized void send(Object[] msg) {
            try {
                out.writeObject(msg);
                out.reset();
                out.flush();
            } catch (IOException e) { }
        }

        public void run() {
            try {
                socket.setTcpNoDelay(true);
                out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                out.flush();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                while (true) {
                    Object[] m = (Object[]) in.readObject();
                    try {
                        send(new Object[] { "reply", m[1], handle(m) });
                        if (m[0].equals("login") && agreement != null) send(new Object[] { "agreement", agreement });
                    } catch (IOException e) {
                        send(new Object[] { "error", m[1], e.getMessage() });
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    socket.close();
                } catch (IOException e) { }
                if (users.removeElement(this)) broadcast(new Object[] { "leave", new Integer(sock), nick }, null);
            }
        }

        Object handle(Object[] m) throws IOException {
            String cmd = (String) m[0];
            if (cmd.equals("tracker")) {
                String[] row = { folder.getName(), socket.getLocalAddress().getHostAddress(), "" + getPort(), "" + users.size(), folder.getAbsolutePath() };
                return new String[][] { row };
            } else if (cmd.equals("login")) {
                nick = (String) m[4];
                synchronized (users) {
                    sock = nextSock++;
                }
                broadcast(new Object[] { "join", new Integer(sock), nick }, this);
                users.addElement(this);
            } else if (cmd.equals("chat") || cmd.equals("action")) {
                broadcast(new Object[] { cmd, nick, m[2] }, null);
            } else if (cmd.equals("msg")) {
                for (int i = 0; i < users.size(); i++) {
                    User u = (User) users.elementAt(i);
                    if (u.sock == ((Integer) m[2]).intValue()) {
                        u.send(new Object[] { "msg", new Integer(sock), nick, m[3] });
                        return null;
                    }
                }
                throw new IOException("No such user");
            } else if (cmd.equals("news")) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < news.size(); i++) sb.append(news.elementAt(i)).append("\n\n");
                return sb.toString();
            } else if (cmd.equals("post")) {
                news.insertElementAt(m[2], 0);
                broadcast(new Object[] { "news", m[2] }, null);
            } else if (cmd.equals("users")) {
                HLProtocol.hx_userlist_hdr[] list = new HLProtocol.hx_userlist_hdr[users.size()];
                for (int i = 0; i < list.length; i++) {
                    User u = (User) users.elementAt(i);
                    list[i] = new HLProtocol.hx_userlist_hdr();
                    list[i].sock = u.sock;
                    list[i].nick = u.nick.getBytes();
                }
                return list;
            } else if (cmd.equals("list")) {
                File[] files = resolve((String) m[2]).listFiles();
                if (files == null) throw new IOException("No such folder: " + m[2]);
                Arrays.sort(files);
                HLProtocol.hx_filelist_hdr[] list = new HLProtocol.hx_filelist_hdr[files.length];
                for (int i = 0; i < files.length; i++) {
                    list[i] = new HLProtocol.hx_filelist_hdr();
                    list[i].fname = files[i].getName().getBytes();
                    list[i].ftype = (files[i].isDirectory() ? "fldr" : "file").getBytes();
                    list[i].fsize = files[i].isDirectory() ? files[i].list().length : (int) files[i].length();
                }
                return list;
            } else if (cmd.equals("get")) {
                File f = resolve((String) m[2]);
                if (!f.isFile()) throw new IOException("No such file: " + m[2]);
                RandomAccessFile raf = new RandomAccessFile(f, "r");
                try {
                    raf.seek(((Long) m[3]).longValue());
                    byte[] b = new byte[16384];
                    int n = Math.max(raf.read(b), 0);
                    return new Object[] { Arrays.copyOf(b, n), new Long(raf.length()) };
                } finally {
                    raf.close();
                }
            } else if (cmd.equals("put")) {
                FileOutputStream f = new FileOutputStream(resolve((String) m[2]), !((Boolean) m[4]).booleanValue());
                f.write((byte[]) m[3]);
                f.close();
            } else if (cmd.equals("delete")) {
                File f = resolve((String) m[2]);
                if (!f.exists()) throw new IOException("No such file: " + m[2]);
                delete(f);
            } else if (cmd.equals("mkdir")) {
                if (!resolve((String) m[2]).mkdir()) throw new IOException("Could not create " + m[2]);
            }
            return null;
        }
    }

    public static void main(String[] argv) throws Exception {
        String agreement = argv.length > 2 ? new String(Files.readAllBytes(new File(argv[2]).toPath())) : null;
        HLServer server = new HLServer(Integer.parseInt(argv[0]), new File(argv[1]), agreement);
        System.out.println("Serving " + server.folder.getAbsolutePath() + " on port " + server.getPort());
        // The accepting thread is a daemon, so main waits here for good to keep the server up.
        Thread.currentThread().join();
    }
}
