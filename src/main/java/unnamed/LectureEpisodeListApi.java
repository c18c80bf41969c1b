package unnamed;

/**
 * A page of all of a lecture's episodes of one kind: GET /{kePrefix}/lectures/{id}/episodes.
 */
public class LectureEpisodeListApi extends EpisodeListApi {

    public LectureEpisodeListApi(String kePrefix, long lectureId, int type, int offset, int limit) {
        super(lectureEpisodesUrl(kePrefix, lectureId, type, offset, limit));
    }
}
