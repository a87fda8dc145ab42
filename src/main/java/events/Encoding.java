/*
 * Holds the name of one payload encoding as a fixed value.
 */
package events;

/** The name of a payload encoding, such as "proto". */
public class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
