package app.util;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public abstract class QueueWorker extends SwingWorker
{
  public static final Void NOTHING = null;

  protected void process(List c)
  {
    super.process(c);

    for(Object o : c)
    {
      Task task;
      task = (Task)o;
      task.perform();
    }
  }

  protected abstract Void compute();
  
  // Runs the task right away when allowed or already on the EDT, otherwise posts it to the EDT
  private void runTask(Task task, boolean runImmediately) 
  {
    if(!runImmediately && !SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new TaskRunnable(this, task));
      return;
    }
    task.perform();
  }

  private static void runAsync(Task t) {
    (new SingleTaskWorker(t)).execute();
  }
  
  private Runnable toRunnable(Task t)
  { return new TaskRunnable(this, t); }
  

@Override
protected Object doInBackground() {
	return compute();
}
}
