/*
 * Builds a window with an address field, a Reload button and a server list, sized and placed from
 * the "Tracker" entries in the options. Reload or Enter starts run() on a new thread, which parses
 * host and port, fetches the tracker's server rows and fills the list. A double-click maps the
 * selected row to the same index in servers and opens a guest connection using that entry's
 * elements 1 and 2. close() saves the position and size into the options and hides the window.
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
import java.io.IOException;

import wasbeer.hotline.HLTracker;
import wasbeer.utils.TextUtils;

/**
 * Lists the servers a tracker knows. Double-clicking one connects to it as guest.
 */
public class FancyTrackerInterface implements ActionListener, WindowListener, Runnable {
    TextField address;
    Button reload;
    Options fancyOptions;
    Frame f;
    /**
     * Rows in list and entries in servers share indices.
     */
    List list;
    Thread getter;
    /**
     * Empty until the first load, so a double-click before that finds no row to select.
     */
    String[][] servers = new String[0][];

    public FancyTrackerInterface(Options options) {
        fancyOptions = options;

        f = new Frame("Tracker");

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        f.setLayout(gbl);

        gbc.weightx = 1.0d;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.fill = gbc.HORIZONTAL;
        address = new TextField("", 30);
        address.addActionListener(this);
        f.add(address, gbc);

        gbc.gridx = 1; gbc.weightx = 0.0d;
        gbc.fill = gbc.NONE;
        reload = new Button("Reload");
        reload.addActionListener(this);
        f.add(reload, gbc);

        list = new List();
        list.setFont(new Font("Courier", Font.PLAIN, 12));
        list.addActionListener(this);

        gbc.gridx = 0; gbc.gridy = 1; gbc.gridwidth = 2;
        gbc.weightx = 1.0d; gbc.weighty = 1.0d;
        gbc.fill = gbc.BOTH;
        f.add(list, gbc);

        f.pack();
        // Set after pack, so the stored size replaces the packed one.
        f.setLocation(fancyOptions.getWindowLocation("Tracker"));
        f.setSize(fancyOptions.getWindowDimension("Tracker"));
        f.addWindowListener(this);
        f.show();
    }

    /**
     * Asks the tracker in the address field (host, or host:port with 5498 as the default port)
     * for its servers.
     */
    public void run() {
        reload.setEnabled(false);
        // The list and the array are cleared together before the fetch, so their indices still
        // match if the fetch fails.
        list.removeAll();
        servers = new String[0][];

        String host = address.getText().trim();
        int port = 5498;
        try {
            if (host.indexOf(":") != -1) {
                // Splits at the first colon: "h:5500" gives port 5500 and host "h"; with no colon
                // the port stays 5498.
                port = Integer.parseInt(host.substring(host.indexOf(":") + 1));
                host = host.substring(0, host.indexOf(":"));
            }
            servers = HLTracker.getServerList(host, port);
            for (int i = 0; i < servers.length; i++)
                list.add(TextUtils.pad(servers[i][0], 24) + TextUtils.pad(servers[i][3], 5) + servers[i][4]);
        } catch (IOException e) {
            // The message quotes the address exactly as typed, including any port.
            new FancyError(fancyOptions, "Could not reach the tracker " + address.getText() + " (" + e + ")", null);
        }
        // Reached after a normal fetch or an IOException, so the button comes back in both cases.
        reload.setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        // An AWT List fires an action event on a double-click; any other source is the address
        // field or Reload.
        if (e.getSource() == list) {
            // -1 means no row is selected, so nothing is opened.
            int i = list.getSelectedIndex();
            if (i != -1)
                new FancyConnector(fancyOptions, servers[i][1], Integer.parseInt(servers[i][2]), "guest", "");
        } else if (getter == null || !getter.isAlive()) {
            // Reload, or Enter in the address field; ignored while a list is loading.
            getter = new Thread(this);
            // Disabled before the thread starts as well as in run(), so a second click cannot
            // start another load in between.
            reload.setEnabled(false);
            getter.start();
        }
    }

    public void close() {
        // Position and size go into the options before hiding, so they can be reused the next time
        // the window is built.
        fancyOptions.setWindowLocation("Tracker", f.getLocation());
        fancyOptions.setWindowDimension("Tracker", f.getSize());
        f.setVisible(false);
    }

    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowClosing(WindowEvent e) { close(); }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
    /**
     * Shows the same frame again, with the list as it was last filled.
     */
    public void show() { f.show(); }
}
