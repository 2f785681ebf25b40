/*
 * Protocol versions the client can report, sent by name (V1) in ClientVersionInfo.toQueryString.
 */
package app.search;

public enum ProtocolVersion {
	V1(0);

	ProtocolVersion(int id) {
	}
}
