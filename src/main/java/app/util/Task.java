/*
 * A unit of work, run via perform by the workers and runnables here.
 */
package app.util;

public interface Task {
  void perform();
}
