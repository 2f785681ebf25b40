/*
 * An empty package-private class that declares no fields or methods.
 */
package jComponents;

final class PlaceholderHolder {}
