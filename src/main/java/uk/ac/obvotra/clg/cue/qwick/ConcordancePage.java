/*
 * Runs the query text against the cue, collects the hits into a Concordances set and shows it
 * through the ConcordanceList, for which this class is the model, with the scroll bar choosing the
 * first line shown. Whichever set is shown, retrieved or loaded from a file, becomes the qwick's
 * working set when it is not empty. The toolbar actions print, save or re-sort that set. Selection
 * is kept by line index, so it is cleared whenever the set or its order changes.
 */
package uk.ac.obvotra.clg.cue.qwick;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

import uk.ac.obvotra.clg.cue.corpus.ConcordanceLine;
import uk.ac.obvotra.clg.cue.corpus.Concordances;
import uk.ac.obvotra.clg.cue.corpus.CorpusException;
import uk.ac.obvotra.clg.cue.corpus.Cue;
import uk.ac.obvotra.clg.cue.corpus.query.ParseError;
import uk.ac.obvotra.clg.extawt.ConcordanceList;
import uk.ac.obvotra.clg.extawt.ConcordanceModel;
import uk.ac.obvotra.clg.extawt.SwingWorker;

/**
 * Concordance screen: a query runs over the selected corpora and its hits show as KWIC lines,
 * which become the working set of the collocation screen.
 */
class ConcordancePage implements ToolbarTarget, ConcordanceModel {
   // characters a line, node word and both contexts
   static final int WIDTH = 80;

   Qwick qwick;
   Cue cue;
   /**
    * Null until the first retrieve or load; getSize and getLine treat null as an empty set.
    */
   Concordances concordances = null;
   /**
    * Kept from init so that show can reset and re-run it when the set changes.
    */
   ToolBar theToolbar = null;

   JTextField queryField = new JTextField(30);
   JButton retrieveButton = new JButton("Retrieve");
   ConcordanceList list;
   /**
    * Its value is the index of the first line shown; the range starts as 0 to 1 and show widens it
    * to the size of the set.
    */
   JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 1, 0, 1);
   JLabel status = new JLabel(" ");

   // selected lines
   Hashtable selection = new Hashtable();
   /**
    * Index of the line selected last, -1 when there is none; unsetSelected leaves it as it is.
    */
   int lastSelection = -1;

   public ConcordancePage(Qwick qwick, Cue cue, JPanel panel){
      this.qwick = qwick;
      this.cue = cue;

      ActionListener retrieveAction = new ActionListener(){
	 public void actionPerformed(ActionEvent e){
	    retrieve();
	 }
      };
      queryField.addActionListener(retrieveAction);
      retrieveButton.addActionListener(retrieveAction);
      JPanel queryPanel = new JPanel();
      queryPanel.add(new JLabel("Query:"));
      queryPanel.add(queryField);
      queryPanel.add(retrieveButton);

      list = new ConcordanceList(this);
      scrollBar.addAdjustmentListener(new AdjustmentListener(){
	 public void adjustmentValueChanged(AdjustmentEvent e){
	    list.display(e.getValue());
	    list.repaint();
	 }
      });

      panel.setLayout(new BorderLayout());
      panel.add("North", queryPanel);
      panel.add("Center", list);
      panel.add("East", scrollBar);
      panel.add("South", status);
   }

   // run the query in the background and show its hits
   SwingWorker retrieve(){
      // The text is read before the worker is made, so edits made while it runs do not change this
      // query.
      final String query = queryField.getText();
      qwick.waitCursor();
      return new SwingWorker(){
	 // Set by construct and read by finished, which shows a dialog when it is set and otherwise
	 // shows the returned set.
	 String error = null;

	 public Object construct(){
	    Progress progress = new Progress(qwick);
	    try {
	       Enumeration hits = cue.query(query, progress);
	       // A null result and no active corpora both end in the same message, with no set
	       // returned.
	       if (hits == null || cue.getActiveCorporaNames() == null){
		  error = "Please select a corpus first";
		  return null;
	       }
	       Concordances c = new Concordances();
	       c.fill(hits);
	       c.convert();
	       return c;
	    } catch (ParseError e) {
	       error = "Cannot read the query: " + query;
	       return null;
	    } finally {
	       // Stops the progress display and restores the cursor on every way out of construct, a
	       // parse error included.
	       progress.stop();
	       qwick.resetCursor();
	    }
	 }

	 public void finished(){
	    if (error != null)
	       JOptionPane.showMessageDialog(qwick, error, "Query Error",
					     JOptionPane.ERROR_MESSAGE);
	    else
	       show((Concordances) get());
	 }
      };
   }

   // display a set of lines and make it the working set
   void show(Concordances c){
      concordances = c;
      clearSelection();
      // The maximum is at least 1, the extent given in the constructor, so an empty set still has
      // a valid range.
      scrollBar.setMaximum(Math.max(1, c.getSize()));
      scrollBar.setValue(0);
      list.display(0);
      list.repaint();
      status.setText(" " + c.getSize() + " lines");
      // An empty result is shown but leaves the previous working set in place.
      if (c.getSize() > 0)
	 qwick.setWorkingSet(c);
      if (theToolbar != null){
	 // Reset and then init again, so save, print and sort are switched off when the new set is
	 // empty.
	 theToolbar.reset();
	 init(theToolbar);
      }
   }

   // CONCORDANCE MODEL
   public ConcordanceLine getLine(int i){
      // Null past the end or without a set; a CorpusException is printed and also gives null.
      if (concordances == null || i >= concordances.getSize())
	 return null;
      try {
	 return concordances.getConcordanceLine(i, WIDTH);
      } catch (CorpusException e) {
	 System.err.println("ConcordancePage: " + e);
	 return null;
      }
   }

   public int getSize(){
      return concordances == null ? 0 : concordances.getSize();
   }

   public boolean isSelected(int i){
      // Keys are line indices; the Boolean value only marks that the line is selected.
      return selection.containsKey(new Integer(i));
   }

   public int getLastSelection(){
      return lastSelection;
   }

   public void setSelected(int i){
      selection.put(new Integer(i), Boolean.TRUE);
      lastSelection = i;
   }

   public void unsetSelected(int i){
      selection.remove(new Integer(i));
   }

   public void clearSelection(){
      selection.clear();
      lastSelection = -1;
   }

   // TOOLBAR TARGET
   public void help(){ qwick.help("concordancePage.html"); }

   public void init(ToolBar toolbar){
      theToolbar = toolbar;
      // Load stays on in every case, so a set can be read when none is shown.
      if (getSize() == 0){
	 toolbar.noSave();
	 toolbar.noPrint();
	 toolbar.noSort();
      }
   }

   // read a set saved in the binary format
   public void load() throws IOException {
      JFileChooser chooser = qwick.getFileChooser();
      if (chooser.showOpenDialog(qwick) != JFileChooser.APPROVE_OPTION)
	 return;
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(chooser.getSelectedFile()));
      Concordances c = new Concordances(cue, in);
      in.close();
      show(c);
   }

   // print the lines, as many to a page as fit
   public void print(){
      PrintJob pj = qwick.getToolkit().getPrintJob(qwick, "Print Concordance Lines", null);
      if (pj == null){
	 System.err.println("Print Job cancelled");
	 return;
      }
      int pageHeight = pj.getPageDimension().height;
      Graphics pg = null;
      int y = 0;
      // Each line moves y down one font height and is drawn at 20 + y; a page ends when the next
      // line would pass 40 short of the page height, so a height of 10 and a page of 300 give 26
      // lines a page.
      for (int i = 0; i < getSize(); i++){
	 // A page is opened only when a line is due, so an empty set prints no page, though the job is
	 // still ended.
	 if (pg == null){
	    pg = pj.getGraphics();
	    pg.setFont(new Font("Monospaced", Font.PLAIN, 8));
	    y = 0;
	 }
	 FontMetrics fm = pg.getFontMetrics();
	 y += fm.getHeight();
	 pg.drawString(getLine(i).toString(), 20, 20 + y);
	 if (y + fm.getHeight() > pageHeight - 40){
	    pg.dispose();
	    pg = null;
	 }
      }
      if (pg != null)
	 pg.dispose();
      pj.end();
   }

   // save the lines in the current order as HTML, text or a binary set
   public void save() throws IOException {
      SaveDialog fileChooser = qwick.getSaveDialog();
      if (fileChooser.showDialog("Save Concordance", null) != JFileChooser.APPROVE_OPTION)
	 return;
      String saveName = fileChooser.getFilename();
      int format = fileChooser.getFormat();
      // Format 2 writes the binary set through Concordances.save; 0 writes an HTML table of left
      // context, bold node word and right context; any other value writes plain text, one line a
      // row.
      if (format == 2){
	 ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saveName));
	 concordances.save(out);
	 out.close();
	 return;
      }
      BufferedWriter out = new BufferedWriter(new FileWriter(saveName));
      if (format == 0)
	 out.write("<html>\n<table>\n");
      for (int i = 0; i < getSize(); i++){
	 ConcordanceLine line = getLine(i);
	 if (format == 0)
	    out.write("<tr><td align=\"right\">" + line.getLeftContext() + "</td><td><b>"
		      + line.getNodeWord() + "</b></td><td>" + line.getRightContext()
		      + "</td></tr>\n");
	 else
	    out.write(line + "\n");
      }
      if (format == 0)
	 out.write("</table>\n</html>\n");
      out.close();
   }

   // ask for the word to sort on, counted from the node word
   public void sort(){
      int depth = concordances.MAXSORTDEPTH;
      String answer = JOptionPane.showInputDialog(qwick,
	 "Sort on the word at position -" + depth + " to " + depth
	 + " (1: the first word to the right)", "1");
      if (answer == null)
	 return;
      try {
	 // The answer is trimmed and must lie from -depth to depth, 0 included; with a depth of 5, " 3
	 // " sorts on 3, while "-7" or "x" falls through to the error dialog. Cancel returns without a
	 // message.
	 int position = Integer.parseInt(answer.trim());
	 if (Math.abs(position) <= depth){
	    sort(position);
	    return;
	 }
      } catch (NumberFormatException e) {
      }
      JOptionPane.showMessageDialog(qwick, "Not a position from -" + depth + " to " + depth
				    + ": " + answer, "Sort Error", JOptionPane.ERROR_MESSAGE);
   }

   SwingWorker sort(final int position){
      // The set shown now is captured, so the worker sorts that one even if show replaces it;
      // locking it keeps blocks synchronized on the same set, such as a second sort, from running
      // at once.
      final Concordances c = concordances;
      qwick.waitCursor();
      return new SwingWorker(){
	 public Object construct(){
	    synchronized (c){
	       c.sort(position, new Progress(qwick));
	    }
	    qwick.resetCursor();
	    return c;
	 }

	 public void finished(){
	    // Selected indices refer to the old order, so they are dropped; the view keeps its scroll
	    // position.
	    clearSelection();
	    list.display(scrollBar.getValue());
	    list.repaint();
	 }
      };
   }
}
