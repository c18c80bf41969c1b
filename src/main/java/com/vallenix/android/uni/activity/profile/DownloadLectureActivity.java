/*
 * Once the base class reports the lecture courses, creates one adapter per course and shows them
 * as tabs through CourseListPagerAdapter. It then fills each adapter from the local download
 * table. Every later event calls DownloadManager first where needed and then re-reads the rows of
 * all courses. These events are the base class finishing a download load, and the user starting,
 * pausing or deleting an episode through the adapter's listener. The adapters list is shared by
 * setup and refresh, and it must line up with lectureCourses by index.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.activity.base.BaseDownloadActivity;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.ui.adapter.DownloadLectureItemView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.DownloadLectureAdapter;
import unnamed.DownloadManager;

/**
 * The user's downloaded and downloading episode videos, a tab per lecture course, the newest
 * first; a row's button pauses a download or starts it again.
 */
public class DownloadLectureActivity extends BaseDownloadActivity implements DownloadLectureAdapter.DownloadLectureListener {
    /**
     * Index i holds the rows of lectureCourses.get(i). The list is cleared and rebuilt each time
     * the courses load.
     */
    private final List<DownloadLectureAdapter> adapters = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_course_tabs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.download_lecture_title));
    }

    @Override
    public void onLectureCoursesLoaded() {
        adapters.clear();
        for (int i = 0; i < lectureCourses.size(); i++) {
            adapters.add(new DownloadLectureAdapter(this, this));
        }
        // No item click listener is set: rows act through the buttons that call back into this
        // activity's listener methods.
        viewPager.setAdapter(new CourseListPagerAdapter(lectureCourses, adapters, null));
        courseTabs.setViewPager(viewPager);
        refresh();
    }

    @Override
    public void onDownloadLoadEnd() {
        refresh();
    }

    /** Reads each course's downloads of the user again. */
    private void refresh() {
        // Skips a refresh that comes before onLectureCoursesLoaded has built the adapters, so an
        // adapter is never paired with the wrong course or indexed past the end. For example, with
        // 3 courses but 0 adapters yet, it returns without reading.
        if (adapters.size() != (lectureCourses == null ? 0 : lectureCourses.size())) {
            return;
        }
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).setItems(loadItems(lectureCourses.get(i)));
            adapters.get(i).notifyDataSetChanged();
        }
    }

    private static List<DownloadLectureItemView.DownloadLectureItem> loadItems(LectureCourse course) {
        List<DownloadLectureItemView.DownloadLectureItem> items = new ArrayList<>();
        RuntimeExceptionDao<EpisodeDownloadBean, String> dao = DbHelper.createDao(EpisodeDownloadBean.class);
        try {
            // Only the signed-in user's rows for this course's prefix are read, ordered by ctime
            // descending so the newest download comes first.
            for (EpisodeDownloadBean bean : dao.queryBuilder().orderBy("ctime", false).where()
                    .eq("uid", AccountManager.getInstance().getUserId())
                    .and().eq("course_set", course.getPrefix()).query()) {
                DownloadLectureItemView.DownloadLectureItem item = new DownloadLectureItemView.DownloadLectureItem(bean);
                File file = DownloadManager.getFile(bean.getEpisodeId(), bean.getCourseSet());
                // Progress comes from the file's size on disk, not from the table. File.length()
                // gives 0 for a file that does not exist yet.
                item.setDownloadedBytes(file.length());
                items.add(item);
            }
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, so a database failure propagates out
            // of refresh instead of leaving partial lists.
            throw new IllegalStateException(e);
        }
        return items;
    }

    @Override
    public void onStartDownload(long episodeId, String courseSet) {
        // After each action, every list is re-read so the row shows the episode's new state.
        DownloadManager.getInstance().resume(episodeId, courseSet);
        refresh();
    }

    @Override
    public void onStopDownload(long episodeId, String courseSet) {
        DownloadManager.getInstance().pause(episodeId, courseSet);
        refresh();
    }

    @Override
    public void delete(long episodeId, String courseSet) {
        DownloadManager.getInstance().delete(episodeId, courseSet);
        refresh();
    }
}
