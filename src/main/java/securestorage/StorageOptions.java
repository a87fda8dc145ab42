/*
 * A mutable options holder with one flag, false by default.
 */
package securestorage;

/** Storage options handed to the key cipher factories: whether keys need user authentication. */
public class StorageOptions {
    public boolean authenticationRequired;
}
