/*
 * Builds the collocation screen in Swing and links its widgets to six collocation settings held by
 * the cue as value models. The combo box and check boxes write their settings at once, while the
 * span and cut-off fields write theirs on Enter. Calculate re-reads all three number fields and
 * runs calculate() on the current working set, then stores the non-null results in the shared
 * collocates array. A parallel collIndex array keeps each collocate's original rank. The table
 * model, the header-click bubble sort, save and print all read those two arrays, and sorting
 * rearranges them in place.
 */
package uk.ac.obvotra.clg.cue.qwick;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import uk.ac.obvotra.clg.cue.corpus.Collocate;
import uk.ac.obvotra.clg.cue.corpus.Collocations;
import uk.ac.obvotra.clg.cue.corpus.Concordances;
import uk.ac.obvotra.clg.cue.corpus.Cue;
import uk.ac.obvotra.clg.util.options.ValueModel;
import uk.ac.obvotra.clg.extawt.SwingWorker;

/**
* Collocation screen
*/

class CollocationPage implements ToolbarTarget
{
	/**
    * Debug flag.
    */
   static final boolean DEBUG = true;
	
	// reference to cue object
	Cue cue;

	// reference to qwick
	Qwick qwick;

	// collocates list
	Collocate[] collocates;

	// index for collocates list
	int[] collIndex=null;
	
	// collocation info - uses cue
   private Collocations collocations = null;

	/**
    * Dirty flag. Set if data is out of date and requires
    * recalculation.
    */
	private boolean dirty = false; 

	/**
	 * Settings looked up from the cue by key in the constructor; construction fails with a
	 * RuntimeException if any of the six is missing.
	 */
	private ValueModel	evalfuncVM = null;
	ValueModel 	spanLeftVM = null;
	ValueModel 	spanRightVM = null;
	private ValueModel	directionVM = null;
	private ValueModel   casefoldVM = null;
	ValueModel 	cutoffVM = null;
	
	// manipulation widgets	
	private JComboBox 	evalFuncList = null;
	/**
	 * Initial states come from the direction and case-fold value models, which must hold Booleans
	 * for the casts in the constructor to work.
	 */
	private JCheckBox 	dirCheck = null;
	private JCheckBox 	caseCheck = null;

	 // span and cutoff inputs
	JTextField cutOff = null;
	/**
	 * Displays collocates through the model, so its row order is the current order of the
	 * collocates array.
	 */
	JTable 		collTable = null;
	/**
	 * Its foreground is set by init(): red while there are no results, black once results exist.
	 */
	JButton applyButton = null;

	// save filechooser
	private	JFileChooser		fileChooser = null;

	// table model
	TableModel	model = null;

   // collocation toolbar
   private ToolBar theToolbar;
	
	/**
	 * Needs the cue to supply all six collocation settings. Lays out the parameters on the west
	 * and the results table in the centre of the given panel, and keeps the panel's existing
	 * contents only in the sense of replacing its layout.
	 */
	public CollocationPage (Qwick mainFrame, Cue cue, JPanel panel)
	{
		qwick = mainFrame;
		this.cue = cue;
		
		evalfuncVM = this.cue.getValueModel ("collocation.evalfunc");
   	spanLeftVM = this.cue.getValueModel ("collocation.span.left");
   	spanRightVM = this.cue.getValueModel ("collocation.span.right");
	 	directionVM = this.cue.getValueModel ("collocation.direction");
 		casefoldVM = this.cue.getValueModel ("collocation.casefold");
 		cutoffVM = this.cue.getValueModel ("collocation.cutoff");

    	if (evalfuncVM == null || spanLeftVM == null ||
    		spanRightVM == null || directionVM == null ||
    		casefoldVM == null || cutoffVM == null)
		throw new RuntimeException ("Couldn't load all required ValueModels!");

		// Evaluation functions
		String[] funcNames = evalfuncVM.getChoiceNames ();
		
		// panel with collocation parameters
		Container paramsPanel = Box.createVerticalBox ();
				
		// evaluation function panel
		JPanel evalPanel = new JPanel ();
		TitledBorder evalBorder = BorderFactory.createTitledBorder ("Evaluation Function");
		evalFuncList = new JComboBox (funcNames);
		// The combo entries come from getChoiceNames, so the combo index and the value model's
		// choice index stay aligned in both directions.
		evalFuncList.setSelectedIndex (evalfuncVM.getSelectedIndex ());
		evalFuncList.addActionListener (new ActionListener ()
				{
					public void actionPerformed (ActionEvent e)
					{
						evalfuncVM.setValue (evalFuncList.getSelectedIndex ());
					}
				}
		);

		evalPanel.add (evalFuncList);
		evalPanel.setBorder (evalBorder);
		paramsPanel.add (evalPanel);

		// enhancer panel
		Container enhPanel = Box.createVerticalBox ();
		dirCheck = new JCheckBox ("Direction", 
					 ((Boolean)directionVM.getValue ()).booleanValue ());
		dirCheck.setMnemonic ('d');
		dirCheck.addItemListener (new ItemListener ()
				{
					public void itemStateChanged (ItemEvent e)
					{
						// Maps the checkbox state to a Boolean, so the value model always holds
						// TRUE or FALSE and the cast above keeps working on later screens.
						if (e.getStateChange () == ItemEvent.SELECTED)
							directionVM.setValue (new Boolean (true));
						else
							directionVM.setValue (new Boolean (false));
					}
				}
		);
		enhPanel.add (dirCheck);
		caseCheck = new JCheckBox ("Case Fold", 
					 ((Boolean)casefoldVM.getValue ()).booleanValue ());
		caseCheck.setMnemonic ('c');
		caseCheck.addItemListener (new ItemListener ()
				{
					public void itemStateChanged (ItemEvent e)
					{
						if (e.getStateChange () == ItemEvent.SELECTED)
							casefoldVM.setValue (new Boolean (true));
						else
							casefoldVM.setValue (new Boolean (false));
					}
				}
		);
		enhPanel.add (caseCheck);

		TitledBorder enhBorder = BorderFactory.createTitledBorder ("Enhancer");
		JPanel enhancerPanel = new JPanel ();
		enhancerPanel.add (enhPanel);
		enhancerPanel.setBorder (enhBorder);
		paramsPanel.add (enhancerPanel);
		
		// environment panel
		Container envPanel = Box.createVerticalBox ();
		
		// span panel
		final JTextField leftSpanField  = new JTextField (
					String.valueOf ((spanLeftVM.getValue ())), 3); 
		leftSpanField.setHorizontalAlignment (JTextField.RIGHT);
		leftSpanField.addKeyListener (qwick.numberAdapter);
		final JTextField rightSpanField  = new JTextField (
					String.valueOf ((spanRightVM.getValue ())), 3);
		rightSpanField.setHorizontalAlignment (JTextField.RIGHT);
		rightSpanField.addKeyListener (qwick.numberAdapter);

		Container spanPanel = new JPanel ();
		spanPanel.add (new JLabel ("Span:"));
		spanPanel.add (leftSpanField);
		leftSpanField.addActionListener (
			new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					try
					{
		 	  			// Enter commits the field at once; text such as "3a" throws, shows the
		 	  			// error dialog and leaves the stored left span unchanged.
		 	  			Integer newSpan = new Integer (leftSpanField.getText ());
		 	  			spanLeftVM.setValue (newSpan);
					}
					catch (NumberFormatException nfe)
					{
					  JOptionPane.showMessageDialog (qwick, "Not a valid number: "+
							leftSpanField.getText (), "Number Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		);
		rightSpanField.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					try
					{
			 	  		Integer newSpan = new Integer (rightSpanField.getText ());
			 	  		// Writes the right span through the cue by its key rather than through
			 	  		// spanRightVM; invalid text is reported and stores nothing.
			 	  		cue.setValue ("collocation.span.right", newSpan);
					}
					catch (NumberFormatException nfe)
					{
					  JOptionPane.showMessageDialog (qwick, "Not a valid number: "+
						rightSpanField.getText (), "Number Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		);

		spanPanel.add (new JLabel (" : "));
		spanPanel.add (rightSpanField);

		// add span panel to box
		envPanel.add (spanPanel);
		
		// cutoff panel
		Container cutOffPanel = new JPanel ();
		// Seven characters wide because cut-off values can run larger than the three-character
		// spans.
		cutOff = new JTextField (String.valueOf (cutoffVM.getValue ()), 7);
		cutOff.setHorizontalAlignment (JTextField.RIGHT);
		cutOff.addKeyListener (qwick.numberAdapter);

		cutOffPanel.add (new JLabel ("Cut-Off:"));
		cutOffPanel.add (cutOff);
		
		cutOff.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					try
					{
						Integer cutoff = new Integer (cutOff.getText ());
						cutoffVM.setValue (cutoff);
					}
					catch (NumberFormatException nfe)
					{
						JOptionPane.showMessageDialog (qwick, "Not a valid number: "+
							 cutOff.getText (), "Number Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		);

		envPanel.add (cutOffPanel);

		// border for envPanel
		TitledBorder envBorder = BorderFactory.createTitledBorder ("Environment");
		JPanel envPanelPanel = new JPanel ();
		envPanelPanel.add (envPanel);
		envPanelPanel.setBorder (envBorder);
		paramsPanel.add (envPanelPanel);

		Container buttonPanel = new JPanel ();
		buttonPanel.setLayout (new BorderLayout ());
		applyButton = new JButton ("Calculate");
		applyButton.addActionListener (new ActionListener ()
				{
					public void actionPerformed (ActionEvent e)
					{
                  // The wait cursor is reset on both paths below, after a number error and after a
                  // finished calculation.
                  qwick.waitCursor();
                  
						new SwingWorker ()
						{
		 					public Object construct ()
                     {
								try
								{
									// Re-reads all three fields, so text typed without pressing
									// Enter still takes effect. Parsing stops at the first bad
									// field: with left "4", right "x", the left span is stored
									// while the right span and cut-off keep their old values.
									spanLeftVM.setValue (new Integer (leftSpanField.getText ()));
									spanRightVM.setValue (new Integer (rightSpanField.getText ()));
									cutoffVM.setValue (new Integer (cutOff.getText ()));
								}
								catch (NumberFormatException nfe)
								{
									qwick.resetCursor ();
									JOptionPane.showMessageDialog (qwick, "Not a valid number: "+
										nfe.getMessage (), "Number Error", JOptionPane.ERROR_MESSAGE);
									// Returns before calculate(), so the table keeps showing the
									// previous results.
									return this;
								}
                        // Disabled during the run so the button cannot start another calculation
                        // over the same shared arrays.
                        applyButton.setEnabled (false);
    		 	  				// Null entries are dropped so every table row maps straight to a
    		 	  				// Collocate; getValueAt's null check then only matters for arrays
    		 	  				// set elsewhere.
    		 	  				collocates = filterNulls (calculate ());
								// the toolbar follows the new results: Save, Print and Sort come on
								theToolbar.reset ();
								init (theToolbar);
								((AbstractTableModel)model).fireTableDataChanged ();
    		 	  				qwick.resetCursor ();
                        applyButton.setEnabled (true);
								return this;
							}
            		};
					}
				}
		);
		buttonPanel.add ("Center", applyButton);
		paramsPanel.add (buttonPanel);
		
		// table model
		model = new AbstractTableModel ()
			{
				// five columns: index, collocate, joint and total frequency, score
				public Class getColumnClass (int column)
				{
					// Column indexes here match getColumnName and getValueAt; any index outside 0
					// to 4 returns null.
					switch (column)
					{
						case 0:
							// Declaring Integer and Double lets JTable use its number renderer for
							// those columns.
							return Integer.class;
						case 1:
							return String.class;
						case 2:
							return Integer.class;
						case 3:
							return Integer.class;
						case 4:
							return Double.class;
					}
					return null;
				}
				
				public int getColumnCount ()
				{
					return 5;
				}

				public String getColumnName (int column)
				{
					switch (column)
					{
						case 0:
							return "#";
						case 1:
							return "Collocate";
						case 2:
							return "Joint Freq";
						case 3:
							return "Total Freq";
						case 4:
							return "Score";
					}
					// Fallback for column indexes outside the five defined ones.
					return "???";
				}

				public int getRowCount ()
				{
					// Zero rows until the first calculation gives the table something to show.
					if (collocates == null)
						return 0;
					return collocates.length;
				}
			
				public Object getValueAt (int row, int column)
				{
					// A null entry yields an empty row in every column.
					if (collocates[row] == null)
						return null;

					switch (column)
					{
						case 0: 
							// Shows the original rank from collIndex, not the row position, so the
							// number stays with its collocate after any sort.
							return new Integer (collIndex[row]);
						case 1:
							return collocates[row].getWord ();
						case 2:
							return new Integer (collocates[row].getObserved ());
						case 3:
							return new Integer (collocates[row].getTotal ());
						case 4:
							return new Double (collocates[row].getScore ());
					}
					
					return null;
				}

				// not editable
				public boolean isCellEditable (int row, int column)
				{
					return false;
				}
			}
		;

		// table
		collTable = new JTable (model);
		collTable.setBackground (Color.white);
		
		// scrolling table
		JComponent scrollingTable = new JScrollPane (collTable);

		// set column widths
		collTable.setPreferredScrollableViewportSize (new Dimension (300, 400));
		// One preferred width per column, in model order, so the loop count must match
		// getColumnCount.
		int widths[] = {20, 150, 60, 75, 80};
		for (int i = 0; i < 5; ++i)
			collTable.getColumnModel ().getColumn (i).setPreferredWidth (widths[i]);
		
		// mouse adapter for sorting
		collTable.getTableHeader ().addMouseListener (new MouseAdapter ()
				{
					public void mouseClicked (MouseEvent e)
					{
                  qwick.waitCursor ();
						int column =
							collTable.getColumnModel ().getColumnIndexAtX (e.getX ());

						// getColumnIndexAtX returns -1 for a click past the last column.
						// Shift-click reverses the order.
						// Nothing is sorted before a calculation.
						if (e.getClickCount () == 1 && column != -1 && collocates != null)
						{
							// Shift sets the reverse flag. Without Shift, # and Collocate sort
							// upward while the frequencies and Score put high values first; Shift
							// flips each of these.
							boolean descending =
							(e.getModifiers () & InputEvent.SHIFT_MASK) != 0;
							sortColumn (column, descending);
						}
                  qwick.resetCursor (); 								
					}
				}
			);

		// Placing the parameters at North keeps the stacked boxes at their preferred height
		// instead of stretching them.
		JPanel parameterPanel = new JPanel ();
		parameterPanel.setLayout (new BorderLayout ());
		parameterPanel.add ("North", paramsPanel);
		parameterPanel.setAlignmentX (0.5f);
		parameterPanel.setAlignmentY (0.5f);
		scrollingTable.setAlignmentX (0.0f);
		
		// set panel's layout
		panel.setLayout (new BorderLayout ());
		JPanel pp = new JPanel ();
		TitledBorder paramsBorder = BorderFactory.createTitledBorder ("Collocation Parameters");
		pp.add (parameterPanel);
		pp.setBorder (paramsBorder);
		// Parameters on the west and the scrolling table in the centre, which takes the remaining
		// space.
		panel.add ("West", pp);
		panel.add ("Center", scrollingTable);
		panel.add ("North", new JLabel (" "));
	}
	
	// do the calculation
	final Collocate[] calculate ()
	{
		// current working set
		Concordances hits = qwick.getWorkingSet ();
		
		// Local result that shadows the field; the caller filters it and stores it in the
		// collocates field.
		Collocate[] collocates = null;

      // collocation progress viewer
      Progress collProgress = new Progress (qwick);

		if (hits != null)
		{
			// Holds the working set's lock for the whole calculation, so other code that locks it
			// cannot change the hits midway.
			synchronized (hits)
			{
				// calculate collocations
				collocations = new Collocations (cue, hits);
				
				// is data out of date?
				collocates = collocations.calculate (dirty, collProgress);
				
				// MUST do this here
				qwick.resetCursor ();

				// reset toolbar buttons
				init (theToolbar);
			}
		}
		else
		{
			JOptionPane.showMessageDialog (qwick, "No working data set available",
											  "Collocation Error", JOptionPane.ERROR_MESSAGE);
			// display query page
			qwick.select (1);
		}

		// for sequencing
		if (collocates != null)
		{
			// Ranks start at 1 in calculation order: three results give {1, 2, 3}. The array is
			// sized to the unfiltered result, so after filterNulls only its first entries are
			// read.
			collIndex = new int[collocates.length];
			for (int i = 0; i < collocates.length; ++i)
				collIndex[i] = i + 1;
		}
		else
			collIndex = null;
	
    init (theToolbar);
		return collocates;
	}
	
	/**
    * Compare rows.
    * @param row1 The first row.
    * @param row2 The second row.
    * @param column The column to check.
    * @param reverse Toggle s.t. true is higher.
    * @return Difference between rows, obeying toggle value.
    */
	private int compareRows (int row1, int row2, int column, boolean reverse)
	{
		// A negative result means row1 belongs before row2. Null rows always come first, and the
		// early returns mean reverse does not apply to them.
		int diff = 0;

		// might be nulls		
		if (collocates[row1] == null && collocates[row2] == null)
			return 0;
		if (collocates[row1] == null)
			return -1;
		if (collocates[row2] == null)
			return 1;

		switch (column)
		{
			case 0:
				diff = collIndex[row1] - collIndex[row2];
				break;
			case 1:		
				String r2Word = collocates[row2].getWord ();
				diff = collocates[row1].getWord ().compareTo (r2Word);
				break;
			case 2:
				// The operands are reversed so that higher counts come first by default; for
				// observed counts 7 and 3 the diff is -4, and row1 goes first.
				diff = collocates[row2].getObserved () - 
							collocates[row1].getObserved ();
				break;
			case 3:
				diff = collocates[row2].getTotal () - 
							collocates[row1].getTotal ();
				break;
			case 4:
				// doubles
				double d = collocates[row2].getScore () - collocates[row1].getScore ();

				// Differences under 1e-7 count as ties, so scores 2.00000001 and 2.0 compare
				// equal. Only the sign is kept, because casting a small double difference to int
				// would give 0.
				if (Math.abs (d) < 1.0E-7)
					diff = 0;
				else
					if (d < 0.0)
						diff = -1;
					else
						diff = 1;
				break;
		}
		if (reverse)
			return -diff;
		else
			return diff;	
	}

	/**
    * Remove null rows from collocate array
    * @param collocs The collocate array to process
    * @return A reference to the array containing only
    * non-null elements.
    */
	final Collocate[] filterNulls (Collocate[] collocs)
	{
		// Keeps element order. Returns the same array when it holds no nulls; otherwise [a, null,
		// b] gives a new array [a, b].
		if (collocs == null)	
			return null;
	
		// count non-null elements
		int total = 0;
		for (int i = 0; i < collocs.length; ++i)
			if (collocs[i] != null)	
				++total;
		if (total == collocs.length)
			return collocs;
		
		// create new list
		Collocate[] newList = new Collocate[total];
		int l = 0;
		for (int k = 0; k < collocs.length; ++k)
			if (collocs[k] != null)
				newList[l++] = collocs[k];
		return newList;
	}
	
  // help
  public void help () { qwick.help ("collocationPage.html"); }
	
	// set tool bar
	public void init (ToolBar toolbar)
	{
   	theToolbar = toolbar;
		// Without results, Print, Save, Load and Sort are switched off. With results, only Load is
		// switched off, since this page has no load.
		if (collocates == null)
		{
			applyButton.setForeground (Color.red);

			toolbar.noPrint ();
			toolbar.noSave ();
			toolbar.noLoad ();
			toolbar.noSort ();
		}
		else
		{
			toolbar.noLoad ();
			applyButton.setForeground (Color.black);
		}
	}

	/**
	 * The flag is passed to Collocations.calculate on the next calculation.
	 */
	public void invalidateData () {	dirty = true; }
	/**
	 * Always throws, so the toolbar must keep Load off for this page, which init() does in both
	 * cases.
	 */
	public void load () throws IOException { throw new IOException ("No LOAD option for collocations"); }
	
	public void print ()
	{
		Graphics pg = null;
		// getPrintJob returns null when the user cancels the print dialog, which the else branch
		// reports.
		PrintJob pj = qwick.getToolkit ().getPrintJob (qwick, "Print Concordance Table", null);
		if (pj != null)
		{
			pg = pj.getGraphics ();
			if (pg != null)
			{
				collTable.printAll (pg);
				pg.dispose ();
			}
			else
				System.err.println ("could not get printGraphics object");
			pj.end ();
		}
		else	
			System.err.println ("Print Job cancelled");
	}

   /**
    * Save list of collocates.
    * Saves current sort order.
	 */
	public void save () throws IOException
	{
		// The shared save dialog is switched to text mode only for this dialog and set back to
		// binary straight afterwards.
		SaveDialog fileChooser = qwick.getSaveDialog ();
		fileChooser.setBinary (false);
		int result = fileChooser.showDialog ("Save Collocations", null);

		// reset toggle
		fileChooser.setBinary (true);
		if (result == JFileChooser.APPROVE_OPTION)
		{
			int format = fileChooser.getFormat ();
			// format 0 is written as an HTML table, anything else as padded text
			boolean htmlFormat = (format == 0);
			String saveName = fileChooser.getFilename ();
			BufferedWriter out =
				new BufferedWriter (new FileWriter (saveName));
				
			if (htmlFormat)
			{
				out.write ("<html>\n");
				out.write ("<center>\n");
				out.write ("<table>\n");
				out.write ("<tr>\n");
				int cols = model.getColumnCount ();
				
				for (int col=0; col<cols; ++col)
					out.write ("<td>"+model.getColumnName (col)+"</td>");

				out.write ("\n</tr>\n");
				
				// Rows are written in the current table order, which sortColumn has rearranged in
				// place.
				for (int row=0; row<model.getRowCount (); ++row)
				{
					out.write ("<tr>");
					for (int col=0; col<cols; ++col)
						out.write ("<td>"+model.getValueAt (row, col)+"</td>");
					out.write ("</tr>\n");
				}
				
				out.write ("</table>\n");
				out.write ("</center>\n");
				out.write ("</html>\n");
			}
			else
			{
				// Each number is the text position at which the next column begins, so every cell
				// is padded up to it. "#" is padded to 5 characters and "Collocate" up to 25,
				// while "Joint Freq" fills 25 to 35 exactly. A value longer than its slot gets no
				// padding and pushes later columns right.
				final int starts[] = {5, 25, 35, 45, 55};
				int cols = model.getColumnCount ();
				StringBuffer sb = new StringBuffer (60);
					
				for (int col=0; col<cols; ++col)
				{
					sb.append (model.getColumnName (col));
					while (sb.length () < starts[col])
						sb.append (' ');
				}
				out.write (sb + "\n");
					
				for (int row=0; row<model.getRowCount (); ++row)
				{
					// The buffer is reused for each row, so it must be cleared before the row is
					// built.
					sb.setLength (0);
					for (int col=0; col<cols; ++col)
					{
						sb.append (model.getValueAt (row, col));
						while (sb.length () < starts[col])
							sb.append (' ');
					}
					out.write (sb + "\n");
				}
			}
			out.close ();				
		}
	}

	/**
	 * Sorting works through header clicks, so this button only explains how to sort.
	 */
	public void sort ()
   {
      JOptionPane.showMessageDialog (qwick, "Please click on a column header to sort that column\n"+
            "Shift-click sorts in reverse order", "Collocation Sorting", JOptionPane.INFORMATION_MESSAGE);
   } 

   /**
    * Bidirectional bubble sort.
    * @param column The column to sort.
    * @param ascending If true, the column's normal order is
    * reversed.
    */
	final void sortColumn (int column, boolean ascending)
	{
		// A two-way bubble sort. Each forward pass moves the row that belongs last to the right
		// end, and each backward pass moves the row that belongs first to the left end. Swaps
		// happen only on strict comparisons, so equal rows keep their order. Scores [1, 3, 2] on
		// column 4 become [3, 1, 2] and then [3, 2, 1] on the forward pass, and the backward pass
		// then finds nothing to swap.
		int left = 0;
		int last = collocates.length;
		int right = last-1;

		// bubble sort
		while (left < right)
		{
			last = left;
			for (int i = left; i<right; ++i)
					if (compareRows (i+1, i, column, ascending) < 0)
					{
						swapRows (i+1, i);
						last = i;
					}
		
			// Past the last swap the rows are already in order, so the next pass stops there; the
			// same holds on the left after the backward pass.
			right = last;
			for (int i = right; i>left; --i)
				if (compareRows (i-1, i, column, ascending) > 0)
				{
					swapRows (i-1, i);
				   	last = i;
				}
			left = last;
		}
		((AbstractTableModel)model).fireTableDataChanged ();
	}
	
	/**
	 * Swaps collIndex along with collocates so each row keeps its original rank for column 0.
	 */
	private void swapRows (int row1, int row2)
	{
		Collocate t = collocates[row1];
		collocates[row1] = collocates[row2];
		collocates[row2] = t;
		
		int id = collIndex[row1];
		collIndex[row1] = collIndex[row2];
		collIndex[row2] = id;
	}
	
}
