/*
 * Shows a form for server, port, login and password. It either starts a FancyConnector with the
 * entered values, or saves them as a bookmark file in the options' bookmark directory. The
 * one-argument constructor opens a blank form with port 5500 and login guest. The full constructor
 * prefills the form, as the bookmark window does. The destroy flag decides whether hiding the form
 * after Connect or on window closing also disposes it. A form kept alive that way can be shown
 * again with show().
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import wasbeer.hotline.HLBookmarkFile;

public class FancyConnectInterface implements ActionListener, WindowListener {
    TextField server, port, login, password;
    Button connect, save;
    Machine fancyMachine;
    Options fancyOptions;
    Frame f;
    /**
     * When true the frame is disposed once hidden, for one-off forms; when false it is kept for
     * reuse.
     */
    boolean destroy_on_close;

    public FancyConnectInterface(Options options) {
        this(options, "", "5500", "guest", "", false);
    }

    public FancyConnectInterface(Options options, String the_server, String the_port, String the_login, String the_password, boolean destroy) {
        destroy_on_close = destroy;
        fancyOptions = options;

        f = new Frame("Connect to...");
        f.setLayout(new BorderLayout());

        Panel p = new Panel();
        p.setLayout(new GridLayout(0, 2, 4, 4));

        p.add(new Label("Server:"));
        server = new TextField(the_server);
        server.addActionListener(this);
        p.add(server);

        p.add(new Label("Port:"));
        port = new TextField(the_port);
        port.addActionListener(this);
        p.add(port);

        p.add(new Label("Login:"));
        login = new TextField(the_login);
        login.addActionListener(this);
        p.add(login);

        p.add(new Label("Password:"));
        password = new TextField(the_password);
        password.addActionListener(this);
        password.setEchoChar('*');
        p.add(password);

        f.add(p, "Center");

        Panel
            left = new Panel(), right = new Panel(), buttons = new Panel();
        left.setLayout(new FlowLayout(FlowLayout.LEFT));
        right.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttons.setLayout(new GridLayout(0, 2, 2, 2));

        connect = new Button("Connect");
        connect.addActionListener(this);
        right.add(connect);

        save = new Button("Save...");
        save.addActionListener(this);
        left.add(save);

        buttons.add(left);
        buttons.add(right);

        f.add(buttons, "South");
        f.pack();

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension w = f.getSize();

        // Centers the packed window on the screen; a 300x200 window on a 1024x768 screen lands at
        // (362, 284).
        f.setLocation((d.width/2)-(w.width/2), (d.height/2)-(w.height/2));
        f.addWindowListener(this);
        f.show();
    }

    /**
     * Either connect to the entered server, or save the entered data as a
     * bookmark
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Connect")) {
            int thePort;
            // The port is parsed before the form closes, so non-numeric text is reported and the
            // form stays open to mend it.
            try {
                thePort = new Integer(port.getText()).intValue();
            } catch (NumberFormatException nfe) {
                new FancyError(fancyOptions, "The port " + port.getText() + " is not a number.", null);
                return;
            }
            f.setVisible(false);
            // The connection starts only after the form is hidden, so the form never stays up
            // while connecting.
            if (destroy_on_close) f.dispose();
            new FancyConnector(
                fancyOptions,
                server.getText(),
                thePort,
                login.getText(),
                password.getText()
            );
        } else if (e.getActionCommand().equals("Save...")) {
            // The save dialog opens in the options' bookmark directory, where the bookmark window
            // looks for files.
            FileDialog fd = new FileDialog(f, "Save Bookmark", FileDialog.SAVE);
            fd.setDirectory(fancyOptions.getBookmarkPath());
            fd.show();

            // getFile() returns null when the dialog is cancelled, and then nothing is written.
            String save_file = fd.getFile();
            if (save_file != null) {
                try {
                    HLBookmarkFile bmf = new HLBookmarkFile();
                    String address = server.getText();
                    // The port is stored as host:port unless its field is empty. The bookmark
                    // window splits that back apart and uses port 5500 when no colon is present.
                    if (!port.getText().equals("")) address = new StringBuffer(address).append(":").append(port.getText()).toString();
                    bmf.put("address", address);
                    bmf.put("login", login.getText());
                    bmf.put("password", password.getText());
                    // Written under the options' bookmark path with the file name chosen in the
                    // dialog.
                    bmf.save(new File(new StringBuffer(fancyOptions.getBookmarkPath()).append("/").append(save_file).toString()));
                } catch (IOException ex) {
                    // A write failure is only printed to the console; the form stays open with its
                    // values.
                    System.out.println(new StringBuffer("Exception writing bookmark ").append(save_file).append(": ").append(ex).toString());
                }
            }
        }
    }

    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }

    /**
     * Window was closed, so shut down this window.
     */
    public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); if (destroy_on_close) f.dispose(); }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
    /**
     * Shows the frame again; meant for forms created with destroy set to false, whose frame is
     * kept after hiding.
     */
    public void show() { f.show(); }
}
