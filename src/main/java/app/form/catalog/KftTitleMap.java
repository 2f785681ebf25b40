/*
 * Maps the two founding-deed company form types to the root node names that formTypeOf matches,
 * ignoring case, in the founding-deed namespace.
 */
package app.form.catalog;

import app.search.CompanyFormType;

import java.util.HashMap;

/**
 * Létesítő okirat típusok megnevezései.
 */
final class KftTitleMap extends HashMap {

    KftTitleMap() {
        put( CompanyFormType.KFT_TSZ, "LétesítőOkirat::KftTársaságiSzerződés" );
        put( CompanyFormType.KFT_AO, "LétesítőOkirat::EgyszemélyesKftAlapítóOkirat" );
    }

}
