package unnamed;

import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.ui.UniUbbView;

/**
 * Shows a question's content (UBB) in a question or essay page's content view.
 */
public class QuestionContentBinder {

    /**
     * Renders the question under its id, so highlights stay with their question. The two numbers
     * and flags are the page's (index and total, scroll enabled, divider shown) and do not change
     * the content.
     */
    public static void bind(UniUbbView view, int index, int total, Question question, boolean scrollEnabled,
                            boolean showDivider) {
        view.render(question.getId(), question.getContent());
    }
}
