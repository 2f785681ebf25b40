/*
 * Orders StyleRun objects by ascending start offset; appendRuns uses it to sort runs. Example:
 * starts 5 and 2 give 3, so the run at 2 comes first.
 */
package app.ui2;

import java.util.Comparator;

import base.StyleRun;

final class RunStartComparator implements Comparator {

	@Override
	public int compare(Object first, Object second) {
		return(((StyleRun)first).getStart() - ((StyleRun)second).getStart());
	}

}
