package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

public class GuideFragment extends BaseFragment {
    @ViewId(R.id.image)
    private ImageView imageView;

    @ViewId(com.vallenix.android.it.R.id.text_title)
    private TextView titleView;

    @ViewId(R.id.text_desc)
    private TextView descView;

    @ViewId(com.vallenix.android.it.R.id.checked_i_know)
    private CheckedTextView iKnowView;

    @ViewId(com.vallenix.android.it.R.id.text_next)
    protected TextView nextView;

    private GuideNextListener listener;

    /**
     * Defaults the description gravity to centered on both axes.
     */
    public static Bundle createArguments(int image, int title, int text, int nextText) {
        return createArgumentsWithGravity(image, title, text, nextText, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * The keys written here are the ones setupViews and updateButtons read back.
     */
    public static Bundle createArgumentsWithGravity(int image,
                                                    int title,
                                                    int text,
                                                    int nextText,
                                                    int gravity) {
        Bundle args = new Bundle();
        args.putInt("image", image);
        args.putInt("title", title);
        args.putInt("desc", text);
        args.putInt("next", nextText);
        args.putInt("desc.gravity", gravity);
        return args;
    }

    public static GuideFragment newInstance(int image, int title, int text, int nextText) {
        return newInstanceWithGravity(image, title, text, nextText, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    public static GuideFragment newInstanceWithGravity(int image, int title, int text, int nextText, int gravity) {
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(createArgumentsWithGravity(image, title, text, nextText, gravity));
        return fragment;
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.vallenix.android.it.R.layout.fragment_guide, container, false);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        Bundle args = getArguments();
        int image = args.getInt("image");
        // Missing keys read as 0, so an id of 0 means the element is absent and its view is
        // hidden.
        if (image != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(image);
        } else {
            imageView.setVisibility(View.GONE);
        }

        int title = args.getInt("title");
        if (title != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        int desc = args.getInt("desc");
        if (desc != 0) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }

        // Applied even when the description is hidden. A missing key gives gravity 0.
        descView.setGravity(args.getInt("desc.gravity"));

        updateButtons();
    }

    protected void updateButtons() {
        Bundle args = getArguments();
        int nextText = args.getInt("next");
        // The checkbox shows only together with the next button, so with no next text, neither
        // appears.
        boolean hasNext = nextText != 0;
        iKnowView.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        nextView.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        if (nextText != 0) {
            nextView.setText(nextText);
        }
        // The checkbox toggles only when a listener is set, so without one it keeps its checked
        // state.
        iKnowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideFragment.this.listener != null) {
                    iKnowView.toggle();
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideFragment.this.listener != null) {
                    listener.onNext(iKnowView.isChecked());
                }
            }
        });
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public GuideFragment setListener(GuideNextListener listener) {
        this.listener = listener;
        return this;
    }

    public interface GuideNextListener {

        void onNext(boolean isIKnow);
    }

}
