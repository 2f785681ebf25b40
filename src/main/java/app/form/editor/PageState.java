/*
 * Holds a length, a name and a byte stream. Every getter and setter is private, so only this class
 * can reach the values.
 */
package app.form.editor;

import java.io.ByteArrayInputStream;

public final class PageState {

    private int length;
    private String name;
    /**
     * The setter stores the reference it is given, without making a copy.
     */
    private ByteArrayInputStream stream;

    private FormEditorPanel owner;


    public PageState(FormEditorPanel owner) {

    }

    private int getLength() {
        return length;
    }

    private void setLength(int length) {
        this.length = length;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private ByteArrayInputStream getStream() {
        return stream;
    }

    private void setStream(ByteArrayInputStream stream) {
        this.stream = stream;
    }

}
