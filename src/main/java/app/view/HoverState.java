/*
 * Three item states, NORMAL, OVER and INACTIVE, with no added behavior.
 */
package app.view;

public enum HoverState {
    NORMAL, OVER, INACTIVE
}
