/*
 * Runs a company registry lookup off the event thread and feeds the outcome back into the owner
 * dialog. doInBackground calls searchCompany, which publishes a progress message and then queries
 * CompanyLookup. The message reaches process on the event thread. done also runs on the event
 * thread and reads the result with get. It then either shows an info message or builds a company
 * Partner from the first record and passes it to showSelectedPartner.
 */
package app.form.values;

import company.lookup.CompanyLookup;
import company.lookup.CompanyRecord;
import company.lookup.LookupResult;
import company.lookup.RegistryNumbers;

import java.util.List;

import javax.swing.SwingWorker;

final class CompanySearchWorker extends SwingWorker {

    private AddPartnerDialog owner;
    private String query;

    CompanySearchWorker(AddPartnerDialog owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    private final LookupResult searchCompany() {
        String work = "Keresés...";
        publish(work);
        return CompanyLookup.lookupCompany(query);
    }

    protected final void process(List args) {
        // Several published chunks can arrive in one call; only the latest message is shown.
        String result = (String) args.get(args.size() - 1);
        owner.showResultInfo(result);
    }

    protected final void done() {
        try {
            // get rethrows any failure raised during the lookup, so those also end in the catch
            // below with the error message.
            LookupResult result = (LookupResult) get();
            if (!result.isFound()) {
                owner.showResultInfo("Hiba történt a keresés közben.");
            } else {
                // A found result with no records gets a no-match message instead of the error
                // message.
                if (result.getRecords().isEmpty()) {
                    owner.showResultInfo("Nincs találat.");
                } else {
                    // The name is left null here and filled below through the "$" attribute, which
                    // sets the entry name.
                    Partner partner = new Partner(0,
                            "company", null, null);
                    // Only the first record is used, even when the lookup returned several.
                    CompanyRecord corg = (CompanyRecord)
                            result.getRecords().get(0);
                    partner.setAttribute("$",
                            corg.getFullName());
                    partner.setAttribute("fullname", corg.getFullName());
                    partner.setAttribute("companyRegistrationNumber",
                            RegistryNumbers.formatNumber(
                            corg.getRegistryNumber()));
                    partner.setAttribute("euid",
                            corg.getEuid());
                    // noeuid is set only when the record holds exactly "nincs"; otherwise the
                    // attribute stays absent rather than false.
                    if ("nincs".equals(corg.getNoeuid())) {
                        partner.setAttribute("noeuid",
                                Boolean.toString(true));
                    }
                    partner.setAttribute("addressPostalCode", corg.getPostalCode());
                    partner.setAttribute("addressCity", corg.getCity());
                    partner.setAttribute("addressPlace", corg.getAddressName());
                    partner.setAttribute("addressType", corg.getAddressType());
                    partner.setAttribute("addressHouseNumber", corg.getHouseNumber());
                    partner.setAttribute("addressBuilding", corg.getBuildingNumber());
                    partner.setAttribute("addressStairwell", corg.getStairwell());
                    partner.setAttribute("addressFloor", corg.getFloor());
                    partner.setAttribute("addressDoor", corg.getDoor());
                    partner.setAttribute("vatNumber", corg.getVatNumber());
                    owner.showSelectedPartner(partner);
                }
            }
        } catch (Exception e) {
            owner.showResultInfo("Hiba történt a keresés közben.");
        }
    }

    protected final Object doInBackground() {
        return searchCompany();
    }
}
