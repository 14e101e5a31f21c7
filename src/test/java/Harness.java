import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.security.Permission;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;

import server.HLServer;

import static org.junit.Assert.fail;

/**
 * Shared by the tests: the stand-in server on a free port, and windows driven by their events.
 */
public class Harness {
    Vector servers = new Vector();

    /** Options that remember the clips they were asked to play. */
    static class RecordingOptions extends FancyOptions {
        Vector played = new Vector();
        RecordingOptions(String nick) { setNick(nick); }
        public void playAudioClip(String name) { played.addElement(name); super.playAudioClip(name); }
    }

    /** A fresh folder in the test's working folder. */
    static File folder(String name) {
        File f = new File(name);
        delete(f);
        f.mkdirs();
        return f;
    }

    static void delete(File f) {
        File[] inside = f.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) delete(inside[i]);
        f.delete();
    }

    HLServer server(File folder, String agreement) throws Exception {
        HLServer s = new HLServer(0, folder, agreement);
        servers.addElement(s);
        return s;
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < servers.size(); i++) ((HLServer) servers.elementAt(i)).close();
        waitFor(Harness::connectionsClosed);
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) ws[i].dispose();
    }

    /** Whether every connection window is gone: they close on the program's own threads, and a second dispose of one could hang. */
    static boolean connectionsClosed() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++) {
            WindowListener[] ls = ws[i].getWindowListeners();
            for (int j = 0; j < ls.length; j++)
                if (ws[i].isDisplayable() && ls[j] instanceof FancyConnectionInterface) return false;
        }
        return true;
    }

    /** Connects through the Connect form, as a user does, and waits for the connection window. */
    static FancyMachine connect(FancyOptions o, int port) {
        final FancyConnectInterface form = new FancyConnectInterface(o);
        form.server.setText("localhost");
        form.port.setText("" + port);
        final int before = o.machines == null ? 0 : o.machines.size();
        press(form.connect);
        waitFor(() -> o.machines != null && o.machines.size() > before);
        final FancyMachine m = (FancyMachine) o.machines.lastElement();
        waitFor(() -> ui(m).files.isEnabled() && ui(m).fancyUsers != null);
        return m;
    }

    static FancyConnectionInterface ui(Machine m) {
        return (FancyConnectionInterface) m.getInterface();
    }

    static void press(Button b) {
        fire(b, b.getLabel(), 0);
    }

    static void enter(TextComponent t, String text) {
        t.setText(text);
        fire(t, text, 0);
    }

    static void doubleClick(java.awt.List l, int row) {
        l.select(row);
        fire(l, l.getItem(row), 0);
    }

    static void fire(Component c, String command, int modifiers) {
        ActionEvent e = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, command, modifiers);
        ActionListener[] ls = c.getListeners(ActionListener.class);
        for (int i = 0; i < ls.length; i++) ls[i].actionPerformed(e);
    }

    /** Moves w once the window system has placed it, so no late report of its first place wins. */
    static void moveTo(final Window w, int x, int y) {
        try { Thread.sleep(300); } catch (InterruptedException e) { }
        w.setLocation(x, y);
        waitFor(() -> w.getX() == x && w.getY() == y);
    }

    static void close(Window w) {
        WindowListener[] ls = w.getWindowListeners();
        for (int i = 0; i < ls.length; i++) ls[i].windowClosing(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
    }

    /** Runs r on a thread of its own, for actions that open a modal dialog. */
    static Thread later(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        return t;
    }

    /** The modal dialog titled title, once t waits on it (an earlier answer would be lost). */
    static Window modal(final Thread t, String title) {
        Window w = window(title);
        waitFor(() -> t.getState() == Thread.State.WAITING);
        try { Thread.sleep(300); } catch (InterruptedException e) { }
        return w;
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
        fail("timed out");
    }

    /** The newest showing window whose title starts with title. */
    static Window window(final String title) {
        final Window[] found = new Window[1];
        waitFor(() -> {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++) {
                String t = ws[i] instanceof Frame ? ((Frame) ws[i]).getTitle() : ws[i] instanceof java.awt.Dialog ? ((java.awt.Dialog) ws[i]).getTitle() : "";
                if (ws[i].isShowing() && t.startsWith(title)) found[0] = ws[i];
            }
            return found[0] != null;
        });
        return found[0];
    }

    static boolean showing(String title) {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i].isShowing() && ws[i] instanceof Frame && ((Frame) ws[i]).getTitle().startsWith(title)) return true;
        return false;
    }

    /** The first component of that class below c, or the button with that label. */
    static Component find(Container c, Class type, String label) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]) && (label == null || ((Button) cs[i]).getLabel().equals(label))) return cs[i];
            if (cs[i] instanceof Container) {
                Component k = find((Container) cs[i], type, label);
                if (k != null) return k;
            }
        }
        return null;
    }

    /** Waits for an error window whose text contains text, and returns that text. */
    static String error(final String text) {
        final String[] found = new String[1];
        waitFor(() -> {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i].isShowing() && ws[i] instanceof Frame && ((Frame) ws[i]).getTitle().equals("Error")
                    && ((TextArea) ((Frame) ws[i]).getComponent(0)).getText().indexOf(text) != -1)
                    found[0] = ((TextArea) ((Frame) ws[i]).getComponent(0)).getText();
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs r with System.exit refused, as quitting ends with it. */
    static void withoutExit(Runnable r) {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            r.run();
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(null);
        }
    }
}
