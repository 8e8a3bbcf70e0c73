import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSort {
		
		public static void moveFiles(File[] files, File directory) {
			
			for (int i = 0; i < files.length; i++) {
				File source = files[i];
				
				String filename = getName(source);
				// getName keeps the leading separator, so "/x/a.png" yields "/a.png", which joins
				// directly onto the target directory path.
				String target = (directory.toString() + filename);
				File tar = new File(target);
				
				// When the target exists or a rename fails, the file is copied instead and the
				// source deleted only after a copy that returned true, so no file is replaced.
				if (tar.exists() || !source.renameTo(tar)) {
					// File will not be moved to updated directory;
					// Attempt to copy file to new directory
					try {
						if (copy(source, tar)) {
							source.delete();
						}
					
					} catch (IOException ioe) {
						System.out.println("The file isn't there" + ioe);
					}
				}
			}
		}
		
		public static void copyFiles(File[] files, File directory) {
			
			for (int i = 0; i < files.length; i++) {
				File source = files[i];
				
				String filename = getName(source);
				String target = (directory.toString() + filename);
				File tar = new File(target);
				
				try {
					copy(source, tar);
				} catch (IOException ioe) {
					System.out.println("There was an error : " + ioe);
				}
			}
		}
		
		public static String getName(File current) {
			// One separator and the name, also for a file directly in a root such as "/a.png".
			String fname = File.separator + current.getName();
			return fname;
		}
		
		public static void deleteFiles(File[] files) {
		
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				f.delete();
			}
		}
		
		public static boolean copy(File source, File dest) throws IOException {
			// An existing destination is never overwritten; false tells moveFiles to keep the
			// source.
			if (dest.isFile()) {
				return false;
			}
			
			// Both streams are closed even when reading or writing fails.
			try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(source));
					BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(dest))) {
				int value;
				
				// Copies one byte per call; the buffers batch the disk access.
				while ((value = input.read()) != -1) {
					output.write(value);
				}
			}
			return true;
		}
	}
