/*
 * Two build modes: building a new result, or rebuilding an existing one.
 */
package app.loader;

public enum BuildMode
{
    BUILD_NEW,
    REBUILD
}
