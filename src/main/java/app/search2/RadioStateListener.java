package app.search2;

import enter.AppStart;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RadioStateListener implements ChangeListener {
	private JRadioButton radio;		// a figyelt rádiógomb
	private JRadioButton otherRadio;
	private JCheckBox checkBox;
	private JLabel label;
	private FrameTypeI owner;
	
	RadioStateListener(FrameTypeI frame, JRadioButton radio, JRadioButton otherRadio, JCheckBox checkBox, JLabel label) {
		super();
		this.radio = radio;
		this.otherRadio = otherRadio;
		this.checkBox = checkBox;
		this.label = label;
	}

	/**
	 * The check box and its label are enabled only when settings are editable (records not
	 * shown), the watched radio is selected and the other is not; otherwise both are disabled.
	 */
	public final void stateChanged(ChangeEvent e) {
		
		if (!AppStart.getSession().getSession().getProject().isShowRecords() &&
			(this.radio.isSelected()) && !(this.otherRadio.isSelected())) {
				this.checkBox.setEnabled(true);
				this.label.setEnabled(true);
			}
		else {
			this.checkBox.setEnabled(false);
			this.label.setEnabled(false);
		}
	}
}
