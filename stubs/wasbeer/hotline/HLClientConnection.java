/*
 * Stand-in for the wasbeer library's HLClientConnection, which cannot be had: a TCP connection to
 * the stand-in server (stubs/server/HLServer.java). Both sides send serialized Object[] messages,
 * { command, task, arguments... }; the server answers a task with { "reply" or "error", task,
 * result } and sends its events with no task.
 */
package wasbeer.hotline;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import wasbeer.crypto.SimpleCrypto;

public class HLClientConnection implements Runnable {
    String host, login, password, nick;
    int port;
    short icon;
    Socket socket;
    ObjectOutputStream out;
    ObjectInputStream in;
    boolean connected, closed;
    int nextTask = 1;
    Vector handlers = new Vector();
    /** Tasks whose answer a caller waits for, and the answers that came. */
    Vector waiting = new Vector();
    Hashtable replies = new Hashtable();
    SimpleCrypto cryptographer;
    String cryptoKey;

    public HLClientConnection(String host, int port, String login, String password, String nick, short icon) {
        this.host = host;
        this.port = port;
        this.login = login;
        this.password = password;
        this.nick = nick;
        this.icon = icon;
    }

    public void connect() throws IOException {
        socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
        connected = true;
        new Thread(this).start();
    }

    public void login() throws IOException, HLException {
        request(new Object[] { "login", newTask(), login, password, nick, new Integer(icon) });
    }

    public void close() {
        closed = true;
        connected = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException e) { }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addHLEventHandler(HLEventHandler h) {
        handlers.addElement(h);
    }

    public void setCryptographer(SimpleCrypto c) {
        cryptographer = c;
    }

    public void setCryptoKey(String key) {
        cryptoKey = key;
    }

    String crypt(String text) {
        return (cryptographer == null || cryptoKey == null) ? text : cryptographer.crypt(text, cryptoKey);
    }

    public void sendChat(String text) throws IOException {
        send(new Object[] { "chat", newTask(), crypt(text) });
    }

    public void sendChatAction(String text) throws IOException {
        send(new Object[] { "action", newTask(), crypt(text) });
    }

    public void sendMessage(int sock, String text) throws IOException {
        send(new Object[] { "msg", newTask(), new Integer(sock), text });
    }

    public String getNews() throws IOException, HLException {
        return (String) request(new Object[] { "news", newTask() });
    }

    public void postNews(String text) throws IOException {
        send(new Object[] { "post", newTask(), text });
    }

    public HLProtocol.hx_userlist_hdr[] getUserList() throws IOException, HLException {
        return (HLProtocol.hx_userlist_hdr[]) request(new Object[] { "users", newTask() });
    }

    public HLProtocol.hx_filelist_hdr[] getFileList(String path) throws IOException, HLException {
        return (HLProtocol.hx_filelist_hdr[]) request(new Object[] { "list", newTask(), path });
    }

    public void sendFileDelete(String path) throws IOException {
        send(new Object[] { "delete", newTask(), path });
    }

    public void sendDirectoryCreate(String path) throws IOException {
        send(new Object[] { "mkdir", newTask(), path });
    }

    /**
     * Fetches path into local on a thread of its own, chunk by chunk, and returns the task at once.
     */
    public int requestFile(final String path, final File local, final HLEventHandler h) {
        final Integer task = newTask();
        new Thread(new Runnable() {
            public void run() {
                FileOutputStream f = null;
                try {
                    long done = 0, total;
                    byte[] b;
                    do {
                        Object[] chunk = (Object[]) request(new Object[] { "get", task, path, new Long(done) });
                        if (f == null) {
                            if (local.getParentFile() != null) local.getParentFile().mkdirs();
                            f = new FileOutputStream(local);
                        }
                        b = (byte[]) chunk[0];
                        total = ((Long) chunk[1]).longValue();
                        f.write(b);
                        done += b.length;
                        h.handleTransferProgress(task.intValue(), done, total);
                    } while (done < total && b.length > 0);
                } catch (Exception e) {
                    failed(task, e, h);
                } finally {
                    try {
                        if (f != null) f.close();
                    } catch (IOException e) { }
                }
            }
        }).start();
        return task.intValue();
    }

    /**
     * Sends local into the server folder on a thread of its own, chunk by chunk, and returns the
     * task at once.
     */
    public int sendFile(final String folder, final File local, final HLEventHandler h) {
        final Integer task = newTask();
        new Thread(new Runnable() {
            public void run() {
                try {
                    FileInputStream f = new FileInputStream(local);
                    long done = 0, total = local.length();
                    byte[] b = new byte[16384];
                    int n;
                    try {
                        do {
                            n = Math.max(f.read(b), 0);
                            request(new Object[] { "put", task, folder + ":" + local.getName(), Arrays.copyOf(b, n), Boolean.valueOf(done == 0) });
                            done += n;
                            h.handleTransferProgress(task.intValue(), done, total);
                        } while (done < total && n > 0);
                    } finally {
                        f.close();
                    }
                } catch (Exception e) {
                    failed(task, e, h);
                }
            }
        }).start();
        return task.intValue();
    }

    /**
     * A transfer's error goes to every handler as a task error, handed on holding the lock of the
     * transfer's own handler: a caller that learns the task number under that lock has taken it
     * in before its error comes.
     */
    void failed(Integer task, Exception e, HLEventHandler h) {
        synchronized (h) {
            taskError(task, e);
        }
    }

    synchronized Integer newTask() {
        return new Integer(nextTask++);
    }

    void send(Object[] msg) throws IOException {
        if (out == null) throw new IOException("Not connected");
        synchronized (out) {
            out.writeObject(msg);
            out.reset();
            out.flush();
        }
    }

    /**
     * Sends msg and waits for the answer to its task: the result, or an HLException with the
     * server's error.
     */
    Object request(Object[] msg) throws IOException, HLException {
        Object task = msg[1];
        Object[] reply;
        waiting.addElement(task);
        try {
            send(msg);
            synchronized (replies) {
                while (connected && !replies.containsKey(task)) replies.wait();
                reply = (Object[]) replies.remove(task);
            }
        } catch (InterruptedException e) {
            throw new IOException(e.toString());
        } finally {
            waiting.removeElement(task);
        }
        if (reply == null) throw new IOException("The connection is closed");
        if (reply[0].equals("error")) throw new HLException((String) reply[2]);
        return reply[2];
    }

    void taskError(Integer task, Exception e) {
        String error = e instanceof HLException ? e.getMessage() : e.toString();
        Vector hs = (Vector) handlers.clone();
        for (int i = 0; i < hs.size(); i++)
            ((HLEventHandler) hs.elementAt(i)).handleTaskError(task.intValue(), error);
    }

    /**
     * Reads the server's messages: answers go to the callers waiting for them (an error nobody
     * waits for is a task error), the rest are events for every handler.
     */
    public void run() {
        try {
            while (true) {
                Object[] m = (Object[]) in.readObject();
                String cmd = (String) m[0];
                if (cmd.equals("reply") || cmd.equals("error")) {
                    if (waiting.contains(m[1])) {
                        synchronized (replies) {
                            replies.put(m[1], m);
                            replies.notifyAll();
                        }
                    } else if (cmd.equals("error")) {
                        taskError((Integer) m[1], new HLException((String) m[2]));
                    }
                    continue;
                }
                Vector hs = (Vector) handlers.clone();
                for (int i = 0; i < hs.size(); i++) {
                    HLEventHandler h = (HLEventHandler) hs.elementAt(i);
                    if (cmd.equals("chat"))
                        h.handleChat("\n" + m[1] + ": " + crypt((String) m[2]));
                    else if (cmd.equals("action"))
                        h.handleChat("\n *** " + m[1] + " " + crypt((String) m[2]));
                    else if (cmd.equals("msg"))
                        h.handleMessage(((Integer) m[1]).intValue(), (String) m[2], (String) m[3]);
                    else if (cmd.equals("agreement"))
                        h.handleAgreement((String) m[1]);
                    else if (cmd.equals("join"))
                        h.handleUserChange(((Integer) m[1]).intValue(), (String) m[2]);
                    else if (cmd.equals("leave"))
                        h.handleUserLeave(((Integer) m[1]).intValue(), (String) m[2]);
                    else if (cmd.equals("news"))
                        h.handleNewsPost((String) m[1]);
                }
            }
        } catch (Exception e) {
            connected = false;
            synchronized (replies) {
                replies.notifyAll();
            }
            if (!closed) {
                Vector hs = (Vector) handlers.clone();
                for (int i = 0; i < hs.size(); i++)
                    ((HLEventHandler) hs.elementAt(i)).handleDisconnect(e instanceof EOFException ? "closed by the server" : e.toString());
            }
        }
    }
}
