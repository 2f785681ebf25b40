/*
 * Loads a form jar through its own class loader, creates its main class and then trades
 * PropertyChangeEvents with it, each identified by a FormEvent name. openJar hands the form the
 * single handler instance as its command proxy through SET_COMMANDPROXY, and sendCreateForm asks
 * the form for a form by class name. The form reports its frame lifecycle back through
 * propertyChange, which adds frames to the desktop pane and keeps the task bar buttons in step
 * with frame state.
 */
package app;

import app.search2.MainWindow;

import app.util.AppUtils;

import enter.AppStart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.jar.JarFile;

import javax.swing.JInternalFrame;

public final class FormEventHandler implements PropertyChangeListener {
    /**
     * Maps each created frame to the listener that sent its FORM_CREATED event; it is filled only
     * in that case.
     */
    private static final Map formsByFrame = new HashMap();
    private static FormEventHandler instance;
    /**
     * Class path entries containing this text are added to each form's class loader; only the
     * first match is used.
     */
    private static final String JAR_MARKER = "jaxmexs-";

    static {
        if (instance == null) {
            instance = new FormEventHandler();
        }
    }

    private FormEventHandler() {
        // NOP
    }
    
    private static FormEventHandler getInstance() {
        if(instance == null) {
            instance = new FormEventHandler();
        }
        return instance;
    }
    
    @Override
    public final void propertyChange(PropertyChangeEvent xEvent)
    {
        // A name that matches no constant becomes GOT_UNKNOWN, so it reaches that case and not the
        // default one.
        FormEvent event = FormEvent.forName(xEvent.getPropertyName());
        switch(event) {
            case FORM_CREATED: {
                // The new value must be a JInternalFrame and the source must be the form's
                // listener; otherwise a ClassCastException goes back to the sender.
                JInternalFrame internalFrame = (JInternalFrame) xEvent.getNewValue();
                PropertyChangeListener commandProxy = (PropertyChangeListener) xEvent.getSource();
                formsByFrame.put(internalFrame, commandProxy);
                internalFrame.setVisible(true);
                // append to desktop
                AppStart.getSession().getDesktop();
                MainWindow.getDesktopPane().add(internalFrame);
                
                // register the frame in the window menu
                AppStart.getSession().getDesktop().getTaskBar().addFrameButton(internalFrame.getTitle(), internalFrame);
                
                // Either change can be vetoed by a frame listener; a veto is only logged, and the
                // frame stays on the desktop and in the task bar.
                try
                {
                    internalFrame.setMaximum(true);
                    internalFrame.setSelected(true);
                }
                catch (PropertyVetoException e) {
                    AppUtils.logException(e);
                }
                break;
            }
            case FORM_CLOSED: {
                JInternalFrame internalFrame = (JInternalFrame) xEvent.getNewValue();
                AppStart.getSession().getDesktop().getTaskBar().removeFrameButton(internalFrame);
                break;
            }
            case FORM_ICONIFIED: {
                JInternalFrame internalFrame = (JInternalFrame) xEvent.getNewValue();
                AppStart.getSession().getDesktop().getTaskBar().applyIconifiedStyle(internalFrame);
                break;
            }
            case FORM_DEACTIVATED: {
                JInternalFrame internalFrame = (JInternalFrame) xEvent.getNewValue();
                AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(internalFrame, false);
                break;
            }
            case FORM_ACTIVATED: {
                JInternalFrame internalFrame = (JInternalFrame) xEvent.getNewValue();
                AppStart.getSession().getDesktop().getTaskBar().setFrameSelected(internalFrame, true);
                break;
            }
            case GOT_UNKNOWN: {
                AppUtils.logInfo("ERROR: Sent command is to FormJar UNKNOWN! xEvent='" + xEvent.getNewValue() + "'");
                break;
            }
            // Reached for SET_COMMANDPROXY and CREATE_FORM, which this handler sends but does not
            // accept. The whole event is sent back to its source as the new value of a GOT_UNKNOWN
            // event, and any exception from that call is logged, not rethrown.
            default: {
                // got an unknown command -> routing back
                AppUtils.logInfo("ERROR: Got an unknown command from FormJar! xEvent='" + xEvent + "'");
                try
                {
                    PropertyChangeListener commandProxy = (PropertyChangeListener) xEvent.getSource();
                    if (commandProxy != null)
                    {
                        commandProxy.propertyChange(new PropertyChangeEvent(getInstance(), FormEvent.GOT_UNKNOWN.toString(), null, xEvent));
                    }
                }
                catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            }
        }
    }

    /**
     * Always returns a handle; a null or empty path, or any load failure, leaves its listener
     * null, so createForm on it returns false.
     */
    public static FormHandle openJar(String aJarPath) {
        FormHandle result;
        // load jar file
        PropertyChangeListener newForm = null;
        
        if (!AppUtils.isNullOrEmpty(aJarPath)) {
            try {
                // Load this JAR file
                JarFile jf = new JarFile(aJarPath);
                
                // Get the main class name from the Main-Class property within the manifest
                String mainClassName = jf.getManifest().getMainAttributes().getValue("Main-Class");
                jf.getManifest().getMainAttributes().getValue("Package-Version");
                        
                // List of jars for the class loader
                LinkedList jars = new LinkedList();
                
                // Build classpath from System classpath
                String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
                
                // Add this jar to the list
                jars.add(new File(aJarPath).toURL());
                
                // The form's loader has no parent, so the form sees only its own jar, the first
                // marker jar and the core Java classes.
                for (int i = 0; i < paths.length; i++) {
                    // look for first matching jaxmexs jar
                    if (paths[i].indexOf(JAR_MARKER) >= 0) {
                        jars.add(new File(paths[i]).toURL());
                        break;
                    }
                }

                // Convert the list to an array of URLs
                URL[] urls = (URL[]) jars.toArray(new URL[0]);
                
                // Create a class loader with the bootstrap loader as parent
                // This will only load from the listed jars and from the core java classes
                ClassLoader loader = new URLClassLoader(urls, null);
                
                // Load the main class from the jar using our class loader
                Class mainClass = loader.loadClass(mainClassName);
                
                // Create an object from the loaded class
                Object mainObject = mainClass.newInstance();
                
                // Pass PropertyChangeListener to new object
                newForm = (PropertyChangeListener) mainObject;
                // The cast works across loaders because PropertyChangeListener is a core class
                // shared by both loaders. The form receives this handler as both source and new
                // value, so the events it sends back reach propertyChange.
                newForm.propertyChange(new PropertyChangeEvent(getInstance(), FormEvent.SET_COMMANDPROXY.toString(), null, getInstance()));
                        
            } catch (Exception ex) {
                // Catches failures such as a jar without a manifest or Main-Class entry, a missing
                // class, or a class that is not a PropertyChangeListener.
                AppUtils.logException(ex);
                // Resets the listener so a form that failed during SET_COMMANDPROXY is not handed
                // out.
                newForm = null;
            }
        }
        
        result = new FormHandle(newForm);
        
        return result;
    }

    /**
     * Returns false only for a null proxy; true means the event was sent, not that the form
     * created a frame.
     */
    public static boolean sendCreateForm(PropertyChangeListener commandProxy, String xClass) {
        if (commandProxy == null) {
            return false;
        }
        commandProxy.propertyChange(new PropertyChangeEvent(getInstance(), FormEvent.CREATE_FORM.toString(), null, xClass));
        return true;
    }

}
