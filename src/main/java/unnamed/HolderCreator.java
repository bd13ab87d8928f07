package unnamed;

/**
 * Factory for page holders; the adapter casts each result to BannerPageHolder.
 */
public interface HolderCreator<Holder> {
    Holder createHolder();
}
