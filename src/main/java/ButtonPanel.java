import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**
 * A panel to hold JButtons
 *
 */
public class ButtonPanel extends JPanel {
	
	/**
	 * Holds a single instance of an ActionListener
	 */
	private ActionListener listener = new ButtonListener();
	
	/**
	 * A button to Zoom in on the image
	 */
	private JButton zoomInButton;
	
	/**
	 * A button to Zoom out on the image
	 */
	private JButton zoomOutButton;
	
	/**
	 * Allows the image to appear at 1:1 ratio
	 */
	private JButton zoomOneButton;
	
	/**
	 * A button to allow the user to search for another directory
	 */
	private JButton openButton;
	
	/**
	 * Displays About Dialog Box
	 */
	private JButton aboutButton;

	/**
	 * A button to save the current image
	 */
	private JButton saveButton;
	
	/**
	 * A button to refresh the directory
	 */
	private JButton refreshButton;
	
	/**
	 * A check box that determines whether to fit the image in the screen
	 */
	private JCheckBox fillScreenCheckBox;
	
	/**
	 * A check box that determines whether to show thumbnail icons
	 */
	private JCheckBox thumbNailCheckBox;
	
	/**
	 * Whether the image is fitted to the screen
	 */
	private boolean fitToScreen;
	
	/**
	 * A boolean value that assists in the show/hiding of thumbnails
	 */
	private boolean thumbs;
	
	/**
	 * Creates an instance of a ButtonPanel
	 */
	public ButtonPanel() {
		// The zoom group is pinned to the east edge and the system group to the west, leaving any
		// extra width between them.
		setLayout(new BorderLayout());
		setBorder(new BevelBorder(BevelBorder.RAISED));
		add(zoomPanel(), BorderLayout.EAST);
		add(systemPanel(), BorderLayout.WEST);
	}
	
	/**
	 * Creates JButtons for zooming in and out
	 */
	public JPanel zoomPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		//Thumbnail CheckBox
		thumbNailCheckBox = new JCheckBox("Thumbnails");
		// Every control shares one listener, which tells them apart by comparing the event source
		// with these fields, so each field must hold the control it registers.
		thumbNailCheckBox.addActionListener(listener);
		thumbNailCheckBox.setToolTipText("Thumbnail List");
		panel.add(thumbNailCheckBox);
		
		// Adds ZoomIn button
		zoomInButton = new JButton(new ImageIcon(getClass().getResource("icons/ZoomIn24.gif")));
		// A line border in the panel background colour hides the usual button outline.
		zoomInButton.setBorder(new LineBorder(getBackground()));
		zoomInButton.addActionListener(listener);
		zoomInButton.setToolTipText("Zoom In");
		panel.add(zoomInButton);
		
		// Adds ZoomOut button
		zoomOutButton = new JButton(new ImageIcon(getClass().getResource("icons/ZoomOut24.gif")));
		zoomOutButton.addActionListener(listener);
		zoomOutButton.setBorder(new LineBorder(getBackground()));
		zoomOutButton.setToolTipText("Zoom Out");
		panel.add(zoomOutButton);
		
		zoomOneButton = new JButton(new ImageIcon(getClass().getResource("icons/Zoom1124.png")));
		zoomOneButton.addActionListener(listener);
		zoomOneButton.setBorder(new LineBorder(getBackground()));
		zoomOneButton.setToolTipText("Zoom to Original Size");
		panel.add(zoomOneButton);
			
		// Adds fill to screen button
		fillScreenCheckBox = new JCheckBox(new ImageIcon(getClass().getResource("icons/zoomScreenOff24.png")));
		fillScreenCheckBox.setSelectedIcon(new ImageIcon(getClass().getResource("icons/zoomScreenOn24.png")));
		fillScreenCheckBox.addActionListener(listener);
		// setSelected fires no action event, so the fitToScreen flag is set by hand here to match the
		// initial check.
		fillScreenCheckBox.setSelected(true);
		fitToScreen = true;
		fillScreenCheckBox.setToolTipText("Fit to Screen");
		panel.add(fillScreenCheckBox);
		
		// Adds blank Labels for spacing
		panel.add(new JLabel());
		panel.add(new JLabel());
		panel.add(new JLabel());
		
		aboutButton = new JButton(new ImageIcon(getClass().getResource("icons/About24.gif")));
		aboutButton.addActionListener(listener);
		aboutButton.setToolTipText("About");
		panel.add(aboutButton);
		
		return panel;
		}
	
	/**
	 * Creates a panel for refresh etc.
	 */
	public JPanel systemPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		// Open button
		openButton = new JButton(new ImageIcon(getClass().getResource("icons/Open24.gif")));
		openButton.addActionListener(listener);
		openButton.setBorder(new LineBorder(getBackground()));
		openButton.setEnabled(false);
		openButton.setToolTipText("Open Directory");
		panel.add(openButton);
		
		// Save button
		saveButton = new JButton(new ImageIcon(getClass().getResource("icons/SaveAs24.gif")));
		saveButton.addActionListener(listener);
		saveButton.setBorder(new LineBorder(getBackground()));
		saveButton.setToolTipText("Save Image as");
		saveButton.setEnabled(false);
		panel.add(saveButton);
		
		//Refresh button
		refreshButton = new JButton(new ImageIcon(getClass().getResource("icons/Refresh24.gif")));
		refreshButton.addActionListener(listener);
		refreshButton.setBorder(new LineBorder(getBackground()));
		refreshButton.setToolTipText("Refresh");
		panel.add(refreshButton);
	
		return panel;
	}
		
		// A listener for the buttons
		private class ButtonListener implements ActionListener {
			public void actionPerformed(ActionEvent event) {
				Object source = event.getSource();
				
				// Get a reference to the main frame
				JISnViewFrame frame = JISnView.getFrame();
				
				// Zoom In button
				if (source == zoomInButton) {
					frame.showZoomedInImage();
				}
				// Zoom Out button
				else if (source == zoomOutButton) {
					frame.showZoomedOutImage();
				}
				// Zoom One button
				else if (source == zoomOneButton) {
					frame.zoomOne();
				}
				// Enable/Disable zoom screen
				else if (source == fillScreenCheckBox) {
					// If check is checked
					if (fillScreenCheckBox.isSelected()) {
						frame.fitImageToScreen();
						fitToScreen = true;
					}
					else {
						fitToScreen = false;
					}
				}
				else if (source == aboutButton) {
					frame.aboutDialog();
				}
				// Show or hide thumbnails
				else if (source == thumbNailCheckBox) {
					// The flag is set before the refresh so anything reading getThumbs during it
					// sees the new state; unchecking only clears the flag and triggers no refresh.
					if (thumbNailCheckBox.isSelected()) {
						thumbs = true;
						frame.refreshLists();
				}
					else {
						thumbs = false;
					}
				}
				else if (source == refreshButton) {
					// Reloads the lists whatever the thumbnail setting.
					frame.refreshLists();
				}
			}
		}
		
		/**
		 * A method which returns true 
		 * or false as whether to fill the screen
		 * @return whether to fit the image to the screen
		 */
		public boolean getFitToScreen() {
			// Mirrors the fit check box; true from construction onward until it is unchecked.
			return fitToScreen;
		}
		
		/**
		 * Returns whether thumbnails are shown
		 * @return whether thumbnails are shown
		 */
		public boolean getThumbs() {
			// False until the thumbnail box is first checked.
			return thumbs;
		}
}
