/*
 * Main window of the concordance tool. The constructor sends stderr to a log file and creates the
 * Cue application object, exiting if its files are missing. It then builds a modal help dialog,
 * and initialise() assembles the toolbar and three tabbed pages, each registered in pageTable
 * under its tab panel. Toolbar clicks and tab switches find the active page through
 * getCurrentPage(), and each tab switch hands that page the toolbar via init so it can disable
 * unsupported buttons. waitCursor and resetCursor switch the cursor and tab enablement on the
 * event thread. setWorkingSet holds the shared Concordances result.
 */
package uk.ac.obvotra.clg.cue.qwick;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.ac.obvotra.clg.cue.corpus.Concordances;
import uk.ac.obvotra.clg.cue.corpus.Cue;
import uk.ac.obvotra.clg.extawt.GUI;

/** 
 * Qwick - a graphical concordance tool
 */ 
public class Qwick
   extends JFrame implements ChangeListener{
   Box         headBox  = null;
   JTabbedPane tabPane  = null;
   Cursor theNormalCursor, theWaitCursor;
   Toolkit theToolkit;
   Cue cue;
   Concordances concordances;
   /**
    * Maps each tab's JPanel to its page object; a tab added without a matching put yields null
    * from getCurrentPage.
    */
   Hashtable pageTable = null;
  
   JDialog htmlFrame    = null;
   JEditorPane htmlPane = null;
   JButton     helpCancelButton;

   CorpusPage       corpusPage;	// content classes
   ConcordancePage  concPage;
   CollocationPage  collPage;
   ToolBar          toolBar = null;

   JTabbedPane      tabbedPane = null;
   SaveDialog       fileChooser;// everybody shares one
   /**
    * Starts in the MyFiles folder under the Cue home directory, set at the end of the constructor.
    */
   JFileChooser     fchooser = new JFileChooser(); // to load the save dir

   /*
    * This adapter may be used to suppress non-digits in fields which must
    * contain numbers.
    */
   public KeyAdapter numberAdapter = null;
   
   public Qwick() {
      super("Qwick version 1.01 (1999)");
      fileChooser = new SaveDialog(this);

      // set wait cursor
      theWaitCursor = new Cursor(Cursor.WAIT_CURSOR);
      // Posted with invokeLater; the tab loop inside is skipped while tabbedPane is still null.
      waitCursor();
      // Crosshair, not the default arrow, is what resetCursor restores.
      theNormalCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

      // configure the pluggable look and feel
      LookAndFeel.setup();

      // set logging on
      try {
	 // From here on stderr goes to qwick.log in the working directory, so the Cue failure message
	 // below lands in the log, not the console.
	 System.setErr(new PrintStream(
	    new FileOutputStream("qwick.log")));
      }
      catch (IOException e) {
	 System.err.println(e);
      }
   	
      // set number adapter
      numberAdapter = new KeyAdapter(){
	 public void keyTyped (KeyEvent event) {
	    // Consumes every non-digit key, so a minus sign or decimal point cannot be typed into a
	    // field using this adapter.
	    if (!Character.isDigit(event.getKeyChar()))
	       event.consume();
	 }
      };

      // initialise the application!

      try {
	 cue = new Cue();
      } catch (FileNotFoundException fnf)   {
	 System.err.println("Qwick: " + fnf);
	 // Ends the process with status 1 before any main window exists.
	 System.exit(1);
      }

      pageTable = new Hashtable();
      /* set up the html help window.
       * The same help window is used for all displays and invoked using
       * a URL. The URL is get using a file directory. 
       */
      htmlFrame = new JDialog(this,"Online Help",true); // modal

      htmlPane = new JEditorPane();
      htmlPane.setEditable(false);
      htmlPane.setPreferredSize(new Dimension(400,350));

      JComponent scroller = new JScrollPane(htmlPane);
      scroller.setPreferredSize(new Dimension(400,350));
      htmlFrame.getContentPane().add("Center",scroller);

      helpCancelButton = new JButton("Close Help Window");
      helpCancelButton.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent event){
	    htmlFrame.setVisible(false);
	 }
      });
      htmlFrame.getContentPane().add("South",helpCancelButton);
      htmlFrame.pack();

      concordances = null;
      initialise();			// construct the gui
      show();
      resetCursor();

      // init the file chooser
      String rootDirectory = cue.getHomeDir();
      // Load dialogs open in home/MyFiles, while SaveDialog is given the home directory itself.
      File savDir = new File(rootDirectory + File.separatorChar + "MyFiles");
      fchooser.setCurrentDirectory(savDir);
      fileChooser.setDir(rootDirectory);
   }

   // DIALOGS

   void exit() {
      int res = JOptionPane.showConfirmDialog(this,
	 "Do you really want to exit QWICK?","Please Confirm",
						  JOptionPane.YES_NO_OPTION);
      // Any answer other than YES, including closing the dialog, leaves the application running.
      if (res == JOptionPane.YES_OPTION) {
	 this.setVisible(false);
	 dispose();
	 System.exit(0);
      }
   }
   
   // ACCESSORS
   public Cue getApplication(){
      return cue;
   }

   Object getCurrentPage(){
      // ToolBar and stateChanged cast this result to ToolbarTarget, so every page put in pageTable
      // must implement it.
      return pageTable.get(tabbedPane.getSelectedComponent());
   }
   
   public JFileChooser getFileChooser(){
      return fchooser;
   }

   public SaveDialog getSaveDialog(){
      return fileChooser;
   }
   
   public ToolBar getToolbar(){
      return toolBar;
   }
   
   public Concordances getWorkingSet(){
      return concordances;
   }
   
   // INTERFACE
 
   // help facility
   public void help(String helpFile){
      // Help files are resolved as file:<home>/qwick-1.0/help/<helpFile>, using the platform
      // separator.
      String helpFileURL = "file:"+cue.getHomeDir() +File.separatorChar+
	 "qwick-1.0"+File.separatorChar+
	    "help" + File.separatorChar + helpFile;
   
      try {
	 URL theURL = new URL(helpFileURL);
	 htmlPane.setPage(theURL);
	 resetCursor();
	 // Positions and shows the dialog only when hidden; because it is modal, show() blocks here
	 // until Close is pressed.
	 if (!htmlFrame.isShowing()){
	    htmlFrame.setBounds(GUI.centerWindow(htmlFrame.getSize()));
	    htmlFrame.show();
	 }
      } catch (Exception ex){
	 resetCursor();
	 JOptionPane.showMessageDialog(this,
	    "Help System: " + ex,
	    "Help Error", JOptionPane.ERROR_MESSAGE);
      }
   }
   
   public void initialise(){
      headBox = Box.createVerticalBox();
      JToolBar tools = new JToolBar();
      tools.setFloatable(false);
      JPanel panel = new JPanel();
   
      // add the toolbar services
      toolBar = new ToolBar(this);

      String iconDir = cue.getLibDir() +
	    File.separatorChar +
	       "images" + 
		  File.separatorChar;
   
      // load
      JButton b = new JButton(new ImageIcon(iconDir +
	 "open.gif"));
      // Every button shares the one ToolBar listener, which picks the action by looking up the
      // source button's opcode registered below.
      b.addActionListener(toolBar);
      b.setToolTipText("Load");
      tools.add(b);
      toolBar.add(b,ToolBar.LOAD);

      // save
      b = new JButton(new ImageIcon(iconDir +
	 "save.gif"));
      b.addActionListener(toolBar);
      b.setToolTipText("Save");
      tools.add(b);
      toolBar.add(b,ToolBar.SAVE);

      // print
      b = new JButton(new ImageIcon(iconDir +
	 "print.gif"));
      b.addActionListener(toolBar);
      b.setToolTipText("Print");
      tools.add(b);
      toolBar.add(b,ToolBar.PRINT);

      // sort
      b = new JButton(new ImageIcon(iconDir +
	 "tilecascade.gif"));
      b.setToolTipText("Sort");
      tools.add(b);
      toolBar.add(b,ToolBar.SORT);
      b.addActionListener(toolBar);

      // help
      b = new JButton(new ImageIcon(iconDir +
	 "help.gif"));
      b.addActionListener(toolBar);
      b.setToolTipText("Help");
      tools.add(b);
      toolBar.add(b,ToolBar.HELP);

      // exit
      b = new JButton(new ImageIcon(iconDir +
	 "exit.gif"));
      b.addActionListener(toolBar);
      b.setToolTipText("Exit");
      tools.add(b);
      toolBar.add(b,ToolBar.EXIT);

      JPanel toolPanel = new JPanel();
      toolPanel.setLayout(new BorderLayout());
      toolPanel.add("East", tools);

      JPanel rhs = new JPanel();
      rhs.setLayout(new GridLayout(1,2));
      JLabel title = new JLabel("QWICK");
      title.setFont (new Font("times", Font.PLAIN, 20));
      title.setForeground(Color.blue);
      rhs.add(title);
      toolPanel.add("Center",rhs);
      headBox.add(toolPanel);

      // The change listener is attached before any tab exists, so stateChanged may run while tabs
      // are being added; each page is therefore put in pageTable before its addTab.
      tabbedPane = new JTabbedPane(JTabbedPane.TOP);
      tabbedPane.addChangeListener(this);
      // panel
      BoxLayout layout = new BoxLayout(panel,
	 BoxLayout.Y_AXIS);
     
      // populate the pages & tabs
      try {
	 // corpora page
	 JPanel corpusTab = new JPanel();
	 corpusPage = new CorpusPage(this,cue,corpusTab);
	 pageTable.put(corpusTab,corpusPage);
	 // Tab order fixes the indices: Corpus 0, Concordance 1, Collocation 2; select(int) uses them,
	 // and the cursor methods assume three tabs.
	 tabbedPane.addTab("Corpus",null,corpusTab,
			"Select a Set of Corpora");
			
	 // concordancing page
	 JPanel concordTab = new JPanel();
	 concPage = new ConcordancePage(this,cue,concordTab);
	 pageTable.put(concordTab,concPage);
	 tabbedPane.addTab("Concordance",null,concordTab,
	    "Retrieve Concordance Lines");

	 // collocation page
	 JPanel collocateTab = new JPanel();
	 collPage = new CollocationPage(this,cue,collocateTab);
	 pageTable.put(collocateTab,collPage);
	 tabbedPane.addTab("Collocation",null,collocateTab,
	    "Compute Collocations");
	 
      } catch (NullPointerException n){
      }

      headBox.add(tabbedPane);
      panel.add(headBox);
      getContentPane().add(panel);
      this.pack();
      this.setBounds(GUI.centerWindow(this.getSize()));
      this.show();

      // menus and tools
      try {
	 // Runs the Corpus page's toolbar setup directly, so its button states apply at startup.
	 corpusPage.init(toolBar);
      } catch (NullPointerException f){
      }
	
      // With DO_NOTHING_ON_CLOSE, the window's close box goes through exit() and its confirmation
      // instead of closing at once.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      Qwick qwick = this;
      this.addWindowListener(new WindowAdapter(){
	 public void windowClosed(WindowEvent event){
	    qwick.dispose();
	    System.exit(0);
	 }
	 public void windowClosing(WindowEvent event){
	    qwick.exit();
	 }
      });
   }

   public static void main(String args[]) {
      Qwick qwick = null;
      try {
	 qwick = new Qwick();
	 if (qwick == null) {
	    System.err.println("Qwick failed!");
	 }
      } catch (Exception troubleExists) {
	 troubleExists.printStackTrace(System.err);
      }
   }

   // CONCURRENCY
   void resetCursor(){
      // Re-enables all three tabs that waitCursor disabled; posting to the event thread lets
      // worker threads call it.
      SwingUtilities.invokeLater(new Runnable(){
	 public void run(){
	    setCursor(theNormalCursor);
	    if (tabbedPane != null)
	       for (int i = 0; i < 3; i++)
		  tabbedPane.setEnabledAt(i,true);
	 }});
   }
	  
   public void select(int page){
      tabbedPane.setSelectedIndex(page);
   }
   
   public void setWorkingSet(Concordances cs){ // result sets
      concordances = cs;
      // Marks the Collocation page's data invalid on every call, even when cs is the set already
      // held.
      collPage.invalidateData();      
   }

   // EVENT HANDLERS
   public void stateChanged(ChangeEvent e){	 // state changes to JTabbedPane
      try { 					 // make tools appropriate
	 // Re-enables every button before the new page's init disables its own; without this, buttons
	 // turned off for the previous tab would stay off.
	 toolBar.reset();
	 ToolbarTarget targetTab = (ToolbarTarget)getCurrentPage(); 

	 // The Corpus page also refreshes its display each time it is selected.
	 if (getCurrentPage() == corpusPage){
	    corpusPage.updateDisplay();
	 }
      
	 if (targetTab != null)
	    targetTab.init(toolBar);
      } catch (NullPointerException n){
      }
   }
	
   // CONCURRENCY
   void waitCursor(){
      SwingUtilities.invokeLater(new Runnable(){
	 public void run(){
	    setCursor(theWaitCursor);
	    // Disables tab switching while work is in progress.
	    if (tabbedPane != null)
	       for (int i = 0; i < 3; i++)
		  tabbedPane.setEnabledAt(i,false);
	 }});
   }
}
