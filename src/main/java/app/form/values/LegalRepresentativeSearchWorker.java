/*
 * Looks up a legal representative by the query off the event thread and reports back to the owner
 * dialog. searchPartner publishes a progress message, then calls the session's document store
 * search with a server setting and the query. done runs on the event thread. A null result becomes
 * an error message, and a result without a full name becomes a status message. Otherwise done
 * builds a legalRepresentative Partner and hands it to showSelectedPartner.
 */
package app.form.values;

import app.license.AppState;
import search.RepresentativeRecord;
import app.util.StringUtils;

import enter.AppStart;

import java.util.List;

import javax.swing.SwingWorker;

final class LegalRepresentativeSearchWorker extends SwingWorker {

    private AddPartnerDialog owner;
    private String query;

    LegalRepresentativeSearchWorker(AddPartnerDialog owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    private final RepresentativeRecord searchPartner() {
        String work = "Keresés...";
        publish(work);

        String serviceUrl = AppState.getServerSettings().getApiKey();
        RepresentativeRecord result = AppStart.getSession().getDocumentStore().
                search(serviceUrl, query);
        return result;
    }

    protected final void process(List args) {
        // Several published chunks can arrive in one call; only the latest message is shown.
        String result = (String) args.get(args.size() - 1);
        owner.showResultInfo(result);
    }

    protected final void done() {
        try {
            // get rethrows failures from the search, so they reach the catch below and show the
            // error message.
            RepresentativeRecord result = (RepresentativeRecord) get();
            if (result == null) {
                owner.showResultInfo("Hiba történt a keresés közben.");
            } else {
                // A record with an empty full name yields no partner; the message about active
                // status is shown instead.
                if (StringUtils.isEmpty(result.getFullName())) {
                    owner.showResultInfo("Csak AKTÍV státuszú KASZ kereshető!");
                } else {
                    // employerName, addressCountry and addressDistrict are not filled from the
                    // record.
                    Partner partner = new Partner(0,
                            "legalRepresentative", null, null);
                    partner.setAttribute("$",
                            result.getFullName());
                    partner.setAttribute("fullname", result.getFullName());
                    partner.setAttribute("barName", result.getBarName());
                    partner.setAttribute("kasz", result.getKasz());
                    partner.setAttribute("email", result.getEmail());
                    partner.setAttribute("phoneNumber", result.getPhoneNumber());
                    partner.setAttribute("addressPostalCode",
                            result.getPostalCode());
                    partner.setAttribute("addressCity", result.getCity());
                    partner.setAttribute("addressPlace", result.getPlace());
                    partner.setAttribute("addressType", result.getAddressType());
                    partner.setAttribute("addressHouseNumber",
                            result.getHouseNumber());
                    partner.setAttribute("addressBuilding",
                            result.getBuilding());
                    partner.setAttribute("addressStairwell",
                            result.getStairwell());
                    partner.setAttribute("addressFloor", result.getFloor());
                    partner.setAttribute("addressDoor", result.getDoor());
                    owner.showSelectedPartner(partner);
                }
            }
        } catch (Exception e) {
            owner.showResultInfo("Hiba történt a keresés közben.");
        }
    }

    /**
     * Runs on a worker thread; the returned record reaches done through get.
     */
    protected final Object doInBackground() {
        return searchPartner();
    }
}
