package uk.ac.obvotra.clg.cue.corpus;

/**
 * Tracks the progress of a process.
 */
public interface ProgressCounter{
			 
  /**
   *Get the current value.
   */
  public int getValue();

  /**
   *Get the maximum value.
   */
  public int getMaximum();

  /**
   *Set the text shown to the user.
   */
  public void setMessage(String m);
	
  /**
   *Set the current value.
   */
  public void setValue(int n);

  /**
   * Set the minimum value.
   */
  public void setMinimum(int n);

  /**
   *Set the maximum value.
   */
  public void setMaximum(int n);

  /**
   *Start the process.
   */
  public void start(String s);
  
  /**
   *Stop the process.
   */
  public void stop();

  /**
   * Whether the process has been cancelled.
   */
  public boolean isCanceled();

  /**
   * Increment the count.
   */
  public void inc();

}
