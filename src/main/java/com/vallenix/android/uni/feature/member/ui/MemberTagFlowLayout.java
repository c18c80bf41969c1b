package com.vallenix.android.uni.feature.member.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.vallenix.android.uni.ui.FlowLayout;

import java.util.List;

/**
 * Labels of the memberships that open a member episode, each showing the membership's name.
 */
public class MemberTagFlowLayout extends FlowLayout<MemberEpisode.MemberInfo> {

    public MemberTagFlowLayout(Context context) {
        super(context);
    }

    public MemberTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows a label per membership; null shows none. */
    public void setTags(List<MemberEpisode.MemberInfo> tags) {
        render(tags == null ? null : tags.toArray(new MemberEpisode.MemberInfo[0]));
    }

    @Override
    protected CharSequence getItemText(MemberEpisode.MemberInfo item) {
        return item.getName();
    }
}
