package app.ui2;

import java.util.Comparator;

import base.StyleRun;

/**
 * Orders runs by ascending start offset, as appendRuns needs before writing.
 */
final class RunStartComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return(((StyleRun)object1).getStart() - ((StyleRun)object2).getStart());
	}

}
