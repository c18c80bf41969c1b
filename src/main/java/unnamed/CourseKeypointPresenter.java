/*
 * Picks, on every update, how the course keypoint tree is shown and forwards the list to that
 * choice. Cards whose current course prefix is one of the two listed values get the nested JiaKao
 * presenter. All other cards get the default presenter, built with the card's course set prefix.
 * The JiaKao presenter puts a KeypointCountItemAdapter on the ListView and opens a per-keypoint
 * item page on click. It also saves the tree's expand state whenever a node is toggled, keyed by a
 * fixed string plus the current course id.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.module.home.tiku.Card;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.ui.home.SubjectItemView;

import java.util.List;
import java.util.Locale;

class CourseKeypointPresenter implements KeypointPresenter {
    private final ListView listView;
    private KeypointPresenter delegate;

    public CourseKeypointPresenter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void updateKeypoints(List<Keypoint> keypoints, Card card) {
        // The choice reads the current course prefix, while the default presenter is handed the
        // course set prefix, which comes from a different getter on the card.
        if (TextUtils.equals(card.getCurrentCoursePrefix(), "jxxc2") ||
                TextUtils.equals(card.getCurrentCoursePrefix(), "jxxc3")) {
            // A fresh delegate is made on each call, so no delegate or adapter carries over from
            // one update to the next through this field; in the JiaKao branch a new adapter is set
            // on the list every time.
            delegate = new JiaKaoKeypointPresenter(listView);
        } else {
            delegate = new DefaultKeypointPresenter(listView, card.getCourseSetPrefix());
        }
        delegate.updateKeypoints(keypoints, card);
    }

    static final class JiaKaoKeypointPresenter implements KeypointPresenter {
        private final ListView listView;
        private KeypointTreeAdapter adapter;

        JiaKaoKeypointPresenter(ListView listView) {
            this.listView = listView;
        }

        @Override
        public void updateKeypoints(List<Keypoint> keypoints, Card card) {
            // A null or empty list returns at once, leaving the list view and any existing adapter
            // untouched.
            if (ObjectUtils.isEmpty(keypoints)) {
                return;
            }
            // The adapter and its listeners are built once per presenter instance, and the
            // anonymous callbacks keep the card passed to this first call.
            if (adapter == null) {
                adapter = new KeypointCountItemAdapter(listView.getContext(),
                        new SubjectItemView.Callback() {
                            @Override
                            public boolean isEnabled() {
                                return true;
                            }

                            @Override
                            public void onKeypointClick(Keypoint keypoint, boolean b) {
                                String pathTemplate = "/jiakao/%d/keypoints/%d/items";
                                // Locale.CHINA fixes how %d is formatted whatever the device
                                // locale; for course 1 and keypoint 42 the path is
                                // /jiakao/1/keypoints/42/items.
                                String path = String.format(Locale.CHINA,
                                        pathTemplate, card.getCurrentCourse(), keypoint.getId());
                                RouteRequest request = new RouteRequest.RouterRequestBuilder()
                                        .uri(path)
                                        .extra("keypoint", keypoint)
                                        .build();
                                Router.getInstance().openRequest(listView.getContext(), request);

                                // Logged after the route is opened, with the keypoint's name as
                                // the value of the "keypoint" field.
                                LogAgent.log(50110002L, new Object[]{
                                        "keypoint", keypoint.getName()});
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

                // Expand and collapse both save the whole adapter's tree state under the same key
                // that updateKeypoints passes to setKeypoints, so saved state and loaded list
                // share one key per course.
                adapter.setOnToggleListener(new TreeAdapter.OnToggleListener() {
                    @Override
                    public void onExpand(int i) {
                        String cacheKey = KeypointManager.buildKey(getCacheKey(), card.getCurrentCourse());
                        KeypointManager.getInstance().saveTreeState(cacheKey, adapter);
                    }

                    @Override
                    public void onCollapse(int i) {
                        String cacheKey = KeypointManager.buildKey(getCacheKey(), card.getCurrentCourse());
                        KeypointManager.getInstance().saveTreeState(cacheKey, adapter);
                    }
                });
                // Set only when the adapter is first made; later calls on the same presenter reuse
                // it and only swap the data.
                listView.setAdapter(adapter);
            }

            String cacheKey = KeypointManager.buildKey(getCacheKey(), card.getCurrentCourse());
            adapter.setKeypoints(keypoints, cacheKey);

            // Tells the ListView to rebind its rows after the data swap.
            adapter.notifyDataSetChanged();
        }

        /**
         * Fixed prefix that buildKey is given together with the course id, so each course has its
         * own tree-state key.
         */
        private String getCacheKey() {
            return "home_keypoint_jiaxiao";
        }
    }

    /**
     * Row adapter that trims the practice-related widgets of each row and shows the keypoint's
     * count instead.
     */
    static class KeypointCountItemAdapter extends KeypointTreeAdapter {
        public KeypointCountItemAdapter(Context context,
                                        SubjectItemView.Callback callback) {
            super(context, callback);
        }

        @Override
        protected View getItemView(View convertView, Integer itemData, int position,
                                 boolean isWin, boolean isShowTreeIndicator) {
            View itemView = super.getItemView(convertView, itemData,
                    position, isWin, isShowTreeIndicator);

            // Only SubjectItemView rows get their widgets toggled: progress, continue and
            // no-question views are hidden and the practice sign is shown. The count and indicator
            // steps below apply to any row type.
            if (itemView instanceof SubjectItemView) {
                setViewVisibility(itemView, R.id.capacity_progress, View.GONE);
                setViewVisibility(itemView, R.id.continue_practise, View.GONE);
                setViewVisibility(itemView, R.id.practice_sign_container, View.VISIBLE);
                setViewVisibility(itemView, R.id.no_question_label, View.GONE);
            }

            TextView textCount = itemView.findViewById(R.id.text_answer_count);
            Keypoint keypoint = getKeypoint(itemData);
            // When no keypoint matches itemData, or the layout has no count view, a recycled row
            // keeps whatever text it already had.
            if (keypoint != null && textCount != null) {
                textCount.setText(String.valueOf(keypoint.getCount()));
            }
            ImageView indicatorView = itemView.findViewById(R.id.tree_level_indicator);
            if (indicatorView != null) {
                // Every row gets the same "none" indicator drawable, whatever its depth or
                // expanded state.
                indicatorView.setImageResource(R.drawable.level_drawable_home_tree_indicator_none);
            }

            return itemView;
        }

        /**
         * Looks the id up inside the row and skips layouts that lack it.
         */
        private void setViewVisibility(View itemView, @IdRes int viewId, int visibility) {
            View view = itemView.findViewById(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
