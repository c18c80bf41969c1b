/*
 * Hosts a single fragment, supplied by the subclass, in the fragment_container view. On a fresh
 * start it creates the fragment and adds it with a tag. After recreation it reuses the fragment
 * the FragmentManager restored into the container, and builds a new one only if none is found
 * there.
 */
package com.vallenix.android.uni.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

/**
 * 通用的FragmentActivity，子类实现createFragment()方法，设置想要放在该页面的fragment。
 * 布局文件中需要添加fragment容器
 * <pre>
 * {@code
 * <FrameLayout
 *      android:id="@+id/fragment_container"
 *      android:layout_width="fill_parent"
 *      android:layout_height="fill_parent" />
 * }
 * </pre>
 *
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @ViewId(R.id.fragment_container)
    protected ViewGroup fragmentContainer;

    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework re-adds restored fragments itself, so adding another here would stack a
        // duplicate in the container.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment != null) {
                return;
            }
        }
        //Calling this from your Activity's Activity#onCreate(Bundle) is correct usage and you can often get the FragmentManager via FragmentActivity#getSupportFragmentManager().
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = createFragment();
        transaction.add(R.id.fragment_container, currentFragment, getFragmentTag());
        // Allowing state loss avoids an exception if the activity's state has already been saved
        // when the commit runs.
        transaction.commitAllowingStateLoss();
    }

    protected abstract Fragment createFragment();

    /**
     * This is called after createFragment, so the tag is normally the fragment's class name; the
     * activity's class name is only used when currentFragment is null.
     */
    protected String getFragmentTag() {
        if(currentFragment != null) {
            return currentFragment.getClass().getName();
        }
        return getClass().getName();
    }
}
