package unnamed;

import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Marks the words of the user's last search in a course (kept in CacheStore under
 * "search_text_{courseId}" by the search screen) wherever they occur in the given UBB views.
 */
public class SearchTextHelper {
    /** The UBB tags, which take no place in the text that marks count in. */
    private static final Pattern TAG =
            Pattern.compile("\\[/?(p|b|i|u|s|color|em|url|quote|br|num)(=[^\\]]*)?\\]|\\[img[^\\]]*\\].*?\\[/img\\]");
    private static final int MARK_COLOR = 0x66FFD54F;

    private int courseId;
    private String searchText;

    public SearchTextHelper(int courseId) {
        this.courseId = courseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
        searchText = null;
    }

    /** Reads the course's search text anew. */
    public void reset() {
        searchText = CacheStore.getDefault().get("search_text_" + courseId);
    }

    public void load() {
        reset();
    }

    public void prepare() {
        reset();
    }

    /** Marks every occurrence of the search text in the views; nothing without a search text. */
    public void highlight(List<UniUbbView> views) {
        if (views == null || StringUtils2.isBlank(searchText)) {
            return;
        }
        String word = searchText.trim();
        for (UniUbbView view : views) {
            String text = view.getUbb() == null ? "" : TAG.matcher(view.getUbb()).replaceAll("");
            List<UbbMark> marks = new ArrayList<>();
            for (int start = text.indexOf(word); start >= 0; start = text.indexOf(word, start + word.length())) {
                UbbMark mark = new UbbMark(start, start + word.length());
                mark.color = MARK_COLOR;
                marks.add(mark);
            }
            view.setMarkList(marks);
        }
    }

    public void setViews(List<UniUbbView> views, int textSize) {
        highlight(views);
    }

    public void render(List<UniUbbView> views, int textSize) {
        highlight(views);
    }
}
