/*
 * Shows essay keypoints in a ListView through an EssayKeypointItemAdapter that is created on the
 * first non-empty update and reused afterwards. Clicking a keypoint opens the essay question list
 * for its category and logs the card title. Expanding or collapsing a node saves the tree state
 * under a fixed essay key plus the course id. The latest card is kept in a field so these
 * long-lived callbacks use it rather than the card from the first call.
 */
package unnamed;

import android.app.Activity;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.module.home.tiku.keypoint.EssayKeypoint;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.List;

class EssayKeypointPresenter implements KeypointPresenter {
    private final ListView listView;
    private EssayKeypointItemAdapter keypointAdapter;
    private Card currentCard;

    EssayKeypointPresenter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void updateKeypoints(List<Keypoint> keypoints, Card card) {
        // Null or empty input returns before the card is stored, so the callbacks keep the
        // previous card.
        if (ObjectUtils.isEmpty(keypoints)) {
            return;
        }
        // Stored before the adapter branch so that callbacks built during the first call already
        // have a card.
        currentCard = card;
        if (keypointAdapter == null) {
            // The callbacks below read the card from the latest update for click logging and
            // tree-state keys.
            keypointAdapter = new EssayKeypointItemAdapter(listView.getContext(),
                    new SubjectItemView.Callback() {
                        @Override
                        public boolean isEnabled() {
                            return true;
                        }

                        @Override
                        public void onKeypointClick(Keypoint keypoint, boolean b) {
                            // Only EssayKeypoint rows with a category are routed, and only when
                            // the list's context is an Activity; any other click does nothing.
                            if (keypoint instanceof EssayKeypoint) {
                                EssayCategory essayCategory = ((EssayKeypoint) keypoint).getEssayCategory();
                                if (essayCategory != null && listView.getContext() instanceof Activity) {
                                    RouteRequest request = new RouteRequest.RouterRequestBuilder()
                                            .uri("/essay/question/list")
                                            .extra("essayCategory", essayCategory)
                                            .build();
                                    Router.getInstance().openRequest(listView.getContext(), request);
                                    // Logged only after a route was opened, with the card title
                                    // under a fixed category key.
                                    EventLogger.log(10011500L, new Object[]{
                                            "目标考试类别",
                                            currentCard.genCardTitle()});
                                }
                            }
                        }

                        @Override
                        public void onPracticeClick(Keypoint keypoint, boolean b) {

                        }

                        @Override
                        public boolean isKeypointDisabled(Keypoint keypoint) {
                            return false;
                        }

                        @Override
                        public void onRefresh() {

                        }
                    });
            keypointAdapter.setOnToggleListener(new TreeAdapter.OnToggleListener() {
                @Override
                public void onExpand(int i) {
                    // Reads currentCard, so a toggle after a card change saves under the new
                    // course's key.
                    String key = KeypointManager.buildKey(getCacheKey(), currentCard.getCurrentCourse());
                    KeypointManager.getInstance().saveTreeState(key, keypointAdapter);
                }

                @Override
                public void onCollapse(int i) {
                    String key = KeypointManager.buildKey(getCacheKey(), currentCard.getCurrentCourse());
                    KeypointManager.getInstance().saveTreeState(key, keypointAdapter);
                }
            });
            // Set once; later updates refill this same adapter.
            listView.setAdapter(keypointAdapter);
        }
        // Built from the card argument, which equals currentCard here, so it matches the key the
        // toggle listener builds.
        String key = KeypointManager.buildKey(getCacheKey(), card.getCurrentCourse());
        keypointAdapter.setKeypoints(keypoints, key);

        keypointAdapter.notifyDataSetChanged();
    }

    private String getCacheKey() {
        // Fixed prefix combined with the course id by buildKey.
        return "home_keypoint_essay";
    }
}
