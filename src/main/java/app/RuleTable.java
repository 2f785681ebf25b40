/*
 * Final DocumentType subclass whose only constructor is private and hands all four arguments
 * unchanged to the superclass.
 */
package app;

import legal.catalog.DocCategory;
import legal.catalog.DocumentType;

public final class RuleTable extends DocumentType
{
  private RuleTable(short[] codes, String readableName, DocCategory[] classifier,
    short[] graphicalSigns)
  {
    super(codes, readableName, classifier, graphicalSigns);
  }
}
