package unnamed;

/**
 * A page of an episode list that a list screen loads by its kind, offset and size; the loading is
 * {@link EpisodeTask}'s.
 */
public class EpisodeListLoader extends EpisodeListApi {

    public EpisodeListLoader(String url) {
        super(url);
    }
}
