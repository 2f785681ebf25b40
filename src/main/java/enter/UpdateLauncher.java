package enter;

import app.util.AppUtils;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks whether a newer version of the application jar is installed than the running one and,
 * if so, starts it in a new class loader with all current arguments.
 */
public class UpdateLauncher {
	private final static String jarName="hvggui2z.jar";
	private final static String versionKey="version"; 
	private final static String jarPattern="(.*)-([0-9]+)(\\.jar)"; //groups = basename, version, .jar
	private final static String manifestVersionKey="Package-Version";
	
	private UpdateLauncher(){}
	
	/**
	 * Starts the newest installed version if it is newer than the running one
	 * @param args program arguments
	 * @return true if app has been launched
	 */
	public final static boolean launchIfNewer(String[] args) {
		try{
			return launchUpdate(args);
		}catch(Exception e){
			return false;
		}
	}
	
	private final static boolean launchUpdate(String[] args) throws IOException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		//check version of args if present
		String appNow=null;
		for (int j = 0; j < args.length; j++){
			if (0==args[j].indexOf("/" + UpdateLauncher.versionKey + "=")) {
				appNow=args[j].substring(args[j].indexOf("=") +1);
				break;
			}
		}
		if (appNow==null) appNow=UpdateLauncher.readJarVersion(UpdateLauncher.findClassPathEntry(UpdateLauncher.jarName));
		String appBitwise=UpdateLauncher.readJarVersion(UpdateLauncher.getAppDirectory() + UpdateLauncher.findLatestJar(UpdateLauncher.jarName));
		if (appBitwise.compareTo(appNow)>0){
			//a newer version is installed, start it
			AppStart.getSession().shutdown();

			//now classloader stuff
			URLClassLoader ucl = new URLClassLoader(buildClassPath(), ClassLoader.getPlatformClassLoader());
			Class clazz=ucl.loadClass("enter.AppStart");
			
			java.lang.reflect.Method m = clazz.getMethod("main",new Class[]{args.getClass()});
			String[] newArgs=new String[args.length+3];
			newArgs[0]="/" + versionKey + "=" + appBitwise;
			newArgs[1]="/nomulticheck";
			newArgs[2]="/nosettingsbck";
			System.arraycopy(args, 0, newArgs, 3, args.length);
			m.invoke(null, new Object[]{newArgs});

			return true;
		}
		return false;
	}


	public final static String readJarVersion(String jarPath) throws IOException {
		JarFile jar=new JarFile(jarPath);
		Manifest manifest=jar.getManifest();
		Attributes attributes=manifest.getMainAttributes();
		return attributes.getValue(UpdateLauncher.manifestVersionKey);
	}
	
	/**
	 * Converts current classpath to newest classpath so app can be launched with updated version and new classloader
	 */
	private final static URL[] buildClassPath() throws MalformedURLException {
		final String[] oldPathEntries = System.getProperty("java.class.path").split(File.pathSeparator);
				
		final Set jars=listInstalledJars();
		
		Set aset=new HashSet(jars);
		final ArrayList newPathsList=new ArrayList();
		
		File jarAt=null;
		for(int i=0;i< oldPathEntries.length;i++){
			oldPathEntries[i]=resolveEntry(aset, oldPathEntries[i], aset);
			jarAt=new File(oldPathEntries[i]);
			newPathsList.add(jarAt.toURL());
		}
		Iterator it=aset.iterator();
		while(it.hasNext()){
			jarAt=new File(UpdateLauncher.getAppDirectory() + UpdateLauncher.findLatestJar((String)it.next()));
			newPathsList.add(jarAt.toURL());
		}
		
		final URL[] urls=(URL[])newPathsList.toArray(new URL[]{});
		
		return urls;
	}
		
	private final static String resolveEntry(Set possibleEntries, String originalPathEntry, Set remainingPossibleEntries){
		String posEntry=null;
		Iterator it=possibleEntries.iterator();
		while(it.hasNext()){
			posEntry=(String)it.next();
			if (originalPathEntry.indexOf(posEntry)>0) {
				remainingPossibleEntries.remove(posEntry);
				return UpdateLauncher.getAppDirectory() + UpdateLauncher.findLatestJar(posEntry);
			}
		}
		return originalPathEntry;
	}

	/**
	 * @return the directory the application jars are installed in
	 */
	static String getAppDirectory() {
		return AppStart.getPaths().getPath(25);
	}
	
	private final static String getUpdateJarPath(){
		return UpdateLauncher.getAppDirectory() + jarName;
	}
	
	
	static Set listInstalledJars() {
		final Set jars=new HashSet();
		File dir=null;
		try{
			FilenameFilter ff=new VersionedJarFilter();
			dir=new File(UpdateLauncher.getAppDirectory());
			JarFile jf=null;
			for (File f : dir.listFiles(ff)) {
				try{
					jf=new JarFile(f);
				}catch(Exception e){
					AppUtils.logException(e);
					continue;//corrupted jar file
				}
				
				final String fileName=f.getName();
				
				jars.add(stripVersion(fileName));
			}
			
		}catch(Exception e){
			AppUtils.logException(e);
		}
		return jars;	
	}


	private final static String stripVersion(String versionedJarname){
		try{
			Pattern p=Pattern.compile(UpdateLauncher.jarPattern);
			Matcher m=p.matcher(versionedJarname);
			if (m.matches()){
				return versionedJarname.replaceAll(UpdateLauncher.jarPattern, "$1$3");
			}else{
				return versionedJarname;
			}
		}catch(Exception e){
			return null;
		}
	}


	/**
	 * Finds the newest versioned file name of the given jar in the application directory.
	 * 
	 * @param originalName original jarfilename without version-tag
	 * @return most up to date jarname including version
	 */
	final static String findLatestJar(String originalName){
		try{
			final int idx=originalName.lastIndexOf(".jar");
			final String baseName=originalName.substring(0,idx);
			final String regexBaseName=baseName.replaceAll("\\.", "\\\\.").replaceAll("_", "_");
			FilenameFilter ff=new JarNameFilter(regexBaseName);
			final File dir=new File(getAppDirectory());
			final File[] files=dir.listFiles(ff);
			JarFile jf=null;
						
			String maxVersion=null,version=null;
			for(File f: files){
				try{
					jf=new JarFile(f);
				}catch(Exception e){
					AppUtils.logInfo("ERROR: jarfile="+f+" is corrupted!");
					AppUtils.logException(e);
					continue;
				}
				version=f.getName().replaceAll(regexBaseName+"-([0-9]+)\\.jar", "$1");
				if (maxVersion==null || (maxVersion.compareTo(version)<0)) maxVersion=version;
			}
			if(maxVersion==null)return null;
			return baseName+"-"+maxVersion+".jar";
		}catch(Exception e){
			AppUtils.logException(e);
			return null;
		}
	}
	
	final static String findClassPathEntry(String jarName){
		final String[] jars=System.getProperty("java.class.path").split(File.pathSeparator);
		int idx=-1;
		for(int i=0;i<jars.length;i++){
			idx=jars[i].indexOf(jarName);
			if (idx>=0) return jars[i];
		}
		return null;
	}
	
}
