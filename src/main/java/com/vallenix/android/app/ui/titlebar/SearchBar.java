/*
 * Inflates a search bar into this layout and wires its three controls. Back asks the hosting
 * activity to go back. The search button and the keyboard's search or Enter key both go through
 * search(), which trims the text and passes it to the listener. The listener can be set or
 * replaced at any time, and searches made before one is set are dropped.
 */
package com.vallenix.android.app.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.it.R;

/**
 * Bar with a back button, a search box and a search button. The search button or the keyboard's
 * search key hands the typed text, trimmed, to the listener; blank text is not searched.
 */
public class SearchBar extends FbRelativeLayout {

    private EditText inputView;
    private OnSearchListener listener;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Attaching to this view makes the inflated controls children of the bar, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_search_bar, this, true);
        // Keeps any background already set on the bar and falls back to the title bar colour only
        // when there is none.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_bg);
        }
        inputView = (EditText) findViewById(R.id.search_bar_input);
        findViewById(R.id.search_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is itself an Activity goes back; with a wrapped context this
                // button does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        findViewById(R.id.search_bar_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on key down, so one hardware press searches once and not again
                // on key up. Returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /** The text in the search box, trimmed. */
    public String getSearchText() {
        return inputView.getText().toString().trim();
    }

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    private void search() {
        String text = getSearchText();
        // For example, "  " trims to "" and nothing is searched, while " news " reaches the
        // listener as "news".
        if (text.isEmpty() || listener == null) {
            return;
        }
        listener.onSearch(text);
    }

    /**
     * Told the text to search for.
     */
    public interface OnSearchListener {
        void onSearch(String searchText);
    }
}
