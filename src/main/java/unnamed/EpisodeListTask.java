package unnamed;

/**
 * A page of a lecture's episodes of one kind that carry a tag: GET /{kePrefix}/lectures/{id}/episodes
 * with the tag's id and virtual tag id.
 */
public class EpisodeListTask extends EpisodeListApi {

    public EpisodeListTask(String kePrefix, long lectureId, int tagId, int virtualTagId, int type, int offset,
                           int limit) {
        super(lectureEpisodesUrl(kePrefix, lectureId, type, offset, limit)
                + "&tagId=" + tagId + "&virtualTagId=" + virtualTagId);
    }
}
