package jComponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import app.license.UiResources;
import app.util.BlockingResult;
import app.util.CompletionCallback;

/**
 * An enhanced Swing JOptionPane which is adopted for use with blocking dialogs.
 */
public final class CustomOptionPane extends JOptionPane {

	/**
	 * Constructor to create a CustomOptionPane with the specifed values.
	 *
	 * @param message       The message to be displayed.
	 * @param messageType   The type of the message.
	 * @param optionType    The type of option(s).
	 * @param icon          The default message icon.
	 * @param options       The buttons to display.
	 * @param initialValue  The value that is initially active.
	 */
	public CustomOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	/**
	 * Shows a question dialog with the default title and the options yes, no and cancel.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @return                  An Integer for the selected index.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message) {
		// No icon, options or initial value, so the look-and-feel defaults and the Yes/No/Cancel
		// buttons apply.
		return showOptionDialog(
				parentComponent,
				message,
				UIManager.getString("OptionPane.titleText"),
				JOptionPane.YES_NO_CANCEL_OPTION,
				QUESTION_MESSAGE,
				null,
				null,
				null
		);
	}

	/**
	 * Shows a question dialog with the specified title and button set.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param optionType        Specifies the button set, such as <code>YES_NO_OPTION</code> or <code>YES_NO_CANCEL_OPTION</code>.
	 * @return                  An Integer for the selected index.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
		return showConfirmDialog(parentComponent, message, title, optionType, QUESTION_MESSAGE);
	}

	/**
	 * Shows a styled message dialog with the specified title, button set, and message type.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param optionType        Specifies the button set, such as <code>YES_NO_OPTION</code> or <code>YES_NO_CANCEL_OPTION</code>.
	 * @param messageType       Message type such as <code>PLAIN MESSAGE</code>, <code>QUESTION MESSAGE</code> etc.
	 * @return                  An Integer for the selected index.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) {
		return showOptionDialog(
				parentComponent,
				message,
				title,
				optionType,
				messageType,
				null,
				null,
				null
		);
	}

	/**
	 * Shows a question dialog with a custom message text and the given options from which the user must select one.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify <code>null</code> but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param buttonArray       Initializes the button text.
	 * @return                  An Integer for the selected index.
	 */
	public static int showOptionsDialog(Component parentComponent, Object message, String title, Object[] buttonArray) {
		return showOptionDialog(
				parentComponent,
				message,
				title,
				JOptionPane.YES_NO_OPTION,
				QUESTION_MESSAGE,
				null,
				buttonArray,
				null
		);
	}

	/**
	 * Shows a styled popup window with a label message text next to the logo and the given options from which the user must select one.
	 * The message type will always be <code>PLAIN_MESSAGE</code>. The button options are initialized with the given text.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify <code>null</code> but Swing will automatically center the dialog.
	 * @param message           The JLabel containing the message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param buttonArray       Initializes the button text.
	 * @return                  An Integer for the selected index.
	 */
	public static int showLabelOptionDialog(Component parentComponent, JLabel message, String title, Object[] buttonArray) {
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// The logo is scaled to 40x40 and aligned to the top, left of the message.
		ImageIcon logo = new ImageIcon(UiResources.getLogoIcon().getImage().getScaledInstance(40, 40, Image.SCALE_FAST));
		JLabel logoLabel = new JLabel(logo);
		logoLabel.setVerticalAlignment(SwingConstants.TOP);
		mainPanel.add(logoLabel, BorderLayout.WEST);
		mainPanel.add(message, BorderLayout.CENTER);

		return showOptionDialog(
				parentComponent,
				mainPanel,
				title,
				JOptionPane.YES_NO_OPTION,
				PLAIN_MESSAGE,
				null,
				buttonArray,
				null
		);
	}

	/**
	 * Shows a popup window with a custom message text, icon, title and button set.
	 *
	 * @param parentComponent       Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message               The message to be displayed.
	 * @param title                 The title to be set for the dialog.
	 * @param optionType            Specifies the buttons, such as YES_NO_OPTION or YES_NO_CANCEL_OPTION.
	 * @param messageType           Message type such as PLAIN_MESSAGE, QUESTION_MESSAGE etc.
	 * @param icon                  The default message icon.
	 * @return                      An Integer for the selected index.
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon) {
		return showOptionDialog(
				parentComponent,
				message,
				title,
				optionType,
				messageType,
				icon,
				null,
				null
		);
	}

	/**
	 * Shows a message dialog with the message type INFORMATION_MESSAGE.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 */
	public static void showMessageDialog(Component parentComponent, Object message) {
		// An option type of -1 is JOptionPane.DEFAULT_OPTION, a single OK button.
		showOptionDialog(
				parentComponent,
				message,
				UIManager.getString("OptionPane.messageDialogTitle"),
				-1,
				INFORMATION_MESSAGE,
				null,
				null,
				null
		);
	}

	/**
	 * Shows a styled popup window of the specified message type with the given title.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param messageType       Message type such as PLAIN_MESSAGE, QUESTION_MESSAGE etc.
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		showOptionDialog(
				parentComponent,
				message,
				title,
				-1,
				messageType,
				null,
				null,
				null
		);
	}

	/**
	 * Shows a styled popup window of the specified message type and button set with the given title.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param messageType       Message type such as PLAIN_MESSAGE, QUESTION_MESSAGE etc.
	 * @param birdArray         Initializes the button text.
	 */
	public static void showOptionsMessageDialog(Component parentComponent, Object message, String title, int messageType, Object[] birdArray) {
		showOptionDialog(parentComponent, message, title, -1, messageType, null, birdArray, null);
	}

	/**
	 * Shows a styled popup window of the specified message type and button set with the given title.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param messageType       Message type such as PLAIN_MESSAGE, QUESTION_MESSAGE etc.
	 * @param birdArray         Initializes the button text.
	 * @param selectedValue     The value to be shown to the user as being selected.
	 */
	public static void showOptionsMessageDialogWithValue(Component parentComponent, Object message, String title, int messageType, Object[] birdArray, Object selectedValue) {
		showOptionDialog(parentComponent, message, title, -1, messageType, null, birdArray, selectedValue);
	}

	/**
	 * Shows a styled popup window of the specified message type (i.e. PLAIN_MESSAGE, WARNING_MESSAGE, etc.) with a custom icon and title.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param messageType       Message type such as PLAIN_MESSAGE, QUESTION_MESSAGE etc.
	 * @param icon              The default message icon.
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon) {
		showOptionDialog(parentComponent, message, title, -1, messageType, icon, null, null);
	}

	/**
	 * Shows a popup window that accepts an input.
	 *
	 * @param message   The message to be displayed.
	 * @return          A String with the user's reply.
	 */
	public static String showInputDialog(Object message) {
		return showInputDialog(null, message);
	}

	/**
	 * Shows a popup window that accepts an input and returns a String.
	 *
	 * @param message           The message to be displayed.
	 * @param initialSelectionValue  The initial input value.
	 * @return                  A String with the user's reply.
	 */
	public static String showInputDialog(Object message, Object initialSelectionValue) {
		return showInputDialog(null, message, initialSelectionValue);
	}

	/**
	 * Shows a popup window that accepts an input.
	 *
	 * @param parentComponent       Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message               The message to be displayed.
	 * @return                      A String with the user's reply.
	 */
	public static String showInputDialog(Component parentComponent, Object message) {
		return showInputDialog(
				parentComponent,
				message,
				UIManager.getString("OptionPane.inputDialogTitle"),
				QUESTION_MESSAGE
		);
	}

	/**
	 * Shows a popup window that accepts an input and returns a String.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param initialValue      The initial input value.
	 * @return                  A String with the user's reply.
	 */
	public static String showInputDialog(Component parentComponent, Object message, Object initialValue) {
		return (String) showInputDialog(
				parentComponent,
				message,
				UIManager.getString("OptionPane.inputDialogTitle"),
				QUESTION_MESSAGE,
				null,
				null,
				initialValue
		);
	}

	/**
	 * Shows a popup window with a title and message with a text entry box.
	 *
	 * @param parentComponent   Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message           The message to be displayed.
	 * @param title             The title to be set for the dialog.
	 * @param messageType       Message type such as QUESTION_MESSAGE etc.
	 * @return                  A String with the user's reply.
	 */
	public static String showInputDialog(Component parentComponent, Object message, String title, int messageType) {
		return (String) showInputDialog(parentComponent, message, title, messageType, null, null, null);
	}

	/**
	 * Shows a popup window that prompts for one of the options you choose.
	 *
	 * @param parentComponent       Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message               The message to be displayed.
	 * @param title                 The title to be set for the dialog.
	 * @param optionType            Specifies the buttons, such as YES_NO_OPTION or YES_NO_CANCEL_OPTION.
	 * @param messageType           Message type such as WARNING_MESSAGE etc.
	 * @param icon                  The default message icon.
	 * @param selectionValues       Initializes the button text.
	 * @param initialSelectionValue The value to be shown to the user as being selected.
	 * @return                      An Integer for the selected index.
	 */
	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] selectionValues,
									   Object initialSelectionValue) {
		// Blocks the calling thread until the dialog returns a value. Returns the index of the
		// chosen option, or -1 when the dialog is closed or nothing matches.
		MessageDialog dialog = new MessageDialog(
				parentComponent,
				message,
				title,
				optionType,
				messageType,
				icon,
				selectionValues,
				initialSelectionValue
		);

		BlockingResult result = new BlockingResult();
		CompletionCallback callback = result;
		// Off the event dispatch thread, the dialog is handed over to it and this thread waits on
		// result. On that thread it is shown directly, so result is already set before awaitValue.
		if (!SwingUtilities.isEventDispatchThread()) {
			ProgressSupport.runOnEdtOrNow(new DispatchRunnable(callback, dialog));
		} else {
			callback.onComplete(dialog.show());
		}

		Object epOption;
		if ((epOption = result.awaitValue()) == null) {
			return -1;
		} else {
			// Without custom options, the pane's value is already the button index as an Integer.
			// Any other type maps to -1.
			if (selectionValues == null) {
				if (epOption instanceof Integer) {
					return (Integer) epOption;
				} else {
					return -1;
				}
			}
			int epPreviousOption;
			// Custom options are matched with equals. Example: options {"Save","Discard"} with
			// "Discard" chosen returns 1.
			for (epPreviousOption = 0; epPreviousOption < selectionValues.length; ++epPreviousOption) {
				if (selectionValues[epPreviousOption].equals(epOption)) {
					return epPreviousOption;
				}
			}
			return -1;
		}
	}

	private static void dispatchOnEdt(MessageDialog dialog, CompletionCallback callback) {
		if (!SwingUtilities.isEventDispatchThread()) {
			ProgressSupport.runOnEdtOrNow(new DispatchRunnable(callback, dialog));
		} else {
			callback.onComplete(dialog.show());
		}
	}

	/**
	 * Shows a popup window that prompts for an answer and accepts one of the options you choose.
	 *
	 * @param parentComponent       Component closest to the dialog. The programmer may specify null but Swing will automatically center the dialog to the screen.
	 * @param message               The message to be displayed.
	 * @param title                 The title to be set for the dialog.
	 * @param messageType           Message type such as WARNING_MESSAGE etc.
	 * @param icon                  The default message icon.
	 * @param selectionValues       Initializes the button text.
	 * @param initialSelectionValue The value to be shown to the user as being selected.
	 * @return                      An Object for the selected option or null if user cancels.
	 */
	public static Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon, Object[] selectionValues,
										 Object initialSelectionValue) {
		// Always OK/Cancel. The input comes from the selection values, or a text field when they
		// are null.
		CustomOptionPane pane = new CustomOptionPane(message, messageType, JOptionPane.OK_CANCEL_OPTION, icon, null, null);

		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);
		// Without a parent, the orientation is taken from the shared root frame.
		pane.setComponentOrientation(((parentComponent == null) ? getRootFrame() : parentComponent).getComponentOrientation());

		int style = mapOptionType(messageType);
		JDialog dialog = pane.createDialog(parentComponent, title, style);

		pane.selectInitialValue();
		// The dialog is modal, so this blocks until it is hidden.
		dialog.setVisible(true);
		dialog.dispose();

		Object value = pane.getInputValue();
		// A dialog closed without an answer leaves UNINITIALIZED_VALUE, which is reported as null,
		// the same as Cancel.
		if (value == UNINITIALIZED_VALUE) {
			return null;
		} else if (value == null) {
			return null;
		} else {
			return value;
		}
	}

	/**
	 * Maps a message type to the root-pane decoration style. Unknown types, including
	 * PLAIN_MESSAGE, give the plain style.
	 */
	static int mapOptionType(int type) {
		switch (type) {
			case QUESTION_MESSAGE:
				return JRootPane.QUESTION_DIALOG;
			case INFORMATION_MESSAGE:
				return JRootPane.INFORMATION_DIALOG;
			case WARNING_MESSAGE:
				return JRootPane.WARNING_DIALOG;
			case ERROR_MESSAGE:
				return JRootPane.ERROR_DIALOG;
			default:
				return JRootPane.PLAIN_DIALOG;
		}
	}

	JDialog createDialog(Component parent, String title, int style) {
		Window window = getWindowForComponent(parent);
		// getWindowForComponent only returns a Frame or a Dialog, so the cast in the else branch
		// holds.
		JDialog dialog = (window instanceof Frame) ? new JDialog((Frame) window, title, true) : new JDialog((Dialog) window, title, true);
		configureDialog(dialog, style, parent);
		return dialog;
	}

	/**
	 * Walks up the parents to the first Frame or Dialog. With none, or with a null component, the
	 * shared root frame is used.
	 */
	static Window getWindowForComponent(Component parentComponent) {
		while (parentComponent != null) {
			if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
				return (Window) parentComponent;
			}
			parentComponent = parentComponent.getParent();
		}

		return getRootFrame();
	}

	private void configureDialog(JDialog dialog, int style, Component parentComponent) {
		dialog.setComponentOrientation(getComponentOrientation());
		Container contentPane = dialog.getContentPane();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		dialog.setResizable(false);
		// The decoration style only matters when the look and feel draws the window frame itself.
		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				getRootPane().setWindowDecorationStyle(style);
			}
		}

		// Packed before positioning so that centering uses the final size.
		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);

		DialogWindowListener listener = new DialogWindowListener(this);
		dialog.addWindowListener(listener);
		dialog.addWindowFocusListener(listener);
		dialog.addComponentListener(new ShownListener(this));

		// Closes the dialog as soon as an answer is set; see DialogCloseListener.
		addPropertyChangeListener(new DialogCloseListener(this, dialog));
		// Setting these replaces the default traversal keys, so arrows move focus between the
		// buttons and Tab moves forward.
		Set<KeyStroke> backwardTraversalKeys = new HashSet<>();
		Set<KeyStroke> forwardTraversalKeys = new HashSet<>();

		backwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		backwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		forwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		forwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		forwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
		dialog.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardTraversalKeys);
		dialog.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardTraversalKeys);
	}

}
