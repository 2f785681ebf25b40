/*
 * Adapts a Task to Runnable, so it can be queued on the Swing event thread.
 */
package app.util;

final class TaskRunnable implements Runnable 
{
  TaskRunnable(QueueWorker w, Task t)
  { worker = w; task  = t; }

  public final void run() {
	  Task t = task; QueueWorker w = worker;
	  
	  t.perform();
  }

  private Task task;
  private QueueWorker worker;
}
