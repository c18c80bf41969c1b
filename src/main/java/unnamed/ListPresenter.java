package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.question.list.QuestionItem;
import com.vallenix.android.uni.feature.question.list.QuestionViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * The rows of a keypoint's question list: a tap on one goes to the handler, and each row keeps
 * whether its title is shown in full.
 */
public class ListPresenter extends PagingAdapter<QuestionItem, QuestionViewHolder> implements QuestionViewHolder.ItemListener {
    private final ItemHandler<QuestionItem, QuestionItem> handler;
    /** The questions whose titles are shown in full. */
    private final Set<Long> expanded = new HashSet<>();

    public ListPresenter(AdapterBuilder builder, ItemHandler<QuestionItem, QuestionItem> handler) {
        super(builder);
        this.handler = handler;
    }

    @Override
    protected QuestionViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_list_item, parent, false), this);
    }

    @Override
    protected void bindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        QuestionItem item = getItem(position);
        holder.bind(item, expanded.contains(item.getQuestionId()));
    }

    @Override
    public void onItemClick(QuestionItem item) {
        handler.handleItem(item);
    }

    @Override
    public void onExpandChanged(QuestionItem item, boolean isExpanded) {
        if (isExpanded) {
            expanded.add(item.getQuestionId());
        } else {
            expanded.remove(item.getQuestionId());
        }
    }

    /** Shows the exercise the user made of a question (and whether it is handed in) on its row. */
    public void updateExercise(long questionId, long exerciseId, boolean submitted) {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItem(i).getQuestionId() == questionId) {
                getItem(i).setExercise(exerciseId, submitted);
                notifyItemChanged(i);
            }
        }
    }
}
