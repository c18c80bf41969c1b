/*
 * Shows a card's keypoints in a ListView through one KeypointTreeAdapter, which is made on the
 * first updateKeypoints and reused after that. Each update stores the card, hands the adapter the
 * keypoints with a state key built from the course prefix and the card's current course, and
 * redraws the list. Every expand or collapse saves the tree state under that same key through
 * KeypointManager. A tap on a row or on its practice sign starts an exercise on that keypoint's
 * id.
 */
package unnamed;

import android.app.Activity;
import android.widget.ListView;

import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.List;

/**
 * The keypoint tree of a card's current course. A tap on a keypoint, or on its practice sign,
 * starts practice on it; expanded rows are kept per course set and course.
 */
class DefaultKeypointPresenter implements KeypointPresenter {
    private final ListView listView;
    private final String coursePrefix;
    private KeypointTreeAdapter adapter;
    private Card card;

    DefaultKeypointPresenter(ListView listView, String coursePrefix) {
        this.listView = listView;
        this.coursePrefix = coursePrefix;
    }

    @Override
    public void updateKeypoints(List<Keypoint> keypoints, Card card) {
        // getStateKey and startPractice both read the card's current course, so the card is stored
        // before the key is built below.
        this.card = card;
        if (adapter == null) {
            adapter = new KeypointTreeAdapter(listView.getContext(), new SubjectItemView.Callback() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public void onKeypointClick(Keypoint keypoint, boolean b) {
                    startPractice(keypoint);
                }

                @Override
                public void onPracticeClick(Keypoint keypoint, boolean b) {
                    startPractice(keypoint);
                }

                @Override
                public boolean isKeypointDisabled(Keypoint keypoint) {
                    // A keypoint with a count of zero or less is reported to the row view as
                    // disabled.
                    return keypoint.getCount() <= 0;
                }

                @Override
                public void onRefresh() {
                    listView.requestLayout();
                }
            });
            adapter.setOnToggleListener(new TreeAdapter.OnToggleListener() {
                @Override
                public void onExpand(int i) {
                    // Expand and collapse both save the whole tree under the current key, whatever
                    // the row index.
                    saveTreeState();
                }

                @Override
                public void onCollapse(int i) {
                    saveTreeState();
                }
            });
            listView.setAdapter(adapter);
        }
        // The reused adapter gets the new list and key on every update, so moving to another
        // course switches to that course's saved state.
        adapter.setKeypoints(keypoints, getStateKey());
        adapter.notifyDataSetChanged();
    }

    private void saveTreeState() {
        KeypointManager.getInstance().saveTreeState(getStateKey(), adapter);
    }

    /** E.g. "home_keypoint_gwy_1" for course 1 of the "gwy" course set. */
    private String getStateKey() {
        return KeypointManager.buildKey("home_keypoint_" + coursePrefix, card.getCurrentCourse());
    }

    /** Practice on a keypoint of the card's current course (and on the keypoints under it). */
    private void startPractice(Keypoint keypoint) {
        // Navigator needs an Activity, so a tap does nothing when the list's context is not one.
        if (listView.getContext() instanceof Activity) {
            Navigator.startExercise((Activity) listView.getContext(), card.getCurrentCourse(),
                    CreateExerciseApi.CreateExerciseForm.genKeypointForm(keypoint.getId()));
        }
    }
}
