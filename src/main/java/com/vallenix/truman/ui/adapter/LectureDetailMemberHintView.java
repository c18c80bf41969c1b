/*
 * Shows a member-pricing hint built from a lecture's first discount: an optional icon, a slogan,
 * the discounted price, and a button labelled with the jump slogan. Pressing the button logs an
 * event with the current course and then routes to the discount's jump path. init inflates the
 * layout and then binds the annotated fields through ButterKnife.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.AccountManager2;
import unnamed.LogAgent;
import unnamed.Router;
import unnamed.ImageLoader;

public class LectureDetailMemberHintView extends FbLinearLayout {

    @BindView(R.id.member_type_icon)
    ImageView iconIv;

    @BindView(R.id.member_price_info)
    TextView infoTv;

    @BindView(R.id.member_price)
    TextView priceTv;

    @BindView(R.id.show_member_intro)
    RoundCornerButton showMemberIntroBtn;

    public LectureDetailMemberHintView(Context context) {
        super(context);
    }

    public LectureDetailMemberHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LectureDetailMemberHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_lecture_detail_member_hint, this, true);
        // Binding runs after inflation so the four annotated views exist.
        ButterKnife.bind(this);
    }

    public void bindLecture(final Lecture lecture) {
        // Reads the first discount with no size check, so the lecture must have at least one
        // discount.
        final Lecture.Discount discount = lecture.getDiscounts().get(0);
        if (ObjectUtils.isEmpty(discount.getIcon())) {
            iconIv.setVisibility(GONE);
        } else {
            iconIv.setVisibility(VISIBLE);
            ImageLoader.with(this).load(discount.getIcon()).into(iconIv);
        }

        infoTv.setText(discount.getSaleSlogan());
        // The price is shown as its raw value through String.valueOf, with no currency formatting.
        priceTv.setText(String.valueOf(discount.getDiscountedPrice()));
        showMemberIntroBtn.setText(discount.getJumpSlogan());
        showMemberIntroBtn.setOnClickListener(view -> {
            jumpToPath(discount.getJumpPath());
        });
    }

    /**
     * Logs the click tagged with the current course, then lets Router resolve jumpPath in this
     * view's context.
     */
    private void jumpToPath(String jumpPath) {
        LogAgent.onEvent(20015002L, new Object[]{"course", AccountManager2.getInstance().getCurrentCourse()});
        Router.getInstance().route(getContext(), jumpPath);
    }
}
