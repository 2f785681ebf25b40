package hu.beltelix.hvgorac.darkflat;

/**
 * See-through windows of this look and feel: the ones of the kodex look and feel.
 */
public final class Transparency extends hu.beltelix.hvgorac.kodex.Transparency {

	private Transparency() {
	}
}
