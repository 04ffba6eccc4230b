/*
 * Combines a tab strip and a card-layout body into a tabbed panel, with the strip above the body
 * for TOP and below it otherwise. addPage registers each page with the strip, the body and a
 * name-to-page table, and the first page added becomes current. showPage goes through the strip,
 * which moves its selection and switches the body card, then looks the page up by name.
 */
package uk.ac.obvotra.clg.extawt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

public class PropertyPanel extends InsetPanel {
    // Constants
    public static final int TOP = 0;

    public static final int BOTTOM = 1;

    // Instance attributes
    PropertyTabCanvas tab;

    PropertyPagePanel body;

    Hashtable pages;

    Component currentPage;

    // Constructors
    public PropertyPanel(int where, Color high, Color bgnd, Color low,
	    int horizontal, int vertical) {

	super(horizontal, vertical);
	this.body = new PropertyPagePanel(where, high, bgnd, low);
	this.tab = new PropertyTabCanvas(where, body, high, bgnd, low);

	setLayout(new BorderLayout());
	if (where == TOP)
	    add("North", tab);
	else
	    add("South", tab);
	add("Center", body);
	pages = new Hashtable();
	this.currentPage = null;
    }

    public PropertyPanel(Color high, Color bgnd, Color low) {
	this(TOP, high, bgnd, low, 5, 5);
    }

    public PropertyPanel() {
	// Defaults: tabs on top, a light highlight, light gray background, a dark shade and 5-pixel
	// insets.
	this(TOP, new Color(230, 230, 230), Color.lightGray, new Color(50, 50,
		50), 5, 5);
    }
    
    // Functional methods

    public synchronized void addPage(String tabName, Component page) {
	tab.addPage(tabName);
	body.addPage(tabName, page);
	pages.put(tabName, page);
	if (currentPage == null)
	    currentPage = page;
    }

    public synchronized Component getPage() {
	return currentPage;
    }

    public synchronized void showPage(String tabName) {
	tab.showPage(tabName);
	// A name never added leaves the strip unchanged and sets currentPage to null, since the table
	// lookup returns null.
	currentPage = (Component) pages.get(tabName);
    }
}
