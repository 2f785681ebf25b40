package app.update;

// Csomagmodell:
public final class DocumentBlock {
	
	// Package-visible so UpdateWorker fills them from a download.
	int id;
	byte[] data;
	short size;
	
	/**
	 * The class is final, so only classes in this package can create blocks.
	 */
	protected DocumentBlock () {
		
		}
	}
