import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

//********************************
//JISnViewFrame contains the images and frames
//********************************
public class JISnViewFrame extends JFrame
{ 
 private ImageIcon imageOnScreen;
 private ImageIcon origImage; // Original Image
 private JLabel imageLabel;  // Label that contains image
 private JLabel fileNameLabel;
 private JLabel currentZoomLabel;
 private JScrollPane imageScrollPane;
 /**
  * Created at field initialisation so that it exists before the constructor's setImage call reads
  * getFitToScreen.
  */
 private ButtonPanel button = new ButtonPanel();
 private SidePanel sidePanel;
 private JPanel imagePanel;
 private JISMenu menu;
 private ImageIcon[] buffer;
 private boolean check = false;
 private volatile boolean loading;
 private int currentZoom; 
 private int minArray = 0;
 private int buffSelect;
 private int maxSelect = 4;
 private int minSelect ;
 private int lastLoaded = 4;
 private int nextBuffSelect =0;
 private int loadFromSelect = 0;
 private Vector folderList;
 private final int DEFAULT_ZOOM = 100;
 
 public JISnViewFrame(){
 addWindowListener(new WindowCloser(this));
 Container contentPane = getContentPane(); 
 // statusBar runs while currentZoom still holds its default 0, so the zoom label reads "0%" until
 // setImage replaces it.
 contentPane.add(statusBar(), BorderLayout.SOUTH);
 contentPane.add(picturePanel(), BorderLayout.CENTER);
 contentPane.add(button, BorderLayout.NORTH);
 contentPane.add(sidePanel = new SidePanel(), BorderLayout.WEST);
 menu = new JISMenu();
 setJMenuBar(menu);
 setSize(700,600);
 // Shown before the first setImage so that, in fit-to-screen mode, fitImageToScreen reads the
 // laid-out size of the scroll pane.
 show();
 currentZoom = DEFAULT_ZOOM;
 setImage(new ImageIcon(getClass().getResource("icons/jisnview.jpg")));
 // Added after origImage is set, because the resize handler calls fitImageToScreen, which reads
 // origImage.
 addComponentListener(new WindowResized(this));
 }
 
 public JPanel picturePanel(){
 JPanel bottomPanel = new JPanel();
 bottomPanel.setLayout(new BorderLayout()); 
 imagePanel = new JPanel();
 imagePanel.setLayout(new GridBagLayout());
 imagePanel.setBackground(Color.CYAN);
 imagePanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
 imageScrollPane = new JScrollPane(imagePanel); //Add scrolling
 imageLabel = new JLabel();
 imagePanel.add(imageLabel);
 bottomPanel.add(imageScrollPane, BorderLayout.CENTER);
 return bottomPanel;
 }
 
 public JPanel statusBar(){
 JPanel status = new JPanel();
 // Zero rows means as many rows as needed, with four columns; only two cells are filled.
 status.setLayout(new GridLayout(0,4));
 fileNameLabel = new JLabel("No File Loaded");
 fileNameLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
 currentZoomLabel = new JLabel(currentZoom+"%");
 currentZoomLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
 status.add(fileNameLabel);
 status.add(currentZoomLabel); 
 return status;
 }
 
 /**
  * Loads the file and shows it fitted to the pane or at 100%; the file name label is updated in
  * both branches.
  */
 public void setImage(File image){
 origImage = getImageIcon(image);
 if (button.getFitToScreen()){ //If fit to screen is selected
 fitImageToScreen();
 setCurrentFileLabel(image.getName());
 
 }
 else{ 
 imageOnScreen = origImage; 
 imageLabel.setIcon(imageOnScreen); 
 currentZoom = DEFAULT_ZOOM;
 setCurrentZoomLabel();
 setCurrentFileLabel(image.getName());
 }
 }
 
 /**
  * Unlike the File version, this leaves the file name label unchanged.
  */
 public void setImage(ImageIcon image){
 origImage = image;
 if (button.getFitToScreen()){ //If fit to screen is selected
 fitImageToScreen();
 }
 else{ 
 imageOnScreen = origImage; 
 imageLabel.setIcon(imageOnScreen); 
 currentZoom = DEFAULT_ZOOM;
 setCurrentZoomLabel();
 }
 }
 
 /**
  * Resets the buffer window to its starting state; the next buffered setImage then takes buffer
  * again from FileLists.getBuffer().
  */
 public void setBack(){
  buffer = null;
  buffSelect = 0;
  minArray = 0;
  maxSelect = 4;
  minSelect = 0;
  lastLoaded = 4;
  nextBuffSelect = 0;
  loadFromSelect = 0;
 }
 
 /**
  * Buffered display: sel is the index in the image list, and buffer holds a window of preloaded
  * images starting at list index minSelect.
  */
 public void setImage(int sel, File image){
 if (buffer == null){
 buffer = FileLists.getBuffer();
 }
 // Computed before the window may shift below, so it indexes buffer relative to the old minSelect.
 buffSelect = sel - minSelect;
 // From the reset state (minSelect 0, maxSelect 4, lastLoaded 4), sel 0..4 reads from the buffer; a
 // sel past maxSelect, or below lastLoaded-4 whose image buffer no longer holds, turns buffering
 // off and loads the file.
 if ((sel > maxSelect) || (sel < lastLoaded -4)){
   setCheckSelected(false);
   setImage(image);
 }
 else{
  // Reaching the window's last index moves the window on; with buffer.length 5, sel 4 gives
  // minSelect 5 and maxSelect 9.
  if (sel == maxSelect){
   minSelect = sel +1;
   maxSelect = minSelect + buffer.length-1;   
  } 
  // lastLoaded advances as LoadThread loads files, so only indices at or above lastLoaded-4 still
  // have their image in buffer.
  if (sel >= lastLoaded-4){
    origImage = buffer[buffSelect];
    if (button.getFitToScreen()){ //If fit to screen is selected
    fitImageToScreen();
    setCurrentFileLabel(image.getName());
    }
    else{ 
    imageOnScreen = origImage; 
    imageLabel.setIcon(imageOnScreen); 
    currentZoom = DEFAULT_ZOOM;
    setCurrentZoomLabel();
    setCurrentFileLabel(image.getName());
    }
    // A LoadThread is started only when moving forward past loadFromSelect; loadFromSelect becomes
    // sel + 1 on every buffered call.
    if (sel >= loadFromSelect){         
      loadFromSelect = sel + 1;
     // loading is cleared by LoadThread after it loads; it is set before the thread starts when the
     // selected slot is minArray-1, or slot 4 while minArray is still 0, and waited for after.
     if (buffSelect ==  minArray -1 || (buffSelect== 4 && minArray == 0)){
       loading = true;
      }
     (new LoadThread(this)).start();
     while(loading){ };
     } 
      loadFromSelect = sel + 1;
    } 
   }
 }
 
 /**
  * Keeps the menu's buffer item in step with check.
  */
 public void setCheckSelected(boolean check1){
 check = check1;
 menu.setBuff(check);
 }
 
 public boolean getCheck(){
  return check;
 }
  
 /**
  * Scales origImage rather than the image on screen, so repeated steps do not compound; each call
  * moves the zoom by 10 points, e.g. 100 to 110.
  */
 public void showZoomedInImage(){
 Image image = ImageScale.zoomImage(origImage.getImage(), origImage.getIconWidth(),
 origImage.getIconHeight(),currentZoom,ImageScale.ZOOM_IN); 
 imageOnScreen = new ImageIcon(image); 
 imageLabel.setIcon(imageOnScreen); 
 currentZoom = currentZoom + ImageScale.ZOOM_AMOUNT;
 setCurrentZoomLabel();
 }
 
 public void showZoomedOutImage(){
 // The last step out stops at ZOOM_AMOUNT percent, as 0% would leave the picture no size.
 if (currentZoom <= ImageScale.ZOOM_AMOUNT){
  return;
 }
 Image image = ImageScale.zoomImage(origImage.getImage(), origImage.getIconWidth(),
 origImage.getIconHeight(),currentZoom,ImageScale.ZOOM_OUT);
 imageOnScreen = new ImageIcon(image); 
 imageLabel.setIcon(imageOnScreen); 
 currentZoom = currentZoom - ImageScale.ZOOM_AMOUNT;
 setCurrentZoomLabel();
 }
 
 public void zoomOne(){
 imageOnScreen = origImage; 
 imageLabel.setIcon(imageOnScreen); 
 currentZoom = DEFAULT_ZOOM;
 setCurrentZoomLabel();
 }
 
 /**
  * The X variables hold heights and the Y variables hold widths; 7 pixels are taken off each pane
  * dimension.
  */
 public void fitImageToScreen(){ 
 int screenX = imageScrollPane.getHeight() - 7; 
 int screenY = imageScrollPane.getWidth() - 7; 
 int imageX = origImage.getIconHeight();
 int imageY = origImage.getIconWidth();
 Image image = ImageScale.fitToScreen(origImage.getImage(),imageX,imageY, 
 screenX, screenY);
 imageOnScreen = new ImageIcon(image); 
 imageLabel.setIcon(imageOnScreen);
 // Read only after fitToScreen, which produces the percentage.
 currentZoom = ImageScale.getZoomPercent(); 
 setCurrentZoomLabel();
 }
 
 public void refreshLists(){
  sidePanel.refreshLists();
 }
 
 //Shows the About dialog
 public void aboutDialog(){
  JDialog about = new JDialog();
  about.setSize(300,200);
  about.setTitle("About JISnView");
  // Loaded with getResource, like the startup logo, so any working directory will do.
  JLabel littleImage = new JLabel(new ImageIcon(getClass().getResource("littlelogo.jpg")));
  Container c = about.getContentPane();
  JPanel panel2 = new JPanel();
  c.add(panel2);
  c.setBackground(Color.WHITE);
  c.add(littleImage,BorderLayout.NORTH);
  JTextArea info = new JTextArea(10,10);
  info.setBackground(Color.LIGHT_GRAY);
  info.setEditable(false);
  info.setText("A Simple Image view and sort program"+
  " \nwritten in Java"+ " \n" +
  " \nCopyright (c) Alex Example" + " \n" +
  " \nReleased under the GNU General Public Licence");
  panel2.add(info, BorderLayout.CENTER); 
  about.setLocation(getWidth()/2, getHeight()/2);
  about.show();
 }
 
 public void setCurrentZoomLabel(){
 currentZoomLabel.setText(currentZoom+"%"); 
 }
 
 /**
  * Must run before the folder list is written on close.
  */
 public void setFolderList(){
  folderList = sidePanel.sort.getFolderList();
 }
 
 public ImageIcon getOrigImage(){
 return origImage;  
 }
 
 public ButtonPanel getButtons(){
  return button;
 }

 public void setOrigImage(ImageIcon orig){
 origImage = orig;
 }
 
 public SidePanel getSidePanel(){
 return sidePanel;
 }
 
 public static ImageIcon getImageIcon(File image){
 return new ImageIcon(image.toString());
 }
 
 public void setMinArray(){
 minArray = 0;
 }
 
 public void setCurrentFileLabel(String file){
 fileNameLabel.setText(file);
 fileNameLabel.repaint();
 }
 
 private static class WindowResized extends ComponentAdapter{
 private final JISnViewFrame frame;
 
 private WindowResized(JISnViewFrame frame1){
  frame = frame1;
 }
 
 public void componentResized(ComponentEvent event){
  if (frame.button.getFitToScreen()){
  frame.fitImageToScreen(); 
  }
 } 
 }
 
 /**
  * On close, writes the folder list, one entry per line, to .jisnview in the default directory,
  * then exits.
  */
 private static class WindowCloser extends WindowAdapter{
 private final JISnViewFrame frame;
 
 private WindowCloser(JISnViewFrame frame1){
  frame = frame1;
 }
 
 public void windowClosing(WindowEvent event){
  frame.setFolderList();
  File current = FileLists.getDefaultDir();
  //Resolve the default directory's path through a temporary file
  try {
  // The temporary file is created in the default directory and its parent path is read back; if it
  // cannot be created, the IOException skips writing the list.
  File tmp = File.createTempFile(".~dirTest", "tmp", current);
  String name = tmp.getParent();
  tmp.delete();
  File list = new File(name+"/"+".jisnview");
  if (!list.isFile()){
   list.createNewFile();
  }
  // FileWriter truncates an existing file, so the list is rewritten in full each time.
  FileWriter out = new FileWriter(list);
  PrintWriter p = new PrintWriter(out);
  for (int i=0; i< (frame.folderList.size()); i++){
   p.println(frame.folderList.get(i));
  }
  p.close();
  System.exit(0);
  }
  catch (IOException e){
   System.out.println("Could not write file");
  }
 // Also reached after an IOException, so closing the window always ends the program.
 System.exit(0); 
 }
 }
 
 /**
  * Refills buffer from the image list. minArray is a 1-based ring position (1..buffer.length) and
  * the slot written is minArray-1. lastLoaded is the list index of the last file loaded, and files
  * past the end of the list are skipped.
  */
 static class LoadThread extends Thread{
  private final JISnViewFrame frame;
  
  LoadThread(JISnViewFrame frame1){
   frame = frame1;
  }
  
  public void run(){
   // nextBuffSelect is the buffSelect expected next. After a jump, buffSelect+1 files are loaded
   // (e.g. 2 gives 3), or 5 when buffSelect is 0; otherwise one file is loaded.
   if (frame.buffSelect != frame.nextBuffSelect){  
    int dif;
    if (frame.buffSelect > 0){
     dif = frame.buffSelect + 1;
    }
    else{
     dif = 5;
    }
    frame.nextBuffSelect = frame.buffSelect + 1;
    // nextBuffSelect wraps to 0 at the end of buffer.
    if (frame.nextBuffSelect == frame.buffer.length){
     frame.nextBuffSelect = 0;
    }
    for (int k=0; k<dif; k++){
     if (frame.minArray < frame.buffer.length){
      frame.minArray++;
     }
     else{
      frame.minArray = 1;
     }
     frame.lastLoaded++;
     File[] files = frame.sidePanel.getLists().getImageList();
     if (frame.lastLoaded < files.length){    
      frame.buffer[frame.minArray-1] = new ImageIcon(files[frame.lastLoaded].toString());
     }
     } 
     // Releases the wait in setImage(int, File).
     frame.loading = false;
   }
   else{
    frame.nextBuffSelect++;
    if (frame.nextBuffSelect == frame.buffer.length){
     frame.nextBuffSelect = 0;
    }
    if (frame.minArray < frame.buffer.length){
      frame.minArray++;
     }
     else{
      frame.minArray = 1;
     }
     frame.lastLoaded++;
     File[] files = frame.sidePanel.getLists().getImageList();
     if (frame.lastLoaded < files.length){
      frame.buffer[frame.minArray-1] = new ImageIcon(files[frame.lastLoaded].toString());
     }
     frame.loading = false;
   } 
 }
 }
}
