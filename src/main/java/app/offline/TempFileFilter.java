/*
 * Picks a document's temporary files, names starting with the id and ending in .tmp, for
 * removeTempSuffix to rename.
 */
package app.offline;

import java.io.File;
import java.io.FilenameFilter;

	final class TempFileFilter implements FilenameFilter {

	  private int documentId;
    private DocumentFileType[] types;

    TempFileFilter( int documentId, DocumentFileType[] types )
		{
      this.documentId = documentId;
      this.types = types;
		}
		
		@Override
		public final boolean accept(File dir, String name) 
    {
      if( name.startsWith( String.valueOf( documentId ) ) ) {
        // With no types, every .tmp name with the id prefix is taken.
        if( types.length == 0 ) {
          return name.endsWith( ".tmp" );
        }

        for( DocumentFileType type: types ) {
         // For example, type ROWS needs a name ending in rows.tmp.
         if( name.endsWith( type.getSuffix() + ".tmp" ) ) {
           return true;
         }
        }
      }
      return false;
    }
	}
