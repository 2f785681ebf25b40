/*
 * Provides spinner values as strings of the form "x.y mm", stepping in tenths of a millimetre.
 * Each step parses the current string back into an integer count of tenths, adds or subtracts one,
 * clamps the result, and formats it again with formatMillimeters. setValue stores any object and
 * notifies the registered ChangeListeners. The stepping methods expect the stored value to be a
 * String.
 */
package app.form.model;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Tized milliméteres lépésekkel dolgozó {@link SpinnerModel}, értéke "x.y mm" alakú szöveg.
 */
public final class MillimeterSpinnerModel implements SpinnerModel {
  /**
   * Always a String once stepped; it starts as null, and getValue, getNextValue and
   * getPreviousValue replace null with "0 mm".
   */
  private Object currentValue;
  private EventListenerList listeners;
  private transient ChangeEvent changeEvent;
  private int index;
  /**
   * Upper limit in tenths of a millimetre, so the largest value is "100.0 mm".
   */
  private int maxIndex;

  public MillimeterSpinnerModel() {
    this.listeners = new EventListenerList();
    this.changeEvent = null;
    this.index = 0;
    this.maxIndex = 1000;
  }

  public final void removeChangeListener(ChangeListener listener) {
    listeners.remove(ChangeListener.class, listener);
  }

  public final void addChangeListener(ChangeListener listener) {
    listeners.add(ChangeListener.class, listener);
  }

  /**
   * Returns the next value and also stores it as the current one. Listeners are notified only
   * through setValue. Example: "12.5 mm" parses to 125, steps to 126, and becomes "12.6 mm".
   */
  public final Object getNextValue() {
    int index;
    if (currentValue == null) {
      // On an empty model the first step yields "0 mm" rather than moving up by one tenth.
      currentValue = String.valueOf(0) + " mm";
    } else {
      index = parseIndex();
      index++;
      if (index > maxIndex) {
        index = maxIndex;
      }
      currentValue = formatMillimeters(index) + " mm";
    }
    return currentValue;
  }

  /**
   * Mirror of getNextValue that steps down by one tenth and clamps at 0, so "0.0 mm" stays "0.0
   * mm".
   */
  public final Object getPreviousValue() {
    int index;
    if (currentValue == null) {
      currentValue = String.valueOf(0) + " mm";
    } else {
      index = parseIndex();
      index--;
      if (index < 0) {
        index = 0;
      }
      currentValue = formatMillimeters(index) + " mm";
    }
    return currentValue;
  }

  /**
   * Keeps only the digits, drops '.' and ',', and ignores every other character. Example: "12.5
   * mm" becomes "0125", which parses to 125. The leading "0" makes a string with no digits parse
   * to 0.
   */
  private int parseIndex() {
    String value = (String) currentValue;
    String indexStr = "0";
    char c;
    for (int i = 0; i < value.length(); i++) {
      c = value.charAt(i);
      if ("0123456789,.".indexOf(c) >= 0) {
        if (c != '.' && c != ',') {
          indexStr = indexStr + c;
        }
      }
    }
    // A string with more digits than an int can hold makes Integer.parseInt throw
    // NumberFormatException.
    return Integer.parseInt(indexStr);
  }

  /**
   * Puts a decimal point before the last digit. For example, 125 becomes "12.5" and 7 becomes
   * "0.7".
   */
  public static String formatMillimeters(int decimal) {
    String number = String.valueOf(decimal);
    // A single digit gets a leading "0" so there is a whole-millimetre part; for example, 0
    // becomes "0.0".
    if (number.length() == 1) {
      number = "0" + number.substring(0, number.length() - 1) + "." + number.substring(number.length() - 1);
    } else {
      number = number.substring(0, number.length() - 1) + "." + number.substring(number.length() - 1);
    }
    return number;
  }

  /**
   * The value is stored unchecked; later steps will fail if it is not a String.
   */
  public final void setValue(Object currentValue) {
    this.currentValue = currentValue;
    fireStateChanged();
  }

  public final Object getValue() {
    if (currentValue == null) {
      currentValue = String.valueOf(0) + " mm";
    }
    return currentValue;
  }

  /**
   * The listener list stores class and listener in pairs, so the loop steps by two from the end
   * and notifies listeners in reverse order of registration.
   */
  private void fireStateChanged() {
    Object[] listeners = this.listeners.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ChangeListener.class) {
        // A single ChangeEvent is created lazily and reused for every later notification, since
        // its only content is this model as the source.
        if (this.changeEvent == null) {
          this.changeEvent = new ChangeEvent(this);
        }
        ((ChangeListener) listeners[i + 1]).stateChanged(this.changeEvent);
      }
    }
  }
}
