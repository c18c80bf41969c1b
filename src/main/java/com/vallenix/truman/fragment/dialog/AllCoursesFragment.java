/*
 * Shows lecture courses as a four-column grid of labels, highlights the selected one, and lets the
 * user reorder labels by dragging. newInstance packs the arguments and onCreate unpacks them. The
 * inner adapter is given the same list object, so reordering in the adapter changes the fragment's
 * list too. Tapping a label, the close button or the root container reports three things to the
 * registered listener: the adapter's current list, the selected course, and whether any move
 * happened. Nothing is reported while no listener is set.
 */
package com.vallenix.truman.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.truman.data.LectureCourse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.CourseSelectionHost;
import unnamed.DialogStyler;
import unnamed.ItemMoveAdapter;
import unnamed.ItemTouchCallback;
import unnamed.ToastUtils2;

public class AllCoursesFragment extends BaseFragment implements CourseSelectionHost {

    @ViewId(R.id.place_holder)
    private View placeHolderView;
    @ViewId(R.id.close_btn)
    private TextView closeBtn;
    @ViewId(R.id.mask_area)
    private View maskArea;
    @ViewId(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewId(com.live.puzzle.R.id.divider)
    private View divider;
    @ViewId(com.live.puzzle.R.id.container_root)
    ViewGroup rootContainer;

    private List<LectureCourse> courses;
    private LectureCourse selectedCourse;
    private CourseLabelAdapter courseAdapter;
    private OnCourseSelectedListener listener;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set from the arguments; true shrinks the top placeholder and hides the divider.
     */
    private boolean stickToTop = false;
    /**
     * Becomes true on the first drag move and is never reset, so callers see it even if items were
     * later dragged back.
     */
    private boolean orderChanged = false;

    public interface OnCourseSelectedListener {
        void onCourseSelected(List<LectureCourse> updatedCourses, LectureCourse selectedCourse, boolean orderChanged);
    }

    /**
     * Builds the argument bundle, not the fragment. The list is copied into an ArrayList because
     * putParcelableArrayList needs that type, and the keys must match those read in onCreate.
     */
    public static Bundle newInstance(List<LectureCourse> lectureCourses, LectureCourse selectedLectureCourse, boolean isStickToTop) {
        Bundle bundle = new Bundle();
        ArrayList<LectureCourse> arrayList = new ArrayList<LectureCourse>();
        arrayList.addAll(lectureCourses);
        bundle.putParcelableArrayList("lecture.courses", arrayList);
        bundle.putParcelable("selected.lecture.course", selectedLectureCourse);
        bundle.putBoolean("is.stick.to.top", isStickToTop);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courses = getArguments().getParcelableArrayList("lecture.courses");
        selectedCourse = getArguments().getParcelable("selected.lecture.course");
        // With no selected course given, the first course is selected: courses [A, B] with a null
        // selection gives A. An empty list leaves the selection null.
        if (selectedCourse == null && !CollectionUtils.isEmpty(courses)) {
            selectedCourse = courses.get(0);
        }
        stickToTop = getArguments().getBoolean("is.stick.to.top", false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_courses, null);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The cast assumes the placeholder's parent is a LinearLayout. Height is 10dp when stuck
        // to the top, otherwise 40dp plus the status bar height.
        LinearLayout.LayoutParams placeHolderLayoutParams = (LinearLayout.LayoutParams) placeHolderView.getLayoutParams();
        if (stickToTop) {
            placeHolderLayoutParams.height = ToastUtils2.dpToPx(10);
        } else {
            placeHolderLayoutParams.height = ToastUtils2.dpToPx(40) + DialogStyler.getStatusBarHeight(getActivity());
        }
        if (stickToTop) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // The changed params only take effect once they are set back on the view.
        placeHolderView.setLayoutParams(placeHolderLayoutParams);

        // The adapter's list is reported rather than the fragment's field read at this point,
        // since both are the same object reordered in place by drags.
        closeBtn.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCourseSelected(courseAdapter.getCourses(), selectedCourse, orderChanged);
                    }
                }
        );

        // The adapter is handed the fragment's own list, so both see every move.
        courseAdapter = new CourseLabelAdapter(getActivity(), this);
        courseAdapter.setCourses(courses);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(courseAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        // The callback is built around the adapter, which implements ItemMoveAdapter for move and
        // dismiss events.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(courseAdapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // A tap on the root container reports the same state as the close button.
        rootContainer.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCourseSelected(courseAdapter.getCourses(), selectedCourse, orderChanged);
                    }
                }
        );
    }


    public void setOnCourseSelectedListener(OnCourseSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter over the course list that also applies drag moves and removals to that list.
     */
    public class CourseLabelAdapter extends RecyclerView.Adapter<CourseLabelAdapter.CourseLabelViewHolder> implements ItemMoveAdapter {

        public class CourseLabelViewHolder extends RecyclerView.ViewHolder {
            public final TextView labelView;

            public CourseLabelViewHolder(View itemView) {
                super(itemView);
                this.labelView = (TextView) itemView.findViewById(R.id.course_text);
            }
        }

        private List<LectureCourse> courses = new ArrayList<>();
        private final CourseSelectionHost host;

        public CourseLabelAdapter(Context context, CourseSelectionHost host) {
            this.host = host;
        }

        /**
         * Stores the reference without copying, so later changes by either side are shared.
         */
        public void setCourses(List<LectureCourse> courses) {
            this.courses = courses;
        }

        public List<LectureCourse> getCourses() {
            return this.courses;
        }

        @Override
        public CourseLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLabelHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(CourseLabelViewHolder holder, int position) {
            bindLabel(holder, position);
        }

        public CourseLabelViewHolder createLabelHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_label, parent, false);
            return new CourseLabelViewHolder(itemView);
        }

        /**
         * The course is kept as the view's tag, so the click handler reads whichever course this
         * holder shows at click time rather than a fixed position. The label whose id matches the
         * selected course gets the blue style and every other label the gray one; selectedCourse
         * must not be null here.
         */
        public void bindLabel(CourseLabelViewHolder holder, int position) {
            holder.itemView.setTag(courses.get(position));
            holder.labelView.setText(courses.get(position).getShortName());
            if (getCourses().get(position).getId() == selectedCourse.getId()) {
                holder.labelView.setTextColor(getResources().getColor(com.live.puzzle.R.color.white_default));
                holder.labelView.setBackgroundResource(R.drawable.btn_round_new_blue_large_radius);
            } else {
                holder.labelView.setTextColor(getResources().getColor(com.live.puzzle.R.color.text_black_light));
                holder.labelView.setBackgroundResource(R.drawable.btn_round_gray_white_large_radius);
            }
            // Selecting a course reports to the listener immediately instead of waiting for close.
            holder.itemView.setOnClickListener(v -> {
                        selectedCourse = (LectureCourse) holder.itemView.getTag();
                        if (listener != null) {
                            listener.onCourseSelected(getCourses(), selectedCourse, orderChanged);
                        }
                    }
            );
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the course from the shared list and tells the view which row disappeared.
            courses.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            orderChanged = true;
            // Removal followed by insertion at the target shifts the items in between. For
            // example, moving [A, B, C, D] from 0 to 2 gives [B, C, D] and then [B, C, A, D].
            LectureCourse fromCourse = courses.get(fromPosition);
            courses.remove(fromPosition);
            courses.add(toPosition, fromCourse);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}
