package uk.ac.obvotra.clg.cue.qwick;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/** 
 * ToolBar - the interface class used to distribute service requests.
 * ToolBar implements the idea of handing messages down the pipeline
 * as it were. Basically, all actions are delegated to the current page
 * and the response must be sorted out by the page itself.
 */

class ToolBar implements ActionListener {
   Qwick parent = null;
   /**
    * Maps each button to its opcode; it is also the full set of buttons that reset() and
    * setEnabled() act on.
    */
   Hashtable codeTable = null;

   public ToolBar(Qwick q){
      parent = q;
      codeTable = new Hashtable();
   }
   
   // ACTIONS
   public void actionPerformed(ActionEvent e){
      Integer opcode;
   	
      // Events from buttons never registered with add() get no opcode and are ignored below.
      opcode = (Integer) codeTable.get(e.getSource());

      ToolbarTarget currSection; // see if the current box is a target
      // Looked up on every event; EXIT does not use the page.
      currSection = (ToolbarTarget) parent.getCurrentPage();

      if (opcode == null){
	 return;
      }

      switch (opcode.intValue()){
      
	 case ToolBar.SAVE:       // save
	    try {
	       currSection.save();
	    }
	    catch (IOException ex){
	       JOptionPane.showMessageDialog(parent,
		  "Error: " + ex,
		  "Save Error", JOptionPane.ERROR_MESSAGE);
	    }
	    break;

	 case ToolBar.LOAD:   	// load
	    try {
	       currSection.load();
	    }
	    catch (IOException e2){
	       JOptionPane.showMessageDialog(parent,
		  "Error: " + e2,
		  "Load Error", JOptionPane.ERROR_MESSAGE);
	    }
	    break;

	 case ToolBar.SORT:    // sort
	    currSection.sort();
	    break;

	 case ToolBar.PRINT:    // print
	    currSection.print();
	    break;

	 // Exit is handled by the frame itself, not passed to the page.
	 case ToolBar.EXIT:   	// exit 
	    parent.exit();
	    break;

	 case ToolBar.HELP:   // help
	    currSection.help();
	    break;

	 default:
	    System.err.println("unknown toolbar opcode "+opcode.intValue());
      }
   }
   
   // CONTROL
   
   // add an object
   public void add(JButton w,int opcode){
      // Adding the same button again replaces its opcode.
      codeTable.put(w, new Integer(opcode));
   }

   // isolating options
   public void noExit(){
      setEnabled(ToolBar.EXIT,false);
   }

   public void noHelp(){
      setEnabled(ToolBar.HELP,false);
   }
   
   public void noLoad(){
      setEnabled(ToolBar.LOAD,false);
   }

   public void noPrint(){
      setEnabled(ToolBar.PRINT,false);
   }

   public void noSave(){
      setEnabled(ToolBar.SAVE,false);
   }

   public void noSort(){
      setEnabled(ToolBar.SORT,false);
   }

   // RESET
   // everything back to square 1.
   public void reset(){
      // Re-enables every registered button, whatever its opcode.
      Enumeration objects = codeTable.keys();
      while (objects.hasMoreElements()){
	 ((JButton) objects.nextElement()).setEnabled(true);
      }
   }

   /**
    * Changes every button registered with this opcode; if none match, nothing happens.
    */
   public void setEnabled(int opcode, boolean onOff){
      Enumeration objects = codeTable.keys();
      while (objects.hasMoreElements()){
	 AbstractButton w = (JButton) objects.nextElement();
	 int op = ((Integer) codeTable.get(w)).intValue();
	 if (op == opcode){
	    w.setEnabled(onOff);
	 }
      }
   }

   // CLASS ATTRIBUTES
   public static final int SAVE = 0;
   /**
    * Opcodes must stay distinct, because each button's action is chosen by switching on them.
    */
   public static final int LOAD = 1;
   public static final int SORT = 2;
   public static final int PRINT = 3;
   public static final int EXIT = 4;
   public static final int HELP = 5;
}
