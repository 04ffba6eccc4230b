/*
 * Adapts the ProgressCounter interface to a Swing ProgressMonitor. Bounds and message are stored
 * by the setters, and start() builds a fresh monitor from them, so they must be set before
 * start(). After that, setValue and setMessage update their fields at once and post the monitor
 * update to the event thread. stop() posts the close the same way.
 */
package uk.ac.obvotra.clg.cue.qwick;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import uk.ac.obvotra.clg.cue.corpus.ProgressCounter;

/** 
 * Progress - a class implementing a progress indicator.
 */
public class Progress implements ProgressCounter {
   /**
    * Read only by start(), so changing them later does not affect a running monitor.
    */
   private int minimum = 0, maximum = 0;
   private int value = 0;
   /**
    * Becomes the monitor's fixed main message at start(); a later setMessage only changes the note
    * line.
    */
   private String message = "";
   private JFrame parent = null;
   ProgressMonitor currentMonitor = null;

   public Progress(JFrame parent){
      this.parent = parent;
   }

   public int getMaximum(){
      return maximum;
   }
   
   public int getValue(){
      return value;
   }
   
   public void inc(){
      setValue(value + 1);
   }

   public boolean isCanceled(){
       // Reports false until start() has created a monitor.
       if (currentMonitor == null)
	  return false;
       else
	  return(currentMonitor.isCanceled());
   }
	
   public void setMaximum (int maximum){
      this.maximum = maximum;
   }
   
   public void setMessage (String message){
      this.message = message;

      final String s = message;
      
      if (currentMonitor != null)
	 SwingUtilities.invokeLater(new Runnable() {
	    public void run(){
	       currentMonitor.setNote(s); 
	    }    
	 }); 
   }

   public void setMinimum (int minimum){
      this.minimum = minimum;
   }

   public void setValue (int val){
      this.value = val;
      final int newValue = val;

      // The field updates at once so getValue and inc stay consistent, while the monitor update
      // runs later on the event thread.
      if (currentMonitor != null)
	 SwingUtilities.invokeLater(new Runnable() {
	    public void run(){
	       currentMonitor.setProgress(newValue);
	    }
	 }); 
   }

   public void start(String message){
      if (currentMonitor != null) 
	 currentMonitor = null; // let's hope it disappears

      currentMonitor =
	 new ProgressMonitor(parent,this.message, // parent, message
			     message,         // note
			     minimum,maximum);  // min, max
      // Resets the count so that inc() runs from the lower bound; with min 0 and max 10, ten inc()
      // calls reach 10.
      value = minimum;
      // Zero delays make the dialog appear immediately instead of after ProgressMonitor's default
      // wait.
      currentMonitor.setMillisToPopup(0);
      currentMonitor.setMillisToDecideToPopup(0);
      currentMonitor.setProgress(minimum);
   }
	
   public void stop(){
      // The monitor of this phase is closed, even if start() has begun the next one meanwhile.
      final ProgressMonitor monitor = currentMonitor;
      if (monitor != null)
	 SwingUtilities.invokeLater(new Runnable() {
	    public void run(){
	       monitor.close();
	    }
	 }); 
   }
}
