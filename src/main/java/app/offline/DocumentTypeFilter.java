/*
 * Accepts names that start with a document id and end in a suffix of one of the given types;
 * deleteFiles uses it.
 */
package app.offline;

import java.io.File;
import java.io.FilenameFilter;

	final class DocumentTypeFilter implements FilenameFilter 
	{
	  private int documentId;
    private DocumentFileType[] types;

    DocumentTypeFilter( int documentId, DocumentFileType[] type )
		{
	    this.documentId = documentId;
      this.types = type;
		}
		
		@Override
		public final boolean accept(File dir, String name) 
		{
		  if( name.startsWith( String.valueOf( documentId ) ) ) {
		    // An empty array, as from deleteFiles(id) with no types, accepts every name with the
		    // id prefix.
		    if( types.length == 0 ) {
		      return true;
		    }
		    for( DocumentFileType type: types ) {
		      if( name.endsWith( type.getSuffix() ) ) {
	         return true;
		      }
		    }
		  }
			return false;
		}

	}
