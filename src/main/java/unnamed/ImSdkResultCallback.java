package unnamed;

/**
 * Receives the result of a ValueProvider. No caller in the tree implements or reads it, so it
 * declares no members.
 */
public interface ImSdkResultCallback {
}
