/*
 * Shows a single media tip rendered as UBB for the app's current course. It takes no arguments and
 * offers the tip kept in the preference store as its stored value. It fetches with a fixed request
 * argument and writes each fetched tip back to the preference store.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.sikao.Tip;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.ApiRequest;
import unnamed.AppConfig;
import unnamed.MediaTipRequest;

public class MediaTipFragment extends LoadDataFragment<Tip> {

    @ViewId(R.id.container_bg)
    private View containerBg;
    @ViewId(R.id.ubb_content)
    private UniUbbView contentView;

    @Override
    protected int parseArguments() {
        return 0;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentContainer) {
        inflater.inflate(R.layout.fragment_media_tip, contentContainer, true);
    }

    @Override
    protected int getLoaderId() {
        return 10;
    }

    @Override
    protected ApiRequest<Tip> createRequest() {
        // The numeric argument is fixed, so every instance requests the same tip.
        return new MediaTipRequest(40002);
    }

    @Override
    protected Tip loadCachedData() {
        return getDataManager().getPrefStore().getMediaTip();
    }

    @Override
    protected void saveData(Tip tip) {
        getDataManager().getPrefStore().setMediaTip(tip);
    }

    @Override
    protected void showData(Tip tip) {
        // The course id comes from app config, not from arguments or the intent.
        contentView.render(AppConfig.getInstance().getCurrentCourseId(), tip.getContent());
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemeHelper().applyResource(getFbActivity(), containerBg, R.drawable.shape_dialog_bg_noborder);
    }
}
