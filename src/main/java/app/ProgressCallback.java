/*
 * Single-method callback interface: perform takes no arguments and returns nothing.
 */
package app;

public interface ProgressCallback
{
  void perform();
}
