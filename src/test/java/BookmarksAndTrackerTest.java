/*
 * Tests three things against a local HLServer: saving and listing bookmarks, connecting from a
 * tracker, and keeping the places of the Bookmarks and Tracker windows. Each test drives the
 * windows through their listeners and waits for files, list rows or new machines to appear.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import wasbeer.hotline.HLBookmarkFile;

import static org.junit.Assert.*;

public class BookmarksAndTrackerTest extends Harness {

    @Test
    public void saveWritesABookmarkIntoTheBookmarkFolder() throws Exception {
        // The folder is cleared first, so the wait below cannot be met by a bookmark left from an
        // earlier run.
        Harness.delete(new File("bm-save"));
        FancyOptions o = new FancyOptions();
        o.setBookmarkPath("bm-save");
        final FancyConnectInterface form = new FancyConnectInterface(o, "localhost", "5600", "joe", "pw", false);
        // Save opens a modal FileDialog, so it is pressed on its own thread. Setting a file name
        // and then hiding the dialog answers it as a user would.
        FileDialog fd = (FileDialog) modal(later(() -> press(form.save)), "Save Bookmark");
        fd.setFile("home");
        fd.setVisible(false);
        waitFor(() -> {
            // The file counts as written once it has four lines; a read that fails because the
            // file is not there yet counts as not ready.
            try { return Files.readAllLines(new File("bm-save/home").toPath()).size() == 4; } catch (java.io.IOException e) { return false; }
        });
        HLBookmarkFile bm = new HLBookmarkFile(new File("bm-save/home"));
        assertEquals("localhost:5600", bm.get("address"));
        assertEquals("joe", bm.get("login"));
        assertEquals("pw", bm.get("password"));
    }

    @Test
    public void bookmarksWindowListsBookmarksAndConnects() throws Exception {
        int port = server(folder("srv-bookmarks"), null).getPort();
        File dir = folder("bm-list");
        HLBookmarkFile bm = new HLBookmarkFile();
        bm.put("address", "localhost:" + port);
        bm.put("login", "guest");
        bm.put("password", "");
        bm.save(new File(dir, "local"));
        // This is a file that is not a bookmark, and the list must still show only "local".
        Files.write(new File(dir, "notes.txt").toPath(), "not a bookmark".getBytes());
        FancyOptions o = new FancyOptions();
        o.setBookmarkPath("bm-list");
        final FancyBookmarkInterface bi = new FancyBookmarkInterface(o);
        waitFor(() -> bi.list.getItemCount() == 1 && bi.list.getItem(0).equals("local"));

        bm.save(new File(dir, "second"));
        // The reload waits for the first load thread to end, so that it starts a fresh load.
        waitFor(() -> !bi.getter.isAlive());
        press(bi.reload);
        waitFor(() -> bi.list.getItemCount() == 2);

        bi.list.select(bi.list.getItem(0).equals("local") ? 0 : 1);
        // An action with ALT_MASK opens a filled-in Connect form instead of connecting, so no
        // machine is added. A plain action then connects.
        fire(bi.list, "local", ActionEvent.ALT_MASK);
        Frame form = (Frame) window("Connect to...");
        assertEquals("localhost", ((TextField) find(form, TextField.class, null)).getText());
        assertNull(o.machines);
        fire(bi.list, "local", 0);
        waitFor(() -> o.machines != null && o.machines.size() == 1);
    }

    @Test
    public void trackerListsItsServersAndConnects() throws Exception {
        int port = server(folder("srv-tracker"), null).getPort();
        FancyOptions o = new FancyOptions();
        connect(o, port);
        final FancyTrackerInterface t = new FancyTrackerInterface(o);
        enter(t.address, "localhost:" + port);
        waitFor(() -> t.list.getItemCount() == 1);
        assertTrue(t.list.getItem(0).startsWith("srv-tracker "));
        // Columns 24 to 28 of a tracker row hold the user count; "1" is the connection made above.
        assertEquals("1", t.list.getItem(0).substring(24, 29).trim());
        doubleClick(t.list, 0);
        waitFor(() -> o.machines.size() == 2);

        // Binding port 0 and closing it at once gives a port with nothing listening, so the reload
        // must report the tracker as unreachable and leave the list empty.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        free.close();
        t.address.setText("localhost:" + free.getLocalPort());
        waitFor(() -> !t.getter.isAlive());
        press(t.reload);
        error("Could not reach the tracker localhost:" + free.getLocalPort());
        assertEquals(0, t.list.getItemCount());
    }

    @Test
    public void quitSavesTheBookmarksAndTrackerWindowPlaces() throws Exception {
        final FancyInterface fi = new FancyInterface(new FancyOptions());
        press(fi.bookmarks);
        press(fi.tracker);
        moveTo(fi.fancyBookmarks.f, 20, 300);
        moveTo(fi.fancyTracker.f, 500, 300);
        // Closing the main window quits and ends in System.exit. Refusing the exit lets the test
        // read the Options file, which is a gzipped serialized FancyOptions.
        withoutExit(() -> close(fi.f));
        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream("Options")));
        FancyOptions read = (FancyOptions) in.readObject();
        in.close();
        assertEquals(new Point(20, 300), read.getWindowLocation("Bookmarks"));
        assertEquals(new Point(500, 300), read.getWindowLocation("Tracker"));
        assertEquals(fi.fancyTracker.f.getSize(), read.getWindowDimension("Tracker"));
    }
}
