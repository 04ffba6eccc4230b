/*
 * Drives the Qwick window end to end on the event thread. A class-wide setup adds a sample text as
 * the corpus "sample" in a TestHome, builds one Qwick and ticks its first corpus box, so every
 * test shares that window, corpus and working set. Helpers run work with invokeAndWait, wait on
 * SwingWorker results off the event thread, find toolbar buttons by opcode, answer modal file
 * dialogs, gather dialog label text and read private fields by reflection. The tests retrieve,
 * sort, save and load concordances, page and edit the list, swap progress monitors and score
 * collocations.
 */
package uk.ac.obvotra.clg.cue.qwick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import uk.ac.obvotra.clg.extawt.SwingWorker;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.obvotra.clg.TestHome;

/** The three tabs of Qwick, through its own pages, on a display (Xvfb where there is none). */
public class QwickTest {
  static TestHome home;
  static Qwick qwick;

  @BeforeClass
  public static void start() throws Exception {
    home = new TestHome();
    // Runs CueAdd in the test home on the sample text under the name "sample", with no standard
    // input.
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueAdd",
        new File("home/sample.txt").getAbsolutePath(), "sample");
    home.use();
    // Qwick is a Swing window, so it is built on the event thread and kept in a static field for
    // every test.
    SwingUtilities.invokeAndWait(() -> qwick = new Qwick());
    // Ticking the first corpus box makes "sample" active, which corpusTabSelectsACorpus checks.
    SwingUtilities.invokeAndWait(() -> qwick.corpusPage.boxes[0].doClick());
  }

  static void onScreen(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits for the background work and then for the event thread to show its result. */
  static void settle() throws Exception {
    // An empty invokeAndWait returns only after every event queued before it has run, so three
    // rounds of a 100 ms sleep and a flush let work that posts to the event thread in stages reach
    // the screen.
    for (int i = 0; i < 3; i++) {
      Thread.sleep(100);
      onScreen(() -> {});
    }
  }

  static JButton button(int opcode) {
    // codeTable maps each toolbar button to its Integer opcode, so this is a linear scan; with no
    // match the method returns null.
    for (Enumeration e = qwick.toolBar.codeTable.keys(); e.hasMoreElements();) {
      JButton b = (JButton) e.nextElement();
      if (((Integer) qwick.toolBar.codeTable.get(b)).intValue() == opcode)
        return b;
    }
    return null;
  }

  static void retrieve(String query) throws Exception {
    onScreen(() -> {
      qwick.select(1);
      qwick.concPage.queryField.setText(query);
    });
    // A one-element array lets the lambda hand the worker out; get() then waits on the test
    // thread, leaving the event thread free to run whatever the worker posts to it.
    SwingWorker[] w = new SwingWorker[1];
    onScreen(() -> w[0] = qwick.concPage.retrieve());
    w[0].get();
    settle();
  }

  /** Answers a modal file dialog that the action opens with the file, in the format given. */
  static void answer(Runnable action, JFileChooser chooser, File f, int format) throws Exception {
    // invokeLater is used because the action opens a modal dialog, and invokeAndWait would not
    // return until that dialog closed.
    SwingUtilities.invokeLater(action);
    while (!chooser.isShowing())
      Thread.sleep(50);
    onScreen(() -> {
      chooser.setSelectedFile(f);
      // A negative format skips the format box, which only the SaveDialog has; load() passes the
      // plain file chooser with -1.
      if (format >= 0)
        ((SaveDialog) chooser).formatBox.setSelectedIndex(format);
      chooser.approveSelection();
    });
    settle();
  }

  /** The text of every label in the dialogs on screen. */
  static String dialogs() {
    StringBuffer b = new StringBuffer();
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w.isShowing() && w instanceof java.awt.Dialog)
        labels(w, b);
    return b.toString();
  }

  static void labels(java.awt.Container c, StringBuffer b) {
    for (java.awt.Component k : c.getComponents()) {
      if (k instanceof javax.swing.JLabel)
        b.append(((javax.swing.JLabel) k).getText()).append('\n');
      // Recursion goes into every Container, so labels nested at any depth of a dialog are found.
      if (k instanceof java.awt.Container)
        labels((java.awt.Container) k, b);
    }
  }

  static Object field(Object o, String name) throws Exception {
    // getDeclaredField sees only fields declared on the object's own class, not those it inherits.
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  @Test
  public void corpusTabSelectsACorpus() throws Exception {
    assertTrue(qwick.cue.getActive("sample"));
    // The sample text gives 126 words once its corpus is selected.
    assertEquals(" Selected: 126 words", qwick.corpusPage.selectionSize.getText());
  }

  @Test
  public void concordanceTabRetrievesSortsSavesAndLoads() throws Exception {
    retrieve("the");
    ConcordancePage page = qwick.concPage;
    assertEquals(20, page.getSize());
    // A fresh retrieval becomes the window's working set.
    assertSame(page.concordances, qwick.getWorkingSet());
    assertTrue(button(ToolBar.SORT).isEnabled());

    // sort returns a worker, and get() waits for it before settle lets the list redraw; the lines
    // then run from a right context beginning " beach" to one beginning " weather".
    page.sort(1).get();
    settle();
    assertTrue(page.getLine(0).getRightContext(), page.getLine(0).getRightContext().startsWith(" beach"));
    assertTrue(page.getLine(19).getRightContext(), page.getLine(19).getRightContext().startsWith(" weather"));

    File text = new File(home.dir, "MyFiles/the.txt"), bin = new File(home.dir, "MyFiles/the.bin");
    // Format index 1 writes the .txt file and index 2 the .bin file, both with the same save
    // action; the text file holds one line per concordance line in toString form.
    answer(() -> { try { page.save(); } catch (Exception e) { throw new RuntimeException(e); } },
        qwick.getSaveDialog(), text, 1);
    answer(() -> { try { page.save(); } catch (Exception e) { throw new RuntimeException(e); } },
        qwick.getSaveDialog(), bin, 2);
    String[] lines = new String(Files.readAllBytes(text.toPath())).split("\n");
    assertEquals(20, lines.length);
    assertEquals(page.getLine(0).toString(), lines[0]);

    // Two lines for "fish" replace the twenty, so the load below is seen to bring all twenty back
    // from the binary file.
    retrieve("fish");
    assertEquals(2, page.getSize());
    answer(() -> { try { page.load(); } catch (Exception e) { throw new RuntimeException(e); } },
        qwick.getFileChooser(), bin, -1);
    assertEquals(20, page.getSize());
    for (int i = 0; i < 20; i++)
      assertEquals(lines[i], page.getLine(i).toString());
    assertSame(page.concordances, qwick.getWorkingSet());
  }

  @Test
  public void concordanceListPagesToTheLastLineAndDeletesALine() throws Exception {
    // "*" matches every word, giving more than two screens of lines.
    retrieve("*");
    ConcordancePage page = qwick.concPage;
    uk.ac.obvotra.clg.extawt.ConcordanceList list = page.list;
    int rows = list.getRows();
    assertTrue(page.getSize() > 2 * rows);
    onScreen(() -> {
      // Each pass pages down once, with enough passes to run past the end; the last page keeps the
      // final line on the last whole row, so with 100 lines and 10 rows currentTop ends at 91.
      for (int i = 0; i * (rows - 1) < page.getSize(); i++)
        list.pageDown();
    });
    // the last page ends with the last line in the last whole row
    assertEquals(page.getSize() - rows + 1, field(list, "currentTop"));
    onScreen(() -> {
      list.display(0);
      page.concordances.delete(0);
      list.delItem(0);
    });
    for (int i = 0; i < rows; i++)
      assertEquals(uk.ac.obvotra.clg.extawt.Unicode.replace(page.getLine(i).getRightContext()),
          ((String[]) field(list, "right"))[i]);
  }

  @Test
  public void progressClosesTheMonitorOfItsPhase() throws Exception {
    Progress p = new Progress(qwick);
    p.setMaximum(10);
    onScreen(() -> p.start("first phase"));
    // stop and start run in one event-thread task, so the second phase starts before the first
    // monitor's closing can run on its own.
    onScreen(() -> {
      p.stop();
      p.start("second phase");
    });
    settle();
    assertFalse(dialogs().contains("first phase"));
    assertTrue(dialogs().contains("second phase"));
    // The last monitor is closed so no dialog stays on screen for tests that read dialogs().
    p.stop();
    settle();
  }

  @Test
  public void collocationTabScoresTheWorkingSetAndOffersItsTools() throws Exception {
    // a click on a heading before any calculation sorts nothing
    onScreen(() -> {
      // Only listeners whose class is declared inside CollocationPage are called, with a click at
      // x 10, y 5 of the header, before any collocates exist.
      for (java.awt.event.MouseListener l : qwick.collPage.collTable.getTableHeader().getMouseListeners())
        if (l.getClass().getName().startsWith(CollocationPage.class.getName()))
          l.mouseClicked(new java.awt.event.MouseEvent(qwick.collPage.collTable.getTableHeader(),
              java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 1, false));
    });
    retrieve("the");
    // a cut-off that is no number is reported and nothing is calculated
    String cutOff = qwick.collPage.cutOff.getText();
    onScreen(() -> {
      qwick.select(2);
      qwick.collPage.cutOff.setText("");
      qwick.collPage.applyButton.doClick();
    });
    // Waits up to 100 polls of 50 ms for the error dialog.
    for (int i = 0; i < 100 && !dialogs().contains("Not a valid number"); i++)
      Thread.sleep(50);
    assertTrue(dialogs().contains("Not a valid number"));
    onScreen(() -> {
      // Every showing dialog is closed, and the cursor must be back to normal after the rejected
      // apply.
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w.isShowing() && w instanceof java.awt.Dialog)
          w.dispose();
      qwick.collPage.cutOff.setText(cutOff);
    });
    settle();
    assertSame(qwick.theNormalCursor, qwick.getCursor());
    onScreen(() -> {
      qwick.select(2);
      qwick.cue.getValueModel("collocation.evalfunc").setValue(2);
      qwick.collPage.applyButton.doClick();
    });
    // Scoring is done once collocates are set and the apply button is enabled again.
    while (qwick.collPage.collocates == null || !qwick.collPage.applyButton.isEnabled())
      Thread.sleep(50);
    settle();
    assertNotNull(qwick.collPage.collocates);
    assertEquals("PRICE", qwick.collPage.collocates[0].getWord());
    assertTrue(button(ToolBar.SAVE).isEnabled());
    assertTrue(button(ToolBar.PRINT).isEnabled());
    assertTrue(button(ToolBar.SORT).isEnabled());
  }
}
