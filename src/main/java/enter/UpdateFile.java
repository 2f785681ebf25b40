/*
 * Describes one file offered by an update and installs it. The constructor decides whether the
 * file is needed. For the main jar it compares the running version with the offered one as
 * strings. For any other file it compares the size of the local copy with the offered size. The
 * copy is the classpath entry for a jar that is on the classpath and not yet updated, otherwise
 * the newest versioned jar or the plain file in the application directory. The download goes into
 * a temp file, and moveIntoPlace renames it to its final name.
 */
package enter;

import app.util.AppUtils;
import java.io.File;
import java.io.IOException;

final class UpdateFile {
	private String fileName;
	private long size=0;
	private String version=null;
	private File tempFile;
	private boolean needsUpdate;
	
	public UpdateFile(String fileName, long size, String version) throws IOException {
		// A size of 0 is allowed, which is what the download task passes.
		if (fileName == null || fileName.length()==0 || size < 0) throw new IOException("Bad filename='" + fileName + "' or filesize=" + size);
		this.fileName=fileName;
		this.size=size;
		this.version=version;
		if ("hvggui2z.jar".equals(this.fileName)){
			try{
				needsUpdate = Updater.getAppVersion().compareTo(this.version) < 0; //offered version is newer than the running one
			} catch(Exception e) {
				// When the version comparison throws, for example on a null version, the file
				// counts as needed.
				needsUpdate=true;
			}
		}else{
			final String path=(isJar() && !Updater.updatedJars.contains(this.fileName) && UpdateLauncher.findClassPathEntry(this.fileName) != null) ? UpdateLauncher.findClassPathEntry(this.fileName) : UpdateLauncher.getAppDirectory() + (isJar() ? UpdateLauncher.findLatestJar(this.fileName) : this.fileName);
			final File jarFile = new File(path);
			needsUpdate = jarFile.length() != size;
		}
	}
	
	/**
	 * @return Returns the filename.
	 */
	public final String getFileName() {
		return fileName;
	}
	
	/**
	 * The path of the file below its version directory
	 */
	public final String getVersionedPath() {
		return new StringBuilder().append(getVersion()).append("/").append(fileName).toString();
	}
		
	private String versionedName(){
		if (isJar()){
			// For example, "lib.jar" with version v becomes "lib-v.jar".
			return fileName.replaceAll("(.*)(\\.jar)","$1-"+getVersion()+"$2");
		}else{
			return fileName;
		}
	}
	
	private boolean isJar(){
		if (fileName.lastIndexOf(".jar") == (fileName.length() - ".jar".length())) return true;
		else return false;
	}
	
	public final void deleteTemp(){
		if (tempFile != null) tempFile.delete();
	}

	public final File createTempFile(){
		try{
			// The temp file is created in the application directory itself, so the later rename
			// stays on the same file system.
			tempFile = File.createTempFile("upd", ".tmp", new File(UpdateLauncher.getAppDirectory()));
			return tempFile;
		}catch(Throwable t){
			// Rethrows the original checked exception without declaring it.
			throw UpdateFile.<RuntimeException>rethrow(t); 
		}
	}
	
	public final boolean moveIntoPlace(){
		final File file=new File(UpdateLauncher.getAppDirectory() + (isJar() ? (fileName.replaceAll("(.*)(\\.jar)","$1-"+ Updater.formatVersion(this.version) + "$2")) : fileName));
		// Refuses any target whose canonical path resolves outside the application directory.
		if(!isInsideAppDirectory(file)) return false;
		if(tempFile.renameTo(file)){
			// From here on, getCrc and deleteTemp act on the installed file.
			tempFile=file;
			return true;
		}else return false;
	}
	
	/**
	 * @return Returns the size.
	 */
	public final long getSize() {
		return size;
	}

	public final String getCrc() {
		if (tempFile==null) return null;
		return AppUtils.crcOfFile(tempFile);
	}
	
	private String getVersion(){
		return Updater.formatVersion(version);
	}
	
	public final boolean isNeedsUpdate() {
		return needsUpdate;
	}

	private static boolean isInsideAppDirectory(File file) {
		try{
			final String base = new File(UpdateLauncher.getAppDirectory()).getCanonicalPath();
			final String target = file.getCanonicalPath();
			// The added separator keeps a base of "/app" from accepting "/app2/x.jar".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}catch(IOException e){
			return false;
		}
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
