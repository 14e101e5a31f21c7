/*
 * Tests starting the program, the Options window, saving options and window places on quit, where
 * the error window is placed, and sounds. Options are read back from the gzipped serialized
 * Options file, and window places are checked after moving the window.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Color;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.io.ByteArrayInputStream;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartAndOptionsTest extends Harness {

    /** Presses Options in the main window and returns the nick the Options window shows. */
    static String nickShownByMainWindow() {
        Frame f = (Frame) window("Fancy");
        // The main window's first four components are these buttons, in this order.
        assertEquals("Options", ((Button) f.getComponent(0)).getLabel());
        assertEquals("Connect to...", ((Button) f.getComponent(1)).getLabel());
        assertEquals("Tracker", ((Button) f.getComponent(2)).getLabel());
        assertEquals("Bookmarks", ((Button) f.getComponent(3)).getLabel());
        press((Button) f.getComponent(0));
        return ((TextField) find((Frame) window("Options"), TextField.class, null)).getText();
    }

    @Test
    public void startWithoutOptionsOpensMainWindowWithDefaults() {
        // Without an Options file the program starts with default settings, so the nick is
        // "guest".
        new File("Options").delete();
        Fancy.main(new String[0]);
        assertEquals("guest", nickShownByMainWindow());
    }

    @Test
    public void quitSavesOptionsAndTheNextStartReadsThem() throws Exception {
        FancyOptions o = new FancyOptions();
        o.setNick("saved");
        final FancyInterface fi = new FancyInterface(o);
        moveTo(fi.f, 210, 160);
        withoutExit(() -> close(fi.f));

        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream("Options")));
        FancyOptions read = (FancyOptions) in.readObject();
        in.close();
        assertEquals(new Point(210, 160), read.getWindowLocation("Main"));

        // The old main window is disposed so the next lookup finds the one the new start opens.
        fi.f.dispose();
        Fancy.main(new String[0]);
        assertEquals("saved", nickShownByMainWindow());
    }

    @Test
    public void optionsWindowWritesTheOptionsThatConnectionsUse() throws Exception {
        int port = server(folder("srv-options"), null).getPort();
        FancyOptions o = new FancyOptions();
        FancyInterface fi = new FancyInterface(o);
        press(fi.options);
        FancyOptionsInterface oi = fi.fancyOptionsInterface;
        assertEquals("guest", oi.nick.getText());
        oi.nick.setText("carol");
        // An icon that is not a number leaves the icon at 128, as the assertion below shows.
        oi.icon.setText("twelve");
        oi.downloadPath.setText("MyDownloads");
        oi.colorEnabled.setState(false);
        oi.logEnabled.setState(true);
        press(oi.ok);
        assertEquals("carol", o.getNick());
        assertEquals(128, o.getIcon());
        assertEquals("MyDownloads", o.getDownloadPath());
        assertFalse(oi.f.isShowing());

        press(fi.options);
        // Pressing Options again shows the same Options window again instead of making a new one.
        assertSame(oi, fi.fancyOptionsInterface);
        assertTrue(oi.f.isShowing());

        FancyMachine m = connect(o, port);
        assertEquals("carol", new String(m.getHLC().getUserList()[0].nick));
        // With colour turned off the connection window is white, and the log switch carries over
        // to the chat window's checkbox.
        assertEquals(Color.white, ui(m).f.getBackground());
        assertTrue(ui(m).fancyChat.logEnabled.getState());
    }

    /**
     * Without a window manager AWT now and then reports a window it has just packed at (0, 0),
     * though the window system put it where it was asked; such a window is opened again.
     */
    static FancyError errorWindow(FancyOptions o) {
        FancyError e = new FancyError(o, "error", null);
        // The window is opened again while it reports (0, 0), at most 20 times.
        for (int i = 0; i < 20 && e.oldLocation.equals(new Point(0, 0)); i++) {
            e.f.dispose();
            try { Thread.sleep(100); } catch (InterruptedException ex) { }
            e = new FancyError(o, "error", null);
        }
        return e;
    }

    @Test
    public void errorWindowIsCentredThenKeepsItsPlace() {
        FancyOptions o = new FancyOptions();
        FancyError e = errorWindow(o);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension packed = e.f.getPreferredSize();
        // The window is centred using integer halves. On a 1920×1080 screen with a 300×100 window
        // it lands at (960−150, 540−50) = (810, 490).
        assertEquals(new Point(screen.width / 2 - packed.width / 2, screen.height / 2 - packed.height / 2), e.oldLocation);
        moveTo(e.f, 30, 40);
        close(e.f);
        // Closing the error window stores its place under "Error", and the next error window opens
        // there.
        assertEquals(new Point(30, 40), o.getWindowLocation("Error"));
        assertEquals(new Point(30, 40), errorWindow(o).oldLocation);
    }

    @Test
    public void soundsPlayUnlessTheConnectionIsMuted() throws Exception {
        new File("Sounds").mkdir();
        // The format is 8000 Hz, 8-bit, mono, signed, little-endian. 800 frames of zero bytes make
        // a tenth of a second of silence.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), format, 800),
                          AudioFileFormat.Type.WAVE, new File("Sounds/receivechat.wav"));
        int port = server(folder("srv-sounds"), null).getPort();
        RecordingOptions o = new RecordingOptions("dave");
        o.registerAudioClips(new String[] { "login", "receivechat" });
        assertEquals(new File("Sounds/receivechat.wav"), o.clips.get("receivechat"));
        // "login" has no file under Sounds, so no clip is kept for it. Its play is still recorded,
        // because RecordingOptions records a name before playing it.
        assertNull(o.clips.get("login"));
        FancyMachine m = connect(o, port);
        assertTrue(o.played.contains("login"));

        m.getHLC().sendChat("one");
        waitFor(() -> o.played.contains("receivechat"));
        // Selecting the audioMute checkbox mutes this connection, so chat "two" arrives without a
        // receivechat sound.
        ui(m).itemStateChanged(new ItemEvent(ui(m).audioMute, ItemEvent.ITEM_STATE_CHANGED, ui(m).audioMute, ItemEvent.SELECTED));
        o.played.clear();
        m.getHLC().sendChat("two");
        waitFor(() -> ui(m).fancyChat.chat.getText().indexOf("two") != -1);
        assertFalse(o.played.contains("receivechat"));
    }
}
