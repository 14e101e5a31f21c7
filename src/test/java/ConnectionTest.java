/*
 * Checks whole connections against local HLServers. It covers login and the agreement, connect
 * errors, chat, encrypted chat, news, the user list, private messages, and closing. Each user gets
 * their own FancyMachine made through the Connect form, and each test waits for the text, sounds
 * or windows that the other users' actions should produce.
 */
import java.awt.Button;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

public class ConnectionTest extends Harness {

    @Test
    public void connectOpensTheWindowsAndShowsTheAgreement() throws Exception {
        RecordingOptions o = new RecordingOptions("alice");
        FancyMachine m = connect(o, server(folder("srv-connect"), "Be nice.").getPort());
        FancyConnectionInterface ci = ui(m);
        // After login the News, Post, Chat and Users buttons are enabled, and the news, chat and
        // users windows are open.
        assertTrue(ci.news.isEnabled() && ci.post.isEnabled() && ci.chat.isEnabled() && ci.users.isEnabled());
        assertTrue(ci.fancyNews.f.isShowing() && ci.fancyChat.chatFrame.isShowing() && ci.fancyUsers.f.isShowing());
        assertTrue(o.played.contains("login"));
        Frame agreement = (Frame) window("Agreement");
        // The server's agreement text is the first component of the Agreement window.
        assertEquals("Be nice.", ((TextArea) agreement.getComponent(0)).getText());
    }

    @Test
    public void connectFailuresAreReportedAndCloseTheWindow() throws Exception {
        FancyOptions o = new FancyOptions();
        FancyConnectInterface form = new FancyConnectInterface(o);
        // A port that is not a number is reported, and the form stays open so it can be corrected.
        form.port.setText("55x0");
        press(form.connect);
        error("The port 55x0 is not a number.");
        assertTrue(form.f.isShowing());
        // A host under .invalid never resolves, which gives the "could not locate" error.
        new FancyConnector(o, "no-such-host.invalid", 5500, "guest", "");
        error("Could not locate the server no-such-host.invalid");

        // A port that was bound and then closed has no listener, so the connection is refused and
        // the window titled "localhost:port" goes away.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        new FancyConnector(o, "localhost", port, "guest", "");
        error("The connnection to localhost was refused.");
        waitFor(() -> !showing("localhost:" + port));
    }

    @Test
    public void chatReachesEveryUserAndIsLogged() throws Exception {
        int port = server(folder("srv-chat"), null).getPort();
        // The old log is removed so the checks below only see this run's log.
        new File("Log/Chat (localhost)").delete();
        FancyOptions ao = new FancyOptions();
        ao.setNick("alice");
        ao.setLogEnabled(true);
        FancyMachine a = connect(ao, port);
        FancyMachine b = connect(new RecordingOptions("bob"), port);
        FancyChatInterface chat = ui(a).fancyChat;
        TextArea bobSees = ui(b).fancyChat.chat;

        enter(chat.input, "   ");
        enter(chat.input, "hello");
        enter(chat.input, "/me waves");
        chat.input.setText("nods");
        fire(chat.input, "nods", ActionEvent.ALT_MASK);
        waitFor(() -> bobSees.getText().endsWith("\n *** alice nods"));
        // This exact text fixes how bob sees each of the four inputs above. Both "/me waves" and
        // the ALT_MASK send of "nods" arrive as " *** alice" action lines.
        assertEquals(" \nalice: hello\n *** alice waves\n *** alice nods", bobSees.getText());
        String log = new String(Files.readAllBytes(new File("Log/Chat (localhost)").toPath()));
        // The log holds a start header naming the server, and chat lines indented by four spaces.
        assertTrue(log.indexOf("Chatlog started: localhost") != -1 && log.indexOf("    alice: hello") != -1);
    }

    @Test
    public void cryptoKeyHidesChatFromUsersWithoutIt() throws Exception {
        int port = server(folder("srv-crypto"), null).getPort();
        FancyMachine a = connect(new RecordingOptions("alice"), port);
        FancyMachine b = connect(new RecordingOptions("bob"), port);
        FancyMachine c = connect(new RecordingOptions("carol"), port);
        enter(ui(a).crypto, "key");
        enter(ui(b).crypto, "key");
        enter(ui(a).fancyChat.input, "secret");
        // Waiting until carol sees an "alice: " line proves the message reached her before the
        // test checks that its text is hidden from her.
        waitFor(() -> ui(c).fancyChat.chat.getText().indexOf("alice: ") != -1);
        waitFor(() -> ui(b).fancyChat.chat.getText().indexOf("alice: secret") != -1);
        assertEquals(-1, ui(c).fancyChat.chat.getText().indexOf("secret"));

        // An empty key turns encryption off again for alice, so carol can read her next line.
        enter(ui(a).crypto, "");
        enter(ui(a).fancyChat.input, "open");
        waitFor(() -> ui(c).fancyChat.chat.getText().indexOf("alice: open") != -1);
    }

    @Test
    public void postedNewsShowsAtOnceForEveryUserNewestFirst() throws Exception {
        int port = server(folder("srv-news"), null).getPort();
        FancyMachine a = connect(new RecordingOptions("alice"), port);
        RecordingOptions bo = new RecordingOptions("bob");
        FancyMachine b = connect(bo, port);
        press(ui(a).post);
        ui(a).fancyPost.text.setText("first post");
        press((Button) find(ui(a).fancyPost.f, Button.class, "Post"));
        press(ui(a).post);
        ui(a).fancyPost.text.setText("second post");
        press((Button) find(ui(a).fancyPost.f, Button.class, "Post"));
        waitFor(() -> ui(b).fancyNews.news.getText().indexOf("first post") != -1 && ui(b).fancyNews.news.getText().indexOf("second post") != -1);
        // A post that arrives is put above the older ones, so the newest comes first.
        assertTrue(ui(b).fancyNews.news.getText().startsWith("second post"));
        assertTrue(bo.played.contains("receivenewspost"));
        FancyMachine c = connect(new RecordingOptions("carol"), port);
        // A user who joins later gets all the news at once, with each post followed by a blank
        // line.
        assertEquals("second post\n\nfirst post\n\n", ui(c).fancyNews.news.getText());
    }

    @Test
    public void usersListFollowsJoinsAndLeaves() throws Exception {
        int port = server(folder("srv-users"), null).getPort();
        RecordingOptions ao = new RecordingOptions("alice");
        FancyMachine a = connect(ao, port);
        java.awt.List list = ui(a).fancyUsers.list;
        waitFor(() -> list.getItemCount() == 1);
        FancyMachine b = connect(new RecordingOptions("bob"), port);
        // Alice's own entry is first, and bob is added after her.
        waitFor(() -> list.getItemCount() == 2 && list.getItem(1).equals("bob"));
        assertTrue(ao.played.contains("userjoin"));
        doubleClick(list, 1);
        assertTrue(showing("Message to bob"));

        // Closing bob's connection window logs him out, which removes him from alice's list and
        // plays userleave.
        close(ui(b).f);
        waitFor(() -> list.getItemCount() == 1);
        assertTrue(ao.played.contains("userleave"));
    }

    @Test
    public void privateMessagesArriveAndCanBeAnswered() throws Exception {
        int port = server(folder("srv-msg"), null).getPort();
        FancyMachine a = connect(new RecordingOptions("alice"), port);
        RecordingOptions bo = new RecordingOptions("bob");
        connect(bo, port);
        // Entry 1 of alice's user list is bob; his sock addresses the private message.
        int bobSock = a.getHLC().getUserList()[1].sock;

        FancyMessageTransmit blank = new FancyMessageTransmit(a, bobSock, "bob");
        // Sending an empty message leaves its window open; only the window that actually sent
        // "psst" closes.
        press(blank.send);
        FancyMessageTransmit t = new FancyMessageTransmit(a, bobSock, "bob");
        t.message.setText("psst");
        press(t.send);
        Frame received = (Frame) window("Message from alice");
        assertEquals("psst", ((TextArea) find(received, TextArea.class, null)).getText());
        waitFor(() -> bo.played.contains("receivemsg"));
        assertTrue(blank.f.isShowing());
        assertFalse(t.f.isShowing());

        press((Button) find(received, Button.class, "Reply"));
        window("Message to alice");
    }

    @Test
    public void closingOrLosingTheConnectionClosesItsWindows() throws Exception {
        server.HLServer s = server(folder("srv-disconnect"), "Agreed?");
        FancyMachine a = connect(new RecordingOptions("alice"), s.getPort());
        FancyConnectionInterface ci = ui(a);
        waitFor(() -> ci.fancyAgreement != null);
        press(ci.files);
        // FancyDirOpener.machines keeps a table for each machine of its open file windows, keyed
        // by path, and "" is the top folder.
        Frame files = ((FancyFilesInterface) ((java.util.Hashtable) FancyDirOpener.machines.get(a)).get("")).f;
        Frame news = ci.fancyNews.f;
        close(ci.f);
        // Closing the connection window disposes every window of that connection, including files,
        // news and agreement, and sets ci.f to null.
        waitFor(() -> !news.isDisplayable() && ci.f == null);
        assertFalse(files.isDisplayable());
        assertFalse(showing("Agreement"));

        FancyMachine b = connect(new RecordingOptions("bob"), s.getPort());
        FancyConnectionInterface bi = ui(b);
        Frame chat = bi.fancyChat.chatFrame;
        // When the server goes away the user gets an error, and the connection's windows close as
        // if the user had closed them.
        s.close();
        error("The connection with the server has unexpectedly closed");
        waitFor(() -> !chat.isDisplayable() && bi.f == null);
    }
}
