/*
 * Tree adapter for essay keypoint rows that reuses the parent's row view. For SubjectItemView rows
 * it hides the progress, continue and no-question widgets and shows the practice sign container.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.home.SubjectItemView;

class EssayKeypointItemAdapter extends KeypointTreeAdapter {
    EssayKeypointItemAdapter(Context context, SubjectItemView.Callback itemCallback) {
        super(context, itemCallback);
    }
    @Override
    protected View getItemView(View convertView, Integer itemData, int position,
                             boolean isWin, boolean isShowTreeIndicator) {
        View itemView = super.getItemView(convertView, itemData,
                position, isWin, isShowTreeIndicator);

        // Other row view types are returned as the parent built them.
        if (itemView instanceof SubjectItemView) {
            setViewVisibility(itemView, R.id.capacity_progress, View.GONE);
            setViewVisibility(itemView, R.id.continue_practise, View.GONE);
            setViewVisibility(itemView, R.id.practice_sign_container, View.VISIBLE);
            setViewVisibility(itemView, R.id.no_question_label, View.GONE);
        }

        return itemView;
    }

    /**
     * Missing ids are skipped, so layouts without one of these views still bind.
     */
    private void setViewVisibility(View itemView, @IdRes int viewId, int visibility) {
        View view = itemView.findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
