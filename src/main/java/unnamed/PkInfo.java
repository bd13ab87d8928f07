package unnamed;

/**
 * The PK round the bow shoots at; BowLayout takes pulls only while one is set.
 */
public class PkInfo {
}
