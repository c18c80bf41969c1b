package unnamed;

/**
 * The address of the comments on a weekly report: one text for each of the report's pages after
 * the first (rank, answer count, correct rate, speed), computed by the server from the week and
 * the week before.
 */
public class CommentApi {

    public static String getCommentsUrl(String prefix, int week) {
        return ApiUrls.build("/" + prefix + "/member/weekly_reports/" + week + "/comments");
    }
}
