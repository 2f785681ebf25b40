/*
 * Holds one launch profile; toString returns the title, which is the text the JList shows.
 */
package enter;

public final class Profile{
	public String title;
	public String className;
	public String[] args;
		
	public final String toString(){
		return title;
	}
}
