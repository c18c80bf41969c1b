/*
 * Drives the bottom comment bar. It holds a text input, a send button, a row of action buttons, a
 * comment counter, and favorite and share buttons. The constructor binds the views under the given
 * root and leaves the input disabled until showInput enables it, sets its hint and installs the
 * send handler. clearInput hides the keyboard and can also empty the text. The counter, favorite
 * and share setters each replace any listener set before, so calling them again rebinds the bar to
 * new state.
 */
package com.vallenix.android.moment.detail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.ItemHandler;
import unnamed.KeyboardUtils;
import unnamed.R;
import unnamed.StringUtils2;

public class CommentActionView {
    @BindView(R.id.input)
    EditText inputView;
    @BindView(R.id.add_comment_btn)
    TextView addCommentBtn;
    @BindView(R.id.action_container)
    ViewGroup actionContainer;
    @BindView(R.id.comment_container)
    ViewGroup commentContainer;
    @BindView(R.id.comment_number)
    TextView commentNumberView;
    @BindView(R.id.favorite_btn)
    ImageView favoriteBtn;
    @BindView(R.id.share_btn)
    ImageView shareBtn;

    public CommentActionView(View top) {
        ButterKnife.bind(this, top);

        // The watcher runs on every edit, so clearing the text with clearInput(true) also brings
        // the action row back.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While text is entered, the send button replaces the action buttons
                boolean hasText = !StringUtils2.isEmpty(s.toString());
                addCommentBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
                actionContainer.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Stays disabled until showInput is called, so nothing can be typed before a send handler
        // exists.
        inputView.setEnabled(false);
    }

    /**
     * Each call replaces the send button's click listener, so only the handler from the latest
     * call receives content. It also opens the keyboard on the input.
     */
    public void showInput(String hint, final ItemHandler<String, Boolean> onSend) {
        inputView.setEnabled(true);
        inputView.setHint(hint);
        addCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString();
                // A click on empty text is ignored, and the handler's Boolean result is not read
                // here.
                if (!TextUtils.isEmpty(content)) {
                    onSend.handle(content);
                }
            }
        });
        KeyboardUtils.showKeyboard(inputView.getContext(), inputView);
    }

    public void setCommentCount(int commentCount, View.OnClickListener onOpenComment) {
        // A count of zero or less hides the number.
        if (commentCount <= 0) {
            commentNumberView.setVisibility(View.GONE);
        } else {
            commentNumberView.setVisibility(View.VISIBLE);
            // For example, 999 shows "999" and 1500 shows "999+".
            commentNumberView.setText(commentCount > 999 ? "999+" : String.valueOf(commentCount));
        }
        // The click listener is set even when the number is hidden.
        commentContainer.setOnClickListener(onOpenComment);
    }

    public void setFavoriteListener(boolean favored, View.OnClickListener onFavorite) {
        favoriteBtn.setImageResource(favored ? R.drawable.feed_favorite : R.drawable.feed_unfavorite);
        favoriteBtn.setOnClickListener(onFavorite);
    }

    public void setShareListener(View.OnClickListener onShare) {
        shareBtn.setOnClickListener(onShare);
    }

    /**
     * With clear false the typed text stays, but the keyboard is still hidden and focus dropped.
     */
    public void clearInput(boolean clear) {
        if (clear) {
            inputView.setText(null);
        }
        KeyboardUtils.hideKeyboard(inputView.getContext(), inputView);
        inputView.clearFocus();
    }
}
