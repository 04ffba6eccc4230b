/*
 * Shows a small AWT splash frame, then loads and instantiates Qwick through the class loader. The
 * splash is disposed once Qwick's constructor returns. Any exception is printed and ends the
 * process with status 1.
 */
package uk.ac.obvotra.clg.cue.qwick;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;

import uk.ac.obvotra.clg.extawt.GUI;

/** FILE:     QwickStart */
public class QwickStart extends Frame{
   private static final boolean DEBUG = false;
   
/** main - start the Qwick GUI running */
   public static void main(String [] args)
      throws ClassNotFoundException, IllegalAccessException,
	 InstantiationException {
      try {
	 QwickStart start  = new QwickStart();
	 Label pleaseWait = new Label("Please Wait");
	 start.setLayout(new BorderLayout());
	 start.add("North",pleaseWait); 
	 start.add("South", new Label("QWICK is loading"));
	 start.pack();
	 start.setBounds(GUI.centerWindow(start.getSize()));
	 start.show();

	 // newInstance runs Qwick's no-argument constructor, which builds and shows the main window
	 // before returning, so the splash stays up throughout.
	 start.getClass().getClassLoader().
	    loadClass("uk.ac.obvotra.clg.cue.qwick.Qwick").newInstance();

	 start.dispose();
      } catch (Exception badboy)
      {System.err.println(badboy);
       // Qwick cannot start: the splash and the process end
       System.exit(1);
      }
   }
}
