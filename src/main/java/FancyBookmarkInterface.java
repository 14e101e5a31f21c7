/*
 * Shows a window listing the bookmark files in the options' bookmark directory, and starts
 * connections from them. The constructor builds the frame and starts a background thread running
 * run() to fill the list. Reload starts a new thread once the previous one has finished. The list
 * rows and the bookmarks vector are filled in the same order, so a selected row index picks the
 * matching HLBookmarkFile. Activating a row connects at once, or with Alt held opens a prefilled
 * connect form instead. close() stores the window's place and size in the options before hiding
 * it.
 */
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import wasbeer.hotline.HLBookmarkFile;

public class FancyBookmarkInterface implements ActionListener, WindowListener, Runnable {
    TextField server, port, login, password;
    Button connect, reload;
    Machine fancyMachine;
    Options fancyOptions;
    Frame f;
    List list;
    Thread getter;
    Vector bookmarks;

    public FancyBookmarkInterface(Options options) {
        fancyOptions = options;

        f = new Frame("Bookmarks");

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        f.setLayout(gbl);

        gbc.weightx = 1.0d;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.fill = gbc.NONE;
        gbc.anchor = gbc.WEST;
        reload = new Button("Reload");
        reload.addActionListener(this);
        f.add(reload, gbc);

        list = new List();
        list.setFont(new Font("Courier", Font.PLAIN, 12));
        list.addActionListener(this);

        gbc.gridx = 0; gbc.gridy = 1;
        gbc.weightx = 1.0d; gbc.weighty = 1.0d;
        gbc.fill = gbc.BOTH;
        f.add(list, gbc);

        f.pack();
        // Place and size are read under the key Bookmarks, the same key close() writes back, so
        // the window reopens where it was left.
        f.setLocation(fancyOptions.getWindowLocation("Bookmarks"));
        f.setSize(fancyOptions.getWindowDimension("Bookmarks"));
        f.addWindowListener(this);
        f.show();

        // the loader thread uses the vector, so it must exist before it starts
        bookmarks = new Vector();

        getter = new Thread(this);
        getter.start();
    }

    /**
     * Asynchronous get and parse all the bookmarks in the current bookmark
     * directory
     */
    public void run() {
        reload.setEnabled(false);
        list.removeAll();
        // Both are emptied together so a list row and its vector element always share an index
        // when a load starts.
        bookmarks.removeAllElements();

        File dir = new File(fancyOptions.getBookmarkPath());
        if (dir.exists()) {
            String dircontent[] = dir.list();
                // A name is shown only if HLBookmarkFile could read it; files that throw
                // IOException are skipped before either add, keeping list and vector in step.
                for (int i = 0; i < dircontent.length; i++) {
                    HLBookmarkFile bmf = null;
                    try {
                        bmf = new HLBookmarkFile(new File(dir, dircontent[i]));
                        list.add(dircontent[i]);
                        bookmarks.addElement(bmf);
                    } catch (IOException e) { } finally {
                        if (bmf!=null) bmf.close();
                    }
                }
            }
            // Turned back on only after the whole directory is read, so a reload cannot overlap a
            // load in progress.
            reload.setEnabled(true);
    }

    /**
     * Either request the bookmarks to be asynced to the AWT, if reload was
     * pressed, or start a connection to the selected server.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Reload")) {
            // A press while the loader thread is still alive is ignored.
            if (getter.isAlive() == false) {
                getter = new Thread(this);
                // Disabled here as well, before the thread starts, so a second press before it runs
                // is blocked and its own re-enabling comes last.
                reload.setEnabled(false);
                getter.start();
            }
        } else {
            int i = list.getSelectedIndex();
            // Row i matches vector element i because run adds each readable file to both at the
            // same time.
            HLBookmarkFile bmf = (HLBookmarkFile)bookmarks.elementAt(i);
            String address = bmf.get("address");
            int port;
            // An address like host:6000 is split into host and port 6000; an address without a
            // colon gets port 5500.
            if (address.indexOf(":")!=-1) {
                port = new Integer(address.substring(address.indexOf(":")+1)).intValue();
                address = address.substring(0, address.indexOf(":"));
            } else {
                port = 5500;
            }
            // Alt held opens the connect form with these values so they can be edited first; it is
            // created with destroy set, so it is disposed when done.
            if ((e.getModifiers() & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK) {
                new FancyConnectInterface(
                    fancyOptions, address, new Integer(port).toString(),
                    bmf.get("login"), bmf.get("password"), true
                );
            } else {
                new FancyConnector(
                    fancyOptions, address, port, bmf.get("login"), bmf.get("password")
                );
            }
        }
    }

    /**
     * Saves place and size to the options, then only hides the frame; show() can bring it back
     * with its list intact.
     */
    public void close() {
        fancyOptions.setWindowLocation("Bookmarks", f.getLocation());
        fancyOptions.setWindowDimension("Bookmarks", f.getSize());
        f.setVisible(false);
    }

    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }

    /**
     * Window was closed, so shut down this window.
     */
    public void windowClosing(WindowEvent e) { close(); }

    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
    public void show() { f.show(); }
}
