/*
 * Reuses the one open dialog by bringing it to the front, or creates it when none exists, then
 * resets it to the given partner.
 */
package app.form.values;

final class OpenEditorTask implements Runnable {
    private Partner party;
    OpenEditorTask(Partner party) {
        this.party = party;
    }
    @Override
    public final void run() {
        if (ClientDataDialog.instance != null) {
            ClientDataDialog.instance.toFront();
        }
        else {
            ClientDataDialog.instance = new ClientDataDialog();
        }
        ClientDataDialog.instance.resetToPartner(party);    
    }
}
