/*
 * A mutable width and height pair that ElementLayout.fitImage uses to return an image's fitted
 * dimensions.
 */
package app.columns;

public final class Size {

	private float width;

	private float height;

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public final float getWidth() {
		return width;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final float getHeight() {
		return height;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

}
