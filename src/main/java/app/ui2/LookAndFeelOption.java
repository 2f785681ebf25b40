/*
 * LookAndFeelInfo that shows its name in lists and compares by class name only, so two entries
 * with the same class but different names are equal. equals accepts any LookAndFeelInfo, so a
 * plain one with the same class name matches this option.
 */
package app.ui2;

import javax.swing.UIManager.LookAndFeelInfo;

final class LookAndFeelOption extends LookAndFeelInfo {

	public LookAndFeelOption(LookAndFeelInfo info) {
      this(info.getName(), info.getClassName());
    }

    public LookAndFeelOption(String name, String className) {
      super(name, className);
    }

    @Override
    public final String toString() {
      return getName();
    }

    @Override
    public final boolean equals(Object obj) {
       // The instanceof test also rejects null.
       if(!(obj instanceof LookAndFeelInfo))
         return false;
       LookAndFeelInfo info = (LookAndFeelInfo) obj;
       return getClassName().equals(info.getClassName());
    }

    @Override
    public final int hashCode() {
      return getClassName().hashCode();
    }
}
