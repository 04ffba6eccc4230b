/*
 * Shows a message in a centred "Working" dialog as soon as it is constructed; remove hides and
 * disposes it.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;

public class MessageDialog extends Dialog {

  public  MessageDialog(Frame frame, String message) {
   super(frame, "Working");
   Panel p = new Panel();
   p.add("Center" ,new MultiLineLabel(message,1));
   add(p);
   pack();
   setBounds(GUI.centerWindow(getSize()));
   show();
  }

  public void remove() {
    setVisible(false);
    dispose();
  }

}
