package uk.ac.obvotra.clg.cue.qwick;

import java.awt.Frame;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** 
 * LookAndFeel - sets the pluggable look and feel of the GUI.
 */
class LookAndFeel {

   /**
    * The system look and feel, or the cross-platform one where that fails; the windows already
    * built are updated to it.
    */
   static void setup(){
      try {
	 UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
	 try {
	    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	 } catch (Exception e2) {
	    System.err.println("LookAndFeel: " + e2);
	 }
      }
      Frame[] frames = Frame.getFrames();
      for (int i = 0; i < frames.length; i++)
	 SwingUtilities.updateComponentTreeUI(frames[i]);
   }
}
