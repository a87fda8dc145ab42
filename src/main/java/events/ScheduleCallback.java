/*
 * Declares the single callback that reports whether scheduling an event succeeded.
 */
package events;

/** Told once an event is scheduled: error is null on success. */
public interface ScheduleCallback {
    void onSchedule(Exception error);
}
