/*
 * Shows the law texts attached to an accessory in two sections, primary and second. The accessory
 * argument supplies the ids, primary first. Laws are read from the sensitive law table, and only
 * the ids missing from it are requested. Fetched and stored laws are then merged back into
 * argument order. Display puts the first primary-count entries in the first layout and the rest in
 * the second, hiding the second label when there are no second entries.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.sikao.Law;
import com.vallenix.android.uni.data.sikao.LawAccessory;
import com.vallenix.android.uni.storage.sensitive.LawTable;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.CollectionUtils;
import unnamed.Dimens;
import unnamed.GsonHolder;
import unnamed.LawListRequest;
import unnamed.LawUtils;
import unnamed.Logger;

public class LawFragment extends BaseCourseLoadDataFragment<List<Law>> {

    private static final String ARG_LAW = "accessory";

    @ViewId(R.id.container_bg)
    private View containerBg;

    @ViewId(R.id.container_first)
    private LinearLayout firstLayout;
    @ViewId(R.id.label_second)
    private TextView secondLabelView;
    @ViewId(R.id.container_second)
    private LinearLayout secondLayout;

    /**
     * Ids of all laws to show, primary before second; this order drives both sorting and the split
     * into sections.
     */
    private int[] lawIds;
    /**
     * Ids absent from the local table, computed in loadCachedData and sent as the request's ids.
     */
    private int[] lawOrder;

    /**
     * Laws found locally; mergeCachedData adds them to the fetched ones.
     */
    private List<Law> cachedLaws;

    private LawAccessory accessory;

    public static Bundle createArguments(LawAccessory law) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_LAW, GsonHolder.toJson(law));
        return bundle;
    }

    @Override
    protected int parseArguments() {
        String json = getArguments().getString(ARG_LAW);
        try {
            accessory = GsonHolder.parseJson(json, LawAccessory.class);
            List<Integer> ids = new ArrayList<Integer>();
            if (accessory.getPrimary() != null) {
                for (Law law : accessory.getPrimary()) {
                    ids.add(law.getId());
                }
            }
            if (accessory.getSecond() != null) {
                for (Law law : accessory.getSecond()) {
                    ids.add(law.getId());
                }
            }
            // An accessory with neither list, or with both lists empty, is an error. Like a JSON
            // failure, it is logged, the activity is finished and -1 is returned.
            if (CollectionUtils.isEmpty(ids)) {
                throw new Exception("law ids is empty");
            }
            lawIds = CollectionUtils.toIntArray(ids);
            return 0;
        } catch (Exception e) {
            Logger.logException(this, e);
            getFbActivity().finish();
            return -1;
        }
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentContainer) {
        inflater.inflate(R.layout.fragment_law, contentContainer, true);
    }

    @Override
    protected int getLoaderId() {
        return 23;
    }

    @Override
    protected ApiRequest<List<Law>> createRequest() {
        return new LawListRequest(getCourseId(), lawOrder);
    }

    @Override
    protected List<Law> loadCachedData() {
        cachedLaws = getDataManager().getSensitiveStorage().getLawTable().getWithoutPermute(getCourseId(), lawIds);
        // Any missing id means the local copy is incomplete, so null is returned and the partial
        // list stays in cachedLaws for merging. For example, ids {4, 7, 9} with 4 and 9 stored
        // give lawOrder {7}.
        lawOrder = LawUtils.getMissingIds(LawUtils.collectIds(cachedLaws, new LawTable.IdGetter()), lawIds);
        if (!CollectionUtils.isEmptyArray(lawOrder)) {
            return null;
        }
        // With nothing missing, the stored laws are placed into the slots given by lawIds.
        Law[] laws = new Law[lawIds.length];
        LawUtils.sortByIds(cachedLaws, lawIds, laws, new LawTable.IdGetter());
        return Arrays.asList(laws);
    }

    @Override
    protected void saveData(List<Law> laws) {
        getDataManager().getSensitiveStorage().getLawTable().set(getCourseId(), laws);
    }

    @Override
    protected void mergeCachedData(List<Law> laws) {
        // Runs after saveData on the fetched list. The list is refilled in place, so the caller's
        // reference ends up holding all laws in lawIds order.
        laws.addAll(cachedLaws);
        Law[] orderedArray = new Law[lawIds.length];
        LawUtils.sortByIds(laws, lawIds, orderedArray, new LawTable.IdGetter());
        laws.clear();
        laws.addAll(Arrays.asList(orderedArray));
    }

    @Override
    protected void showData(List<Law> laws) {
        // Section sizes come from the accessory argument, not from the loaded list.
        int firstLayoutSize =
                accessory.getPrimary() == null ? 0 : accessory.getPrimary().length;
        int secondLayoutSize =
                accessory.getSecond() == null ? 0 : accessory.getSecond().length;
        for (int i = 0; i < laws.size(); i++) {
            UniUbbView view = new UniUbbView(getActivity());
            view.setTextColorId(com.live.puzzle.R.color.text_content);
            view.render(getCourseId(), laws.get(i).getDesc());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // no margin on the first item of each section
            if (!(i == 0 || i == firstLayoutSize)) {
                params.setMargins(Dimens.itemMargin, 0, 0, 0);
            }
            if (i < firstLayoutSize) {
                firstLayout.addView(view, params);
            } else {
                secondLayout.addView(view, params);
            }
        }

        if (secondLayoutSize == 0) {
            secondLabelView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemeHelper().applyViewResource(containerBg, R.drawable.shape_dialog_bg_noborder);
        getThemeHelper().applyViewResource(secondLabelView, R.color.text_keypoint_dialog_label);
    }
}
