/*
 * Kinds of UpdateMessage; report rows store the constant's name.
 */
package app.update;

public enum MessageType { PROCESS, DOCUMENT, ERROR, DEBUG }
