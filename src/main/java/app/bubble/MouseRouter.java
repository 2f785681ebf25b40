/*
 * Routes mouse events received over the popup to components of the frame beneath it. Moves track
 * which scroll bar, if any, is under the pointer and send synthetic exit and enter events when
 * that changes. Presses, releases, drags and moves then go to that scroll bar. A click also goes
 * to it; with no bar under the pointer, a click more than 5 px outside the owner's content box
 * hides the popup and replays a move at the root. The owner's root must be a JFrame, since every
 * lookup casts it.
 */
package app.bubble;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

final class MouseRouter
    extends MouseAdapter
{
    private BubblePopup owner;

    private Component lastHovered = null;

    MouseRouter(BubblePopup owner)
    {
        this.owner = owner;
    }

    @Override
    public final void mouseMoved(final MouseEvent event)
    {
        final BubblePopup popup = owner;
        // The pointer is converted into content-pane coordinates, and the deepest component at
        // that point is looked up.
        final Container container = ((JFrame)SwingUtilities.getRoot(popup)).getContentPane();
        Component component = SwingUtilities.getDeepestComponentAt(container, SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), container).x, SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), container).y);

        // Only a scroll bar, or a component whose parent is a scroll bar, is kept; anything else
        // counts as no target.
        if(component instanceof JScrollBar || component.getParent() instanceof JScrollBar)
        {
        }
        else
        {
            component = null;
        }

        // Exit and enter events are made only when the target changes. The previous component gets
        // its exit before the new one gets its enter, with no modifiers and a click count of zero.
        if(component != lastHovered)
        {
            if(lastHovered != null) // Kilépő
            {
                MouseEvent exitEvent = SwingUtilities.convertMouseEvent(event.getComponent(), event, lastHovered);
                lastHovered.dispatchEvent(new MouseEvent(lastHovered, MouseEvent.MOUSE_EXITED, exitEvent.getWhen(), 0, exitEvent.getX(), exitEvent.getY(), 0, false));
            }
            if(component != null) // Belépő
            {
                MouseEvent enterEvent = SwingUtilities.convertMouseEvent(event.getComponent(), event, component);
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_ENTERED, enterEvent.getWhen(), 0, enterEvent.getX(), enterEvent.getY(), 0, false));
            }

            lastHovered = component;
        }

        // This runs after lastHovered is updated, so the move reaches the new target.
        forwardToTarget(event); // Csak az eseményt továbbítja valójában..
    }

    @Override
    public final void mouseClicked(final MouseEvent event)
    {
        // A click over a tracked scroll bar is forwarded and never closes the popup.
        if(lastHovered != null)
        {
            forwardToTarget(event);
            return;
        }

        // buborékon kívül kattintás ellenőrzés...
        final int x = event.getX();
        final int y = event.getY();

        // There is a 5 px tolerance around the content box. For example, with originX 100 and
        // contentWidth 200, any x from 95 to 305 keeps the popup open.
        if(x < owner.originX - 5 || x > (owner.originX + owner.contentWidth + 5) || y < (owner.originY - 5) || y > (owner.originY + owner.contentHeight + 5))
        {
            Component root = SwingUtilities.getRoot(owner);
            MouseEvent e = SwingUtilities.convertMouseEvent(event.getComponent(), event, root);

            // The root coordinates are worked out before hiding, and the synthetic move is sent
            // afterwards, so the window receives it with the popup gone.
            owner.hide();

            root.dispatchEvent(new MouseEvent(root, MouseEvent.MOUSE_MOVED, e.getWhen(), 0, e.getX(), e.getY(), 0, false));
            return;
        }
    }

    @Override
    public final void mousePressed(final MouseEvent event)
    {
        forwardToTarget(event);
    }

    @Override
    public final void mouseReleased(final MouseEvent event)
    {
        forwardToTarget(event);
    }

    @Override
    public final void mouseDragged(final MouseEvent event)
    {
        forwardToTarget(event);
    }

    /**
     * Az egér alatti görgetősávot adja vissza, ha van ilyen.
     */
    private Component findScrollBarAt(final MouseEvent event)
    {
        // This is the same lookup as in mouseMoved; it returns the scroll bar or its child under
        // the pointer, or null.
        final Container contentPane = ((JFrame)SwingUtilities.getRoot(owner)).getContentPane();
        final Point location = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), contentPane);
        final Component component = SwingUtilities.getDeepestComponentAt(contentPane, location.x, location.y);

        if(!(component instanceof JScrollBar) && !(component.getParent() instanceof JScrollBar))
        {
            return null;
        }
        return component;
    }

    private void forwardToTarget(final MouseEvent event)
    {
        // With no scroll bar under the pointer the event is dropped; otherwise it is converted to
        // that bar's coordinates and dispatched to it directly.
        if(lastHovered != null)
        {
            MouseEvent routedEvent = SwingUtilities.convertMouseEvent(event.getComponent(), event, lastHovered);
            lastHovered.dispatchEvent(routedEvent);
        }
    }

    @Override
    public final void mouseWheelMoved(final MouseWheelEvent event)
    {
        final Container contentPane = ((JFrame)SwingUtilities.getRoot(owner)).getContentPane();
        final Point location = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), contentPane);

        // Walks up from the deepest component until one has a wheel listener. For example, a label
        // with none, inside a panel that has one, passes the event to the panel.
        Component target = SwingUtilities.getDeepestComponentAt(contentPane, location.x, location.y);

        // az első görgő-figyelővel rendelkező szülő kapja az eseményt
        while(target != null)
        {
            if(target.getMouseWheelListeners() != null && target.getMouseWheelListeners().length > 0) break;
            target = target.getParent();
        }

        // If no ancestor has a wheel listener, the wheel event is dropped.
        if(target == null)
        {
            return;
        }

        // convertMouseEvent builds a MouseWheelEvent when the source is one, so the scroll amount
        // and rotation survive the conversion.
        MouseEvent routedEvent = SwingUtilities.convertMouseEvent(event.getComponent(), event, target);
        target.dispatchEvent(routedEvent);
    }
}
