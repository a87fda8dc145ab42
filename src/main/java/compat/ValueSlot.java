package compat;

/** A place a value is handed to. */
public class ValueSlot {
    public volatile Object value;
}
