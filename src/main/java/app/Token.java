/*
 * Tree node created with only an int type code.
 */
package app;

import app.util.Tree;

public final class Token extends Tree {

    public Token(int type) {
        super(type);
    }

}
