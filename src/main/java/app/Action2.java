package app;

/**
 * A callback with no arguments and no result.
 */
public interface Action2
{
  void perform();
}
