package app.update;

// Csomagmodell:
public final class DocumentBlock {
	
	private int id;
	private byte[] data;
	private short size;
	
	/**
	 * The class is final, so only classes in this package can create blocks.
	 */
	protected DocumentBlock () {
		
		}
	}
