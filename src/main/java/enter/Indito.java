/*
 * Shows a profile picker window and starts the chosen program in the same JVM. main reads
 * profilok.prf as UTF-8, one profile per line in the form title*className*args, and splits the
 * args part on spaces. The Run button, the Enter key and clicks on the list all call runSelected.
 * runSelected finds the class by name, calls its static main with the profile's arguments, then
 * disposes the window.
 */
package enter;

import app.util.AppUtils;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class Indito extends JFrame{
		JList list;
		private JButton runButton=new JButton("Run");
		private JButton stopButton=new JButton("Stop");
		
		/**
		 * Click counter that DoubleClickListener both reads and increments.
		 */
		int clickCount=0;
		
		private void setupComponents(Vector profiles){
			addWindowListener(new ExitOnCloseListener(this));
			runButton.addActionListener(new RunActionListener(this));
			stopButton.addActionListener(new ExitActionListener(this));
			list=new JList(profiles);
			list.addKeyListener(new EnterKeyListener(this));
			list.addMouseListener(new DoubleClickListener(this));
						
			// With a null layout, every component needs an explicit setBounds, as done below.
			this.setLayout(null);
			JScrollPane sp=new JScrollPane();
			add(sp);
			sp.getViewport().add(list,null);
			sp.setBounds(10,10,250,290);
			
			add(runButton);
			add(stopButton);
			runButton.setBounds(30,310,100,20);
			stopButton.setBounds(130,310,100,20);
		}

		private Indito(Vector profiles) {
			setupComponents(profiles);
			setTitle("Profil választó");
			setResizable(false);
		}
			
		void runSelected(){
			// With nothing selected this throws a NullPointerException inside the try, so the
			// window still closes without starting anything.
			Profile selected=(Profile)list.getSelectedValue();
			try {
				Class clazz=Class.forName(selected.className);
				Method met=clazz.getMethod("main",new Class[]{String[].class});
				met.invoke(null,new Object[]{selected.args});
			}catch(Exception e){
				// failures are ignored, the window is closed anyway
			}
			this.dispose();
		}
		
		public static void main(String[] args){
			try{
				
				FileInputStream fis=new FileInputStream("profilok.prf");
				BufferedReader br=new BufferedReader(new InputStreamReader(fis,"UTF-8"));
				String line=null;
				Vector profiles=new Vector();
				Profile p=null;
				while(null!=(line=br.readLine())){
					p=new Profile();
					// StringTokenizer skips empty tokens, so a line with fewer than three
					// non-empty parts throws NoSuchElementException; the outer catch then ends
					// main without showing a window.
					StringTokenizer st=new StringTokenizer(line,"*");					
					p.title=st.nextToken();
					p.className=st.nextToken();
					String argsText=st.nextToken();
					//now we have to split argsText to make string array
					StringTokenizer argTokens=new StringTokenizer(argsText," ");
					// For example, "Search*app.Main*-a -b" yields title "Search", className
					// "app.Main" and args ["-a","-b"].
					p.args=new String[argTokens.countTokens()];
					for(int i=0;i<p.args.length;i++){
						p.args[i]=argTokens.nextToken();
					}
					profiles.add(p);
				}
				Indito w=new Indito(profiles);
				// Centers a 280x381 window on the screen.
				w.setBounds(AppUtils.centerInDimension(Toolkit.getDefaultToolkit().getScreenSize(),280,381));
				w.setVisible(true);
			}catch(Exception e){
			}
		}
}
