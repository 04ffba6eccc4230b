package uk.ac.obvotra.clg.cue.qwick;

import java.io.IOException;

/**
 * ToolbarTarget - an interface used to pass operations from the toolbar
 * to the targeted box.
 *
 * The system works rather like a message passing scheme.
 * Whenever a box becomes the current tab, init is called with a reference
 * to the toolbar object, so the box can set up which buttons are active.
 */

public interface ToolbarTarget{
   public void help();
   /**
    * Called each time this page becomes current, after all buttons are re-enabled.
    */
   public void init(ToolBar b);
   /**
    * An IOException is reported to the user in an error dialog.
    */
   public void load() throws IOException;
   public void print();
   public void save() throws IOException;
   public void sort();
}
