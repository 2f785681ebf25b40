/*
 * Lists the four states a download's status can take.
 */
package app.util;

public enum DownloadState
{
  UNKNOWN,
  RUNNING,
  UPDATE,
  ERROR
}
