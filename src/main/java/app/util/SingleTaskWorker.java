/*
 * Worker that performs one Task in doInBackground, off the event thread, and returns null.
 */
package app.util;

final class SingleTaskWorker extends QueueWorker
{
	SingleTaskWorker(Task t)
	{ this.t = t; }
    @Override
    protected final Void compute() {
	  t.perform();
	  return null;
    }
    @Override
	protected Object doInBackground() {
		return compute();
	}
    private Task t;
}
