package app.search2;

final class InitComboTask implements Runnable {
		final ChangeMonitorFrame form;
		private String selected;

		InitComboTask( ChangeMonitorFrame form, String selected) {
			this.form = form;
			this.selected = selected;
		}

		@Override
		public final void run() {
			// The selection is set before the listener is added, so the initial value does not
			// trigger reloadChanges.
			form.sortCombo.setSelectedItem(selected);
			form.sortCombo.addActionListener(new ComboChangeListener( this));
		}
	}
