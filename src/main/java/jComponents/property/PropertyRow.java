package jComponents.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/**
 * Tulajdonságsor, amely szerkeszthető szöveges értéket tárol. A sorhoz érvényesítési szabályokat adhatunk hozzá.
 */
public final class PropertyRow extends Row {
    private final EditorType property;
    /**
     * initialValue and value never hold null, because setInitialValue, setValue and resetValue
     * substitute "" for it.
     */
    private String initialValue = "";
    private String value = "";
    private String hint = null;
    /**
     * setOptions replaces the whole reference, and getOptions returns that same list to callers.
     */
    private List<String> options = new ArrayList<>();
    /**
     * Checked in insertion order; the first failing validator supplies findErrorMessage's result.
     */
    private final List validators = new ArrayList<>();
    private boolean required = false;
    private String customMessage = null;
    private CommitListener commitListener = null;
    /**
     * allowEmpty and checkOnEdit only affect isAcceptable, never isValid.
     */
    private boolean allowEmpty = true;
    private boolean checkOnEdit = true;
    /**
     * Starts true before any validator runs. Only setValue and resetValue recompute it, so a
     * validator added later has no effect until one of them is called.
     */
    private boolean valid = true;
    private boolean userEdited = false;

    /**
     * Létrehoz egy szerkeszthető tulajdonságsort.
     *
     * @param key      a tulajdonság kulcsa
     * @param label    a megjelenítendő címke
     * @param property a kapcsolt {@link EditorType}
     */
    public PropertyRow(String key, String label, EditorType property) {
        super(key, label);
        this.property = property;
    }

    /**
     * Beállítja a sor kezdőértékét.
     *
     * @param value a beállítandó kezdőérték
     * @return a módosított példány (láncolható)
     */
    private PropertyRow setInitialValue(String value) {
        // Also overwrites the current value and discards any edit, but leaves valid and userEdited
        // unchanged.
        this.initialValue = value != null ? value : "";
        this.value = this.initialValue;
        return this;
    }

    /**
     * Beállítja a sor segítő szövegét.
     *
     * @param hint a segítő szöveg
     * @return a módosított példány (láncolható)
     */
    private PropertyRow setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * Beállítja az elérhető választékot.
     *
     * @param options a választék elemei
     * @return a módosított példány (láncolható)
     */
    public final PropertyRow setOptions(List<String> options) {
        // Null becomes a fresh empty list, so getOptions never returns null.
        this.options = options != null ? options : new ArrayList<>();
        return this;
    }

    /**
     * Hozzáad egy validátort.
     *
     * @param validator a hozzáadandó validátor
     * @return a módosított példány (láncolható)
     */
    public final PropertyRow addValidator(Validator validator) {
        // A null validator is ignored.
        if (validator != null) {
            this.validators.add(validator);
        }
        return this;
    }

    /**
     * Hozzáadja a megadott validátorokat a sorhoz.
     *
     * @param validators a hozzáadandó validátorok
     * @return az aktuális példány
     */
    public final PropertyRow addValidators(Validator... validators) {
        // Appended in argument order after any validators already present.
        Collections.addAll(this.validators, validators);
        return this;
    }

    /**
     * Beállítja a sor rejtettségét.
     *
     * @param hidden a rejtettség állapota
     * @return a módosított példány (láncolható)
     */
    private PropertyRow withHidden(boolean hidden) {
        setHidden(hidden);
        return this;
    }

    /**
     * Megjelöli a sort kötelezőként.
     *
     * @param required {@code true}, ha kötelező kitölteni
     * @return a módosított példány (láncolható)
     */
    public final PropertyRow markRequired(boolean required) {
        this.required = required;
        return this;
    }

    /**
     * Beállít egyedi hibaüzenetet a sorhoz.
     *
     * @param message az egyedi hibaüzenet
     * @return a módosított példány (láncolható)
     */
    public final PropertyRow setCustomMessage(String message) {
        this.customMessage = message;
        return this;
    }

    /**
     * Beállítja az értékmódosítás kezelésére szolgáló listener-t.
     *
     * @param listener érték véglegesítésére szolgáló {@link CommitListener}
     * @return a módosított példány (láncolható)
     */
    public final PropertyRow setCommitListener(CommitListener listener) {
        this.commitListener = listener;
        return this;
    }

    /**
     * Beállítja a sor ikonját.
     *
     * @param icon beállítandó ikon
     * @return a módosított példány (láncolható)
     */
    private PropertyRow withIcon(Icon icon) {
        setIcon(icon);
        return this;
    }

    /**
     * Beállítja a tooltip szöveget.
     *
     * @param tooltip a megjelenítendő tooltip szöveg
     * @return a módosított példány (láncolható)
     */
    private PropertyRow withTooltip(String tooltip) {
        setTooltip(tooltip);
        return this;
    }

    /**
     * Engedélyezi-e az üres értéket elfogadó kitöltést.
     *
     * @param allow üres kitöltés engedélyezése
     * @return a módosított példányt (láncolható)
     */
    private PropertyRow setAllowEmpty(boolean allow) {
        this.allowEmpty = allow;
        return this;
    }

    /**
     * Beállítja, hogy szerkesztéskor történjen-e érvényesítés.
     *
     * @param check validálás szerkesztéskor (alapértelmezetten {@code true})
     * @return aktuális példány
     */
    private PropertyRow setCheckOnEdit(boolean check) {
        this.checkOnEdit = check;
        return this;
    }

    /** @return a sor szerkesztéséhez rendelt {@link EditorType} */
    public final EditorType getProperty() {
        return this.property;
    }

    /** @return a sor kezdőértéke */
    private String getInitialValue() {
        return this.initialValue;
    }

    /**
     * @return a sor aktuális értéke
     */
    public final String getValue() {
        return this.value == null ? "" : this.value;
    }

    /**
     * @return a sor segítő szövege (hint), vagy {@code null}
     */
    public final String getHint() {
        return this.hint;
    }

    /**
     * @return a sor választéka
     */
    public final List<String> getOptions() {
        return this.options;
    }

    /**
     * @return a sort validáló {@link Validator} példányok listája
     */
    private List getValidators() {
        return this.validators;
    }

    /**
     * @return {@code true}, ha a sor kötelező kitöltése megjelölt
     */
    public final boolean isRequired() {
        return this.required;
    }

    /**
     * @return a sorhoz beállított egyedi hibaüzenet, vagy {@code null}
     */
    public final String getCustomMessage() {
        return this.customMessage;
    }

    /**
     * @return a beállított {@link CommitListener}, ha van ilyen, egyébként {@code null}
     */
    public final CommitListener getCommitListener() {
        return this.commitListener;
    }

    /**
     * Megadja, hogy a sor aktuális értéke az aktuális validátorok szerint érvényes-e.
     *
     * @return {@code true}, ha az aktuális érték megfelel a validálási szabályoknak
     */
    public final boolean isValid() {
        return this.valid;
    }

    /** @return {@code true}, ha a felhasználó módosította az értéket */
    private boolean isUserEdited() {
        return this.userEdited;
    }

    /**
     * @return {@code true}, ha a sor aktuális értéke elfogadható (nem üres, ha az üres nem megengedett,
     * és érvényes, ha a szerkesztéskori ellenőrzés ki van kapcsolva)
     */
    public final boolean isAcceptable() {
        // Blank means empty after trim, so "   " counts as empty when allowEmpty is false.
        if (!this.allowEmpty && this.getValue().trim().isEmpty()) {
            return false;
        } else {
            // With checkOnEdit true an invalid value is still acceptable. The valid flag is
            // consulted only when checkOnEdit is false.
            return this.checkOnEdit || this.valid;
        }
    }

    /**
     * Beállítja a sor aktuális értékét.
     *
     * @param value a beállítandó érték
     */
    public final void setValue(String value) {
        this.value = value != null ? value : "";
        // Set even when the new value equals the old one.
        this.userEdited = true;
        // Revalidates at once, so isValid matches this value right after the call.
        this.updateValidity();
    }

    /** Visszaállítja a sor aktuális értékét a kezdőértékre. */
    public final void resetValue() {
        // Restores the value given to setInitialValue, or "" if that was never called.
        this.value = this.initialValue;
        this.userEdited = false;
        this.updateValidity();
    }

    /**
     * Frissíti az aktuális érték érvényességét a hozzátartozó {@link Validator} példányok alapján.
     *
     * @return {@code true}, ha az érték érvényes
     */
    private boolean updateValidity() {
        // The cast holds because only addValidator and addValidators fill the list, and both take
        // Validator.
        for (Validator validator : (List<Validator>) this.validators) {
            // Stops at the first failure. With no validators the value is always valid.
            if (!validator.validate(this.value)) {
                this.valid = false;
                return false;
            }
        }

        this.valid = true;
        return true;
    }

    /**
     * @return az első nem-valid {@link Validator} üzenete, vagy {@code null}, ha minden rendben
     */
    private String findErrorMessage() {
        for (Validator validator : (List<Validator>) this.validators) {
            // Runs the validators again rather than reading valid, so the message reflects the
            // current value.
            if (!validator.validate(this.value)) {
                return validator.getMessage();
            }
        }

        return null;
    }

    /**
     * @return {@code true}, ha a sor kötelező és üres
     */
    public final boolean isRequiredAndBlank() {
        // value is never null here. This check ignores allowEmpty and uses only the required flag.
        return this.required && this.value.trim().isEmpty();
    }

    @Override
    public final boolean isFullWidth() {
        // Always false, so PropertyTable treats every row that is not full width as a PropertyRow.
        return false;
    }
}
