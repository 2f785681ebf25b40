/*
 * Lists the three modes a FieldRule can hold.
 */
package app.form.rules;

public enum RuleAction {

    COPY, SKIP, SKIP_BUT_INDICATE;

}
