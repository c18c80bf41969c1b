/*
 * Shows an install guide page with an image, title and description from argument resource ids,
 * plus a next button. The listener is looked up in setupViews from the parent fragment first, then
 * the activity. If neither implements InstallNextListener, the next button is hidden.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

public class InstallGuideFragment extends BaseFragment {
    @ViewId(R.id.image)
    private ImageView imageView;

    @ViewId(com.vallenix.android.it.R.id.text_title)
    private TextView titleView;

    @ViewId(R.id.text_desc)
    private TextView descView;

    @ViewId(com.vallenix.android.it.R.id.text_next)
    private View nextView;

    private InstallNextListener listener;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.vallenix.android.it.R.layout.fragment_install_guide, container, false);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Reads the same "image", "title" and "desc" keys that GuideFragment's createArguments
        // writes.
        Bundle args = getArguments();
        int image = args.getInt("image");
        int title = args.getInt("title");
        int desc = args.getInt("desc");

        // Unlike GuideFragment, there are no zero checks; each id is applied as given.
        imageView.setImageResource(image);
        titleView.setText(title);
        descView.setText(desc);

        // The parent fragment wins over the activity when both implement the interface.
        if (listener == null && getParentFragment() instanceof InstallNextListener) {
            listener = (InstallNextListener) getParentFragment();
        } else if (listener == null && getActivity() instanceof InstallNextListener) {
            listener = (InstallNextListener) getActivity();
        }
        if (listener != null) {
            nextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNext();
                }
            });
        } else {
            // With no listener, the button is hidden instead of left without a click handler.
            nextView.setVisibility(View.GONE);
        }
    }

    public interface InstallNextListener {

        void onNext();
    }

}
