/**
 * Starts one connection on its own thread: run builds a FancyMachine from the given options,
 * server, port, login and password, opens its FancyConnectionInterface window, sets it as the
 * machine's interface, and then connects.
 */
public class FancyConnector implements Runnable
{
	String server, login, password;
	Options fancyOptions;
	int port;

	public FancyConnector(Options opt, String s, int po, String l, String p)
	{
		server = s;
		port = po;
		login = l;
		password = p;
		fancyOptions = opt;

		new Thread(this).start();
	}

	public void run()
	{
		FancyMachine fancyMachine = new FancyMachine(fancyOptions);
		fancyMachine.setServer(server);
		fancyMachine.setPort(port);
		fancyMachine.setLogin(login);
		fancyMachine.setPassword(password);
		FancyConnectionInterface fci = new FancyConnectionInterface(fancyMachine);
		fancyMachine.setInterface(fci);
		fancyMachine.connect();
	}
}
