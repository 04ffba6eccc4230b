package uk.ac.obvotra.clg.extawt;

import javax.swing.SwingUtilities;

/**
 * The constructor starts construct on a new thread; finished then runs on the Swing event thread.
 */
public abstract class SwingWorker {
  Object value;
  Thread thread;

  /** Compute the value to be returned by the <code>get</code> method. */
  public abstract Object construct();

  public void finished() {
  }

  public SwingWorker() {
    Runnable doFinished = new Runnable() {
      public void run() {
        finished();
      }
    };

    Runnable doConstruct = new Runnable() {
      public void run() {
        synchronized (SwingWorker.this) {
          value = construct();
          // value and thread change under the same lock, so get sees a null thread only once value
          // is set or after interrupt.
          thread = null;
        }
        SwingUtilities.invokeLater(doFinished);
      }
    };

    thread = new Thread(doConstruct);
    thread.start();
  }

  /**
   * Return the value created by the <code>construct</code> method,
   * waiting for the constructing thread to finish. Returns null if the
   * worker was interrupted before a value was produced.
   *
   * @return the value created by the <code>construct</code> method
   */
  public Object get() {
    while (true) {
      Thread t;
      synchronized (this) {
        t = thread;
        if (t == null) {
          return value;
        }
      }
      try {
        // Interruption of the waiting thread is swallowed and the join is retried.
        t.join();
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * Interrupt the worker thread, if it is still running.
   */
  public void interrupt() {
    Thread t = thread;
    if (t != null) {
      t.interrupt();
    }
    thread = null;
  }

}
