/*
 * Interface for an object that exposes a string value through getText and setText.
 */
package app;

public interface TextHolder
{
  String getText();
  
  void setText(String text); 
}
