/*
 * Shows the listing of one remote folder in its own window and lets the user reload it, upload,
 * make a folder, delete, search and open entries. The constructor builds the window and starts a
 * background thread. Its run() fetches the listing through the machine's connection into hx_files
 * and fills the list. List rows and hx_files share indices, and every selection-based action
 * relies on that. Activating a folder row opens another listing for the colon-joined subpath, and
 * any other row starts a download.
 */
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import wasbeer.hotline.HLProtocol;
import wasbeer.utils.BytesFormat;
import wasbeer.utils.TextUtils;

public class FancyFilesInterface implements ItemListener, WindowListener, ActionListener, Runnable, Child {
    Machine fancyMachine;
    Frame f;
    List  list; 
    Button reload;
    Button upload;
    Button delete;
    Button mkdir;
    Button search;
    /**
     * Last listing fetched; row i of list describes hx_files[i]. It is left unchanged when a fetch
     * fails.
     */
    HLProtocol.hx_filelist_hdr[] hx_files;
    String path;
    Thread getter;
    int previousItemState = ItemEvent.DESELECTED;

    public FancyFilesInterface(Machine machine, String filePath) {
	
	this.fancyMachine = machine;
	this.path = filePath;
	    
	// The title stays "Busy ..." until run() finishes a fetch and replaces it with the path; a
	// failed fetch leaves it as it is.
	f = new Frame("Busy ...");
	f.setBackground(fancyMachine.getSchemeColor("background"));
	f.setForeground(fancyMachine.getSchemeColor("foreground"));
	GridBagLayout   gbl = new GridBagLayout();
	GridBagConstraints  gbc = new GridBagConstraints();
	    
	f.setLayout(gbl);
		
	Panel buttons = new Panel();
	buttons.setLayout(new FlowLayout());;
		
	gbc.anchor = gbc.WEST;
		
	reload = new Button("Reload");
	reload.addActionListener(this);
	buttons.add(reload);
	upload = new Button("U/l...");
	upload.addActionListener(this);
	buttons.add(upload);
	mkdir = new Button("Dir...");
	mkdir.addActionListener(this);
	buttons.add(mkdir);
	delete = new Button("Del");
	delete.addActionListener(this);
	buttons.add(delete);
	delete.setEnabled(false);
	search = new Button("Find...");
	search.addActionListener(this);
	buttons.add(search);
	f.add(buttons, gbc);
		
	list = new List(10, false);
	list.setFont(new Font("Courier",Font.PLAIN,10));
	list.addActionListener(this);
	list.addItemListener(this);
		
	// gbc is reused, so anchor WEST from the button row carries over; the list goes in row 1 and
	// takes all extra space.
	gbc.gridx = 0;
	gbc.gridy = 1;
	gbc.weightx = 1.0;
	gbc.weighty = 1.0;
	gbc.fill = gbc.BOTH;
	f.add(list, gbc);

	//Show the frame

	f.pack();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = f.getSize();
	f.setLocation(screen.width/2 - size.width/2, screen.height/2 - size.height/2);
	f.addWindowListener(this);
	f.show();
	    
	getter = new Thread(this);
	getter.start();
		
	fancyMachine.getInterface().registerChild(this);
    }

    public void toFront() {
	f.toFront();
    }

    /**
     * Reload is turned back on even after a failure. Del stays off until a new selection fires
     * itemStateChanged, since the rows it indexed may have changed.
     */
    public void run() {
	reload.setEnabled(false);
	delete.setEnabled(false);

	try {
	    hx_files = fancyMachine.getHLC().getFileList(path);
	    addFiles(hx_files);
	    f.setTitle(path);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    fancyMachine.getInterface().error(ex);
	}
	reload.setEnabled(true);
    }

    public void close() {
	if (getter != null) getter.stop();
	f.dispose();
	FancyDirOpener.close(fancyMachine, path);
    }

    void addFiles(HLProtocol.hx_filelist_hdr[] hx_files) {
	list.removeAll();
	// Each row is the name padded by TextUtils.pad to 32, two spaces, then the size. Folders show
	// the raw fsize in parentheses, other entries a space and BytesFormat's rendering.
	for (int i = 0; i < hx_files.length; i++) {
	    list.add(TextUtils.pad(new String(hx_files[i].fname),32) + "  " + 
		     (new String(hx_files[i].ftype).equals("fldr") ?
		      "(" + hx_files[i].fsize + ")" :
		      " " + BytesFormat.format(hx_files[i].fsize)));
	}
    }

    public void actionPerformed(ActionEvent e) {
	// Buttons fire their labels as commands. An activated list row fires its own text, which
	// always contains two spaces followed by '(' or ' ', so it never equals a label and falls to
	// the final branch.
	if (e.getActionCommand().equals("Reload")) {
	    // A new fetch starts only when the previous thread has finished, so two fetches never fill
	    // hx_files and the list at once.
	    if (!getter.isAlive()) {
		getter = new Thread(this);
		reload.setEnabled(false);
		getter.start();
	    }
	} else if(e.getActionCommand().equals("Dir...")) {
	    new FancyDirCreateInterface(fancyMachine, path);
	} else if (e.getActionCommand().equals("Del")) {
	    // Del is enabled only with a row selected, so getSelectedIndex() indexes hx_files here.
	    // The delete proceeds only if the dialog's show() returns true, and the list is not
	    // reloaded afterwards.
	    FancyYesNoInterface ynq = new FancyYesNoInterface(fancyMachine, f, "Delete?",
							      " Do you wish to delete " + new String(hx_files[list.getSelectedIndex()].fname) + "? ");
	    if (ynq.show()) {
		try {
		    fancyMachine.getHLC().sendFileDelete(path + ":" + 
							 new String(hx_files[list.getSelectedIndex()].fname));
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		    fancyMachine.getInterface().error(ioe);
		}
	    }   
	} else if(e.getActionCommand().equals("U/l...")) {
	    FileDialog fd = new FileDialog(f, "Upload file", FileDialog.LOAD);
	    fd.show();
	    if(fd.getFile() != null) {
		String upload_file = fd.getDirectory() + fd.getFile();
		new FancyUploadInterface(fancyMachine, path, new File(upload_file));
	    }
	} else if(e.getActionCommand().equals("Find...")) {
	    new FancyFileSeeker(fancyMachine, path);
	} else {
	    // Folders, marked by type "fldr", open a new listing for path + ":" + name; any other
	    // entry is downloaded.
	    if (new String(hx_files[list.getSelectedIndex()].ftype).equals("fldr")) {
		FancyDirOpener.open(fancyMachine, 
				    path + ":" + new String(hx_files[list.getSelectedIndex()].fname));
	    } else {
	    	new FancyDownloadInterface(fancyMachine, path, hx_files[list.getSelectedIndex()]);
	    }
	}
    }
	
    public void itemStateChanged(ItemEvent e) {
	if (list.getSelectedIndex() >= 0 && previousItemState == ItemEvent.DESELECTED) {
	    delete.setEnabled(true);
	} else if (list.getSelectedIndex() == -1) {
	    previousItemState = ItemEvent.DESELECTED;
	    delete.setEnabled(false);
	}
    }
	
    // WindowListener
	
    public void windowActivated(WindowEvent e) {}

    public void windowDeactivated(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {}

    public void windowClosing(WindowEvent e) {
	fancyMachine.getInterface().unregisterChild(this);
	close();
    }
	
    public void windowIconified(WindowEvent e) {}

    public void windowDeiconified(WindowEvent e) {}

    public void windowOpened(WindowEvent e) {}
	
}
