/*
 * Maps the contract-template form types to the root node names that formTypeOf matches, ignoring
 * case, in the contract-template namespace. The titles are distinct within this map, so at most
 * one key matches a given root name. The KFT title also appears in KftTitleMap for a different
 * type, and the namespace decides which map is searched.
 */
package app.form.catalog;

import app.search.CompanyFormType;

import java.util.HashMap;

/**
 * Szerződés minta típusok megnevezései.
 */
final class SzmTitleMap extends HashMap {
    
    SzmTitleMap() {
        put( CompanyFormType.SZM_BT_TSZ, "LétesítőOkirat::BtTársaságiSzerződés" );
        put( CompanyFormType.SZM_KFT_TSZ, "LétesítőOkirat::KftTársaságiSzerződés" );
        put( CompanyFormType.SZM_ESZ_KFT_AO, "LétesítőOkirat::ESzKftAlapítóOkirat" );
        put( CompanyFormType.SZM_ZRT_ASZ, "LétesítőOkirat::ZrtAlapszabály" );
        put( CompanyFormType.SZM_ESZ_ZRT_ASZ, "LétesítőOkirat::EszZrtAlapszabály" );
        put( CompanyFormType.SZM_KKT_TSZ, "LétesítőOkirat::KKTTársaságiSzerződés" );
        put( CompanyFormType.SZM_EC_AO, "LétesítőOkirat::EgyéniCégAlapítóOkirat" );
        put( CompanyFormType.SZM_VHI_AO, "LétesítőOkirat::VégrehajtóiIrodaAlapítóOkirat" );
        put( CompanyFormType.SZM_ESZ_VHI_AO, "LétesítőOkirat::EszVégrehajtóiIrodaAlapítóOkirat" );
    }
    
}
