/*
 * Binds the single header of the profile screen: a banner background sized to the screen width,
 * the avatar, the account line, and click actions for scanning, settings and login.
 * createViewHolder and bindViewHolder forward to the protected createHolder and bindHeader, which
 * subclasses can override. Tourists get different actions and text from signed-in users. The click
 * handlers use the activity that was current when the header was bound.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.profile.SettingsActivity;
import com.vallenix.truman.data.ProfileMeHeaderData;

import java.util.HashMap;
import java.util.Map;

public class ProfileMeHeaderAdapter extends BaseRecyclerAdapter {
    /**
     * Width-to-height ratio of the banner. A screen 1080 pixels wide gives 1080 / 3.515625 =
     * 307.2, which is cut to a height of 307.
     */
    private static double bannerRatio = 3.515625d;

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindHeader((ProfileMeHolder) holder, (ProfileMeHeaderData) data);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ProfileMeHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ProfileMeHolder(inflater.inflate(R.layout.header_profile_me, parent, false));
    }

    protected void bindHeader(@NonNull ProfileMeHolder holder, @NonNull ProfileMeHeaderData data) {
        int bgWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        int bgHeight = (int) (bgWidth / bannerRatio);
        // The gradient is scaled and center-cropped to that size, so its height follows the screen
        // width.
        ImageLoader.with(holder.itemView)
                .loadDrawable(holder.itemView.getResources().getDrawable(R.drawable.bg_profile_gradient_cyan))
                .apply(new ImageOptions().override(bgWidth, bgHeight).centerCrop())
                .into(holder.backgroundView);
        Activity activity = AppSession.getInstance().getCurrentActivity();
        // Tourists are sent to FeedbackLauncher instead of the scanner. Other users get the scan
        // guide the first time; it is marked as shown before it opens, so later taps go straight
        // to the scanner. Both open with the current course id.
        holder.qrcodeButton.setOnClickListener(v -> {
            if (AccountManager.getInstance().isTourist()) {
                FeedbackLauncher.launch((FbActivity) activity);
                return;
            }
            EventLogger.log(40010300L);
            Analytics.getInstance().onEvent(holder.itemView.getContext(), "fb_my_flick");
            int courseId = CourseManager.getInstance().getCourseId();
            if (GuideStatistics.getInstance().isScanGuideShown()) {
                Navigator.toQrScan(activity, courseId, true);
            } else {
                GuideStatistics.getInstance().markScanGuideShown();
                Navigator.toQrScanGuide(activity, courseId, true);
            }
        });
        holder.settingsButton.setOnClickListener(v -> {
            EventLogger.log(40010400L);
            Navigator.start(activity, SettingsActivity.class);
        });
        // Tourists open the login/register route with the tourist token appended; signed-in users
        // go to Navigator.toLogin with 300.
        holder.accountContainer.setOnClickListener(v -> {
            if (AccountManager.getInstance().isTourist()) {
                Router.getInstance().open(holder.accountContainer.getContext(), "/login_register?closeable=true&touristable=false&touristToken=" + FeedbackLauncher.getInstance().getTouristToken());
            } else {
                Navigator.toLogin(activity, 300);
            }
        });
        ImageLoader.with(holder.itemView)
                .loadUrl(data.getAvatar())
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.icon_avatar_default))
                .into(holder.avatarView);
        // Tourists see a log-in prompt in place of an account name.
        if (AccountManager.getInstance().isTourist()) {
            holder.accountText.setText("立即登录");
        } else {
            holder.accountText.setText(data.getAccount());
        }
        applyMemberFlags(holder);
    }

    /**
     * When the member branch runs, each flag view is shown only if FeatureManager reports that
     * membership, and showMemberFlag ends true if any one is. The account line then gets an 18dp
     * top margin if flags are shown and 4dp otherwise. The margin is set only when its layout
     * params are LinearLayout ones.
     */
    private void applyMemberFlags(@NonNull ProfileMeHolder holder) {
        boolean showMemberFlag = false;
        // Member flags only apply to the "gwy" build
        if ("gwy".equals("it")) {
            for (Integer key : holder.memberFlagViews.keySet()) {
                boolean hasThisMember = FeatureManager.getInstance().isMember(key.intValue());
                showMemberFlag = showMemberFlag || hasThisMember;
                View view = holder.memberFlagViews.get(key);
                if (view != null) {
                    view.setVisibility(hasThisMember ? ViewGroup.VISIBLE : ViewGroup.GONE);
                }
            }
        }
        if (holder.accountContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            if (!"gwy".equals("it") || !showMemberFlag) {
                ((LinearLayout.LayoutParams) holder.accountContainer.getLayoutParams()).topMargin = SizeUtils.dp2px(4.0f);
            } else {
                ((LinearLayout.LayoutParams) holder.accountContainer.getLayoutParams()).topMargin = SizeUtils.dp2px(18.0f);
            }
        }
    }

    static class ProfileMeHolder extends RecyclerView.ViewHolder {
        /**
         * Maps the keys 1, 2 and 4, which are passed to FeatureManager.isMember, to their flag
         * views; applyMemberFlags skips any view that is null.
         */
        private Map<Integer, View> memberFlagViews = new HashMap<>();
        ImageView backgroundView;
        ImageView qrcodeButton;
        ImageView settingsButton;
        ViewGroup accountContainer;
        ImageView avatarView;
        TextView accountText;

        public ProfileMeHolder(View itemView) {
            super(itemView);
            this.backgroundView = (ImageView) itemView.findViewById(R.id.bg_view);
            this.qrcodeButton = (ImageView) itemView.findViewById(R.id.scan_qrcode_btn);
            this.settingsButton = (ImageView) itemView.findViewById(R.id.settings_btn);
            this.accountContainer = (ViewGroup) itemView.findViewById(R.id.account_container);
            this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            this.accountText = (TextView) itemView.findViewById(R.id.account);
            this.memberFlagViews.put(Integer.valueOf(1), itemView.findViewById(R.id.essay_member_flag));
            this.memberFlagViews.put(Integer.valueOf(2), itemView.findViewById(R.id.xingce_member_flag));
            this.memberFlagViews.put(Integer.valueOf(4), itemView.findViewById(R.id.gongji_member_flag));
        }
    }
}
