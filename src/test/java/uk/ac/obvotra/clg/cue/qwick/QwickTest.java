package uk.ac.obvotra.clg.cue.qwick;

import static org.junit.Assert.assertEquals;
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
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueAdd",
        new File("home/sample.txt").getAbsolutePath(), "sample");
    home.use();
    SwingUtilities.invokeAndWait(() -> qwick = new Qwick());
    SwingUtilities.invokeAndWait(() -> qwick.corpusPage.boxes[0].doClick());
  }

  static void onScreen(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits for the background work and then for the event thread to show its result. */
  static void settle() throws Exception {
    for (int i = 0; i < 3; i++) {
      Thread.sleep(100);
      onScreen(() -> {});
    }
  }

  static JButton button(int opcode) {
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
    SwingWorker[] w = new SwingWorker[1];
    onScreen(() -> w[0] = qwick.concPage.retrieve());
    w[0].get();
    settle();
  }

  /** Answers a modal file dialog that the action opens with the file, in the format given. */
  static void answer(Runnable action, JFileChooser chooser, File f, int format) throws Exception {
    SwingUtilities.invokeLater(action);
    while (!chooser.isShowing())
      Thread.sleep(50);
    onScreen(() -> {
      chooser.setSelectedFile(f);
      if (format >= 0)
        ((SaveDialog) chooser).formatBox.setSelectedIndex(format);
      chooser.approveSelection();
    });
    settle();
  }

  @Test
  public void corpusTabSelectsACorpus() throws Exception {
    assertTrue(qwick.cue.getActive("sample"));
    assertEquals(" Selected: 126 words", qwick.corpusPage.selectionSize.getText());
  }

  @Test
  public void concordanceTabRetrievesSortsSavesAndLoads() throws Exception {
    retrieve("the");
    ConcordancePage page = qwick.concPage;
    assertEquals(20, page.getSize());
    assertSame(page.concordances, qwick.getWorkingSet());
    assertTrue(button(ToolBar.SORT).isEnabled());

    page.sort(1).get();
    settle();
    assertTrue(page.getLine(0).getRightContext(), page.getLine(0).getRightContext().startsWith(" beach"));
    assertTrue(page.getLine(19).getRightContext(), page.getLine(19).getRightContext().startsWith(" weather"));

    File text = new File(home.dir, "MyFiles/the.txt"), bin = new File(home.dir, "MyFiles/the.bin");
    answer(() -> { try { page.save(); } catch (Exception e) { throw new RuntimeException(e); } },
        qwick.getSaveDialog(), text, 1);
    answer(() -> { try { page.save(); } catch (Exception e) { throw new RuntimeException(e); } },
        qwick.getSaveDialog(), bin, 2);
    String[] lines = new String(Files.readAllBytes(text.toPath())).split("\n");
    assertEquals(20, lines.length);
    assertEquals(page.getLine(0).toString(), lines[0]);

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
  public void collocationTabScoresTheWorkingSetAndOffersItsTools() throws Exception {
    retrieve("the");
    onScreen(() -> {
      qwick.select(2);
      qwick.cue.getValueModel("collocation.evalfunc").setValue(2);
      qwick.collPage.applyButton.doClick();
    });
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
