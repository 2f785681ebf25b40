/*
 * Lists four kinds of document state; fromName returns the constant whose exact name matches, or
 * null.
 */
package base;

public enum DocumentType {
	  NEW_DOCUMENT
	, TIMESTATE
	, COMPARE
	, INNER_LINK
	;

	public static DocumentType fromName(String name){
		if(name != null){
			for(final DocumentType value : values()){
				if(value.toString().equals(name)){
					return value;
				}
			}
		}
		return null;
	}
}
