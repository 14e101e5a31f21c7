/*
 * Stand-in for the wasbeer library's SystemEventHandler, which cannot be had.
 */
package wasbeer.utils;

import java.io.File;

public interface SystemEventHandler {
    public void handleQuit();
    public void handleOpenDocument(File f);
    public void handlePrintDocument(File f);
    public void handleAbout();
}
