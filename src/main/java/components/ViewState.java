package components;

/** A view as a player host knows it. */
public class ViewState {
}
