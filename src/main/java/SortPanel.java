/*
 * Builds the sorting panel: Copy To and Move To buttons, each beside an editable combo of saved
 * folders, plus Delete and Set Folders buttons. The saved folders are read once during
 * construction from a ".jisnview" file into one Vector, which fills both combos and the folder
 * dialog's list. A single FileSortListener handles every button and combo by comparing the event
 * source. Combo choices set the copy and move targets, and the action buttons hand the side
 * panel's image list and the target to FileSort. The Set Folders dialog and its widgets exist only
 * after setFoldersDialog has run.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SortPanel extends JPanel{

    /**
     * One listener instance is shared by every button and combo here and in the folder dialog, so
     * its dispatch relies on identity comparison with these fields.
     */
    private ActionListener listener = new FileSortListener();
    /**
     * Current targets; null means nothing picked yet, and copyFiles and moveFiles then fall back
     * to the first saved folder.
     */
    private File copyFolder;
    private File moveFolder;
    private JButton deleteButton;
    private JButton copyButton;
    private JButton moveButton = new JButton("Move To");
    private JButton setFoldersButton;
    private JButton browseButton, addButton, removeButton, okButton;
    private JComboBox moveFoldersComb, copyFoldersComb;
    private JDialog foldersDialog;
    private JList listOfFolders;
    private JTextField folderText;
    private SidePanel sidePanel;
    private Vector folderList;

    public SortPanel(){
        moveButton.addActionListener(listener);
        copyButton = new JButton("Copy To");
        copyButton.addActionListener(listener);
        deleteButton = new JButton("Delete");
        deleteButton.addActionListener(listener);
        setFoldersButton = new JButton("Set Folders");
        setFoldersButton.addActionListener(listener);

        // Must run before the combos are built, because they are created from folderList.
        setFolderList();

        moveFoldersComb = new JComboBox(folderList);
        // A tiny preferred size keeps long paths from widening the panel; the CENTER slot of the
        // row's BorderLayout still stretches the combo to the free width.
        moveFoldersComb.setPreferredSize(new Dimension(10, 10));
        moveFoldersComb.setEditable(true);
        moveFoldersComb.addActionListener(listener);

        copyFoldersComb = new JComboBox(folderList);
        copyFoldersComb.setPreferredSize(new Dimension(10, 10));
        copyFoldersComb.setEditable(true);
        copyFoldersComb.addActionListener(listener);

        // GridLayout ignores the BorderLayout constraints passed to add below, so the three rows
        // appear in the order they are added: copy, move, then the delete and folders buttons.
        setLayout(new GridLayout(3, 1));
        //top panel
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 2));
        panel.setLayout(new BorderLayout());
        panel.add(copyButton, BorderLayout.WEST);
        panel.add(copyFoldersComb, BorderLayout.CENTER);
        add(panel, BorderLayout.NORTH);
        //center panel
        JPanel panel1 = new JPanel();
        panel1.setBorder(BorderFactory.createEmptyBorder(2, 2, 5, 2));
        panel1.setLayout(new BorderLayout());
        panel1.add(moveButton, BorderLayout.WEST);
        panel1.add(moveFoldersComb, BorderLayout.CENTER);
        add(panel1, BorderLayout.CENTER);
        //Lower panel
        JPanel panel2 = new JPanel();
        panel2.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        panel2.setLayout(new GridLayout(0, 2));
        panel2.add(deleteButton);
        panel2.add(setFoldersButton);
        add(panel2, BorderLayout.SOUTH);

    }
    /**
     * This will delete the selected files.  After the deletion, the lists will
     * refresh to show those files are gone
     */
    public void deleteFiles(){
        // The side panel is fetched from the main frame on first use and cached for later calls.
        if(sidePanel == null)
            sidePanel = JISnView.getFrame().getSidePanel();

        // Files are deleted and the lists refreshed only when the user answers Yes; No or closing
        // the dialog does nothing.
        int answer = JOptionPane.showConfirmDialog(null,
            "Are you sure?","Comfirm Delete", JOptionPane.YES_NO_OPTION);
        if(answer == JOptionPane.YES_OPTION){
            FileSort.deleteFiles(sidePanel.getImageList());
            sidePanel.refreshLists();
        }
    }


    /**
     * This method will copy the selected files to the target directory.
     * If no target was chosen yet, the first folder in the list is used.
     */
    public void copyFiles(){

        if(sidePanel == null)
            sidePanel = JISnView.getFrame().getSidePanel();

        // With no folder picked in the combo, the first saved folder is used; with no saved folder
        // either, nothing is copied.
        if(copyFolder == null && folderList.isEmpty())
            return;
        // Once the fallback is taken it is stored, so later copies keep using that folder until a
        // combo event replaces it.
        if(copyFolder == null)
            copyFolder = new File((String)folderList.get(0));

        FileSort.copyFiles(sidePanel.getImageList(), copyFolder);

    }

    /**
     * This method will move the selected files to the target directory.
     * If no target was chosen yet, the first folder in the list is used.
     * Afterwards the lists are refreshed.
     */
    public void moveFiles(){

        if(sidePanel == null)
            sidePanel = JISnView.getFrame().getSidePanel();

        // Same fallback as copyFiles: the first saved folder is used when none was picked, and
        // nothing is moved when the list is empty too.
        if(moveFolder == null && folderList.isEmpty())
            return;
        if(moveFolder == null)
            moveFolder = new File((String)folderList.get(0));

        FileSort.moveFiles(sidePanel.getImageList(), moveFolder);
        // A refresh follows the move so the moved files drop out of the lists, while copyFiles
        // skips it because the files stay in place.
        sidePanel.refreshLists();

    }

    public void setFoldersDialog(){

        // A new dialog is built on each call, and listOfFolders, folderText and the dialog buttons
        // are reassigned to its new widgets.
        foldersDialog = new JDialog();
        foldersDialog.setSize(200,400);
        foldersDialog.setTitle("Set Folders");
        Container contentPane = foldersDialog.getContentPane();
        //contains the list panel
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        {
        JPanel panel1 = new JPanel(); //contains the list
        panel1.setLayout(new GridLayout());
        FolderSelectListener folderListener = new FolderSelectListener();
        // The list shows the same folderList the combos use, and addToList and removeFromList
        // refresh it with setListData after each edit.
        listOfFolders = new JList(folderList);
        listOfFolders.addListSelectionListener(folderListener);
        panel1.add(listOfFolders, BorderLayout.CENTER);

        panel.add(panel1);
        panel1.setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
        contentPane.add(panel, BorderLayout.CENTER);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayout(3,1));
            JPanel panel3 = new JPanel();
            panel3.setLayout(new BorderLayout());
            folderText = new JTextField();
            browseButton = new JButton("...");
            browseButton.addActionListener(listener);
            panel3.add(folderText, BorderLayout.CENTER);
            panel3.add(browseButton, BorderLayout.EAST);
            panel2.add(panel3);
            JPanel panel4 = new JPanel();
            addButton = new JButton("Add");
            addButton.addActionListener(listener);
            removeButton = new JButton("Remove");
            removeButton.addActionListener(listener);
            panel4.add(addButton);
            panel4.add(removeButton);
            panel2.add(panel4, BorderLayout.SOUTH);
            JPanel panel5 = new JPanel();
            okButton = new JButton("OK");
            okButton.addActionListener(listener);
            panel5.add(okButton);
            panel2.add(panel5);
        contentPane.add(panel2, BorderLayout.SOUTH);
        // The dialog's top-left corner is placed at half the main frame's width and a third of its
        // height.
        foldersDialog.setLocation(JISnView.getFrame().getWidth()/2,
            JISnView.getFrame().getHeight()/3);
        foldersDialog.show();
    }

    public void addToList(){
        String fileString = folderText.getText();
        File folder = new File(fileString);

        // Only existing directories are added, but a path already in the list is not checked for,
        // so duplicates can occur.
        if(folder.isDirectory())
            folderList.add(fileString);

        listOfFolders.setListData(folderList);
        // Selecting the last entry fires each combo's action event, so FileSortListener makes the
        // newly added folder the copy and move target.
        moveFoldersComb.setSelectedIndex(folderList.size()-1);
        copyFoldersComb.setSelectedIndex(folderList.size()-1);
    }

    public void removeFromList(){
        String fileString = folderText.getText();

        // Every entry equal to the text is removed; the i-- rechecks the index the next element
        // shifted into. For ["a","a","b"] removing "a": i=0 removes, i becomes 0 again, removes
        // again, leaving ["b"].
        for(int i = 0; i < folderList.size(); i++)
            if(fileString.equals(folderList.get(i)))
            folderList.remove(i--);

        listOfFolders.setListData(folderList);
        // With an empty list this selects index -1, which clears both combos, and the listener
        // then sets both targets to null.
        moveFoldersComb.setSelectedIndex(folderList.size()-1);
        copyFoldersComb.setSelectedIndex(folderList.size()-1);
    }

    public void browseFolders(){
        JFileChooser fileChoose = new JFileChooser();
        fileChoose.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Only directories can be chosen, and a chosen one is put in the text field and added
        // through addToList.
        fileChoose.showDialog(foldersDialog, "Add");
        File folderFile = fileChoose.getSelectedFile();
        //nothing chosen (dialog cancelled)
        if(folderFile == null)
            return;
        folderText.setText(folderFile.toString());
        addToList();
    }

    private class FolderSelectListener implements ListSelectionListener{

        /**
         * Copying the selected entry into the text field lets Remove act on the chosen list row.
         */
        public void valueChanged(ListSelectionEvent e){
            if(!listOfFolders.isSelectionEmpty()){
                int selectedIndex = listOfFolders.getSelectedIndex();
                folderText.setText((String)folderList.get(selectedIndex));
            }

        }

    }

    private class FileSortListener implements ActionListener{


        /**
         * Each branch matches one component by reference; the folder-dialog components are null
         * until setFoldersDialog runs, so they cannot match before that.
         */
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();

            if(source == deleteButton)
                deleteFiles();

            else if(source == copyButton)
                copyFiles();

            // A combo left with nothing selected, as after removing the last folder, clears the target.
            else if(source == copyFoldersComb)
                copyFolder = copyFoldersComb.getSelectedItem() == null ? null
                    : new File(((String)copyFoldersComb.getSelectedItem()));

            else if(source == moveButton)
                moveFiles();

            else if(source == moveFoldersComb)
                moveFolder = moveFoldersComb.getSelectedItem() == null ? null
                    : new File(((String)moveFoldersComb.getSelectedItem()));

            else if(source == setFoldersButton)
                setFoldersDialog();

            else if(source == addButton)
                addToList();

            else if(source == okButton)
                foldersDialog.dispose();

            else if(source == removeButton)
                removeFromList();

            else if(source == browseButton)
                browseFolders();


        }

    }

    public void setFolderList(){

        File defaultDir = FileLists.getDefaultDir();
        folderList = new Vector();

        try{
            // A temporary file is created in the default directory only to get that directory's
            // path from its parent, and it is deleted at once.
            File tmp = File.createTempFile(".~dirTest", "tmp", defaultDir);
            String path = tmp.getParent();
            tmp.delete();

            File dirList = new File(path+ "/" + ".jisnview");

            if(dirList.isFile()){
                FileReader fileIn = new FileReader(dirList);
                BufferedReader bufInStream = new BufferedReader(fileIn);

                String input = "";
                int data;

                // The file is read one character at a time: each line feed (10) ends an entry,
                // carriage returns (13) are dropped, and other characters build the current entry.
                do{
                    data = bufInStream.read();

                    if(data == 10){
                        folderList.add(input);
                        input = "";
                    }else if(data == 13){}
                    else
                        input = input + (char)data;

                }while(data != -1);

                fileIn.close();
                bufInStream.close();
            }

        }catch(IOException ioe){
            System.out.println("Could not load list");
        }catch(NumberFormatException nfe){
            System.out.println("nothing to worryabout");
        }

    }

    /**
     * The field itself is returned, so changes to it affect the vector the combos and the dialog
     * list were built from.
     */
    public Vector getFolderList(){ return folderList; }
}
