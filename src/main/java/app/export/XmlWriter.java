/*
 * Builds XML text in a StringBuilder and keeps the names of open elements on a stack. startTag
 * pushes a name and leaves the start tag open so that attribute calls can append to it; text,
 * another startTag or an end call closes it. toString first closes every open element, while
 * getXml returns the buffer as it stands.
 */
package app.export;

import java.util.Stack;

public final class XmlWriter {

  private StringBuilder buffer;
  private Stack openTags = new Stack();
  /**
   * True while the last start tag still lacks its closing '>'. Attributes are written only in this
   * state and are silently dropped otherwise.
   */
  private boolean inStartTag = false;

  private XmlWriter(StringBuilder buffer) {
    this.buffer = buffer;
  }

  public XmlWriter() {
    this(new StringBuilder());
  }

  public XmlWriter(String doctype) {
    this(new StringBuilder("<!DOCTYPE ").append(doctype).append('>'));
    newLine();
  }

  public final XmlWriter closeStartTag() {
    if(inStartTag) {
      inStartTag = false;
      buffer.append(">");
    }
    return this;
  }

  public final XmlWriter endTag() {
    closeStartTag();
    buffer.append("</").append((String)openTags.pop()).append('>');
    return this;
  }

  /**
   * An element that got no content after startTag is written as a self-closing tag, such as <br/>;
   * otherwise a full end tag is written. On an empty stack, pop throws EmptyStackException.
   */
  public final XmlWriter endElement() {
    String s = (String)openTags.pop();
    if(inStartTag) {
      inStartTag = false;
      buffer.append("/>");
    }
    else {
      buffer.append("</").append(s).append('>');
    }
    return this;
  }

  public final XmlWriter endElements(int count) {
    for(int i = 0; i < count; i++) {
      endElement();
    }
    return this;
  }

  public final XmlWriter endAll() {
    while(!openTags.isEmpty()) {
      endElement();
    }
    return this;
  }

  public final XmlWriter startTag(String name) {
    closeStartTag();
    openTags.push(name);
    buffer.append('<').append(name);
    inStartTag = true;
    return this;
  }

  private XmlWriter attributeNamed(String name) {
    return attribute(name, name);
  }

  public final XmlWriter attribute(String name, String value) {
    if(inStartTag) {
      buffer.append(' ').append(name).append("=\"").append(value).append('"');
    }
    return this;
  }

  public final XmlWriter numberAttribute(String name, Number value) {
    if(inStartTag) {
      buffer.append(' ').append(name).append("=\"").append(value).append('"');
    }
    return this;
  }

  public final XmlWriter text(String text) {
    closeStartTag();
    buffer.append(text);
    return this;
  }

  public final XmlWriter newLine() {
    buffer.append("\r\n");
    return this;
  }

  @Override
  public final String toString() {
    endAll();
    return buffer.toString();
  }

  public final String getXml() {
    return buffer.toString();
  }
}
