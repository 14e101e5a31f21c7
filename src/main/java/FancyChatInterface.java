/*
 * Shows one chat window for the server connection held by a Machine. The window registers itself
 * as an event handler on the Machine's connection, and incoming lines arrive through handleChat.
 * They are appended to a read-only text area, and also to a log file while the Log box is ticked.
 * Entered text is sent back as plain chat or as a chat action. Windows opened in turn are cascaded
 * across the screen using static x and y shared by every instance and guarded by the static lock.
 * writeLog and closeLog synchronize on the instance so a write never meets a half-closed writer.
 * Drawing, showing and appending synchronize on the text area.
 */
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import wasbeer.hotline.HLEventAdapter;
import wasbeer.macfiles.MacFileUtils;
import wasbeer.utils.TextUtils;

public class FancyChatInterface extends HLEventAdapter implements ActionListener, WindowListener, ItemListener {
    /**
     * Next window position shared by all chat windows; x of 0 means no window has been placed yet.
     */
    static int x = 0;
    static int y = 0;
    /**
     * Shared monitor for the constructor, so two windows opened at once do not read and move the
     * same position.
     */
    static Integer lock = new Integer(0);
    TextArea chat;
    TextField input;
    Checkbox logEnabled;
    Machine fancyMachine;
    Frame chatFrame;
    FileWriter logWriter;

    public FancyChatInterface(Machine machine) { synchronized (lock) {
        fancyMachine = machine;

        chatFrame = new Frame(new StringBuffer("Chat (").append(fancyMachine.getServerName()).append(")").toString());
        chatFrame.setBackground(fancyMachine.getSchemeColor("background"));
        chatFrame.setForeground(fancyMachine.getSchemeColor("foreground"));

        chat = new TextArea(" ", 10, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
        chat.setFont(new Font("Courier", Font.PLAIN, 10));
        chat.setEditable(false);

        input = new TextField(" ");
        input.setFont(new Font("Courier", Font.PLAIN, 10));
        input.addActionListener(this);
        input.requestFocus();

        logEnabled = new Checkbox("", fancyMachine.getOptions().isLogEnabled());
        logEnabled.addItemListener(this);

        Panel p2 = new Panel();
        p2.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = gbc.EAST;
        gbc.insets = new Insets(0, 2, 0, 2);
        p2.add(logEnabled, gbc);
        gbc.gridx = 1; p2.add(new Label("Log      "), gbc);

        Panel p = new Panel();
        p.setLayout(new BorderLayout());
        p.add(input, "Center");
        p.add(p2, "East");

        chatFrame.setLayout(new BorderLayout());
        chatFrame.add(chat, "Center");
        chatFrame.add(p, "South");
        chatFrame.pack();

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension w = chatFrame.getSize();

        // The first window starts at 2% of the screen in each direction; on a 1000x800 screen that
        // is (20, 16).
        if (x==0) { x = (d.width/100)*2; y = (d.height/100)*2; }

        chatFrame.setLocation(x, y);
        chatFrame.addWindowListener(this);
        chatFrame.show();

        // Moves the shared position by this window's width. Past 60% of the screen width it wraps
        // to the left edge one window lower; past 60% of the height it returns to the top, half a
        // width further right. Example: on a 1000-wide screen with 400-wide windows, x goes 20 to
        // 420, which exceeds 600 minus 400, so x resets to 20 and y grows by the height.
        synchronized (lock) {
            x += w.width;
            if (x > ((d.width/100)*60)-w.width) { x = (d.width/100)*2; y += w.height; }
            if (y > ((d.height/100)*60)-w.height) { y = (d.height/100)*2; x += w.width/2; }
        }

        // The checkbox starts from the same option, so the log is open exactly when the box begins
        // ticked.
        if (fancyMachine.getOptions().isLogEnabled()) openLog();

        // Registered last, so handleChat only runs once the window and log are set up.
        fancyMachine.getHLC().addHLEventHandler(this);
    } }

    public void close() {
        // closeLog nulls the writer, so later handleChat calls skip writing; writeLog and closeLog
        // share the window's lock, so a write never meets a writer closed halfway.
        closeLog(); synchronized(chat) { chatFrame.setVisible(false); chatFrame.dispose(); }
    }

    /**
     * Logging follows the checkbox state, not the saved option, so ticking the box in one window
     * affects only that window.
     */
    public void handleChat(String msg) {
        synchronized (chat) {
            fancyMachine.playAudio("receivechat");
            chat.append(msg);
        }

        if (logEnabled.getState()) {
            writeLog(msg);
        }
    }

    private String filter(String msg) {
        byte b[];
        b = msg.getBytes();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            if (Character.isISOControl((char)b[i]) == false)
            sb.append((char)b[i]);
        }
        return sb.toString();
    }

    /**
     * Ticking opens the log file and unticking closes it.
     */
    public void itemStateChanged(ItemEvent e) {
        System.out.println(e);
        if (e.getStateChange() == ItemEvent.SELECTED) openLog(); else closeLog();
    }

    /**
     * CR and LF are turned into spaces so each message fills one log line, prefixed with the date
     * and time in the default DateFormat and three spaces. Nothing is written while no writer is
     * open.
     */
    private synchronized void writeLog(final String s) {
        if (logWriter != null) {
            String stripped_crlf = TextUtils.findAndReplace(s, "\r", " ");
            stripped_crlf = TextUtils.findAndReplace(stripped_crlf, "\n", " ");
            final String line =
                new StringBuffer(
                    DateFormat.getInstance().format(new Date(System.currentTimeMillis())))
                    .append("   ")
                    .append(stripped_crlf)
                    .append(System.getProperty("line.separator"))
                .toString();

            try {
                logWriter.write(line, 0, line.length());
                logWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openLog() {
        try {
            final File logDirectory = new File("Log");
            if (!logDirectory.exists()) logDirectory.mkdir();
            // One file per server, named after getServer() inside a Log directory that is created
            // when missing.
            final File logFile = new File(logDirectory, new StringBuffer("Chat (").append(fancyMachine.getServer()).append(")").toString());
            // The second argument appends when the file already exists, so earlier sessions are
            // kept.
            logWriter = new FileWriter(logFile.getPath(), logFile.exists());
            // Marks the file as Mac text so it opens in a text editor there.
            MacFileUtils.setFileTypeAndCreator(
                logFile,
                "TEXT".getBytes(),
                "ttxt".getBytes()
            );
            // Each session begins with a blank line and a dated header naming the server,
            // separating it from earlier sessions in the same file.
            final String line =
                new StringBuffer(System.getProperty("line.separator"))
                    .append(DateFormat.getInstance().format(new Date(System.currentTimeMillis())))
                    .append("   Chatlog started: ")
                    .append(fancyMachine.getServerName())
                    .append(System.getProperty("line.separator"))
                .toString();
            logWriter.write(line, 0, line.length());
            logWriter.flush();
        } catch (IOException e) {
            // On failure a writer already opened is closed and the checkbox is unticked, so
            // handleChat stops trying to log.
            closeLog();
            logEnabled.setState(false);
            fancyMachine.getInterface().error(new StringBuffer("Could not open logfile: ").append(e.getMessage()).toString());
        }
    }

    /**
     * Sets the writer to null even after a failed close, and does nothing else when no writer is
     * open, so calling it twice is harmless.
     */
    private synchronized void closeLog() {
        if (logWriter != null) {
            try {
                logWriter.flush();
                logWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logWriter = null;
    }

    /**
     * The input was enter, so send on the text in the textbox to the server
     */
    public void actionPerformed(ActionEvent e) {
        // Resets the field's colors to the current scheme before each send.
        input.setBackground(fancyMachine.getSchemeColor("background"));
        input.setForeground(fancyMachine.getSchemeColor("foreground"));

        // Empty or whitespace-only input sends nothing and leaves the field as it is.
        if (input.getText().trim().equals("")) { } else {
            try {
                // Sent as an action when Alt is held, or when the text starts with "/me " followed
                // by at least one more character. The prefix is dropped, so "/me waves" sends
                // "waves"; with Alt alone the whole text is sent.
                if (((e.getModifiers() & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK)
                    || ((input.getText().length()>4)&&(input.getText().substring(0,4).equals("/me "))))
                    fancyMachine.getHLC().sendChatAction(input.getText().startsWith("/me ") ? input.getText().substring(4) : input.getText());
                else
                    fancyMachine.getHLC().sendChat(input.getText());
                // Cleared to a single space only after a successful send, so failed text stays in
                // the field to retry.
                input.setText(" ");
                input.setCaretPosition(0);
            } catch (IOException ex) {
                ex.printStackTrace();
                fancyMachine.getInterface().error(ex);
            }
        }
    }

    /**
     * Reapplies the scheme's background and foreground, for when the color scheme changes while
     * the window is open.
     */
    public void update() {
        synchronized (chat) {
            chatFrame.setBackground(fancyMachine.getSchemeColor("background"));
            chatFrame.setForeground(fancyMachine.getSchemeColor("foreground"));
            chatFrame.repaint();
        }
    }

    public void show() {
        synchronized (chat) {
            input.requestFocus();
            chatFrame.show();
        }
    }

    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }

    /**
     * Window was closed, so hide this window.
     */
    public void windowClosing(WindowEvent e) { e.getWindow().setVisible(false); }

    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
}
