package app.form.selector;

import java.util.Arrays;

import app.form.model.PathUtils;

/**
 * A {@link FieldGroup} csoportban egy specifikus mezőt reprezentál.
 *
 */
public abstract class FormField {

  /**
   * A mező neve.
   */
  private final String fieldName;

  /**
   * Az XML dokumentumból származó mező útvonala.
   */
  private final String[] xmlPath;

  /**
   * Ha igaz, akkor a mező azonosító mező.
   */
  private final boolean idFlag;

  /**
   * Ha igaz, akkor a mező fő mező.
   */
  private final boolean mainFlag;

  /**
   * Példányosít.
   *
   * @param fieldName A mező neve.
   * @param xmlPath   Az XML dokumentumból származó mező útvonala.
   * @param idFlag    Ha {@code true}, akkor a mező azonosító mező.
   * @param mainFlag  Ha {@code true}, akkor a mező fő mező.
   */
  public FormField(final String fieldName,
          final String xmlPath,
          final boolean idFlag,
          final boolean mainFlag) {
    this.fieldName = fieldName;
    // The path is split once here and the same array is returned by getXmlPath, so callers must
    // not modify it.
    this.xmlPath = PathUtils.splitPath(xmlPath);
    this.idFlag = idFlag;
    this.mainFlag = mainFlag;
  }

  public final String getFieldName() {
    return fieldName;
  }

  public final String[] getXmlPath() {
    return xmlPath;
  }

  public final boolean isIdFlag() {
    return idFlag;
  }

  public final boolean isMainFlag() {
    return mainFlag;
  }

  /**
   * GroupCollector takes the group from the first id or main field it finds, so this decides which
   * group a node set belongs to.
   */
  public abstract FieldGroup getGroup();

  @Override
  public String toString() {
    return getClass().getSimpleName() + '{'
            + "fieldName=" + fieldName
            + ", xmlPath=" + Arrays.toString(xmlPath)
            + ", id=" + idFlag
            + ", main=" + mainFlag
            + '}';
  }
}
