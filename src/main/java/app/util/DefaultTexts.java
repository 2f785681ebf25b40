/*
 * A map of fallback texts keyed by identifier, filled in the constructor. It holds a search page
 * address and title, form help text, tooltip HTML and a product list. A key stored with a null
 * value still exists, so containsKey reports true while get returns null.
 */
package app.util;

import java.util.HashMap;

final class DefaultTexts extends HashMap {
  DefaultTexts() {
    put("form-euid-searcher-url", "https://e-justice.europa.eu/topics/registers-business-insolvency-land/business-registers-search-company-eu_hu");
    put("form-euid-searcher-title", "Cégnyilvántartások - keresés az uniós cégek között");
    put("form-companydata-form-help", "A nyomtatványban egy mályva négyzet mutatja, hogy - ha lehetséges, akkor - a fenti nyilakra kattintva hová illeszthet be adatot az adott nyomtatványoldalon.");
    // The key is present with a null value, which HashMap permits.
    put("form-partner-button", null);
    put("bdt-tooltip-html", "A PJD/BDT/KGD váltóval a Wolters Kluwer Kft. (korábban CompLex Kiadó Kft.) által a Polgári Jog c. folyóiratban,<br/>a Bírósági Döntések Tárában, valamint a Közigazgatási-Gazdasági Döntések Tárában szerkesztett formában közölt<br/>határozatok alapjául szolgáló anonim bírósági határozatokat és/vagy az ezeknek megfelelő, az ORAC Kft. által<br/>szerkesztett határozatokat lehet megtalálni. A megfelelési arány PJD-k esetében: 97%, BDT-k estében: 37%, KGD-k estében: 50%.");
    // The value is one comma-separated string, not a parsed list.
    put("hidden-products", "553,554,555");
  }
}
