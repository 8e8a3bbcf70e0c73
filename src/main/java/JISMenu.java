import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Creates a menu that resides at the top of JISnView
 */
public class JISMenu extends JMenuBar {

	private JMenuItem openMenuItem;
	
	private JMenuItem saveMenuItem;
	
	private JMenuItem exitMenuItem;
	
	private JMenuItem aboutMenuItem;
	
	private JMenuItem preferencesMenuItem;
	
	private JCheckBoxMenuItem bufferedImages;
	
	/**
	 * Creates a menuBar containing all the menu elements for the frame
	 */
	public JISMenu() {
		
		// One listener serves every item and tells them apart by comparing the event source.
		MenuListener mListener = new MenuListener();
		
		JMenu menu;
		
		//Creates a File Menu
		menu = new JMenu("File");
		
		openMenuItem = new JMenuItem("Open");
		openMenuItem.addActionListener(mListener);
		openMenuItem.setEnabled(false);
		menu.add(openMenuItem);
		
		
		saveMenuItem = new JMenuItem("Save");
		saveMenuItem.addActionListener(mListener);
		saveMenuItem.setEnabled(false);
		menu.add(saveMenuItem);
		
		exitMenuItem = new JMenuItem("Exit");
		exitMenuItem.addActionListener(mListener);
		menu.add(exitMenuItem);
		
		add(menu);
		
		menu = new JMenu("Preferences");
		
		preferencesMenuItem = new JMenuItem("Settings");
		preferencesMenuItem.addActionListener(mListener);
		preferencesMenuItem.setEnabled(false);
		menu.add(preferencesMenuItem);
		
		bufferedImages = new JCheckBoxMenuItem ("Image Buffering");
		bufferedImages.addActionListener(mListener);
		menu.add(bufferedImages);
		
		add(menu);
		
		// Creates a help menu
		menu = new JMenu("Help");
		
		aboutMenuItem = new JMenuItem("About");
		aboutMenuItem.addActionListener(mListener);
		menu.add(aboutMenuItem);
		
	
		
		add(menu);
	}
	
	/**
	 * Sets whether the image buffering item is checked
	 * 
	 * @param buffer
	 */
	public void setBuff(boolean buffer) {
		// setSelected fires no action event, so this updates the check mark without calling back
		// into the frame.
		bufferedImages.setSelected(buffer);
	}
	
	/**
	 * A private ActionListener class that handles the menu events
	 */
	private class MenuListener implements ActionListener {
		
		public void actionPerformed(ActionEvent ae) {
			Object source = ae.getSource();
			// The frame is looked up at event time through the static accessor.
			JISnViewFrame frame = JISnView.getFrame();
			 
			if (source == bufferedImages) {
				// The frame receives the box state after the click has already toggled it.
				if (bufferedImages.isSelected()) {
					frame.setCheckSelected(true);
					// Rebuilding the lists fills the buffer for the folder shown.
					frame.refreshLists();
				}
				else {
					frame.setCheckSelected(false);
				}
			} 
			else if (source == aboutMenuItem) {
				frame.aboutDialog();
			}
			// Closing the window saves the folder list before the program exits.
			else if (source == exitMenuItem) {
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		}	
	}
}
