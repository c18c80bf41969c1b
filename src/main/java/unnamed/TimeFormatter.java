package unnamed;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (milliseconds since 1970, local time zone) and durations for display, e.g.
 * "2019-01-07 18:30", "18:30-20:00", "1小时2分5秒", "02:03:04", and finds days of the week
 * (Monday is day 1).
 */
public class TimeFormatter {
    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "HH:mm";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String FULL_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SHORT_TIME = "MM-dd HH:mm";
    private static final String DAY_LABEL = "M月d日";

    protected TimeFormatter() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** "2019-01-07 18:30". */
    public static String formatDateTime(long millis) {
        return format(DATE_TIME, millis);
    }

    public static String format(long millis) {
        return formatDateTime(millis);
    }

    /** Seconds as a clock: "05:09", or "1:02:05" from an hour on. */
    public static String format(int seconds) {
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /** "2019-01-07". */
    public static String formatDate(long millis) {
        return format(DATE, millis);
    }

    /** "18:30". */
    public static String formatTime(long millis) {
        return format(TIME, millis);
    }

    /** "2019-01-07 18:30:05". */
    public static String formatFullTime(long millis) {
        return format(FULL_TIME, millis);
    }

    /** "01-07 18:30". */
    public static String formatShortTime(long millis) {
        return format(SHORT_TIME, millis);
    }

    /** "1月7日". */
    public static String formatDayLabel(long millis) {
        return format(DAY_LABEL, millis);
    }

    /** "2019-01-07 18:30-20:00" within one day, else both date-times joined by " 至 ". */
    public static String formatTimeRange(long start, long end) {
        if (formatDate(start).equals(formatDate(end))) {
            return formatDateTime(start) + "-" + formatTime(end);
        }
        return formatDateTime(start) + " 至 " + formatDateTime(end);
    }

    public static String formatEpisodeTime(long start, long end) {
        return formatTimeRange(start, end);
    }

    /** "2019-01-07 至 2019-01-13", or one date when both fall on the same day. */
    public static String formatDateRange(long start, long end) {
        String from = formatDate(start);
        String to = formatDate(end);
        return from.equals(to) ? from : from + " 至 " + to;
    }

    public static String formatPeriod(long start, long end) {
        return formatDateRange(start, end);
    }

    public static String formatLectureTime(long start, long end) {
        return formatDateRange(start, end);
    }

    /** Seconds as "1小时2分5秒", leaving out leading zero units: 125 gives "2分5秒". */
    public static String formatDuration(long seconds) {
        long s = Math.max(seconds, 0);
        StringBuilder builder = new StringBuilder();
        if (s >= 3600) {
            builder.append(s / 3600).append("小时");
        }
        if (s >= 60) {
            builder.append(s / 60 % 60).append("分");
        }
        return builder.append(s % 60).append("秒").toString();
    }

    public static String formatDurationMs(long millis) {
        return formatDuration(millis / 1000);
    }

    /** Milliseconds as a countdown clock "02:03:04". */
    public static String formatClockDuration(long millis) {
        long s = Math.abs(millis) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Milliseconds as whole days and hours, "2天3小时". */
    public static String formatDayDuration(long millis) {
        long hours = Math.abs(millis) / 3600000;
        return String.format(Locale.CHINA, "%d天%d小时", hours / 24, hours % 24);
    }

    /** The day of the week, Monday 1 to Sunday 7. */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** The calendar date of a time; the month counts from 0, as Calendar.MONTH does. */
    public static com.vallenix.android.uni.feature.interviewTraining.activity.WeeklyInterviewEnrollActivity.CalendarDate toCalendarDate(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return new com.vallenix.android.uni.feature.interviewTraining.activity.WeeklyInterviewEnrollActivity.CalendarDate(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Now, moved to the given day (Monday 1 to Sunday 7) of the current week. */
    public static Calendar getCalendar(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek - getDayOfWeek(calendar.getTimeInMillis()));
        return calendar;
    }
}
