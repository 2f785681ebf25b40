/*
 * Names the two partner kinds, company and person, as enum constants.
 */
package app.form.values;

public enum PartnerType {
    COMPANY, PERSON
}
