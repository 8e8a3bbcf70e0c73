/*
 * Checks the helper classes directly, without a window: the fitted size and zoom of a picture, how
 * a folder's entries are split and sorted into folder and picture lists, that copying refuses an
 * existing target, and that the saved folder list accepts both line endings. user.home points at
 * the temporary folder, so code that reads .jisnview finds the test's own file.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on. */
class RulesTest {

	@TempDir
	File dir;

	@BeforeEach
	void pointHome() {
		System.setProperty("user.home", dir.getPath());
	}

	/** Fits a width x height picture into a paneWidth x paneHeight pane: its size and zoom. */
	static String fit(int width, int height, int paneWidth, int paneHeight) {
		Image image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// fitToScreen takes height before width for both picture and pane, the reverse of this
		// helper's order; the zoom is read back afterwards from ImageScale, so it reflects the
		// last fit.
		ImageIcon fitted = new ImageIcon(ImageScale.fitToScreen(image, height, width, paneHeight, paneWidth));
		return fitted.getIconWidth() + "x" + fitted.getIconHeight() + " " + ImageScale.getZoomPercent() + "%";
	}

	@Test
	void fitToScreenKeepsTheAspectRatio() {
		// 100x200 into 449x505 gives min(4.49, 2.525) = 2.525, so 252x505 at 252%, with width and
		// percent truncated.
		assertEquals("252x505 252%", fit(100, 200, 449, 505));
		// min(0.449, 1.01) = 0.449, so 1000x500 becomes 449x224 at 44%.
		assertEquals("449x224 44%", fit(1000, 500, 449, 505));
		// Landscape, but the height is what limits it.
		assertEquals("400x300 50%", fit(800, 600, 1000, 300));
		assertEquals("449x449 44%", fit(1000, 1000, 449, 505));
		// A square takes the narrower side, and small pictures are enlarged: 100x100 becomes
		// 449x449 at 449%.
		assertEquals("449x449 449%", fit(100, 100, 449, 505));
	}

	@Test
	void listsHoldSortedPicturesAndVisibleFolders() throws Exception {
		// Extensions match in any case, so z.PNG is listed, while notes.txt is dropped.
		for (String name : new String[] { "z.PNG", "b.gif", "a.jpg", "c.jpeg", "notes.txt" })
			Files.writeString(new File(dir, name).toPath(), "x");
		// A folder named d.png goes to the folder list, not the picture list.
		for (String name : new String[] { "m", "d.png", ".hidden" })
			new File(dir, name).mkdir();
		FileLists lists = new FileLists();
		lists.setDirList(dir);
		lists.setImageList(dir);
		assertArrayEquals(new String[] { "a.jpg", "b.gif", "z.PNG" },
				FileLists.getImageNameList(lists.getImageList(), dir));
		// ".." comes first and .hidden is left out.
		assertArrayEquals(new String[] { "..", "d.png", "m" }, FileLists.getDirNames(lists.getDirList(), dir));
		assertEquals(dir, lists.getCurrentDirectory());
	}

	@Test
	void copyNeverOverwrites() throws Exception {
		File source = new File(dir, "a.png"), kept = new File(dir, "b.png"), fresh = new File(dir, "c.png");
		Files.writeString(source.toPath(), "new");
		Files.writeString(kept.toPath(), "old");
		// copy returns false and leaves an existing target untouched.
		assertFalse(FileSort.copy(source, kept));
		assertEquals("old", Files.readString(kept.toPath()));
		assertTrue(FileSort.copy(source, fresh));
		assertEquals("new", Files.readString(fresh.toPath()));
	}

	@Test
	void folderListReadsLfAndCrlfLines() throws Exception {
		// The mixed line endings must yield three clean paths, with no stray carriage return on
		// /two.
		Files.writeString(new File(dir, ".jisnview").toPath(), "/one\n/two\r\n/three\n");
		assertEquals(List.of("/one", "/two", "/three"), new SortPanel().getFolderList());
	}
}
