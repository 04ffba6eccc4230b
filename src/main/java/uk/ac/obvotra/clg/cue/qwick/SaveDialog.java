package uk.ac.obvotra.clg.cue.qwick;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
 * SaveDialog - the modal save dialog shared by the pages: a file and a format, HTML (0), text
 * (1) or, where the page offers it, binary (2).
 */
public class SaveDialog extends JFileChooser {
   static final String[] FORMATS = { "HTML", "Text", "Binary" };
   Qwick qwick;
   JComboBox formatBox = new JComboBox();
   boolean binary = true;

   public SaveDialog(Qwick qwick){
      this.qwick = qwick;
      JPanel formatPanel = new JPanel();
      formatPanel.add(new JLabel("Format:"));
      formatPanel.add(formatBox);
      setAccessory(formatPanel);
   }

   // the files are saved in home/MyFiles
   public void setDir(String home){
      setCurrentDirectory(new File(home + File.separatorChar + "MyFiles"));
   }

   // whether the binary format is offered the next time the dialog shows
   public void setBinary(boolean binary){
      this.binary = binary;
   }

   public int showDialog(String title, Object unused){
      formatBox.removeAllItems();
      for (int i = 0; i < (binary ? 3 : 2); i++)
	 formatBox.addItem(FORMATS[i]);
      setDialogTitle(title);
      if (showSaveDialog(qwick) == APPROVE_OPTION)
	 return APPROVE_OPTION;
      return CANCEL_OPTION;
   }

   public int getFormat(){
      return formatBox.getSelectedIndex();
   }

   public String getFilename(){
      return getSelectedFile().getAbsolutePath();
   }
}
