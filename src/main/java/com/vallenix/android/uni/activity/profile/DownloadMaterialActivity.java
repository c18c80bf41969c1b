/*
 * When the base class reports the lecture courses, builds one adapter per course and fills it at
 * once from the local episode table. Only episodes whose handout resolves to a non-empty path are
 * kept, and the adapters are shown as tabs via CourseListPagerAdapter. Tapping a row resolves the
 * handout's path again through MaterialManager and opens it with Navigator. The lists are filled
 * only when the courses load; later download events change nothing here.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.widget.Toast;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.uni.activity.base.BaseDownloadActivity;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.ui.adapter.DownloadMaterialItemView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadMaterialAdapter;
import unnamed.MaterialManager;
import unnamed.Navigator;
import unnamed.StorageException;
import unnamed.StringUtils2;

/**
 * The downloaded handouts of episodes, a tab per lecture course; a row opens its handout.
 */
public class DownloadMaterialActivity extends BaseDownloadActivity {
    /**
     * Parallel to lectureCourses: adapter i lists the handouts of course i. The click handler
     * relies on this by indexing both lists with the current page.
     */
    private final List<DownloadMaterialAdapter> adapters = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_course_tabs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getString(R.string.download_material_title));
    }

    @Override
    public void onLectureCoursesLoaded() {
        adapters.clear();
        for (LectureCourse course : lectureCourses) {
            DownloadMaterialAdapter adapter = new DownloadMaterialAdapter(this);
            // Items for every course are read on this thread before the pager is set.
            adapter.setItems(loadItems(course));
            adapters.add(adapter);
        }
        viewPager.setAdapter(new CourseListPagerAdapter(lectureCourses, adapters, (parent, view, position, id) -> {
            // One listener serves all pages, so the current page decides which adapter and which
            // course the tapped position belongs to.
            DownloadMaterialItemView.DownloadMaterialItem item =
                    adapters.get(viewPager.getCurrentItem()).getItem(position);
            String courseSet = lectureCourses.get(viewPager.getCurrentItem()).getPrefix();
            try {
                // The item's media name holds the episode's material id, the same value used to
                // find the path when the list was built.
                Navigator.openMaterial(this, MaterialManager.getInstance().getMaterialPath(item.getId(),
                        item.getMediaName(), courseSet));
            } catch (StorageException e) {
                e.printStackTrace();
                // A StorageException here is reported with another module's "no sdcard" text.
                Toast.makeText(this, com.live.puzzle.R.string.no_sdcard, Toast.LENGTH_SHORT).show();
            }
        }));
        courseTabs.setViewPager(viewPager);
    }

    /** Handouts are downloaded on the episode lists; nothing here changes them. */
    @Override
    public void onDownloadLoadEnd() {
    }

    /** The course's episodes whose handout is on the device. */
    private static List<DownloadMaterialItemView.DownloadMaterialItem> loadItems(LectureCourse course) {
        List<DownloadMaterialItemView.DownloadMaterialItem> items = new ArrayList<>();
        RuntimeExceptionDao<EpisodeBean, Long> dao = DbHelper.createDao(EpisodeBean.class);
        try {
            for (EpisodeBean bean : dao.queryBuilder().where().eq("course_set", course.getPrefix()).query()) {
                Episode episode = bean.getEpisode();
                // An episode without a material id gets an empty path. Any empty path, whatever
                // its source, drops the episode from the list.
                String path = StringUtils2.isEmpty(episode.getMaterialId()) ? ""
                        : MaterialManager.getInstance().getMaterialPath(episode.getId(), episode.getMaterialId(),
                        course.getPrefix());
                if (StringUtils2.isEmpty(path)) {
                    continue;
                }
                DownloadMaterialItemView.DownloadMaterialItem item = new DownloadMaterialItemView.DownloadMaterialItem();
                item.setId(episode.getId());
                item.setCourseName(course.getShortName());
                item.setEpisodeName(episode.getTitle());
                item.setMediaName(episode.getMaterialId());
                // The size shown is the file's current length on disk, which is 0 if the file is
                // not there.
                item.setSizeBytes(new File(path).length());
                items.add(item);
            }
        } catch (SQLException | StorageException e) {
            e.printStackTrace();
        }
        return items;
    }
}
