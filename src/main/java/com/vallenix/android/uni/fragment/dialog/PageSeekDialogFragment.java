/*
 * Dropdown panel holding a PageSeekBar that lets the user jump among the questions. newArguments
 * stores the question count and start index, and innerCreateDialog reads them and initializes the
 * bar once it is attached. The bar's page callback is forwarded to the PageListener given through
 * setPageListener. The panel sits below the status bar and title bar, and tapping outside it
 * cancels the dialog.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.bar.PageSeekBar;

public class PageSeekDialogFragment extends FbDialogFragment {
    private int questionCount;
    private int arrayIndex;
    private PageSeekBar seekBar;
    private PageListener pageListener;
    private View bgView;

    public static Bundle newArguments(int questionCount, int arrayIndex, int positionX) {
        Bundle args = new Bundle();
        args.putInt("questionCount", questionCount);
        args.putInt("arrayIndex", arrayIndex);
        args.putInt("position_x", positionX);
        return args;
    }

    /**
     * Receives the page chosen on the seek bar; set it through setPageListener before the user can
     * pick a page, since the seek bar callback forwards to it directly.
     */
    public abstract static class PageListener {
        public abstract void onPageSelected(int position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog is built, so bgView has already been found when the theme is
        // applied.
        applyTheme();
    }

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getFbActivity(), getDialogTheme());
        final View contentView = LayoutInflater.from(getFbActivity()).inflate(R.layout.view_page_seek_dialog, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Offsets the panel by the status bar height plus the title bar height so it opens just
        // under the title bar; for example, a 63 px status bar and a 144 px title bar give a 207
        // px top margin.
        params.topMargin = BarUtils.getStatusBarHeight() +
                getResources().getDimensionPixelOffset(com.live.puzzle.R.dimen.title_bar_h);
        dialog.findViewById(com.live.puzzle.R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        bgView = dialog.findViewById(R.id.view_bg);
        seekBar = (PageSeekBar) dialog.findViewById(R.id.page_seek_bar);
        seekBar.setOnPageChangeListener(new PageSeekBar.PageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                pageListener.onPageSelected(page);
            }
        });
        // Missing arguments fall back to one question starting at index 0.
        questionCount = getArguments().getInt("questionCount", 1);
        arrayIndex = getArguments().getInt("arrayIndex", 0);

        // Deferred to the view's message queue so initPages runs after dialog creation returns and
        // the bar is attached.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.initPages(arrayIndex, questionCount);
            }
        });
        return dialog;
    }

    /**
     * Subclasses may override this to use another dialog style.
     */
    protected int getDialogTheme() {
        return com.live.puzzle.R.style.Fb_Dialog;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(getFbActivity(), bgView, com.live.puzzle.R.color.bg_bar);
    }
}
