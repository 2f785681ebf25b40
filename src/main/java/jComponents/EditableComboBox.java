package jComponents;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComponent;

import app.license.UiResources;
import app.ui.AutoCompleteComboBox;

/**
 * An editable combo that tracks whether the user changed the text and mirrors focus and edit state
 * on the editor and arrow button borders.
 */
public abstract class EditableComboBox extends AutoCompleteComboBox {

  private JButton arrowButton;

  /**
   * True once the text was edited by the user
   */
  boolean edited = false;

  /**
   * False while a key is held down
   */
  boolean acceptingInput = true;

  /**
   * Flag passed to the constructor
   */
  private boolean strict = false;
  /**
   * Text when the popup opened; it is compared again when the popup closes.
   */
  String lastText = "";

  private static final String EMPTY_TEXT = "";

  /**
   * The editor border has no right inset and the button border no left inset, so the two borders
   * join into one frame.
   */
  private HighlightBorder editorBorder = new HighlightBorder(new Insets(1, 5, 1, 0),
      1);
  private HighlightBorder buttonBorder = new HighlightBorder(new Insets(1, 0, 1, 1),
      1);

    /**
     * this() installs the handlers first; strict is set afterwards.
     */
    public EditableComboBox(boolean strictInput) {
        this();
        this.strict = strictInput;
      }

      public EditableComboBox() {
        addKeyHandler(new EditableKeyHandler(this));
        addFocusHandler(new EditableFocusHandler(this));
        addPopupMenuListener(new TextCommitPopupListener(this));

        // The call from the super constructor runs before the fields are set, so borders are
        // applied only by this second call.
        updateUI();
    }


    protected abstract void applyValue(Object obj);


    /**
     * @return boolean
     */
    public final boolean isStrict() {
      return strict;
    }

    /**
     * @return boolean
     */
    public final boolean isEdited() {
      return edited;
    }

    /**
     * @param isSelected boolean
     */
    public final void setBorderSelected(boolean isSelected) {
        editorBorder.setSelected(isSelected);
        // The button shows the focus color only while the editor does not show the edited
        // highlight.
        buttonBorder.setSelected(isSelected && ! editorBorder.isHighlighted());
        // Needs updateUI to have found a JButton child.
        arrowButton.repaint();
      }

    /**
     * Syncs the border highlight with the edited state
     */
    final void syncBorderHighlight() {
        editorBorder.setHighlighted(edited);
        buttonBorder.setHighlighted(edited);

        // Clearing edited also clears the button's selection; setting it keeps the current
        // selection.
        buttonBorder.setSelected(buttonBorder.isSelected()
                                && edited);
      }


      @Override public void updateUI() {
        super.updateUI();

        for (Component comp : getComponents()) {
          if ((comp instanceof JButton)) {
            // The first JButton child is taken as the arrow button.
            arrowButton = (JButton) comp;
            break;
          }
        }

        JComponent editorComponent = resolveText();

        // borders are still null when called from the super constructor
        if ((editorComponent != null) && editorBorder != null) {
          editorBorder.setInnerBorder(null);
          editorBorder.setSelectedColor(UiResources.getColor(
              "editableComboboxFocused"));
          editorBorder.setHighlightColor(UiResources.getColor(
              "editableComboboxSelected"));
          editorComponent.setBorder(editorBorder);
        }
        if ((arrowButton != null) &&  buttonBorder != null) {
          buttonBorder.setInnerBorder(null);
          buttonBorder.setSelectedColor(UiResources.getColor(
              "editableComboboxFocused"));
          buttonBorder.setHighlightColor(UiResources.getColor(
              "editableComboboxSelected"));
          arrowButton.setBorder(buttonBorder);

        }
      }

      private JComponent resolveText() {
        ComboBoxEditor editor = getEditor();
        // Assumes the editor component is a JComponent.
        return (editor != null) ? (JComponent) editor.getEditorComponent() : null;
      }

      /**
       * Clears the edited state
       */
      @Override
      public final void reset() {
        super.reset();
        edited = false;
        syncBorderHighlight();

        lastText = EMPTY_TEXT;
      }


      /**
       * Indicate change in combo box
       *
       * @param userText String
       */
      public final void commitText(String userText) {
        setEditorText(userText);
        // Must come after setEditorText, which clears edited.
        edited = true;
        syncBorderHighlight();

      }

      /**
       * Sets the editor text and clears the edited state
       *
       * @param task String
       */
      @Override
      public final void setEditorText(String task) {
        super.setEditorText(task);
        // reset select text
        edited = false;
        syncBorderHighlight();

      }

    /**
     * Returns the user text if it was edited, else an empty string
     */
    public final String getEditedText() {
      if (edited) {
        return getUserText();
      } else {
        return EMPTY_TEXT;
      }

    }

    /**
     * @param other EditableComboBox
     */
    public final void copyFrom(EditableComboBox other) {
      setEditorText(other.getUserText());
      // Copied after setEditorText, which would otherwise clear it again.
      edited = other.edited;
      // A fresh list is passed rather than the other combo's own list.
      setItemList(new ArrayList(other.getItemList()));
      syncBorderHighlight();
    }

  }
