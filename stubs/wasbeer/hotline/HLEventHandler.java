/*
 * Stand-in for the wasbeer library's HLEventHandler, which cannot be had: the events a connection
 * hands to its handlers.
 */
package wasbeer.hotline;

public interface HLEventHandler {
    public void handleChat(String msg);
    public void handleMessage(int sock, String nick, String msg);
    public void handleAgreement(String agreement);
    public void handleDisconnect(String msg);
    public void handleTaskError(int task, String error);
    public void handleUserChange(int sock, String nick);
    public void handleUserLeave(int sock, String nick);
    public void handleNewsPost(String post);
    public void handleTransferProgress(int task, long done, long total);
}
