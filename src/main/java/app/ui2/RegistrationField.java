/*
 * An enum of the seven fields of a registration record.
 */
package app.ui2;

enum RegistrationField {
	TYPE,
	
	NUMBER,
	
	YEAR,
	
	ISSUER,
	
	REG_NUMBER,
	
	REG_YEAR,
	
	REG_ISSUER;
}
