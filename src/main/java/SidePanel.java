/*
 * Builds the left-hand browser of the viewer: a directory list on top, then an image list with a
 * root chooser and path field, and a SortPanel below. Both lists report to one ImageListener,
 * which tells them apart by event source. Choosing a directory rebuilds both lists through
 * makeImageList(File) and makeDirList(File), and choosing an image hands its index and file to the
 * frame. imagePathList and dirPathList are the File arrays behind the shown names, and every index
 * from the lists is resolved against them. When thumbnails are on, a ThumbThread fills thumbs in
 * the background, and MyCellRenderer draws them for rows the thread has reached.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

public class SidePanel extends JPanel{
 /**
  * A single listener instance is shared by both lists, so a new list must be checked for in
  * valueChanged.
  */
 private ListSelectionListener change = new ImageListener();
 private JList dirList, imageList;
 private JTextField dirName;
 private JComboBox selectRoot;
 private FileLists lists = new FileLists();
 private File[] dirPathList;
 private File[] imagePathList;
 /**
  * Starts empty, so getImageList returns an empty array before any image is picked.
  */
 private int[] selection = new int[0];
 public  SortPanel sort;
 private ImageIcon[] thumbs;
 /**
  * Loop counter of ThumbThread; the renderer shows a thumb only for rows at or below it.
  */
 private int thumbIndex;
 /**
  * Written by makeImageList and read in ThumbThread's loop condition, so the running thread sees
  * promptly when it has been replaced.
  */
 private volatile ThumbThread thumbThread;

 public SidePanel(){
 setBorder(new EtchedBorder());
 setLayout(new BorderLayout());
 add(dirBrowser(),BorderLayout.NORTH);
 add(imageBrowser(),BorderLayout.CENTER);
 // Kept public because the frame reads sort directly to get its folder list.
 sort = new SortPanel();
 add(sort, BorderLayout.SOUTH);
 }
 
 public JPanel dirBrowser(){
 JPanel dirPanel = new JPanel();
 dirPanel.setLayout(new GridLayout(1,1));
 dirList = makeDirList();
 dirList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 dirList.setFixedCellWidth(225);
 dirList.addListSelectionListener(change);
 JScrollPane scrollDirList = new JScrollPane(dirList); 
 dirPanel.add(scrollDirList);
 return dirPanel; 
 }
 
 public JPanel imageBrowser(){
 JPanel imagePanel = new JPanel();
 imagePanel.setLayout(new BorderLayout());
 imageList = makeImageList();
 imageList.setFixedCellWidth(150);
 imageList.addListSelectionListener(change);
 JScrollPane scrollImageList = new JScrollPane(imageList);
 imagePanel.add(scrollImageList, BorderLayout.CENTER);
 rootListener select = new rootListener();
 File current = lists.getCurrentDirectory();
 JPanel dirPathPanel = new JPanel();
 dirName = new JTextField(15);
 dirName.setText(current.toString());
 dirName.addActionListener(select);
 File[] roots = lists.getRootDirs();
 selectRoot = new JComboBox(roots);
 // Preselects the root that lists.getRoot reports for the starting directory.
 int index = lists.getRoot(roots, current);
 selectRoot.setSelectedIndex(index);
 selectRoot.addActionListener(select);
 dirPathPanel.add(selectRoot); //Roots
 dirPathPanel.add(dirName);
 imagePanel.add(dirPathPanel, BorderLayout.NORTH); 
 return imagePanel;
 }
 
 public JList makeImageList(){
 // The no-argument builders only read lists' current state and start no thumbnail thread.
 imagePathList = lists.getImageList();
 File current = lists.getCurrentDirectory();
 String[] imageNames = FileLists.getImageNameList(imagePathList, current);
 return new JList(imageNames);
 }
 
 public FileLists getLists(){
 return lists;
 }
 
 /**
  * Rebuilds imagePathList, restores the plain renderer and starts thumbnail loading when
  * thumbnails are on. A thumbnail thread still loading is stopped and waited for first.
  */
 public String[] makeImageList(File dir){
 ThumbThread old = thumbThread;
 thumbThread = null;
 try{
  // Clearing thumbThread before joining is what makes the old loop stop; otherwise join would wait
  // for the whole old directory to be scaled.
  if (old != null) old.join();
 }catch (InterruptedException e){}
 lists.setImageList(dir);
 imagePathList = lists.getImageList();
 // The plain renderer goes in before the new list is shown, so no cell reads the old thumbIndex.
 imageList.setCellRenderer(new DefaultListCellRenderer());
 if (JISnView.getFrame().getButtons().getThumbs()){
  thumbThread = new ThumbThread(this);
  thumbThread.start();
 }
 // Names are built relative to dir, matching imagePathList entry for entry.
 return FileLists.getImageNameList(imagePathList, dir); 
 }
 
 public JList makeDirList(){
 dirPathList = lists.getDirList();
 File current = lists.getCurrentDirectory();
 String[] dirNames = FileLists.getDirNames(dirPathList, current);
 return new JList(dirNames);
 }
 
 public String[] makeDirList(File dir){
 lists.setDirList(dir);
 dirPathList = lists.getDirList();
 String[] dirNames = FileLists.getDirNames(dirPathList, dir);
 dirName.setText(dir.toString());
 return dirNames;
 }
 
 public void loadImageFromList(int index){
 JISnViewFrame frame = JISnView.getFrame();
 File image = imagePathList[index];
 if (frame.getCheck()){  
    // index is the lead selection, which the buffered path also uses as a position in the image
    // list.
    frame.setImage(index, image);
 }
 else{
    frame.setImage(image);  
 }
 }
 
 public void loadDirFromList(int index){
 // Entry 0 of the directory list stands for the parent directory, so the other entries are shifted
 // by one: index 3 gives dirPathList[2]. A root has no parent, so there the root is reloaded.
 if (index == 0){
  FileSystemView fileSystemView = FileSystemView.getFileSystemView();
  File parent = fileSystemView.getParentDirectory(lists.getCurrentDirectory());
  if (parent == null) parent = lists.getCurrentDirectory();
  imageList.setListData((makeImageList(parent)));
  dirList.setListData((makeDirList(parent)));
 }
 else {
 File dir = dirPathList[index - 1];
 imageList.setListData((makeImageList(dir)));
 dirList.setListData((makeDirList(dir)));
 }
 }
 
 /**
  * Reached from the root combo box and from the path text field.
  */
 public void changeDir(File dir){
 imageList.setListData((makeImageList(dir)));
 dirList.setListData((makeDirList(dir))); 
 }
 
 public void setSelection(int[] sel){
  selection = sel;
 } 
 
 /**
  * Rebuilds from the same directory, which also restarts thumbnail loading when it is on.
  */
 public void refreshLists(){
  File current = lists.getCurrentDirectory();
  imageList.setListData((makeImageList(current))); 
  dirList.setListData((makeDirList(current)));
 }
 
 
 /**
  * Maps the indices stored by setSelection to files; none are stored while nothing is selected.
  */
 public File[] getImageList(){
  // Selection {1, 3} gives imagePathList[1] and imagePathList[3], in selection order.
  File[] files = new File[selection.length];
  for (int i=0; i<selection.length; i++){
   files[i] = imagePathList[selection[i]];
  }
  return files;
 }
 
 private class rootListener implements ActionListener{
   public void actionPerformed(ActionEvent event){
    Object obj = event.getSource();
    if (obj == selectRoot){
     // The combo box was filled with File roots, so the cast holds.
     changeDir((File) selectRoot.getSelectedItem());
    }   
   else if (obj == dirName && new File(dirName.getText()).isDirectory()){
     changeDir(new File(dirName.getText()));   
   }
  }
}
 
 private class ImageListener implements ListSelectionListener{
   public void valueChanged(ListSelectionEvent event){
  Object obj = event.getSource();
  if (obj == dirList){
   // setListData clears the selection and fires an event, which this check skips.
   if (!dirList.isSelectionEmpty()){
   int index = dirList.getSelectedIndex(); 
   loadDirFromList(index); }
   }
  else if (obj == imageList){
   if (!imageList.isSelectionEmpty()){
   int index = imageList.getSelectedIndex(); 
   int[] sel = imageList.getSelectedIndices();
   setSelection(sel);
   loadImageFromList(index); }
   // A cleared selection, as when the list is rebuilt, leaves no files for getImageList.
   else setSelection(new int[0]);
  }
 } 
 }
 
 static class ThumbThread extends Thread{
  private final SidePanel panel;
  
  ThumbThread(SidePanel panel1){
   panel = panel1;
  }
  
 public void run(){
  // Sized to the file list at the time the thread starts.
  panel.thumbs = new ImageIcon[panel.imagePathList.length];
  Image img;
  // The loop ends early once makeImageList has replaced this thread.
  for (panel.thumbIndex=0; panel.thumbIndex <panel.imagePathList.length && panel.thumbThread == this; panel.thumbIndex++){
    img = new ImageIcon(panel.imagePathList[panel.thumbIndex].toString()).getImage();
    // Every image is scaled to 60 by 60, whatever its aspect ratio.
    panel.thumbs[panel.thumbIndex] = new ImageIcon(img.getScaledInstance(60,60,Image.SCALE_FAST));
    // Setting the renderer again after each image makes the list redraw and show the new thumb.
    panel.imageList.setCellRenderer(new MyCellRenderer(panel));
    }
  } 
 
 }
 
 private static class MyCellRenderer extends DefaultListCellRenderer{
   private final SidePanel panel;  
   
   private MyCellRenderer(SidePanel panel1){
    panel = panel1;
   }
     
   public Component getListCellRendererComponent(
   JList list,
   Object value,
   int index,
   boolean isSelected,
   boolean cellHasFocus ){
   // The superclass sets text, colours and selection look; only the icon is changed here.
   super.getListCellRendererComponent(list, value, index, isSelected,
   cellHasFocus);
   if (index <= (panel.thumbIndex)){
   setIcon(panel.thumbs[index]);
   }
   else{
    // Rows not yet reached get a fresh ImageIcon instead of a thumb.
    setIcon(new ImageIcon(""));
   }
   return this;
   }
  }
 }
