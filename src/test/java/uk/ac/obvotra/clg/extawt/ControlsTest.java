/*
 * Puts a PropertyPanel with two pages together and checks that a mouse press on the second tab
 * makes that tab's component the current page.
 */
package uk.ac.obvotra.clg.extawt;

import static org.junit.Assert.assertSame;

import java.awt.Button;
import java.awt.Label;

import org.junit.Test;

/** The AWT controls as the README's example puts them together. */
public class ControlsTest {
  @Test
  public void aClickedTabShowsItsPageAndMakesItCurrent() {
    PropertyPanel tabs = new PropertyPanel();
    Button done = new Button("Done");
    tabs.addPage("Welcome", new Label("Click the second tab"));
    tabs.addPage("Finish", done);
    // The press lands one pixel past the width of the first tab, at height 5, and so on the second
    // tab; no event object is passed.
    tabs.tab.mouseDown(null, ((Integer) tabs.tab.tabWidth.elementAt(0)).intValue() + 1, 5);
    assertSame(done, tabs.getPage());
  }
}
