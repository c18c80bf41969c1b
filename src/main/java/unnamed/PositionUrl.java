package unnamed;

/**
 * URLs of the positions of offline classes.
 */
public class PositionUrl {

    /** The positions the user last enrolled for, of a type (e.g. a class) and its id. */
    public static String lastEnrollPositionUrl(int type, long id) {
        return ApiHostConfig.getUrl(String.format("/positions/last_enroll?type=%s&id=%s", type, id));
    }
}
