package app.view;

import base.Link;

/**
 * A link mark at one character position of a row: 1 marks the link's first character, 2 its last
 * one, and 3 a link of a single character.
 */
final class Marker {
    private final Link link;
    private final int markType;

    Marker(Link link, int markType) {
        this.link = link;
        this.markType = markType;
    }

    Link getLink() {
        return link;
    }

    int getMarkType() {
        return markType;
    }
}
