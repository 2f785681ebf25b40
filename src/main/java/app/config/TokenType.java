/*
 * Names three token kinds: a colon, a closing parenthesis and a boolean operation.
 */
package app.config;

enum TokenType {
	COLON,
	PARENTHESIS_END,
	BOOL_OPERATION;
	
	private TokenType() { }

}
