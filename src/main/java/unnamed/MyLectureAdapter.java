/*
 * Lists the user's lectures as MyLectureItemView rows and takes each lecture's prefix from a
 * course-id map.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.it.R;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.ui.adapter.MyLectureItemView;

import java.util.HashMap;

public class MyLectureAdapter extends BaseListAdapter<Lecture> {
    private HashMap<Integer, LectureCourse> courseMap;

    /**
     * The map is stored as a reference, so changes its owner makes to it are seen at the next
     * bind.
     */
    public MyLectureAdapter(Context context, HashMap<Integer, LectureCourse> courseMap) {
        super(context);
        this.courseMap = courseMap;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View reuse, ViewGroup parent) {
        return new MyLectureItemView(this.context);
    }

    @Override
    protected void bindItemView(int index, View view) {
        MyLectureItemView myLectureItemView = (MyLectureItemView) view;
        Lecture lecture = getItem(index);
        // Only lectures whose course id is in the map are bound and have swiping turned off. For
        // any other lecture neither call is made, so the view keeps its earlier content and swipe
        // setting.
        if (this.courseMap.containsKey(Integer.valueOf(lecture.getCourseId()))) {
            myLectureItemView.bindLecture(lecture, this.courseMap.get(Integer.valueOf(lecture.getCourseId())).getPrefix());
            myLectureItemView.setSwipeEnable(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_lecture_adapter_item;
    }
}
