/*
 * Lists Lecture rows and takes each lecture's prefix from its own course, looked up by course id
 * in a map that the constructor stores by reference.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.it.R;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.ui.adapter.LectureAllItemView;

import java.util.HashMap;

public class LectureWithCourseAdapter extends BaseListAdapter<Lecture> {
    private HashMap<Integer, LectureCourse> courseMap;

    public LectureWithCourseAdapter(Context context, HashMap<Integer, LectureCourse> courseMap) {
        super(context);
        this.courseMap = courseMap;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View reuse, ViewGroup parent) {
        return new LectureAllItemView(this.context);
    }

    @Override
    protected void bindItemView(int index, View view) {
        LectureAllItemView lectureAllItemView = (LectureAllItemView) view;
        Lecture lecture = getItem(index);
        // A lecture whose course id is not a key in the map is not bound, so its view keeps
        // whatever it showed before. Changes the owner makes to the map are seen at the next bind.
        if (this.courseMap.containsKey(Integer.valueOf(lecture.getCourseId()))) {
            lectureAllItemView.bindLectureFrom(lecture, this.courseMap.get(Integer.valueOf(lecture.getCourseId())).getPrefix());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_lecture_all_item;
    }
}
