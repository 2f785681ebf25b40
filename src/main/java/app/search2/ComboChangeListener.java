package app.search2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every combo action calls reloadChanges on the form, even re-selecting the same item.
 */
final class ComboChangeListener implements ActionListener {
			private InitComboTask initComboTask;

			ComboChangeListener( InitComboTask jcobTask) {
				this.initComboTask = jcobTask;
			}

			@Override
			public final void actionPerformed(ActionEvent e) {
				initComboTask.form.reloadChanges();
			}
		}
