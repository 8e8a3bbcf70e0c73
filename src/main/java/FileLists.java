import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

/**
 * Holds the directory and image file lists of the current directory
 */
public class FileLists {
	
	// Directory List
	private File[] dirList;
	
	// File List
	private File[] imageList;
	
	//Create current directory object
	private File currentDirectory;
	
	private static ImageIcon[] buffer = null;
	
	/**
	 * Holds all lists of files for later use
	 */
	public FileLists () {
		setCurrentDirectory(getDefaultDir());
		setDirList(currentDirectory);
		setImageList(currentDirectory);
	}
	
	/**
	 * gets the default directory of the system
	 * @return defaultDir
	 */
	public static File getDefaultDir(){
		FileSystemView systemView = FileSystemView.getFileSystemView();
		return systemView.getDefaultDirectory();
	}
	
	/**
	 * Finds image files only and stores into array
	 */
	public void setImageList(File defaultDir) {
		
		// Each list setter also makes its argument the current directory, so the last call decides
		// it.
		setCurrentDirectory(defaultDir);

		//Pull in only image files
		imageList = defaultDir.listFiles(new ImageFilter(defaultDir));

		// Sort file list
		int i, j, least;

		// Selection sort by File.compareTo, whose case sensitivity follows the platform; [c, a, b]
		// becomes [a, c, b] and then [a, b, c].
		for (i = 0; i < imageList.length; i++) {

			// Start with the ith element
			least = i;

			// Look for the smallest one
			for (j = i + 1; j < imageList.length; j++) {
				if (imageList[least].compareTo(imageList[j]) > 0) {
					least = j;
				}
			}

			// Swap them
			File temp = imageList[i];
			imageList[i] = imageList[least];
			imageList[least] = temp;
		}
	}
	
	/**
	 * Finds directories only and stores into an array
	 */
	public void setDirList(File defaultDir) {
		setCurrentDirectory(defaultDir);

		//Pull in only Sub Directories
		dirList = defaultDir.listFiles(new DirFilter(defaultDir));

		// Sort file list
		int i, j, least;

		for (i = 0; i < dirList.length; i++) {

			// Start with the ith element
			least = i;

			// Look for the smallest one
			for (j = i + 1; j < dirList.length; j++) {
				if (dirList[least].compareTo(dirList[j]) > 0) {
					least = j;
				}
			}

			// Swap them
			File temp = dirList[i];
			dirList[i] = dirList[least];
			dirList[least] = temp;
		}
	}
	
	/**
	 * Sets the current directory
	 * @param newCurrent
	 */
	public void setCurrentDirectory(File newCurrent) {
		currentDirectory = newCurrent;
	}
	
	/**
	 * Builds the list of directory names, with ".." first
	 * @param newList
	 * @param newCurrent
	 * @return stringDirList
	 */
	public static String[] getDirNames(File[] newList, File newCurrent) {
		int i;

		// Creates a List to display in the JList
		String[] stringDirList = new String[newList.length + 1];

		// Use ".." for parent directory without displaying actual directory
		stringDirList[0] = "..";
		// Slot 0 holds "..", so slot i takes the name of entry i - 1; two folders give three
		// names.
		for (i = 1; i < stringDirList.length; i++) {
			File f = newList[i - 1];
			stringDirList[i] = f.getName();
		}
		return stringDirList;
	}
	
	/**
	 * Builds the list of image names, buffering the first five images when buffering is on
	 * @param newList
	 * @param newCurrent
	 * @return stringList
	 */
	public static String[] getImageNameList(File[] newList, File newCurrent) {
		int i;

		// Creates a List to display in the JList
		String[] stringList = new String[newList.length];

		JISnViewFrame frame = JISnView.getFrame();
		
		// Each call replaces the buffer with five empty slots, dropping earlier icons; slots stay
		// null when buffering is off or fewer than five images exist.
		buffer = new ImageIcon[5];
		
		for (i = 0; i < stringList.length; i++) {
			File f = newList[i];
			stringList[i] = f.getName();
			try{
			// Names are stored before this block, so a NullPointerException, as when no frame
			// exists yet, still leaves the name list complete; only the first five files are
			// loaded into the buffer.
			if (frame.getCheck()) {
				frame.setBack();
				if(i < 5)
					buffer[i] = new ImageIcon(f.toString());
				}
			 }catch (NullPointerException e){ 	
			}
		}
		try{
			frame.setMinArray();
		}catch (NullPointerException npe){
			
		}
		return stringList;
	}
	
	/**
	 * Holds the array of buffered images
	 * @return Array of buffered images
	 */
	public static ImageIcon[] getBuffer(){
		return buffer;
	}
	
	/**
	 * Returns the current directory list
	 * @return dirList
	 */
	public File[] getDirList() {
		return dirList;
	}

	/**
	 * Current image list
	 * @return imageList
	 */
	public File[] getImageList() {
		return imageList;
	}
	
	/** 
	 * Returns the current directory
	 * @return current directory
	 */
	public File getCurrentDirectory() {
		return currentDirectory;
	}
	
	/** 
	 * Gets a list of roots on the system
	 * @return an array of roots
	 */
	public File[] getRootDirs() {
		return File.listRoots();
	}
	
	/**
	 * Gets the root for the system
	 * @param dirList
	 * @param defaultDir
	 * @return theRoot
	 */
	public int getRoot(File[] dirList, File defaultDir) {
		// Returns the index of the first root that matches a leading part of a temp file path made
		// in defaultDir, ignoring case, or 0 when none matches. For example, roots [A:\, C:\] and
		// a path under C:\ give 1.
		int theRoot = 0;
		
		// Only search when there are roots to compare against
		if(dirList.length > 0) {
			try {
				File tempfile = File.createTempFile(".~dirTest", "tmp", defaultDir);
				String tempString = tempfile.getPath();
				tempfile.delete();
				
				for (int i = 0; i < dirList.length; i++) {
					
					for (int j = 0; j < tempString.length(); j++) {
						String temporary = tempString.substring(0, j);
						if (dirList[i].toString().equalsIgnoreCase(temporary)) {
							theRoot = i;
							return theRoot;
						}
					}
				}
			
			} catch (IOException ie) {
				System.out.println("Was unable to create temp file, current root directory may be" + 
					          "unattainable");
				}
			}
		return theRoot;
	}
	
	
	private class ImageFilter implements FileFilter {

		// Constructor
		public ImageFilter(File file) {
			accept(file);
		}

		public boolean accept(File file) {
			String filepath = file.toString();

			// Only the last four characters are checked, ignoring case: ".PNG" passes, ".jpeg"
			// does not.
			if (file.isFile()&& (filepath.substring(filepath.length() - 4).equalsIgnoreCase(".png")
					|| (filepath.substring(filepath.length() - 4).equalsIgnoreCase(".jpg"))
					|| (filepath.substring(filepath.length() - 4).equalsIgnoreCase(".gif")))) {
				return true;
			} else
				return false;
		}
	}
	
	private class DirFilter implements FileFilter {

		// Constructor
		public DirFilter(File f) {
			accept(f);
		}

		public boolean accept(File f) {

			// Hidden directories are left out of the list.
			if (f.isDirectory() && f.isHidden() == false) {
				return true;
			} else
				return false;
		}
	}
}
