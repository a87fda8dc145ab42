/*
 * An abstract host whose subclasses redraw currentView when refresh is called.
 */
package playback;

import components.ViewState;

/** Hosts a player's view; refresh redraws the current view. */
public abstract class PlayerHost {
    public ViewState currentView;

    public abstract void refresh();
}
