/*
 * Row binder for a lecture-set card in the two-column grid. It sizes the cover from the screen
 * width, loads the cover image, shows the title and episode count, and on click routes to that
 * set's episode list. LectureSetSummary carries the card data. The activity stamps kePrefix and
 * categoryTitle onto each summary before the card is bound, and the click handler reads both.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.it.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppSession;
import unnamed.BaseRecyclerAdapter;
import unnamed.EventLogger;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.StringUtils2;
import unnamed.ToastUtils2;

public class MemberLectureSetCardView extends BaseRecyclerAdapter {

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView episodeNumView;

        public CardViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.banner);
            titleView = (TextView) itemView.findViewById(android.support.v4.R.id.title);
            episodeNumView = (TextView) itemView.findViewById(R.id.episode_number);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        bindCard(cardViewHolder, (LectureSetSummary) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected CardViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.view_item_member_lecture_set_card, parent, false);
        return new CardViewHolder(itemView);
    }

    protected void bindCard(@NonNull final CardViewHolder holder, @NonNull LectureSetSummary item) {
        Point point = new Point();
        // Size is recomputed on every bind from the current activity's display width. Three 15dp
        // paddings are subtracted, the rest is split into two columns, and the height keeps a
        // 2.0625 width-to-height ratio. With a 1080px screen and 15dp as 45px, the width is (1080
        // - 135) / 2 = 472 and the height is 228.
        AppSession.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getSize(point);
        int padding = ToastUtils2.dpToPx(15);
        int realWidth = (point.x - padding * 3) / 2;
        int realHeight = (int) (realWidth / 2.0625);
        holder.coverView.setLayoutParams(new LinearLayout.LayoutParams(realWidth, realHeight));
        ImageLoader.with(holder.coverView).load(item.coverImage).options(
                new ImageOptions().placeholder(R.drawable.logo_gray).error(R.drawable.logo_gray))
                .into(holder.coverView);

        holder.titleView.setText(item.title);
        // Shows the count with its suffix; for example, 8 gives "8课程".
        holder.episodeNumView.setText(String.format("%s课程", item.episodeNum));

        holder.itemView.setOnClickListener((View.OnClickListener) view -> {
            // The event is logged only for cards whose set title contains 最近更新, with the set id as
            // its type.
            if (!StringUtils2.isEmpty(item.categoryTitle) && item.categoryTitle.contains("最近更新")) {
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("type", String.valueOf(item.id));
                EventLogger.logEvent("20014003", eventMap);
            }

            // The route is /<kePrefix>/member/lecture/<id>/episode/list, with the title as a
            // parameter; prefix abc and id 12 give /abc/member/lecture/12/episode/list.
            RouteRequest request = new RouteRequest.RouterRequestBuilder()
                    .path(String.format("/%s/member/lecture/%s/episode/list", item.kePrefix, item.id))
                    .param("title", item.title)
                    .build();
            Router.getInstance().open(holder.itemView.getContext(), request);
        });
    }

    public static class LectureSetSummary extends BaseData {
        public String categoryTitle;
        public String coverImage;
        public int id;
        public String title;
        public String desc;
        public int episodeNum;
        public String kePrefix;
        public int courseId;

        /**
         * Only these four fields are set here; the activity fills categoryTitle and kePrefix after
         * the response arrives.
         */
        public LectureSetSummary(String coverImage, String title, String desc, int episodeNum) {
            this.coverImage = coverImage;
            this.title = title;
            this.desc = desc;
            this.episodeNum = episodeNum;
        }
    }
}
