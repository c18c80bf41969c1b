package unnamed;

/**
 * A page of the episodes of one of a lecture's episode sets, of one kind (1 upcoming, 2 live now,
 * 3 replays): GET /{kePrefix}/lectures/{id}/episode_sets/{setId}/episodes.
 */
public class EpisodeSetEpisodeListLoader extends EpisodeListLoader {

    public EpisodeSetEpisodeListLoader(String kePrefix, long lectureId, long episodeSetId, int type, int offset,
                                       int limit) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/episode_sets/%s/episodes?type=%s&offset=%s&limit=%s",
                kePrefix, lectureId, episodeSetId, type, offset, limit)));
    }
}
