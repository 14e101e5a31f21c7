/*
 * Stand-in for the wasbeer library's SystemEvents, which cannot be had: hands the platform's quit,
 * open, print and about events from java.awt.Desktop to a SystemEventHandler, where supported.
 */
package wasbeer.utils;

import java.awt.Desktop;
import java.io.File;
import java.util.Iterator;

public class SystemEvents {
    public void registerSystemEventHandler(final SystemEventHandler h) {
        if (!Desktop.isDesktopSupported()) return;
        Desktop d = Desktop.getDesktop();
        if (d.isSupported(Desktop.Action.APP_QUIT_HANDLER))
            d.setQuitHandler((e, response) -> h.handleQuit());
        if (d.isSupported(Desktop.Action.APP_OPEN_FILE))
            d.setOpenFileHandler(e -> { for (Iterator i = e.getFiles().iterator(); i.hasNext(); ) h.handleOpenDocument((File) i.next()); });
        if (d.isSupported(Desktop.Action.APP_PRINT_FILE))
            d.setPrintFileHandler(e -> { for (Iterator i = e.getFiles().iterator(); i.hasNext(); ) h.handlePrintDocument((File) i.next()); });
        if (d.isSupported(Desktop.Action.APP_ABOUT))
            d.setAboutHandler(e -> h.handleAbout());
    }
}
