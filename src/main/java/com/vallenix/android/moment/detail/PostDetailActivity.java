/*
 * Routed screen for one post. It puts PostDetailFragment into the content area and returns the
 * post as its result on back. It also logs open events and reports how long the page was visited.
 */
package com.vallenix.android.moment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.LogAgent;
import unnamed.PostTracker;

@Route("/moment/post/detail")
public class PostDetailActivity extends BaseActivity {
    @RequestParam
    private Post post;
    private long startTime;

    @Override
    protected int getLayoutId() {
        // No layout of its own; the fragment is added straight into android.R.id.content.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The fragment reads the post back under this same class-name key.
            args.putSerializable(Post.class.getName(), post);
            PostDetailFragment fragment = new PostDetailFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, PostDetailFragment.class.getName()).commitAllowingStateLoss();
        }
        LogAgent.logEvent(30040106L);
        LogAgent.logEvent(30040301L);
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // Uses the same class-name key, with RESULT_OK even though nothing else is returned.
        data.putExtra(Post.class.getName(), post);
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Milliseconds since onCreate, passed with the post to the tracker.
        long visitTime = System.currentTimeMillis() - startTime;
        PostTracker.trackPostDetail(post, visitTime, 1);
        super.onDestroy();
    }
}
