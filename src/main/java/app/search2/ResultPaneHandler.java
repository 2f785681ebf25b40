package app.search2;

import jComponents.EditableComboBox;

public final class ResultPaneHandler extends EditableComboBox {
	private AbstractSearchFrame owner;
	
	public ResultPaneHandler(AbstractSearchFrame frame, boolean distinctResultsOnly) {
		super(true);
		this.owner = frame;		
	}
	
	/**
	 * A chosen value is forwarded to the frame's showResult.
	 */
	protected final void applyValue(Object value) {
		this.owner.showResult(value);
	}
}
