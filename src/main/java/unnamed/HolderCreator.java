package unnamed;

/**
 * Factory for page holders; the adapter casts each result to ItemHolder2.
 */
public interface HolderCreator<Holder> {
    Holder createHolder();
}
