/*
 * Holds the two built-in start page tiles, created in fixed order.
 */
package app.view;

import java.util.ArrayList;

final class DefaultItems extends ArrayList {
    DefaultItems(){
        add(new StartPageTile("C\u00e9ginform\u00e1ci\u00f3", "188")
        );
        add(new StartPageTile("", "1")
        );
    }
}
