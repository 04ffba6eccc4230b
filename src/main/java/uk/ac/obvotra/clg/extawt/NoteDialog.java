/*
 * Shows a modal "Confirmation" dialog holding a multi-line message and one CONTINUE button; the
 * constructor builds, centers and shows it, and the button's action hides and disposes it.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NoteDialog extends Dialog implements ActionListener {
  Button yesButton;
  boolean choiceFlag = false;

  public NoteDialog(Frame f, String message) {
    super(f, "Confirmation", true);
    setLayout(new BorderLayout());
    Container ccenter = new InsetPanel(5, 5, true);
    ccenter.add(new MultiLineLabel(message, 1));
    add("Center", ccenter);

    Container csouth = new InsetPanel(5, 5, true);
    yesButton = new java.awt.Button("CONTINUE");
    yesButton.addActionListener(this);
    add("South", yesButton);

    pack();
    // Centering needs the packed size, so pack must run first.
    setBounds(GUI.centerWindow(getSize()));
    // For a modal dialog show blocks the calling thread until the dialog is hidden, so the
    // constructor does not return while the dialog is up.
    show();
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();

    setVisible(false);
    dispose();
  }

}
