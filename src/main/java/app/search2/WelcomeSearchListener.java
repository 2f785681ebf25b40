/*
 * Turns the welcome frame's search field into a SearchQuery and passes it to the desktop. Blank
 * input does nothing. Otherwise the text is saved to history, the popup is closed and the text is
 * parsed into included and excluded parts. Each non-empty part becomes an expression or a
 * negation, placed according to the selected scope.
 */
package app.search2;

import app.search.ParsedQuery;
import app.search.SearchExpression;
import app.search.SearchMode;
import app.search.SearchQuery;
import app.search.SearchQueryBase;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class WelcomeSearchListener
		implements ActionListener {

	private WelcomeFrame owner;

	WelcomeSearchListener(WelcomeFrame frame) {
		owner = frame;
	}

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (!owner.searchField.isBlank()) {

            owner.searchField.saveToHistory();
            owner.searchField.closePopup();

            SearchQuery query = new SearchQuery();

            try {
                String searchType = owner.searchField.getSearchType();
                // Case-insensitive scope example: "all" gives titleOnly true and checkHeaders
                // true, so the plain setters are used; "title" gives false and true, so the title
                // setters are used and the query is set active; any other scope gives false and
                // false.
                boolean titleOnly =
                        SearchScope.ALL.toString().equalsIgnoreCase(searchType);
                boolean checkHeaders =
                        titleOnly ||
                        SearchScope.TITLE.toString().equalsIgnoreCase(searchType);

                ParsedQuery parsed =
                        SearchQueryBase.parseQuery(owner.searchField.getText());

                if (!app.util.AppUtils.isNullOrEmpty(parsed.getIncludedText())) {
                    SearchExpression main =
                                    new SearchExpression(
                                            parsed,SearchMode.AUTOMATA,false,false,titleOnly,checkHeaders);

                    if (!titleOnly && checkHeaders) {
                        query.setTitleExpression(main);
                    } else {
                        query.setExpression(main);
                    }
                }

                if (!app.util.AppUtils.isNullOrEmpty(parsed.getExcludedText())) {
                    // Built like the included expression, except that the third constructor
                    // argument is true.
                    SearchExpression note =
                                    new SearchExpression(
                                            parsed,SearchMode.AUTOMATA,true,false,titleOnly,checkHeaders);

                    if (!titleOnly && checkHeaders) {
                        query.setTitleNegation(note);
                    } else {
                        query.setNegation(note);
                    }
                }

                if (SearchScope.TITLE.toString().equalsIgnoreCase(searchType)) {
                    query.setActive(true);
                }

            } catch (ParseException e) {
                // After a ParseException the trace is printed and the query is still sent with
                // whatever parts were set before the failure.
                e.printStackTrace();
            }

            // Compares the picked suggestion title with the raw search text through equals.
            if (owner.currentTitle != null) {
                query.setExactMatch(owner.currentTitle.equals(owner.searchField.getText()));
            }

            AppStart.getSession().getDesktop().search(query);
        }
    }
}
