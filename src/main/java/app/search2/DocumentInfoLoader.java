/*
 * Copies a document's labels, time states, publish date, type name, issuers, legal fields and
 * journal names into the owning details frame's string fields, then asks that frame to rebuild its
 * page. The lookups are grouped in separate try blocks, so a failing group leaves its field
 * unchanged and the groups after it still run.
 */
package app.search2;

import enter.AppStart;

import app.DateCodes;

// Fills the fields of the document info frame, then reloads its page.
final class DocumentInfoLoader extends Thread {

	private DocumentDetailsFrame owner;

	DocumentInfoLoader(final DocumentDetailsFrame owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void run() {
        this.owner.heading = this.owner.document.getLabel(0);
        this.owner.subheading = this.owner.document.getLabel(1);
    	this.owner.timeStates = this.owner.document.joinTexts("<br>");
    	try {
			// For any code other than -31, DateCodes formats the date. For -31, the first four
			// characters of label 0 are used with a fixed suffix; a label shorter than four
			// characters throws, and dateOfPublish stays empty.
			if (this.owner.document.getDocument().getPublishYearCode() != -31) {
				this.owner.dateOfPublish =  DateCodes.formatDate((int) this.owner.document.getDocument().getPublishYearCode()) ;
			} else {
				this.owner.dateOfPublish = this.owner.document.getLabel(0).substring(0, 4) + "-s \u00e9vben";
			}
    	} catch (Exception ex){}
    	
    	byte legalTypeCode = this.owner.document.getDocument().getTypeCode();
    	try {
    		// Tries lookup variant 0, then variant 1. A null after both becomes an empty string,
    		// so the page never shows "null".
    		this.owner.legalType = (String)AppStart.getSession().getDocumentStore().findEntry(legalTypeCode, 0).getSecond();
    		if (this.owner.legalType == null) {
    			this.owner.legalType = (String)AppStart.getSession().getDocumentStore().findEntry(legalTypeCode, 1).getSecond();
    		}
    		if (this.owner.legalType == null) this.owner.legalType = "";
    	} catch (Exception ex){}
       
    	try {
		// For each tag code, issuer lookup variants 0, 1 and 2 are tried in order, and the first
		// non-null name is appended with a break; codes with no name add nothing.
		for (short pubCode : this.owner.document.getDocument().getTagCodes()) {
			String add = (String)AppStart.getSession().getDocumentStore().lookupIssuer(pubCode, 0, legalTypeCode).getSecond();
			if (add == null) {
				add = (String)AppStart.getSession().getDocumentStore().lookupIssuer(pubCode, 1, legalTypeCode).getSecond();
			}
			if (add == null) {
				add = (String)AppStart.getSession().getDocumentStore().lookupIssuer(pubCode, 2, legalTypeCode).getSecond();
			}
			if (add != null) {
					this.owner.publishers += add + "<br/>";
			}

		}
    	} catch (Exception ex){}
    	
    	
    	try {
		for (byte code : this.owner.document.getDocument().getByteFlags()) {
			String add = (String)AppStart.getSession().getDocumentStore().getEntryById(code, 0).getSecond();
			if (add != null) {
				this.owner.legalFields += add + "<br/>";
			}
		}
    	} catch (Exception ex){}
		
    	try {
    		// The category name comes first, and each group code of the document adds a break and
    		// its own name below it.
    		this.owner.officialJournals = AppStart.getSession().getDocumentStore().getNameByCode(this.owner.document.getDocument().getCategoryCode());
			short[] gazette_codes =  AppStart.getSession().getDocumentStore().getGroupCodes(this.owner.document.getDocument().getDocumentKey());
		if (gazette_codes != null) {
				for (short pubCode : gazette_codes) {
				this.owner.officialJournals += "<br/>";
				this.owner.officialJournals += AppStart.getSession().getDocumentStore().getNameByCode(pubCode);
			}
		}
    	} catch (Exception ex){}

       // Runs after all groups, whether or not any lookup failed, so the page shows whatever
       // fields were filled.
       this.owner.reloadPage(false);
    }
}
