/*
 * Lists every corpus the cue offers, one grid row each with a check box, label, description and
 * size, and keeps the boxes and the word count of the selection in step with the cue. Ticking a
 * box asks the cue to activate or drop that corpus, and the display is then re-read from the cue
 * rather than taken from the box. This screen has no load, save, print or sort: init switches them
 * off on the toolbar, and load and save throw if called anyway.
 */
package uk.ac.obvotra.clg.cue.qwick;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.ac.obvotra.clg.cue.corpus.Cue;

/**
 * Corpus screen: the corpora of the cue home, each with a check box that selects it for
 * searching, its label, description and size, and the size of the selection.
 */
class CorpusPage implements ToolbarTarget {
   Qwick qwick;
   Cue cue;
   String[] names;
   JCheckBox[] boxes;
   JLabel selectionSize = new JLabel();

   public CorpusPage(Qwick qwick, Cue cue, JPanel panel){
      this.qwick = qwick;
      this.cue = cue;
      names = cue.getAvailableCorpora();
      // No corpora gives an empty array, so the loops here and in updateDisplay run zero times.
      if (names == null)
	 names = new String[0];
      boxes = new JCheckBox[names.length];

      // Zero rows lets the grid grow; each corpus adds four cells in the order of the header.
      JPanel list = new JPanel(new GridLayout(0, 4, 10, 2));
      list.add(new JLabel("Corpus"));
      list.add(new JLabel("Label"));
      list.add(new JLabel("Description"));
      list.add(new JLabel("Size"));
      for (int i = 0; i < names.length; i++){
	 final String name = names[i];
	 final JCheckBox box = new JCheckBox(name, cue.getActive(name));
	 box.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
	       select(name, box.isSelected());
	    }
	 });
	 boxes[i] = box;
	 Properties p = cue.getCorpusProperties(name);
	 // A corpus with no properties shows an empty label, description and size.
	 if (p == null)
	    p = new Properties();
	 list.add(box);
	 list.add(new JLabel(p.getProperty("label", "")));
	 list.add(new JLabel(p.getProperty("description", "")));
	 list.add(new JLabel(p.getProperty("size", "")));
      }
      JPanel top = new JPanel(new BorderLayout());
      top.add("North", list);
      top.setBorder(BorderFactory.createTitledBorder("Available Corpora"));

      panel.setLayout(new BorderLayout());
      panel.add("Center", new JScrollPane(top));
      panel.add("South", selectionSize);
      updateDisplay();
   }

   // (de)select a corpus; a corpus that fails to load is reported
   void select(String name, boolean active){
      if (!cue.setActive(name, active))
	 JOptionPane.showMessageDialog(qwick, "Could not load corpus " + name,
				       "Corpus Error", JOptionPane.ERROR_MESSAGE);
      // Every box is reset from the cue whether or not activation worked, so a box shows what the
      // cue reports after the attempt; setSelected fires no action event, so this does not call
      // select again.
      updateDisplay();
   }

   // the boxes show which corpora are selected
   public void updateDisplay(){
      for (int i = 0; i < names.length; i++)
	 boxes[i].setSelected(cue.getActive(names[i]));
      selectionSize.setText(" Selected: " + cue.getSize() + " words");
   }

   public void help(){ qwick.help("corpusPage.html"); }

   public void init(ToolBar toolbar){
      toolbar.noLoad();
      toolbar.noSave();
      toolbar.noPrint();
      toolbar.noSort();
   }

   public void load() throws IOException { throw new IOException("No LOAD option for corpora"); }
   public void print(){}
   public void save() throws IOException { throw new IOException("No SAVE option for corpora"); }
   public void sort(){}
}
