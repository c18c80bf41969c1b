/*
 * Row binder for the top header of the member lecture list. It inflates the header layout and, for
 * each Data item, sets the tip text and shows or hides the membership button. The activity
 * registers this binder for Data, so onBindViewHolder can cast both the holder and the item
 * directly.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.it.R;

import unnamed.AccountManager2;
import unnamed.BaseRecyclerAdapter;
import unnamed.EventLogger;
import unnamed.Router;

public class MemberLectureHeaderView extends BaseRecyclerAdapter {

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tipView;
        private TextView vipInfoBtn;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.header_tip);
            vipInfoBtn = (TextView) itemView.findViewById(R.id.vip_info_btn);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        bindHeader(headerViewHolder, (Data) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected HeaderViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.header_member_lecture, parent, false);
        return new HeaderViewHolder(itemView);
    }

    protected void bindHeader(@NonNull final HeaderViewHolder holder, @NonNull Data headerInfo) {
        // isShowBtn picks between the prompt to open a membership and the greeting for existing
        // members.
        holder.tipView.setText(
                headerInfo.isShowBtn ? "开通会员，观看相应精选课程" : "亲爱的会员，这是你专属的课程权益");

        if (headerInfo.isShowBtn) {
            holder.vipInfoBtn.setVisibility(View.VISIBLE);
            // The click logs an event and opens the member center route built from the signed-in
            // account's prefix; for example, prefix abc gives /abc/member/center.
            holder.vipInfoBtn.setOnClickListener(view -> {
                EventLogger.logEvent("20014001");
                String url = String.format("/%s/member/center", AccountManager2.getInstance().getKePrefix());
                Router.getInstance().open(holder.itemView.getContext(), url);
            });
        } else {
            // Hidden explicitly so that a holder bound earlier with the button shown does not keep
            // it visible.
            holder.vipInfoBtn.setVisibility(View.GONE);
        }
    }

    public static class Data extends BaseData {
        /**
         * Set by the activity to true when the user does not qualify as a member.
         */
        public boolean isShowBtn;

        public Data(boolean isShowBtn) {
            this.isShowBtn = isShowBtn;
        }
    }
}
