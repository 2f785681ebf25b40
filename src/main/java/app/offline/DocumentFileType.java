/*
 * Names each kind of cached document file by its filename suffix, which getFilePath appends after
 * a dot.
 */
package app.offline;

public enum DocumentFileType
  {
    BODY( "body" ),
    ROWS( "rows" ),
    TABLE( "tbl2" ),
    IMAGE( "img" ),
    REVL( "rev" ),
    FORM_RULES( "frule" ),
    COMM_PARA( "cp" );

    private String suffix;

    DocumentFileType( String suffix )
    {
      this.suffix = suffix;
    }

    public String getSuffix()
    {
      return suffix;
    }
  }
