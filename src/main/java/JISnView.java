/**
 * Entry point for JIS n' View.
 * 
 */

public class JISnView {

	/** 
	 * The main program frame
	 */
	public static JISnViewFrame frame;
	
	/**
	 * Main starting point for the program
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Assigned only after the constructor returns, so getFrame yields null while the frame is
		// being built.
		frame = new JISnViewFrame();
		frame.setTitle("JIS n' View");
	}
	
	/**
	 * Allows the sub panels to get a reference to the main program frame 
	 * 
	 * @return JISnViewFrame
	 */
	public static JISnViewFrame getFrame() {
		return frame;
	}

}
