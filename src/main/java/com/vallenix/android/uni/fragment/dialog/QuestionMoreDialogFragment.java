/*
 * Builds a transparent, undimmed dropdown menu for a question screen with a collect toggle, a font
 * size bar and a day/night switch. Static builders write the argument Bundle that
 * afterViewsInflate reads to decide whether the collect row is shown and whether it accepts
 * clicks. No action changes the page directly; each one broadcasts through mContextDelegate, as a
 * CollectEvent, "update.text.size" or "update.theme". In return the menu listens for
 * "update.collect" and re-reads the collected state from CollectManager. Tapping the root area
 * dismisses the menu, hides the UBB selector and resets QuestionDataManager.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.it.R;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.ui.bar.FontBar;

import java.util.HashMap;
import java.util.Map;

import unnamed.BroadcastConfig;
import unnamed.BroadcastMessage;
import unnamed.CollectEvent;
import unnamed.CollectManager;
import unnamed.CourseManager;
import unnamed.FontSizeManager;
import unnamed.Analytics;
import unnamed.QuestionDataManager;
import unnamed.StatusBarUtils;
import unnamed.ThemeManager;

public class QuestionMoreDialogFragment extends FbDialogFragment {

    @ViewId(R.id.container_collect)
    private ViewGroup containerCollect;

    @ViewId(R.id.wrapper_content)
    private ViewGroup wrapperContent;

    @ViewId(R.id.wrapper_collect)
    private ViewGroup wrapperCollect;

    @ViewId(R.id.btn_collect)
    private CheckedTextView btnCollect;

    @ViewId(R.id.text_collect)
    private TextView textCollect;

    @ViewId(R.id.font_bar)
    private FontBar fontBar;

    @ViewId(R.id.checked_text_theme)
    private CheckedTextView checkedTheme;

    /**
     * Read from the arguments in afterViewsInflate; -1 when the key is missing.
     */
    private int courseId;
    /**
     * -1 when the argument is missing, which makes isCollected report false.
     */
    private int questionId;
    private int from;

    @Override
    public Dialog innerCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), com.live.puzzle.R.style.Fb_Dialog);
        View contentView = LayoutInflater.from(getFbActivity()).inflate(
                R.layout.question_dialog_question_more, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Tapping the root outside the menu content closes the menu. It also hides the UBB
        // selector and resets QuestionDataManager, the same reset the font listener does before a
        // relayout.
        dialog.findViewById(com.live.puzzle.R.id.container_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                UbbSelectorPair.from(getActivity()).setSelectorVisible(false);
                QuestionDataManager.getInstance().reset();
            }
        });
        StatusBarUtils.setTransparentStatusBar(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists: the background is cleared and the dim
        // set to zero, so the page under the menu stays fully visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setDimAmount(0);
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds "update.collect" to the base actions so the collect row follows changes announced
        // elsewhere.
        return super.onCreateBroadcastConfig()
                .addAction("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only "update.collect" is handled here; every other action goes to the base class so its
        // handling still runs.
        if (intent.getAction().equals("update.collect")) {
            refreshCollectState();
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);

        // Keys must match the ones written by the static builders. Missing keys fall back to -1,
        // false, false and 0, so a Bundle from createArgumentsNoCollect hides the collect row.
        courseId = getArguments().getInt("course_id", -1);
        questionId = getArguments().getInt("questionId", -1);
        boolean canAction = getArguments().getBoolean("action_enable", false);
        boolean showCollect = getArguments().getBoolean("has_collect", false);
        from = getArguments().getInt("from", 0);

        // place the menu content below the status bar and the title bar
        ((ViewGroup.MarginLayoutParams) wrapperContent.getLayoutParams()).topMargin =
                BarUtils.getStatusBarHeight() + getResources()
                        .getDimensionPixelOffset(com.live.puzzle.R.dimen.title_bar_h);

        // When the row is shown, action_enable sets whether it is enabled. A disabled row still
        // shows the current state but its click listener does not run.
        if (showCollect) {
            refreshCollectState();
            wrapperCollect.setEnabled(canAction);
            wrapperCollect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btnCollect.isChecked()) {
                        Analytics.getInstance().logEvent(getActivity(), "fb_question_bar_collection");
                    } else {
                        Analytics.getInstance().logEvent(getActivity(), "fb_question_bar_cancel_collection");
                    }
                    // The checked state still holds the stored state at click time, and
                    // sendCollectEvent inverts it to request the other state. The check mark is
                    // not flipped here; it changes when an "update.collect" broadcast calls
                    // refreshCollectState.
                    sendCollectEvent(btnCollect.isChecked());
                }
            });

        } else {
            containerCollect.setVisibility(View.GONE);
        }

        fontBar.setDelegate(new FontBar.FontSizeListener() {

            @Override
            public void onFontSizeSelected(int level) {
                // The adjust event is logged even when the level is unchanged; the early return
                // below then skips the relayout, the reset and the broadcast.
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("size", "" + level);
                Analytics.getInstance().logEvent(getActivity(), "fb_question_bar_adjust_font", extra);
                if (FontSizeManager.getInstance().getFontSize() == level) {
                    return;
                }
                // The relayout flag and the data reset are set before applyFontSize sends its
                // broadcast, so both are in place when it goes out.
                UbbSelectorPair.from(getActivity()).setNeedRelayout(true);
                QuestionDataManager.getInstance().reset();
                applyFontSize(level);
            }
        });
        fontBar.setDefaultFontSize(FontSizeManager.getInstance().getFontSize());

        // Checked means the day theme is active.
        checkedTheme.setChecked(getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY);
        checkedTheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getActivity(), "fb_question_bar_switch");
                // The check mark flips first, then toggleTheme flips the plugin theme from its own
                // current value. Both start in step from the setChecked above, so they stay in
                // step.
                checkedTheme.toggle();
                toggleTheme();
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Re-styles the menu background, the collect check mark selector and the collect label for
        // the current theme, after the base styling.
        getThemePlugin().applyBackground(getActivity(), wrapperContent, com.live.puzzle.R.drawable.action_menu_bg);
        getThemePlugin().applyCheckMarkDrawable(getActivity(), btnCollect,
                R.drawable.selector_bar_item_collect);
        getThemePlugin().applyTextColor(getActivity(), textCollect,
                com.live.puzzle.R.color.fb_black);

    }

    /**
     * Uses CourseManager's current course id with this questionId; a questionId of -1 returns
     * false without a lookup.
     */
    private boolean isCollected() {
        if (questionId != -1) {
            return CollectManager.getInstance().isCollected(CourseManager.getInstance().getCurrentCourseId(), questionId);
        }
        return false;
    }

    private void refreshCollectState() {
        btnCollect.setChecked(isCollected());
        // The label follows the check state: the cancel-collect text when collected, the
        // collect-this-question text otherwise.
        textCollect.setText(btnCollect.isChecked() ? "取消收藏" : "收藏本题");
    }

    private void sendCollectEvent(boolean collected) {
        // The event carries the negation of the current state, that is the requested state.
        // Example: a collected question (true) sends false.
        CollectEvent event = new CollectEvent(!collected);
        mContextDelegate.sendBroadcast(event);
    }

    private void applyFontSize(int newLevel) {
        BroadcastMessage msg = new BroadcastMessage("update.text.size");
        // The new level is stored before the broadcast, so a receiver that reads FontSizeManager
        // on "update.text.size" already gets it.
        FontSizeManager.getInstance().setFontSize(newLevel);
        mContextDelegate.sendBroadcast(msg);
    }

    private void toggleTheme() {
        // The next theme is the opposite of the plugin's current one: DAY goes to NIGHT, anything
        // else goes to DAY.
        ThemePlugin.THEME nextTheme = getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY
                ? ThemePlugin.THEME.NIGHT : ThemePlugin.THEME.DAY;
        // The choice is written to ThemeManager's config and to the plugin, then announced by
        // broadcasting "update.theme".
        ThemeManager.getInstance().getThemeConfig().setTheme(nextTheme);
        getThemePlugin().setCurrentTheme(nextTheme);
        mContextDelegate.sendBroadcast("update.theme");
    }

    /**
     * Arguments for a menu with a visible collect row. enableAction decides whether that row
     * accepts clicks; from is stored under "from".
     */
    public static Bundle createArgumentsWithCollect(int courseId, int questionId, int positionX,
                                                    boolean enableAction, int from) {
        Bundle arguments = createBaseArguments(courseId, questionId, positionX);
        arguments.putBoolean("action_enable", enableAction);
        arguments.putBoolean("has_collect", true);
        arguments.putInt("from", from);
        return arguments;
    }

    /**
     * Builds on createArgumentsNoCollect, replaces action_enable with the caller's value and adds
     * from. has_collect stays false, so afterViewsInflate hides the collect row.
     */
    public static Bundle createArgumentsWithCollectFlag(int courseId, int questionId,
                                                        int positionX, boolean enableAction,
                                                        int from) {
        Bundle arguments = createArgumentsNoCollect(courseId, questionId, positionX);
        arguments.putBoolean("action_enable", enableAction);
        arguments.putBoolean("has_collect", false);
        arguments.putInt("from", from);
        return arguments;
    }

    /**
     * Enables actions and hides the collect row. No "from" key is written, so from reads as 0.
     */
    public static Bundle createArgumentsNoCollect(int courseId, int questionId, int positionX) {
        Bundle arguments = createBaseArguments(courseId, questionId, positionX);
        arguments.putBoolean("action_enable", true);
        arguments.putBoolean("has_collect", false);
        return arguments;
    }

    /**
     * Returns the same Bundle as createArgumentsNoCollect.
     */
    public static Bundle createArguments(int courseId, int questionId, int positionX) {
        return createArgumentsNoCollect(courseId, questionId, positionX);
    }

    /**
     * Shared keys. course_id and questionId must match the names afterViewsInflate reads back.
     */
    private static Bundle createBaseArguments(int courseId, int questionId, int positionX) {
        Bundle arguments = new Bundle();
        arguments.putInt("course_id", courseId);
        arguments.putInt("questionId", questionId);
        arguments.putInt("position_x", positionX);
        return arguments;

    }
}
