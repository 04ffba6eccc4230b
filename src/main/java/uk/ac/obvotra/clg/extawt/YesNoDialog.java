/*
 * Asks a yes-or-no question in a modal dialog and keeps the answer. The constructor builds,
 * centers and shows the dialog, a YES or NO click records the choice and disposes it, and
 * getStatus reads the choice afterwards.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class YesNoDialog extends Dialog implements ActionListener {
  Button yesButton, noButton;
  boolean choiceFlag = false;

  public YesNoDialog(Frame f, String message) {
    super(f, "Confirmation", true);
    setLayout(new BorderLayout());
    Container ccenter = new InsetPanel(5, 5, true);
    ccenter.add(new MultiLineLabel(message, 1));
    add("Center", ccenter);

    Container csouth = new InsetPanel(5, 5, true);
    // BorderLayout puts YES at the left edge and NO at the right.
    csouth.setLayout(new BorderLayout());
    yesButton = new java.awt.Button("YES");
    yesButton.addActionListener(this);
    noButton = new java.awt.Button("NO");
    noButton.addActionListener(this);
    csouth.add("West", yesButton);
    csouth.add("East", noButton);
    add("South", csouth);

    pack();
    setBounds(GUI.centerWindow(getSize()));
    // Being modal, show blocks until the dialog is hidden, so getStatus can be read as soon as the
    // constructor returns.
    show();
  }

  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();

    if (src == noButton)
      choiceFlag = false;
    if (src == yesButton)
      choiceFlag = true;
    setVisible(false);
    dispose();
  }

  /**
   * True only if YES was clicked; it stays false for NO or when neither button fired.
   */
  public boolean getStatus() {
    return choiceFlag;
  }

}
