package base;

import app.view.DocumentLayout;

/**
 * Adatlap hivatkozás objektum.
 * 
 */
public final class DocumentRef {
	
	/**
	 * A hivatkozott dokumentum.
	 */
	public DocumentLayout document;
	
	/**
	 * Relációtípus.
	 */
	public int type;
	
	/**
	 * Hivatkozás számértéke.
	 */
	public double value;

	/**
	 * Élő hivatkozási objektumok száma.
	 */
	private static int liveCount= 0;
	
	/**
	 * @param document a hivatkozott dokumentum
	 * @param type relációtípus; -5 esetén a dokumentum számértéke is eltárolódik
	 */
	public DocumentRef(final DocumentLayout document, final int type) {
		// Only this constructor increments liveCount.
		liveCount++;
		this.document= document;
		// For type -5 the document must be non-null because its numeric value is read here.
		if (type== -5)
			value= document.getNumberingIndex();
		this.type= type;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	public final void finalize() {
		// Runs only when the collector finalizes the object, so liveCount can stay high long after
		// references are dropped.
		liveCount--;
	}
	
	/**
	 * Csak számértéket hordozó hivatkozás, -5 relációtípussal.
	 * @param number numerikus érték
	 * @param mode nem használt
	 */
	public DocumentRef(final double number, final int mode){
		value= number;
		type= -5;
	}

}
