package unnamed;

/**
 * A page of an episode list under the name the list screens give their loaders; the loading is
 * {@link EpisodeTask}'s.
 */
public class EpisodeListApi extends EpisodeTask {

    public EpisodeListApi(String url) {
        super(url);
    }
}
