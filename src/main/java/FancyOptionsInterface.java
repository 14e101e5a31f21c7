/*
 * Fills a form with the current values of the given Options, centres it on the screen and shows
 * it. OK copies every field back through the Options setters and hides the form. The close box
 * hides it without saving, and show() reopens it with whatever the fields last held rather than a
 * fresh read of the options. Nothing is written to disk here.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dimension;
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

/**
 * Form for the nick, icon, bookmark and download folders, colour and chat log; OK writes them into
 * the options.
 */
public class FancyOptionsInterface implements ActionListener, WindowListener {
    TextField nick, icon, bookmarkPath, downloadPath;
    Checkbox colorEnabled, logEnabled;
    Button ok;
    Options fancyOptions;
    Frame f;

    public FancyOptionsInterface(Options options) {
        fancyOptions = options;

        f = new Frame("Options");
        f.setLayout(new BorderLayout());

        Panel p = new Panel();
        // Zero rows with two columns lets the grid add one row per label and field pair; the two
        // checkboxes share the last row.
        p.setLayout(new GridLayout(0, 2, 4, 4));

        p.add(new Label("Nick:"));
        nick = new TextField(fancyOptions.getNick(), 20);
        p.add(nick);

        p.add(new Label("Icon:"));
        // The icon is held as text and only parsed when OK is pressed.
        icon = new TextField(Integer.toString(fancyOptions.getIcon()));
        p.add(icon);

        p.add(new Label("Bookmarks folder:"));
        bookmarkPath = new TextField(fancyOptions.getBookmarkPath());
        p.add(bookmarkPath);

        p.add(new Label("Downloads folder:"));
        downloadPath = new TextField(fancyOptions.getDownloadPath());
        p.add(downloadPath);

        colorEnabled = new Checkbox("Colour", fancyOptions.isColorEnabled());
        p.add(colorEnabled);
        logEnabled = new Checkbox("Chat log", fancyOptions.isLogEnabled());
        p.add(logEnabled);

        f.add(p, "Center");

        Panel buttons = new Panel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        ok = new Button("OK");
        ok.addActionListener(this);
        buttons.add(ok);
        f.add(buttons, "South");

        f.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension w = f.getSize();
        // Centres the packed form on the screen.
        f.setLocation((d.width/2)-(w.width/2), (d.height/2)-(w.height/2));
        f.addWindowListener(this);
        f.show();
    }

    /**
     * OK writes the fields into the options and hides the form; an icon that is not a number
     * leaves the icon as it was.
     */
    public void actionPerformed(ActionEvent e) {
        // The nick and both folders are stored exactly as typed, with no trimming or emptiness
        // check.
        fancyOptions.setNick(nick.getText());
        try {
            // Spaces are trimmed first, so " 128 " is accepted; "abc" or a number beyond int range
            // throws.
            fancyOptions.setIcon(Integer.parseInt(icon.getText().trim()));
        } catch (NumberFormatException ex) {
            // Puts the stored icon back into the field so the form matches the options again;
            // typing "x" over 128 shows 128 once more.
            icon.setText(Integer.toString(fancyOptions.getIcon()));
        }
        fancyOptions.setBookmarkPath(bookmarkPath.getText());
        fancyOptions.setDownloadPath(downloadPath.getText());
        fancyOptions.setColorEnabled(colorEnabled.getState());
        fancyOptions.setLogEnabled(logEnabled.getState());
        f.setVisible(false);
    }

    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    /**
     * Hides instead of disposing, so unsaved edits stay in the fields until OK or the next show.
     */
    public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
    public void show() { f.show(); }
}
