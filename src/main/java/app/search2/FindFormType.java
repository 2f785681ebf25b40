/*
 * Three find-form kinds; their ordinals follow the declared order, 0 to 2.
 */
package app.search2;

public enum FindFormType {
	FrmFind, FrmCaseFind, Other;
}
