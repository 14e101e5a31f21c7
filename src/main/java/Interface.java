/**
 * What a connection, and the windows it opens, tell the window that owns them.
 */
public interface Interface {
    public void registerChild(Child c);
    public void unregisterChild(Child c);
    public void connectSuccess();
    public void disconnectSuccess();
    public void gotMessage(int sock, String nick, String msg);
    public void gotAgreement(String agreement);
    public void tellChat(String s);
    public void error(Object o);
    public void close();
}
