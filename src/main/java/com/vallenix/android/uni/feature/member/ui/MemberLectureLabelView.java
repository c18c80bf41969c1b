/*
 * Row binder for a lecture-set label. It inflates the label layout, looks up the title and
 * description views once per holder, and copies a Data item's two strings into them. The activity
 * adds one such row before each set's cards, and the row spans the full grid width.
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

import unnamed.BaseRecyclerAdapter;

public class MemberLectureLabelView extends BaseRecyclerAdapter {

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descriptionView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            // The title view uses the support library's title id, not this module's R.
            titleView = (TextView) itemView.findViewById(android.support.v4.R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
        bindLabel(labelViewHolder, (Data) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected LabelViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, since RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.label_member_lecture, parent, false);
        return new LabelViewHolder(itemView);
    }

    protected void bindLabel(@NonNull final LabelViewHolder holder, @NonNull Data labelInfo) {
        holder.titleView.setText(labelInfo.title);
        holder.descriptionView.setText(labelInfo.description);
    }

    /**
     * Built by the activity from a lecture set's title and brief.
     */
    public static class Data extends BaseData {
        public String title;
        public String description;

        public Data(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }
}
