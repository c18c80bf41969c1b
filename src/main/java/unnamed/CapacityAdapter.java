package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;
import com.vallenix.android.uni.ui.adapter.ExerciseCapacityItemView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The report's keypoint tree: one {@link ExerciseCapacityItemView} per shown keypoint (how its
 * questions were answered), folded until a row is tapped. A keypoint whose questions were all
 * right has a filled dot.
 */
public class CapacityAdapter extends TreeAdapter<ExerciseKeypointReport> {

    public CapacityAdapter(Context context) {
        super(context);
    }

    /** Shows the tree of these top keypoints, all folded. */
    public void setItems(List<ExerciseKeypointReport> keypoints) {
        setTree(keypoints, null);
    }

    /** The keypoint of a row. */
    public ExerciseKeypointReport getNode(int position) {
        return getItem(position);
    }

    /** Expands a shown keypoint when folded, folds it when expanded. */
    public void toggleNode(ExerciseKeypointReport node) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == node) {
                toggle(i);
                return;
            }
        }
    }

    @Override
    protected List<ExerciseKeypointReport> getChildren(ExerciseKeypointReport node) {
        return node.getChildren() == null ? Collections.<ExerciseKeypointReport>emptyList() : Arrays.asList(node.getChildren());
    }

    @Override
    protected View getItemView(View convertView, ExerciseKeypointReport itemData, int position,
                               boolean isWin, boolean isShowTreeIndicator) {
        ExerciseCapacityItemView view = convertView instanceof ExerciseCapacityItemView
                ? (ExerciseCapacityItemView) convertView : new ExerciseCapacityItemView(context);
        boolean allRight = itemData.getQuestionCount() > 0 && itemData.getCorrectCount() == itemData.getQuestionCount();
        view.bindReport(itemData, getLevel(position), allRight, isWin, isShowTreeIndicator);
        return view;
    }
}
