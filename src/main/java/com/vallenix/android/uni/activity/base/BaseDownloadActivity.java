/*
 * Loads the lecture course list in the background when the screen is created, with a loading
 * dialog shown meanwhile. It then either hands control to the subclass through
 * onLectureCoursesLoaded, or shows a failure toast and closes the screen. While resumed, it also
 * listens for the "action.download.load.end" local broadcast and forwards it to onDownloadLoadEnd.
 * The receiver is registered in onResume and unregistered in onPause, so that callback only fires
 * between the two.
 */
package com.vallenix.android.uni.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.truman.data.LectureCourse;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.List;

import unnamed.ApiException;
import unnamed.LectureCourseApi;
import unnamed.LectureCourseLoader;
import unnamed.NetworkException;
import unnamed.ToastUtils2;

/**
 * @desc: base activity for downloads. loads lecture courses on create; the subclass only needs to implement the 2 abstract methods. view components are fixed (titleBar, courseTabs and viewPager).
 */
public abstract class BaseDownloadActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    protected TitleBar titleBar;

    @ViewId(R.id.course_tabs)
    protected SmartTabLayout courseTabs;

    @ViewId(R.id.view_pager)
    protected ViewPager viewPager;

    protected int tabIndex;


    protected List<LectureCourse> lectureCourses;
    protected AsyncTask<Void, Void, Boolean> loadTask;
    protected LectureCourseLoader loader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLectureCourses();
    }


    /**
     * A task that has been cancelled does not get onPostExecute, because AsyncTask calls
     * onCancelled instead. Cancelling the previous task therefore keeps a stale load from
     * dismissing the dialog or finishing the screen.
     */
    protected void loadLectureCourses() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        mContextDelegate.showDialog(LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // If either exception is thrown, lectureCourses is not assigned and stays null
                    // on a first load, so the check below reports failure.
                    lectureCourses = new LectureCourseApi().syncCall(getActivity());
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (NetworkException e) {
                    e.printStackTrace();
                }
                // An empty list counts as failure, just as null does.
                return lectureCourses != null && lectureCourses.size() > 0;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread. The dialog is dismissed in both outcomes, and on
                // failure the activity finishes after the toast.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                if (result) {
                    onLectureCoursesLoaded();
                } else {
                    ToastUtils2.toast(getString(com.live.puzzle.R.string.tip_load_failed_server_error));
                    finish();
                }
            }
        }.execute();

    }

    /**
     * called after lectureCourses loaded successfully, i.e. at least one course exists.
     */
    public abstract void onLectureCoursesLoaded();

    @Override
    public void onResume() {
        super.onResume();
        registerDownloadReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerDownloadReceiver in onResume, so each resume registers the receiver
        // again after the matching pause removed it.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadEndReceiver);
    }

    /**
     * called when the "action.download.load.end" local broadcast is received while the activity is resumed.
     */
    public abstract void onDownloadLoadEnd();

    private BroadcastReceiver downloadEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.download.load.end")) {
                onDownloadLoadEnd();
            }
        }
    };

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.download.load.end");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadEndReceiver, intentFilter);
    }

}
