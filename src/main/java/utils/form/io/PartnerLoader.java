/*
 * Collects partners from recently used saved forms into the session's partner list on a
 * low-priority thread. The project's custom name doubles as a load state: "true" clears the list
 * before loading, "1" means loading is done, and run sets "1" after scanning. For each existing
 * .kfn file, the nodes are parsed and PartnerMerger extracts the partners. Each partner is checked
 * first against the partners already taken from the same file, then against the whole list. The
 * list is saved only when something new was added.
 */
package utils.form.io;

import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import app.config.FavoriteItem;
import app.config.FeatureFlag;
import app.form.model.XmlDocument;
import app.form.values.Partner;
import app.form.values.PartnerList;
import app.form.values.PartnerMerger;
import app.util.AppUtils;
import app.view.ImageSet;

/**
 * Populates partner list from the forms saved by the user.
 */
public final class PartnerLoader extends Thread {

	public PartnerLoader() {
		super("SavedFormPartnerLoader");
		setPriority(Thread.MIN_PRIORITY);
	}

	public final void run() {
	    String partnerLoadState = AppStart.getSession().getSession().getProject().getCustomName();
        // The clear comes before the feature check, so it happens even when partner loading is
        // disabled; since "true" is not "1", loading then proceeds.
        if ("true".equals(partnerLoadState)) {
            AppStart.getSession().getSession().getPartnerList().clear();
        }
		if (!FeatureFlag.FORM_PARTNER.isEnabled()) return;
		if ("1".equals(partnerLoadState)) {
		    AppUtils.logInfo("Loading saved forms partner values has been skipped");
		    return;
		}
		AppUtils.logInfo("Loading saved forms partner values has been started.");
		final List favorites = AppStart.getSession().getSession().getRecent().getEntries();
		final XmlDocument document = new XmlDocument();
		FavoriteItem item;
		// One XmlDocument is shared by the reader and by every PartnerMerger across all files.
		final FormFileReader reader = new FormFileReader(document, null);
		File file;
		int totalPartnerCount = 0;
		final PartnerList partnerList = AppStart.getSession().getSession().getPartnerList();
		List items;
		Partner overwrittenParnter;
		Partner normalPartner;
		for (Iterator<FavoriteItem> iterator = favorites.iterator(); iterator.hasNext();) {
		    item = iterator.next();
		    file = new File(item.getDirectory() + item.getFileName());
		    if (file.getName().toLowerCase().endsWith(".kfn")) {
		        if (!file.exists()) {
		            AppUtils.logInfo("Skipped partner search in unexistent file: '" + item.getDirectory()
		                    + item.getFileName() + "'!");
		            continue;
		        }
		        FileInputStream fileIn = null;
		        DataInputStream in = null;
		        try {
		            fileIn = new FileInputStream(file);
			        in = new DataInputStream(new BufferedInputStream(new InflaterInputStream(fileIn)));
			        final Vector nodes = reader.readElements(in, false, (byte) 0, null, null);
			        final PartnerMerger merger = new PartnerMerger(document, nodes);
			        // Holds only the partners added from this file, so a repeat inside one form
			        // updates the earlier entry instead of being added twice.
			        items = new ArrayList();
			        for (Iterator<Partner> partnerIter = merger.getPartners().iterator(); partnerIter.hasNext();) {
    			        normalPartner = partnerIter.next();
    			        // A later match in the same file overwrites the attributes of the entry
    			        // already added for it, and it is not counted as new.
    			        if ((overwrittenParnter = PartnerList.findMatch(items, normalPartner)) != null) {
    			            AppUtils.logInfo("OVERWRITE " + normalPartner);
    			            overwrittenParnter.setAttributes(normalPartner.toMap());
    			            continue;
    			        }
                        // A partner already in the list, from before this run or from an earlier
                        // file, is left untouched.
                        if (PartnerList.findMatch(partnerList.getPartners(), normalPartner) != null) {
                            AppUtils.logInfo("SKIP " + normalPartner + " because it already exists.");
                            continue;
                        }
                        // The object returned by the list is kept, so later overwrites from this
                        // file change the stored entry.
                        items.add(partnerList.add(normalPartner.getEntryType(), normalPartner.toMap()));
                        totalPartnerCount++;
    			    }
		        } catch (Exception ie) {
		            AppUtils.logException(ie);
		        } finally {
		            ImageSet.close(in);
		            ImageSet.close(fileIn);
		        }
		    }
		}
		
		// Marks loading as done, so a later run returns at the "1" check.
		AppStart.getSession().getSession().getProject().setCustomName("1");
		AppStart.getSession().getSession().setProject(AppStart.getSession().getSession().getProject(), true);

		// Counts only new additions, so a run that merely overwrote entries does not save the
		// list.
		if (totalPartnerCount > 0) {
		    AppStart.getSession().getSession().savePartnerList();
		}
		
		AppUtils.logInfo("Loading saved forms partners has been finished adding " + totalPartnerCount + " partners.");
	}
	
	private static Pattern DATE_PATTERN;

	static {
		Pattern.compile("(\\d{4})(\\. ?|-|)(\\d{2})(\\. ?|-|)(\\d{2})\\.?");
	}

}
