/*
 * Lets a user score an episode and write an optional comment of up to 140 characters, then posts
 * both and hands the new comment back to the caller. onCreate rejects an episode whose id is 0. It
 * then fills the teacher and episode header and wires the listeners: the score bar enables the
 * title bar's right button only while the score is nonzero, and that button calls submitComment
 * for non-guests. submitComment shows SubmitDialog while the post runs. On success it finishes
 * with RESULT_OK and a "comment" extra; on failure it only dismisses the dialog. Backing out with
 * unsaved input opens NoSubmitDialog, and the dialog's button click comes back through
 * onBroadcast.
 */
package com.vallenix.truman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.truman.api.EpisodeCommentPostApi;
import com.vallenix.truman.data.EpisodeComment;
import com.joooonho.SelectableRoundedImageView;

import unnamed.AccountManager;
import unnamed.ApiException;
import unnamed.Analytics;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.FeedbackLauncher;
import unnamed.AvatarUrlUtils;
import unnamed.TimeFormatter;
import unnamed.ImageDisplayUtils;

@Route({"/{kePrefix}/episode/comment/edit/{episodeId}"})
/**
 * 课程评论页面
 *
 */
public class EpisodeCommentActivity extends BaseActivity {

    @RequestParam
    private int bizType;

    @RequestParam
    private BaseEpisode baseEpisode;

    @PathVariable
    private String kePrefix;

    @PathVariable
    private long episodeId;

    @RequestParam
    private String from = "";

    @ViewId(R.id.episode_teacher_avatar)
    private SelectableRoundedImageView avatarImageView;

    @ViewId(R.id.episode_teacher_name)
    private TextView teacherNameView;

    @ViewId(R.id.episode_title)
    private TextView titleView;

    @ViewId(R.id.episode_time)
    private TextView timeView;

    @ViewId(R.id.title_bar)
    TitleBar titleBar;

    @ViewId(R.id.score_bar)
    RatingBar scoreBar;

    @ViewId(R.id.comment_number)
    TextView commentNumberView;

    @ViewId(R.id.comment_input)
    EditText commentInputView;

    private Teacher teacher;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id of 0 is treated as an illegal call. The return keeps the rest of onCreate from
        // reading the teacher or touching views after finish.
        if (baseEpisode.getId() == 0) {
            Toast.makeText(getActivity(), com.live.puzzle.R.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        teacher = baseEpisode.getTeacher();
        // Only "live" and "offline" log a page-show event; any other source, including the default
        // "", logs nothing.
        if (from.equals("live")) {
            Analytics.getInstance().logEvent(getActivity(), "fb_comment_live_pageshow");
        } else if (from.equals("offline")) {
            Analytics.getInstance().logEvent(getActivity(), "fb_comment_pageshow");
        }
        teacherNameView.setText(teacher.getName());
        ImageDisplayUtils.display(avatarImageView, AvatarUrlUtils.getUrl(teacher.getAvatar()));
        titleView.setText(baseEpisode.getTitle());
        timeView.setText(TimeFormatter.formatTimeRange(baseEpisode.getStartTime(), baseEpisode.getEndTime()));

        // Read once here and copied into the comment returned on success.
        userId = AccountManager.getInstance().getUserId();

        // Starts disabled to match the score of 0 set below, so nothing can be submitted until a
        // star is picked.
        titleBar.setRightEnabled(false);
        titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                // Guests are sent to FeedbackLauncher.launch instead of posting.
                if (AccountManager.getInstance().isGuest()) {
                    FeedbackLauncher.launch(getActivity());
                } else {
                    if (from.equals("live")) {
                        Analytics.getInstance().logEvent(getActivity(), "fb_comment_live_access_complete_evaluate");
                    } else if (from.equals("offline")) {
                        Analytics.getInstance().logEvent(getActivity(), "fb_comment_access_complete_evaluate");
                    }
                    float curScore = scoreBar.getScore();
                    // The button is already disabled at score 0, and this check repeats that rule,
                    // so a click at score 0 posts nothing.
                    if (curScore != 0) {
                        submitComment();
                    }
                }
            }
        });
        // Set before the listener is attached, so this call does not run onScoreChanged.
        scoreBar.setScore(0);
        scoreBar.setOnScoreChanged(new RatingBar.OnScoreChangedListener() {
            @Override
            public void onScoreChanged(float score) {
                if (score == 0) {
                    titleBar.setRightEnabled(false);
                } else {
                    titleBar.setRightEnabled(true);
                }
            }
        });

        // Filters run in array order: the symbol filter first, then the 140-character cap.
        commentInputView.setFilters(new InputFilter[] {getUnicodeInputFilter(),
                new InputFilter.LengthFilter(140) });
        commentInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts UTF-16 chars. Because the filter rejects surrogates, each char here is
                // one character on screen: 23 typed characters show "23/140".
                int currentNumber = s.toString().length();
                commentNumberView.setText(currentNumber + "/" + 140);
            }
        });
    }

    // Rejects input containing surrogate characters (e.g. emoji) or other symbols
    private InputFilter getUnicodeInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // If any char in the inserted range is a surrogate or an OTHER_SYMBOL, the whole
                // insertion is replaced by "". Pasting "ab☺" therefore drops "ab" as well.
                // Returning null keeps the insertion as typed.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
                        return "";
                }
                return null;
            }
        };
    }

    @Override
    public void onBackPressed() {
        Analytics.getInstance().logEvent(getActivity(), "fb_comment_edit_back_alert");
        float curScore = scoreBar.getScore();
        String currentText = commentInputView.getEditableText().toString();
        // Asks for confirmation when either a score or some text exists. With neither, it finishes
        // without calling setResult, so the caller gets Android's default RESULT_CANCELED.
        if (curScore > 0 || currentText.length() > 0) {
            mContextDelegate.showDialog(NoSubmitDialog.class);
        } else {
            finish();
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to DIALOG_BUTTON_CLICKED so NoSubmitDialog clicks reach onBroadcast below.
        return super.onCreateBroadcastConfig().add("DIALOG_BUTTON_CLICKED", this);
    }

    // Exit confirmation shown by onBackPressed, with the fixed labels "确定" and "取消".
    public static class NoSubmitDialog extends FbAlertDialogFragment {

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return negativeText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return positiveText();
        }

        @Override
        protected String getTitle() {
            return getString(com.vallenix.android.it.R.string.comment_exit_tip);
        }

        protected String positiveText() {
            return "确定";
        }

        protected String negativeText() {
            return "取消";
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean consumed = false;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
            // Only broadcasts that BroadcastIntentHelper matches to NoSubmitDialog for this
            // activity are consumed. They end the screen with RESULT_CANCELED, and everything else
            // goes to the base class.
            if (helper.matches(this, NoSubmitDialog.class)) {
                consumed = true;
                Analytics.getInstance().logEvent(getActivity(), "fb_comment_edit_force_back");
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        }
        if (!consumed) {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_episode_comment;
    }

    private void submitComment() {
        // The bar's score is doubled before posting. A 4-star rating is sent as 8.0 and later
        // stored as 8, the scale the list screen buckets in pairs.
        final float score = scoreBar.getScore() * 2;
        // Score and text are captured as finals so the callbacks use the values from the moment of
        // submission.
        final String text = commentInputView.getEditableText().toString();
        mContextDelegate.showDialog(SubmitDialog.class);
        new EpisodeCommentPostApi(kePrefix, baseEpisode.getId(), text, score, bizType) {
            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                Analytics.getInstance().logEvent(getBaseContext(), "comment_edit_submit_success");
                Toast.makeText(getActivity(), com.live.puzzle.R.string.submit_success, Toast.LENGTH_SHORT).show();

                // The returned comment is built locally with the current time rather than read
                // back from the server. The list screen reads it from the "comment" extra.
                EpisodeComment myComment = new EpisodeComment();
                myComment.setEpisodeId(baseEpisode.getId());
                myComment.setUserId(userId);
                myComment.setScore((int)score);
                myComment.setCreatedTime(System.currentTimeMillis());
                myComment.setComment(text);

                Intent intent = new Intent();
                intent.putExtra("comment", myComment);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // Only the progress dialog is closed. Score and text stay in place, so the user
                // can press the button again. The success path does not dismiss the dialog but
                // finishes the activity.
                mContextDelegate.dismissDialog(SubmitDialog.class);
            }
        }.call(getActivity());
    }

    // Progress dialog shown by submitComment and dismissed only on failure.
    public static class SubmitDialog extends FbProgressDialogFragment {
        @Override
        protected String submittingText() {
            return getString(com.live.puzzle.R.string.submitting);
        }
    }
}
