package unnamed;

/**
 * The handouts' downloads under the name the episode rows of today's classes give them; the work
 * is {@link MaterialManager}'s.
 */
public class MaterialDownloader {

    public static MaterialManager getInstance() {
        return MaterialManager.getInstance();
    }
}
