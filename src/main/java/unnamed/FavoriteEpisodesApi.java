package unnamed;

/**
 * A page of the user's favourite episodes of a course, newest favourite first: of one kind (1
 * upcoming, 2 live now, 3 replays), or of every kind. GET /{kePrefix}/episodes/favorites.
 */
public class FavoriteEpisodesApi extends EpisodeListApi {

    public FavoriteEpisodesApi(String kePrefix, int type, int offset, int limit) {
        super(ApiUrls.build(String.format("/%s/episodes/favorites?type=%s&offset=%s&limit=%s", kePrefix, type,
                offset, limit)));
    }

    public FavoriteEpisodesApi(String kePrefix, int offset, int limit) {
        this(kePrefix, 0, offset, limit);
    }
}
