/*
 * Drives the whole viewer end to end. Each test points user.home at a fresh temporary folder and
 * fills it with folders and generated pictures. It then starts the program through JISnView.main
 * and acts on the frame's Swing components, which it finds by walking the component tree. Every
 * action and read goes through onEdt, which runs it on the event thread and blocks until it
 * finishes, so assertions see the state after queued events. Background loaders are awaited with
 * waitFor, and modal dialogs are opened with invokeLater and then found by title with
 * showingDialog, since a direct click would block the caller.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job, each started through JISnView.main with the user's home, and so the default
 * directory and .jisnview, in a folder of its own.
 */
class JISnViewTest {

	/**
	 * JUnit creates a new empty folder for each test and removes it afterwards; it serves as the
	 * user's home.
	 */
	@TempDir
	File home;

	/**
	 * Set by start; the helpers search this frame's components, so start must run before any of
	 * them.
	 */
	JISnViewFrame frame;

	@BeforeEach
	void pointHome() {
		// Set before start, so the program reads its default directory and its .jisnview folder
		// list from this folder; a test that writes .jisnview must do so before calling start.
		System.setProperty("user.home", home.getPath());
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Disposing every window, including About and Set Folders dialogs left open, keeps
		// showingDialog and aboutDialogs in later tests from finding windows of an earlier one.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void startShowsTheFittedPicture() throws Exception {
		start();
		assertEquals("JIS n' View", frame.getTitle());
		assertEquals(fitPercent(400, 300) + "%", zoomLabel());
		// fitPercent truncates to a whole percent, so the width derived from it is matched within
		// 4 pixels rather than exactly.
		assertEquals((int) (400 * fitPercent(400, 300) / 100.0), shown().getIconWidth(), 4);
	}

	@Test
	void browseFolders() throws Exception {
		new File(home, "b").mkdir();
		new File(home, "a").mkdir();
		new File(home, ".hidden").mkdir();
		start();
		// The directory list starts with ".." and then the visible subfolders in name order; the
		// dotted folder .hidden is left out.
		assertEquals(List.of("..", "a", "b"), items(lists().get(0)));
		// Index 1 opens "a"; the path field follows, and since "a" is empty only ".." remains.
		onEdt(() -> lists().get(0).setSelectedIndex(1));
		assertEquals(new File(home, "a").toString(), pathField().getText());
		assertEquals(List.of(".."), items(lists().get(0)));
		// Index 0 is "..", which goes back up to home.
		onEdt(() -> lists().get(0).setSelectedIndex(0));
		assertEquals(home.toString(), pathField().getText());
		typePath(new File(home, "b"));
		assertEquals(new File(home, "b").toString(), pathField().getText());
		// A typed path that is no folder is ignored, and ".." at a root stays there; neither throws.
		typePath(new File(home, "none"));
		// The first JComboBox in tree order is the roots box; folderCombos relies on the same
		// order.
		JComboBox roots = all(frame, JComboBox.class).get(0);
		onEdt(() -> roots.setSelectedIndex(0));
		assertEquals(roots.getItemAt(0).toString(), pathField().getText());
		onEdt(() -> lists().get(0).setSelectedIndex(0));
		assertEquals(roots.getItemAt(0).toString(), pathField().getText());
	}

	@Test
	void viewImages() throws Exception {
		// Files are made out of name order and with mixed extensions, so the list check shows both
		// sorting by name and that notes.txt is filtered out.
		image(new File(home, "c.png"), 300, 200);
		image(new File(home, "a.jpg"), 100, 300);
		image(new File(home, "b.gif"), 50, 50);
		Files.writeString(new File(home, "notes.txt").toPath(), "not a picture");
		start();
		assertEquals(List.of("a.jpg", "b.gif", "c.png"), items(lists().get(1)));
		// After sorting, index 2 is c.png; it is fitted because fitting is on at start.
		onEdt(() -> lists().get(1).setSelectedIndex(2));
		assertTrue(labels().contains("c.png"));
		assertEquals(fitPercent(300, 200) + "%", zoomLabel());
		// This click turns fitting off, so the next picture, a.jpg at 100x300, is shown at 100%
		// with its full height of 300.
		onEdt(() -> button("Fit to Screen").doClick());
		onEdt(() -> lists().get(1).setSelectedIndex(0));
		assertTrue(labels().contains("a.jpg"));
		assertEquals("100%", zoomLabel());
		assertEquals(300, shown().getIconHeight());
	}

	@Test
	void zoom() throws Exception {
		image(new File(home, "a.png"), 200, 100);
		start();
		onEdt(() -> lists().get(1).setSelectedIndex(0));
		// Original size resets the zoom to 100%, so the steps below start from a known value.
		onEdt(() -> button("Zoom to Original Size").doClick());
		assertEquals("100%", zoomLabel());
		// Each Zoom In or Zoom Out step moves by 10 percentage points: 200 pixels wide becomes 220
		// at 110%.
		onEdt(() -> button("Zoom In").doClick());
		assertEquals("110%", zoomLabel());
		assertEquals(220, shown().getIconWidth());
		onEdt(() -> button("Zoom Out").doClick());
		assertEquals("100%", zoomLabel());
		assertEquals(200, shown().getIconWidth());
		// Ten steps down from 100% would reach 0%, but the label stops at 10%, so the zoom has a
		// floor there.
		for (int i = 0; i < 10; i++)
			onEdt(() -> button("Zoom Out").doClick());
		assertEquals("10%", zoomLabel());
		// After these two clicks the picture is fitted again, as the next assertion checks.
		onEdt(() -> button("Fit to Screen").doClick());
		onEdt(() -> button("Fit to Screen").doClick());
		assertEquals(fitPercent(200, 100) + "%", zoomLabel());
		int before = fitPercent(200, 100);
		// Growing the frame enlarges the image pane, so the fit percent must rise and the label
		// must be recomputed to match it.
		onEdt(() -> frame.setSize(900, 700));
		// The empty task waits until the events queued by the resize have been handled.
		onEdt(() -> {});
		assertTrue(fitPercent(200, 100) > before);
		assertEquals(fitPercent(200, 100) + "%", zoomLabel());
	}

	@Test
	void thumbnails() throws Exception {
		image(new File(home, "a.png"), 200, 100);
		image(new File(home, "b.png"), 30, 90);
		// "big" holds five 2000x2000 pictures, so its thumbnails are still loading when the test
		// leaves it.
		File big = new File(home, "big"), empty = new File(home, "empty");
		big.mkdir();
		empty.mkdir();
		for (int i = 0; i < 5; i++)
			image(new File(big, i + ".png"), 2000, 2000);
		// Exceptions on loader threads would not fail the test on their own, so a handler records
		// them; a Vector is used because the handler may run on any thread.
		List<Throwable> thrown = new Vector<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		start();
		// Thumbnail mode is switched on first, so each folder change below starts a thumbnail
		// loader.
		onEdt(() -> button("Thumbnail List").doClick());
		// Leaving a folder while its thumbnails load stops that loading before the next one starts.
		onEdt(() -> lists().get(0).setSelectedIndex(1));
		typePath(empty);
		// Waits for every ThumbThread still alive; only then is the handler removed, and nothing
		// may have been recorded.
		waitFor(SidePanel.ThumbThread.class);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(List.of(), thrown);
		// Index 0 is "..", back to home, whose two pictures get thumbnails.
		onEdt(() -> lists().get(0).setSelectedIndex(0));
		waitFor(SidePanel.ThumbThread.class);
		JList list = lists().get(1);
		for (int i = 0; i < 2; i++) {
			// A copy of i is needed because the lambda can capture only effectively final
			// variables.
			int row = i;
			onEdt(() -> {
				// The renderer is called directly to read the cell's icon: both the 200x100 and
				// the 30x90 picture report 60x60, whatever their aspect ratio.
				JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list,
						list.getModel().getElementAt(row), row, false, false);
				assertEquals(60, cell.getIcon().getIconWidth());
				assertEquals(60, cell.getIcon().getIconHeight());
			});
		}
	}

	@Test
	void refreshShowsNewFiles() throws Exception {
		start();
		// The picture and folder are created after start, so they appear only once Refresh rereads
		// the folder.
		image(new File(home, "new.png"), 20, 20);
		new File(home, "newdir").mkdir();
		onEdt(() -> button("Refresh").doClick());
		assertEquals(List.of("new.png"), items(lists().get(1)));
		assertEquals(List.of("..", "newdir"), items(lists().get(0)));
	}

	@Test
	void aboutFromButtonAndMenu() throws Exception {
		start();
		// Each click opens a new About dialog while the earlier one stays showing, so the count
		// goes from 1 to 2.
		onEdt(() -> button("About").doClick());
		assertEquals(1, aboutDialogs());
		onEdt(() -> menuItem("About").doClick());
		assertEquals(2, aboutDialogs());
	}

	@Test
	void copyMoveAndDelete() throws Exception {
		File t1 = new File(home, "t1"), t2 = new File(home, "t2");
		t1.mkdir();
		t2.mkdir();
		// The saved folder list holds one path a line, t1 then t2; the first Copy To shows that
		// both boxes start on t1.
		Files.writeString(new File(home, ".jisnview").toPath(), t1 + "\n" + t2 + "\n");
		for (String name : new String[] { "a.png", "b.png", "c.png" })
			image(new File(home, name), 10, 10);
		start();
		// Nothing selected yet, so nothing is copied.
		onEdt(() -> button("Copy To").doClick());
		assertEquals(0, t1.list().length);
		// Index 0 is a.png; copying it leaves the original in place.
		onEdt(() -> lists().get(1).setSelectedIndex(0));
		onEdt(() -> button("Copy To").doClick());
		assertTrue(new File(t1, "a.png").isFile() && new File(home, "a.png").isFile());
		// a.png is in t1 now, so Move To there replaces nothing and leaves it here.
		onEdt(() -> button("Move To").doClick());
		assertTrue(new File(home, "a.png").isFile());
		// Only the Move To box is switched to t2; folderCombos gives Copy To first, then Move To.
		onEdt(() -> folderCombos().get(1).setSelectedItem(t2.toString()));
		// Index 1 is b.png; moving it removes it from the list.
		onEdt(() -> lists().get(1).setSelectedIndex(1));
		onEdt(() -> button("Move To").doClick());
		assertTrue(new File(t2, "b.png").isFile());
		assertEquals(List.of("a.png", "c.png"), items(lists().get(1)));
		// The rebuilt list has nothing selected, so pressing again moves nothing.
		onEdt(() -> button("Move To").doClick());
		assertTrue(new File(home, "c.png").isFile());
		// Index 1 is now c.png.
		onEdt(() -> lists().get(1).setSelectedIndex(1));
		// No keeps the file; Yes removes it and rebuilds the list.
		answerDelete("No");
		assertTrue(new File(home, "c.png").isFile());
		answerDelete("Yes");
		assertFalse(new File(home, "c.png").exists());
		assertEquals(List.of("a.png"), items(lists().get(1)));
	}

	@Test
	void setFolders() throws Exception {
		File t1 = new File(home, "t1"), t2 = new File(home, "t2");
		t1.mkdir();
		t2.mkdir();
		image(new File(home, "a.png"), 10, 10);
		start();
		// With no saved folder, Copy To and Move To do nothing.
		onEdt(() -> lists().get(1).setSelectedIndex(0));
		onEdt(() -> button("Copy To").doClick());
		onEdt(() -> button("Move To").doClick());
		assertTrue(new File(home, "a.png").isFile());
		onEdt(() -> button("Set Folders").doClick());
		JDialog dialog = showingDialog("Set Folders");
		// The dialog's first text field holds the path that Add puts into the list.
		JTextField text = all(dialog, JTextField.class).get(0);
		onEdt(() -> text.setText(t1.toString()));
		onEdt(() -> button(dialog, "Add").doClick());
		// A path that is no folder is not added, so the boxes still show only t1.
		onEdt(() -> text.setText(new File(home, "none").toString()));
		onEdt(() -> button(dialog, "Add").doClick());
		assertCombosShow(List.of(t1.toString()));
		// Clicking the row fills the text field; removing the last folder, then adding a path
		// that is no folder to the empty list, must throw nothing.
		onEdt(() -> all(dialog, JList.class).get(0).setSelectedIndex(0));
		onEdt(() -> button(dialog, "Remove").doClick());
		assertCombosShow(List.of());
		onEdt(() -> button("Copy To").doClick());
		assertFalse(new File(t1, "a.png").exists());
		onEdt(() -> text.setText(new File(home, "none").toString()));
		onEdt(() -> button(dialog, "Add").doClick());
		assertCombosShow(List.of());
		// The "..." button opens a modal chooser, so it is clicked later on the event thread, and
		// the test finds the chooser's dialog by its title, Add, instead of blocking.
		SwingUtilities.invokeLater(() -> button(dialog, "...").doClick());
		JFileChooser chooser = all(showingDialog("Add"), JFileChooser.class).get(0);
		// Approving t2 closes the chooser and adds t2 to the empty list; the empty task after it
		// lets that finish.
		onEdt(() -> {
			chooser.setSelectedFile(t2);
			chooser.approveSelection();
		});
		onEdt(() -> {});
		assertCombosShow(List.of(t2.toString()));
		onEdt(() -> button(dialog, "OK").doClick());
		assertFalse(dialog.isShowing());
	}

	@Test
	void savedFoldersOutliveExit() throws Exception {
		File t1 = new File(home, "t1");
		t1.mkdir();
		start();
		onEdt(() -> button("Set Folders").doClick());
		JDialog dialog = showingDialog("Set Folders");
		onEdt(() -> all(dialog, JTextField.class).get(0).setText(t1.toString()));
		onEdt(() -> button(dialog, "Add").doClick());
		// A security manager that allows everything but exit turns the program's System.exit into
		// a SecurityException, so the save on Exit still runs and the test JVM keeps going.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// FutureTask.get hands the exception raised on the event thread back wrapped in
			// ExecutionException.
			ExecutionException exit = assertThrows(ExecutionException.class,
					() -> onEdt(() -> menuItem("Exit").doClick()));
			assertInstanceOf(SecurityException.class, exit.getCause());
		} finally {
			// Removed in finally so that later tests run without it, even when an assertion fails.
			System.setSecurityManager(null);
		}
		assertEquals(List.of(t1.toString()), Files.readAllLines(new File(home, ".jisnview").toPath()));
		// A second start shows that the list is read back from the saved file.
		closeWindows();
		start();
		assertCombosShow(List.of(t1.toString()));
	}

	@Test
	void imageBufferingShowsEachSelectedPicture() throws Exception {
		// Pictures 00.png to 11.png are 100 + 10 * i wide, so the loaded width tells which one is
		// shown: 05.png is 150 wide.
		for (int i = 0; i < 12; i++)
			image(new File(home, String.format("%02d.png", i)), 100 + 10 * i, 50);
		start();
		// Each click on this item toggles buffering.
		onEdt(() -> menuItem("Image Buffering").doClick());
		for (int i = 0; i < 12; i++)
			assertSelectedIsShown(i);
		// Jumps: past the buffered window, then back into it after buffering is switched on again.
		onEdt(() -> menuItem("Image Buffering").doClick());
		onEdt(() -> menuItem("Image Buffering").doClick());
		for (int i : new int[] { 0, 1, 2, 3, 4, 11 })
			assertSelectedIsShown(i);
		onEdt(() -> menuItem("Image Buffering").doClick());
		for (int i : new int[] { 0, 3, 4 })
			assertSelectedIsShown(i);
	}

	/**
	 * Selects a row, waits for the LoadThread instances alive at that moment, then checks both the
	 * loaded width and the name label.
	 */
	void assertSelectedIsShown(int index) throws Exception {
		onEdt(() -> lists().get(1).setSelectedIndex(index));
		waitFor(JISnViewFrame.LoadThread.class);
		assertEquals(100 + 10 * index, frame.getOrigImage().getIconWidth(), "image " + index);
		assertTrue(labels().contains(String.format("%02d.png", index)), "label " + index);
	}

	void start() throws Exception {
		JISnView.main(new String[0]);
		frame = JISnView.getFrame();
		// The empty task lets events queued during startup run before the first check.
		onEdt(() -> {});
	}

	/** Runs on the event thread and waits for it; a hang or an exception fails the test. */
	static void onEdt(Runnable action) throws Exception {
		// With a null result the task only signals completion; get rethrows an exception from the
		// action as ExecutionException, and throws TimeoutException after 20 seconds.
		FutureTask<Void> task = new FutureTask<>(action, null);
		SwingUtilities.invokeLater(task);
		task.get(20, TimeUnit.SECONDS);
	}

	static void waitFor(Class<? extends Thread> type) throws Exception {
		// Joins each live thread of the given class for at most 20 seconds; threads started after
		// this snapshot are not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (type.isInstance(t))
				t.join(20000);
		// Draining the event queue afterwards lets results that the threads handed to the event
		// thread be applied.
		onEdt(() -> {});
	}

	static void image(File file, int width, int height) throws Exception {
		// The text after the last dot is used as the ImageIO format name, for example gif for
		// b.gif; the written picture is all black.
		String type = file.getName().substring(file.getName().lastIndexOf('.') + 1);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), type, file);
	}

	/**
	 * Depth-first search that includes the root itself; tree order decides which list, field or
	 * combo comes first.
	 */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		// A JMenu keeps its items in its popup, so getMenuComponents is used for it instead of
		// getComponents.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children)
			found.addAll(all(child, type));
		return found;
	}

	static AbstractButton button(Component in, String name) {
		// A button matches by tool tip or by text, so toolbar icons and labelled buttons are both
		// found; the first match in tree order wins.
		for (AbstractButton b : all(in, AbstractButton.class))
			if (name.equals(b.getToolTipText()) || name.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + name);
	}

	AbstractButton button(String name) {
		return button(frame.getContentPane(), name);
	}

	AbstractButton menuItem(String name) {
		return button(frame.getJMenuBar(), name);
	}

	/** The directory list, then the image list. */
	List<JList> lists() {
		return all(frame, JList.class);
	}

	JTextField pathField() {
		// The first text field in the frame is the path field.
		return all(frame, JTextField.class).get(0);
	}

	/** Types the path into the path field and presses Enter. */
	void typePath(File dir) throws Exception {
		onEdt(() -> {
			pathField().setText(dir.toString());
			pathField().postActionEvent();
		});
	}

	/** Copy To, then Move To. */
	List<JComboBox> folderCombos() {
		List<JComboBox> combos = all(frame, JComboBox.class);
		// The first combo is the roots box, so it is skipped.
		return combos.subList(1, combos.size());
	}

	List<String> labels() {
		List<String> texts = new ArrayList<>();
		for (JLabel l : all(frame, JLabel.class))
			texts.add(l.getText());
		return texts;
	}

	String zoomLabel() {
		// The first label whose text is only digits and a percent sign, such as 110%, is taken as
		// the zoom label.
		for (String text : labels())
			if (text != null && text.matches("\\d+%"))
				return text;
		throw new AssertionError("no zoom label");
	}

	javax.swing.Icon shown() {
		// The picture label is recognised by its parent's cyan background.
		for (JLabel l : all(frame, JLabel.class))
			if (Color.CYAN.equals(l.getParent().getBackground()))
				return l.getIcon();
		throw new AssertionError("no image label");
	}

	/** The zoom that fits a picture of this size into the image pane. */
	int fitPercent(int width, int height) {
		JScrollPane pane = all(frame, JScrollPane.class).stream()
				.filter(p -> all(p, JLabel.class).size() > 0).findFirst().get();
		// 7 pixels are taken off each side's size before dividing, and the smaller ratio wins so
		// the whole picture fits: a 393x307 pane and a 400x300 picture give min(0.965, 1.0), so
		// 96.
		double fit = Math.min((pane.getWidth() - 7) / (double) width, (pane.getHeight() - 7) / (double) height);
		return (int) (fit * 100);
	}

	static List<Object> items(JList list) {
		List<Object> items = new ArrayList<>();
		ListModel model = list.getModel();
		for (int i = 0; i < model.getSize(); i++)
			items.add(model.getElementAt(i));
		return items;
	}

	void assertCombosShow(List<String> folders) {
		for (JComboBox combo : folderCombos()) {
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < combo.getItemCount(); i++)
				items.add(combo.getItemAt(i));
			assertEquals(folders, items);
			// Each box must also select the last folder, or nothing when the list is empty.
			assertEquals(folders.isEmpty() ? null : folders.get(folders.size() - 1), combo.getSelectedItem());
		}
	}

	static JDialog showingDialog(String title) throws Exception {
		// Polls every 50 ms for up to 200 tries, about 10 seconds, because a dialog opened through
		// invokeLater appears later.
		for (int tries = 0; tries < 200; tries++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	long aboutDialogs() {
		// Only showing dialogs count, so disposed ones are left out.
		return List.of(Window.getWindows()).stream()
				.filter(w -> w.isShowing() && w instanceof JDialog && "About JISnView".equals(((JDialog) w).getTitle()))
				.count();
	}

	void answerDelete(String answer) throws Exception {
		// Delete opens a modal confirm dialog, so it is clicked later rather than through onEdt,
		// which would wait for the dialog to close.
		SwingUtilities.invokeLater(() -> button("Delete").doClick());
		AbstractButton choice = button(showingDialog("Comfirm Delete"), answer);
		onEdt(choice::doClick);
		// The Delete action resumes once the dialog closes; this extra empty task waits for it to
		// finish.
		onEdt(() -> {});
	}
}
