package hu.beltelix.hvgorac.darkflat;

/**
 * RootPaneUI of the look and feel, named by its defaults: the one of the kodex look and feel.
 */
public class KodexRootPaneUI extends hu.beltelix.hvgorac.kodex.KodexRootPaneUI {
}
