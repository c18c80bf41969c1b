package com.vallenix.android.uni.feature.question.list;

import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

/**
 * The question list of an essay category (the essay course's keypoint), opened from the essay
 * keypoint tree: a {@link QuestionListFragment} of the category's type under its name.
 */
@Route("/essay/question/list")
public class QuestionListActivity extends BaseActivity {
    @RequestParam
    private EssayCategory essayCategory;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && essayCategory != null) {
            Bundle args = new Bundle();
            args.putString("prefix", "shenlun");
            args.putInt("keypointId", essayCategory.getType());
            args.putString("title", essayCategory.getName());
            QuestionListFragment fragment = new QuestionListFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, QuestionListFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }
}
