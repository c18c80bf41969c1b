/*
 * Non-cancelable dialog listing courses so the user can switch the current one. newArguments packs
 * the course list and current id into a Bundle, and afterViewsInflate reads them back, fills a
 * CourseAdapter and wires item clicks. The inner adapter reads the fragment's selectedCourseId to
 * mark the current row as activated. Tapping the backdrop or the close button dismisses the dialog
 * and sends a cancel broadcast. Picking a course also dismisses it and, for a different course,
 * asks CourseManager to switch.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.BaseListAdapter;
import unnamed.CourseManager;
import unnamed.DialogStyler;
import unnamed.EventLogger;

public class CourseSelectFragment extends FbDialogFragment {
    private static final String CLASS_NAME = CourseSelectFragment.class.getName();

    @ViewId(R.id.course_list)
    ListView courseListView;

    CourseAdapter adapter;
    int selectedCourseId;

    /**
     * Copies the courses into an ArrayList because Bundle.putParcelableArrayList accepts only that
     * type; the keys must match those read in afterViewsInflate.
     */
    public static Bundle newArguments(List<CourseWithConfig> courses,
                                      int selectedCourseId) {
        Bundle args = new Bundle();
        ArrayList<CourseWithConfig> arrayList = new ArrayList<CourseWithConfig>();
        for (CourseWithConfig course : courses) {
            arrayList.add(course);
        }
        args.putParcelableArrayList("courses", arrayList);
        args.putInt("selected.course.id", selectedCourseId);
        return args;
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), com.live.puzzle.R.style.Fb_Dialog);
        dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_course_select_menu, null));
        // Back press and outside touches are disabled, so the explicit listeners below are the
        // only ways to close without choosing.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Shared by the backdrop and the close button: dismiss, announce the cancel through a
        // local broadcast, and log the event.
        View.OnClickListener clickListener = v -> {
            dialog.dismiss();
            mContextDelegate.sendLocalBroadcast("home.course.select.cancel");
            EventLogger.log(10012503L);
        };
        dialog.findViewById(com.live.puzzle.R.id.container_root).setOnClickListener(clickListener);
        dialog.findViewById(R.id.close).setOnClickListener(clickListener);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        DialogStyler.apply(getActivity(), dialog, false);
        return dialog;
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        // Set before the adapter is attached so the first bind already highlights the current
        // course.
        selectedCourseId = getArguments().getInt("selected.course.id");
        adapter = new CourseAdapter(getActivity());
        List<CourseWithConfig> courses = getArguments().getParcelableArrayList("courses");
        adapter.setItems(courses);
        courseListView.setAdapter(adapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseWithConfig course = adapter.getItem(position);

                int courseId = course.getId();
                // Re-picking the current course only closes the dialog; dismissAllowingStateLoss
                // lets the dismiss proceed even after the activity has saved its state.
                if (selectedCourseId == courseId) {
                    dismissAllowingStateLoss();
                    EventLogger.log(10012502L, new Object[]{"course", course.getName()});
                } else {

                    Analytics.getInstance().onEvent(getActivity(), "fb_home_course_change");

                    // A negative id is not passed to switchCourse, though the dialog still closes
                    // and the pick is logged.
                    if (courseId >= 0) {
                        CourseManager.getInstance().switchCourse(courseId);
                    }
                    dismissAllowingStateLoss();
                    EventLogger.log(10012502L, new Object[]{"course", course.getName()});
                }
            }
        });
    }

    /**
     * Inner, non-static class so bindView can read the enclosing fragment's selectedCourseId.
     */
    public class CourseAdapter extends BaseListAdapter<CourseWithConfig> {
        public CourseAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.home_course_item_view;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return inflater.inflate(R.layout.home_course_item_view, parent, false);
        }

        @Override
        protected void bindView(int position, View convertView) {
            // The row view is cast straight to TextView, so home_course_item_view must have a
            // TextView as its root.
            TextView courseView = (TextView) convertView;
            courseView.setText(getItem(position).getName());
            CourseWithConfig course = getItem(position);
            // The activated state is set in both branches because rows are recycled and a reused
            // view may still carry the previous flag.
            if (CourseSelectFragment.this.selectedCourseId == course.getId()) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }
        }
    }
}
