package unnamed;

import com.vallenix.android.uni.data.question.Question;

import java.util.List;

/**
 * The questions of a sheet by position, as its pages read them: a question not at hand yet is
 * asked for with {@link #loadQuestion}, and a "got.question" broadcast (extra questionId) tells
 * when it has arrived.
 */
public interface QuestionSheet {

    /** The position of a question in the sheet, -1 when it is not in it. */
    int getArrayIndex(int questionId);

    /** The question at a position, null while it is not loaded. */
    Question getQuestion(int arrayIndex);

    /** Loads the question at a position in the background. */
    void loadQuestion(int arrayIndex);

    /** Loads the questions not at hand and gives all of them in sheet order; runs in the background. */
    List<Question> loadAll() throws ApiException, NetworkException;
}
