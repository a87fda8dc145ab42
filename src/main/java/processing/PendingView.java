package processing;

import components.ViewState;

/** A view waiting for its host to refresh it. */
public class PendingView extends ViewState {
}
