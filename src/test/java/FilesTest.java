/*
 * Tests the file windows of one connection against a local HLServer serving a small folder: a.txt,
 * and docs holding b.txt. The tests cover browsing, downloads and the transfer-slot limit,
 * retrying a missing file, upload, delete, creating a folder, and search. Open file windows are
 * found through FancyDirOpener.machines, and downloads are checked in the Downloads folder.
 */
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

import wasbeer.hotline.HLProtocol;

import static org.junit.Assert.*;

public class FilesTest extends Harness {
    /**
     * These fields are filled for each test by connectToAFolder, which also opens the top files
     * window.
     */
    File root;
    RecordingOptions o;
    FancyMachine m;

    @Before
    public void connectToAFolder() throws Exception {
        root = folder("srv-files");
        Files.write(new File(root, "a.txt").toPath(), "hello\n".getBytes());
        new File(root, "docs").mkdir();
        Files.write(new File(root, "docs/b.txt").toPath(), "inside\n".getBytes());
        // Downloads is cleared so that downloaded() only finds files from this test.
        Harness.delete(new File("Downloads"));
        o = new RecordingOptions("alice");
        m = connect(o, server(root, null).getPort());
        press(ui(m).files);
    }

    /**
     * Waits for the window registered under path, then for its listing to finish: the title no
     * longer starts with Busy and the getter thread has ended.
     */
    FancyFilesInterface files(final String path) {
        waitFor(() -> FancyDirOpener.machines.get(m) != null && ((Hashtable) FancyDirOpener.machines.get(m)).get(path) != null);
        final FancyFilesInterface f = (FancyFilesInterface) ((Hashtable) FancyDirOpener.machines.get(m)).get(path);
        waitFor(() -> !f.f.getTitle().startsWith("Busy") && !f.getter.isAlive());
        return f;
    }

    /**
     * A download is complete once its file exists and no Download window is showing.
     */
    static String downloaded(String name) throws Exception {
        final File f = new File("Downloads", name);
        waitFor(() -> f.exists() && !showing("Download"));
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void browseListsFoldersOnceAndReloads() throws Exception {
        FancyFilesInterface top = files("");
        assertEquals(2, top.list.getItemCount());
        // A file row ends with its size, 6 for "hello\n". A folder row ends with its item count in
        // brackets.
        assertTrue(top.list.getItem(0).startsWith("a.txt ") && top.list.getItem(0).endsWith("   6"));
        assertTrue(top.list.getItem(1).startsWith("docs ") && top.list.getItem(1).endsWith("(1)"));
        doubleClick(top.list, 1);
        FancyFilesInterface docs = files(":docs");
        assertTrue(docs.list.getItem(0).startsWith("b.txt "));
        doubleClick(top.list, 1);
        // Opening the same folder again gives back the window that is already open, not a new one.
        assertSame(docs, files(":docs"));

        new File(root, "c.txt").createNewFile();
        press(top.reload);
        waitFor(() -> top.list.getItemCount() == 3);
    }

    @Test
    public void downloadLandsInTheDownloadFolder() throws Exception {
        FancyFilesInterface top = files("");
        doubleClick(top.list, 0);
        assertEquals("hello\n", downloaded("a.txt"));
        waitFor(() -> o.played.contains("filedone") && !showing("Download"));
    }

    @Test
    public void transfersWaitForAFreeSlot() throws Exception {
        FancyTransferInterface[] holders = new FancyTransferInterface[FancyTransferInterface.MAX_RUNNING];
        for (int i = 0; i < holders.length; i++) {
            // Each holder takes a transfer slot without moving data, because granted does nothing.
            holders[i] = new FancyTransferInterface(m, "Hold", "slot") { public void granted() { } };
            holders[i].doRequest();
        }
        new FancyDownloadInterface(m, "", m.getHLC().getFileList("")[0]);
        // The pause gives the download time to start if a slot were free. It must not start.
        Thread.sleep(300);
        assertFalse(new File("Downloads", "a.txt").exists());
        press((Button) find(holders[0].f, Button.class, "Cancel"));
        assertEquals("hello\n", downloaded("a.txt"));
        holders[1].close();
        assertEquals(0, FancyTransferInterface.running);
    }

    @Test
    public void downloadOfAGoneFileIsRetriedThenReported() throws Exception {
        new File(root, "gone.txt").createNewFile();
        // The entry is taken while gone.txt exists, third after a.txt and docs, and the file is
        // deleted before the download.
        HLProtocol.hx_filelist_hdr gone = m.getHLC().getFileList("")[2];
        new File(root, "gone.txt").delete();
        FancyDownloadInterface d = new FancyDownloadInterface(m, "", gone);
        // With maxRetries 1 the download retries once, then reports the missing file.
        d.maxRetries = 1;
        error("gone.txt: No such file");
        assertEquals(1, d.retried);
    }

    @Test
    public void uploadSendsAFileIntoTheFolder() throws Exception {
        final FancyFilesInterface top = files("");
        File local = new File(folder("local"), "up.txt");
        Files.write(local.toPath(), "up\n".getBytes());
        FileDialog fd = (FileDialog) modal(later(() -> press(top.upload)), "Upload file");
        // The FileDialog is given a directory that ends in a separator.
        fd.setDirectory(local.getParentFile().getAbsolutePath() + File.separator);
        fd.setFile("up.txt");
        fd.setVisible(false);
        // The uploaded file is 3 bytes, "up\n", and filedone plays once the upload ends.
        waitFor(() -> new File(root, "up.txt").length() == 3 && o.played.contains("filedone"));
        press(top.reload);
        waitFor(() -> top.list.getItemCount() == 3);
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        final FancyFilesInterface top = files("");
        top.list.select(0);
        // Answering No must leave the file in place; the pause below gives a wrong delete time to
        // happen.
        press((Button) find(modal(later(() -> press(top.delete)), "Delete?"), Button.class, "No"));
        Thread.sleep(300);
        assertTrue(new File(root, "a.txt").exists());
        press((Button) find(modal(later(() -> press(top.delete)), "Delete?"), Button.class, "Yes"));
        waitFor(() -> !new File(root, "a.txt").exists());
    }

    @Test
    public void createFolderMakesItInTheCurrentFolder() throws Exception {
        FancyFilesInterface docs;
        doubleClick(files("").list, 1);
        docs = files(":docs");
        press(docs.mkdir);
        Frame create = (Frame) window("Create directory");
        TextField name = (TextField) find(create, TextField.class, null);
        // The name field already holds text, which is kept as a prefix of the new name.
        name.setText(name.getText() + "new folder");
        press((Button) find(create, Button.class, "Create"));
        waitFor(() -> new File(root, "docs/new folder").isDirectory());
        press(docs.reload);
        // docs now lists b.txt and the new folder.
        waitFor(() -> docs.list.getItemCount() == 2);
    }

    @Test
    public void findListsMatchesInSubfoldersAndOpensThem() throws Exception {
        press(files("").search);
        Frame seeker = (Frame) window("Search (localhost)");
        TextField find = (TextField) find(seeker, TextField.class, null);
        final java.awt.List found = (java.awt.List) find(seeker, java.awt.List.class, null);
        // A search for a single space finds nothing.
        enter(find, " ");
        Thread.sleep(300);
        assertEquals(0, found.getItemCount());
        // The match ignores case: "B.TX" finds b.txt, and the row names its folder, ":docs".
        enter(find, "B.TX");
        waitFor(() -> found.getItemCount() == 1);
        assertTrue(found.getItem(0).startsWith("b.txt ") && found.getItem(0).endsWith(" in :docs"));
        doubleClick(found, 0);
        assertEquals("inside\n", downloaded("b.txt"));
        // The earlier download is deleted, so a second double-click must download the file again.
        new File("Downloads", "b.txt").delete();
        doubleClick(found, 0);
        assertEquals("inside\n", downloaded("b.txt"));
        enter(find, "DOCS");
        waitFor(() -> found.getItemCount() == 1 && found.getItem(0).startsWith("docs "));
        // Double-clicking a folder match opens that folder's files window.
        doubleClick(found, 0);
        files(":docs");
    }
}
