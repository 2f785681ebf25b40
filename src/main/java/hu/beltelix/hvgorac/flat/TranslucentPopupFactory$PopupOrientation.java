package hu.beltelix.hvgorac.flat;

/**
 * Side of the window's top edge that carries the arrow in createWindowShape.
 */
public enum TranslucentPopupFactory$PopupOrientation {
    LEFT, RIGHT
  };
