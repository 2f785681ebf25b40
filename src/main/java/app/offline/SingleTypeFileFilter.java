/*
 * Accepts names that start with the document id and end with one type's suffix; hasFiles uses it
 * to test whether any exist.
 */
package app.offline;

import java.io.File;
import java.io.FilenameFilter;

final class SingleTypeFileFilter implements FilenameFilter {

    private int documentId;
    private DocumentFileType type;

    SingleTypeFileFilter( int documentId, DocumentFileType type )
    {
      this.documentId = documentId;
      this.type = type;
    }
    
    @Override
    public final boolean accept(File dir, String name) 
    {
      // The prefix test is on the id's decimal text, so id 7 also matches 70.body.
      if( name.startsWith( String.valueOf( documentId ) ) && name.endsWith( type.getSuffix() ) ) {
       return true;
      }
      return false;
    }

  }
