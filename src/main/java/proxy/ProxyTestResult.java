/*
 * Outcomes of a proxy check, each mapped to a message by showResultMessage.
 */
package proxy;

enum ProxyTestResult {
	CONNECT_OK,
	CONNECT_FAILED,
	HOST_MISSING,
	PORT_MISSING,
	PORT_BAD,
	AUTH_USERNAME_MISSING,
	AUTH_NTLM_DOMAIN_MISSING
}
