/*
 * Package-private class with no state and only a no-argument constructor.
 */
package utils.form.io;

final class EmptyHolder {

	EmptyHolder() {
		super();
	}

}
