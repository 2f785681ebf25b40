/*
 * Holds the offline cache settings, namely a directory path, a limit in megabytes, a current size
 * in bytes and several flags, and answers space questions from them. checked records whether the
 * directory exists: update measures the size only while it is set, and refreshChecked recomputes
 * it, resetting the offline cache when the directory newly appears. resetLimit, disable and
 * storeSize push this object back through workspace.setOfflineCacheSettings, but the plain setters
 * do not. copy and clone return a shallow copy that shares the workspace reference.
 */
package app.config;

import enter.AppStart;

import app.offline.OfflineCache;
import app.search2.FileUtils;
import app.search2.MainWindow;
import app.util.Pair;

public final class OfflineCacheSettings implements Cloneable {

   public OfflineCacheSettings( AbstractWorkspace workspace, String path, int limit,
                     boolean enabled, boolean active, boolean visible,
                     boolean autoClear, boolean keepAlive ) {
      // Fields are assigned before the directory check so that a failed check still leaves a fully
      // populated settings object.
      this.workspace = workspace;
      this.path = path;
      this.limit = limit;
      this.enabled = enabled;
      this.active = active;
      this.visible = visible;
      this.autoClear = autoClear;
      this.keepAlive = keepAlive;
      
      // Only enabled settings probe their directory; disabled ones keep checked false until
      // refreshChecked or setChecked.
      if ( enabled ) {
    	  checked = FileUtils.ensureDirectory( path );
      }
   }
   
   /**
    * Besides assigning defaults (common files path, 256 MB, disabled, visible, auto-clear and
    * keep-alive on), this constructor sets size and pinned again, to the same values their
    * initializers give.
    */
   public OfflineCacheSettings( AbstractWorkspace workspace ) {
	   
	      this.workspace = workspace;
	      path = FileUtils.commonFilesPath();
	      limit = 256;
	      size = 0;
	      enabled = false;
	      active = false;
	      visible = true;
	      autoClear = true;
	      keepAlive = true;
	      pinned = false;
	      // Unlike the full constructor, this always probes the directory, even though the settings
	      // start disabled.
	      checked = FileUtils.ensureDirectory( path );
   }
   public void update() {
      if ( checked ) {
         // Size is rebuilt from scratch as the folder's bytes plus the first value of the document
         // size summary, or plus 0 when that summary is null; while unchecked it keeps its
         // previous value.
         size = FileUtils.folderSize( path );
         Pair<Integer,Integer> p = OfflineCache.getDocumentSizeSummary();
         size += (p == null)? 0: p.getFirst();
      }
   }
   public void setPinned(boolean pinned){
	   this.pinned = pinned;
   }
   public boolean isPinned(){
	   return pinned;
   }
   public void setPath( String path ) {
      this.path = path;
   }
   public String getPath() {
      return path;
   }
   public void setChecked( boolean checked ) {
      this.checked = checked;
   }
   public boolean isChecked() {
      return checked;
   }
   public void setLimit( int limit ) {
      this.limit = limit;
   }
   public int getLimit() {
      return limit;
   }
   public void setEnabled( boolean enabled ) {
      this.enabled = enabled;
   }
   public boolean isEnabledAndChecked() {
      return enabled && checked;
   }
   public boolean isEnabled() {
      return enabled;
   }
   public void setActive( boolean active ) {
      this.active = active;
   }
   public boolean isActive() {
      return active;
   }
   public void setVisible( boolean visible ) {
      this.visible = visible;
   }
   public boolean isVisible() {
      return visible;
   }
   public void setAutoClear( boolean autoClear ) {
      this.autoClear = autoClear;
   }
   public boolean isAutoClear() {
      return autoClear;
   }
   public void setKeepAlive( boolean keepAlive ) {
      this.keepAlive = keepAlive;
   }
   public boolean isKeepAlive() {
      return keepAlive;
   }
   /**
    * Changes only this object, without notifying the workspace.
    */
   public void setSize( int size ) {
      this.size = size;
   }
   /**
    * Same as setSize, but also stores this object back into the workspace.
    */
   private void storeSize( int size ) {
      this.size = size;
      workspace.setOfflineCacheSettings( this );
   }
   public long getSize() {
      return size;
   }
   public void addSize( long size ) {
      // addSize has no upper bound, while reduceSize clamps at zero, so a size of 100 reduced by
      // 250 becomes 0.
      this.size += size;
   }
   public void reduceSize( long size ) {
      this.size -= size;
      if ( this.size < 0 ) {
         this.size = 0;
      }
   }
   public long getRemaining() {
      // The smaller of free disk bytes and the limit in bytes minus the current size; it is
      // negative when size exceeds the limit and free space is larger.
      return (long) Math.min( FileUtils.freeSpaceBytes( path ), FileUtils.megabytesToBytes( limit ) - size );
   }
   public boolean refreshChecked(){
	   boolean nowExist = FileUtils.directoryExists( path );
	   // True only when an unchecked directory now exists; only that transition resets the cache
	   // and, if a welcome frame and the "offline_settings" frame both exist, reloads that frame's
	   // settings.
	   boolean notExistedBefore = !checked && nowExist;
	   checked = nowExist;
	   if(notExistedBefore){
		   OfflineCache.reset();
		   if(AppStart.getSession().getWelcomeFrame()==null){
			   return checked;
		   }
		   AppStart.getSession().getWelcomeFrame();
		   FileUtils mainFrame = (FileUtils) MainWindow.findFrame("offline_settings");
		   if( mainFrame == null){
			   return checked;
		   }
		   mainFrame.loadSettings();
	   }
	   return checked;
   }
   /**
    * Disabled settings never have room; otherwise the remaining bytes, converted to megabytes, must
    * be above zero.
    */
   public boolean hasRemaining() {
	   if(!enabled){
		   return false;
	   }
	   return FileUtils.bytesToMegabytes( getRemaining() ) > 0;
   }
   public boolean isFull() {
      return FileUtils.freeSpaceBytes( path ) >= FileUtils.megabytesToBytes( limit ) - size;
   }
   public long getReserve() {
      // Free bytes minus a 20 MB reserve, which is negative when the disk has less than 20 MB
      // free.
      return (long) ( FileUtils.freeSpaceBytes( path ) - FileUtils.megabytesToBytes( 20.0F ) ); // 20m reserve
   }
   public void resetLimit() {
      // The new limit is size plus reserve, converted to megabytes and narrowed by the int cast,
      // and it is saved to the workspace at once.
      limit = (int) FileUtils.bytesToMegabytes( size + getReserve() );
      workspace.setOfflineCacheSettings( this );
   }
   public void disable( boolean harsh ) {
      // Only enabled is cleared; path, size and checked keep their values, and the settings are
      // stored back.
      enabled = false;
      workspace.setOfflineCacheSettings( this );
   }
   public final OfflineCacheSettings copy() {
      try {
         // Because the class implements Cloneable, Object.clone does not throw here, so the null
         // branch is not reached.
         return (OfflineCacheSettings) super.clone();
      }
      catch ( CloneNotSupportedException e ) {
         return null;
      }
   }
   public final Object clone() {
      return copy();
   }
   private AbstractWorkspace workspace;
   private String path = FileUtils.commonFilesPath();
   private int limit = 256;
   private long size = 0;
   private boolean enabled = false;
   private boolean active = false;
   private boolean visible = true;
   private boolean autoClear = true;
   private boolean keepAlive = true;
   private boolean pinned = false;
   /**
    * No initializer, so it is false until a constructor probes the directory or a setter or
    * refreshChecked changes it.
    */
   private boolean checked;
}
