package com.vallenix.android.module.home.tiku.keypoint;

import com.vallenix.android.essay.feature.home.EssayCategory;
import com.vallenix.android.uni.data.Keypoint;

/**
 * An essay category shown as a row of the home's keypoint tree; it keeps the category it came
 * from and the type the question list is asked for.
 */
public class EssayKeypoint extends Keypoint {
    private EssayCategory essayCategory;
    private int requestType;

    public EssayCategory getEssayCategory() {
        return essayCategory;
    }

    public void setEssayCategory(EssayCategory essayCategory) {
        this.essayCategory = essayCategory;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
