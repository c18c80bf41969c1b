package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.it.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.CollectionUtils;
import unnamed.Dimens;
import unnamed.Navigator;
import unnamed.ToastUtils2;

public class RateDialogFragment extends FbDialogFragment {

    @ViewId(R.id.container_activities)
    private ViewGroup activityContainer;

    private static final int ITEM_PADDING_H = Dimens.PADDING_HORIZONTAL;
    private static final int ITEM_PADDING_V = Dimens.PADDING_VERTICAL;
    /**
     * Icon edge of 48 dp, converted to pixels once when the class loads.
     */
    private static final int ICON_SIZE = ToastUtils2.dpToPx(48);
    /**
     * Maps a channel tag, as returned by AppConfig's getChannel, to a store package name. Keys are
     * checked in tryOpenMarket; values filter queryMarketActivities.
     */
    private static final Map<String, String> MARKET_PACKAGES = new HashMap<String, String>();

    static {
        MARKET_PACKAGES.put("tencent", "com.tencent.android.qqdownloader");
        MARKET_PACKAGES.put("baidu", "com.baidu.appsearch");
        MARKET_PACKAGES.put("sj360", "com.qihoo.appstore");
        MARKET_PACKAGES.put("xiao_mi", "com.xiaomi.market");
        MARKET_PACKAGES.put("wandoujia", "com.wandoujia.phoenix2");
        MARKET_PACKAGES.put("an_zhi", "cn.goapk.market");
        MARKET_PACKAGES.put("huawei", "com.huawei.appmarket");
        MARKET_PACKAGES.put("hiapk", "com.hiapk.marketpho");
        MARKET_PACKAGES.put("app_china", "com.yingyonghui.market");
        MARKET_PACKAGES.put("oppo", "com.oppo.market");
        MARKET_PACKAGES.put("lenovo", "com.lenovo.leos.appstore");
    }

    private View.OnClickListener marketClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the ResolveInfo set in fillContainer. Placeholders from
                    // buildMarketList have null activityInfo and open a web page for this package;
                    // resolvePackageName picks which of the two URLs. Real entries open the market
                    // URI in that store. Either way the dialog then dismisses.
                    ResolveInfo resolveInfo = (ResolveInfo) v.getTag();
                    if (resolveInfo.activityInfo == null) {
                        String url =
                                "wandoujia".equals(resolveInfo.resolvePackageName)
                                        ? "http://www.wandoujia.com/apps/"
                                        + getActivity().getPackageName() :
                                        "http://a.myapp.com/o/simple.jsp?pkgname=" + getActivity()
                                                .getPackageName();
                        Navigator.openUrl(
                                getActivity(),
                                url);
                    } else {
                        openMarketApp(getActivity(), resolveInfo);
                    }
                    dismiss();
                }
            };

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), com.live.puzzle.R.style.Fb_Dialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_rate, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A tap on the content frame that no child handles dismisses the dialog.
        dialog.findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);

        // The list is built and laid out once each time the views are inflated.
        fillContainer(buildMarketList());
    }

    public static boolean tryOpenMarket(Context context) {
        // Succeeds only when the channel has an entry in MARKET_PACKAGES and that exact package is
        // among the filtered market activities. Otherwise it returns false so the caller can fall
        // back, as RateGuideFragment does by showing this dialog.
        String publishTag = AppConfig.getInstance().getChannel();
        if (MARKET_PACKAGES.containsKey(publishTag)) {
            String packageName = MARKET_PACKAGES.get(publishTag);
            for (ResolveInfo resolveInfo : queryMarketActivities(context)) {
                // These entries come from queryIntentActivities, so they carry activityInfo,
                // unlike the placeholders built in buildMarketList.
                if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                    openMarketApp(context, resolveInfo);
                    return true;
                }
            }
        }
        return false;
    }

    private static List<ResolveInfo> queryMarketActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // openMarketApp uses the same details URI, so every listed activity is one that answered
        // this exact launch.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities(intent, 0);
        // Removes entries in place through the iterator and keeps only activities whose package is
        // a value of MARKET_PACKAGES. A store app not in the map is dropped even if it handles the
        // URI.
        for (Iterator<ResolveInfo> iterator = list.iterator(); iterator.hasNext(); ) {
            ResolveInfo info = iterator.next();
            if (!MARKET_PACKAGES.containsValue(info.activityInfo.packageName)) {
                iterator.remove();
            }
        }

        return list;
    }

    private static void openMarketApp(Context context, ResolveInfo resolveInfo) {
        Navigator.openUri(
                context, Uri.parse("market://details?id=" + context.getPackageName()), resolveInfo);
    }

    private List<ResolveInfo> buildMarketList() {
        // Example: stores A, B and the fixed package P, found in that order, come back as P, A, B.
        // The break stops after the first match, so at most one entry moves, and removing it from
        // the source list keeps addAll from adding it twice.
        List<ResolveInfo> resolveInfoList = new ArrayList<ResolveInfo>();
        List<ResolveInfo> marketResolveInfoList = queryMarketActivities(getActivity());
        for (Iterator<ResolveInfo> iterator = marketResolveInfoList.iterator();
             iterator.hasNext(); ) {
            ResolveInfo resolveInfo = iterator.next();
            if (resolveInfo.activityInfo.packageName.equals("com.tencent.android.qqdownloader")) {
                resolveInfoList.add(resolveInfo);
                iterator.remove();
                break;
            }
        }
        resolveInfoList.addAll(marketResolveInfoList);
        // When no store is found, two placeholders with null activityInfo and a key in
        // resolvePackageName stand in. createMarketItemView and marketClickListener treat null
        // activityInfo as the cue to use bundled logos and web URLs, so the returned list is never
        // empty.
        if (CollectionUtils.isEmpty(resolveInfoList)) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.resolvePackageName = "tencent";
            resolveInfoList.add(resolveInfo);

            resolveInfo = new ResolveInfo();
            resolveInfo.resolvePackageName = "wandoujia";
            resolveInfoList.add(resolveInfo);
        }
        return resolveInfoList;
    }

    private void fillContainer(List<ResolveInfo> list) {
        activityContainer.removeAllViews();
        LinearLayout newRow = null;
        // Rounds the count up to a multiple of four so the last row is padded with blank views and
        // every item keeps the same width. Example: 6 entries give ceil(1.5) * 4 = 8, so row one
        // holds items 0 to 3 and row two holds items 4 and 5 plus two blanks.
        int size = (int) (Math.ceil(list.size() / 4f) * 4);
        for (int i = 0; i < size; i++) {
            View itemView;
            if (i < list.size()) {
                ResolveInfo resolveInfo = list.get(i);
                itemView = createMarketItemView(resolveInfo);
                itemView.setTag(resolveInfo);
                itemView.setOnClickListener(marketClickListener);
            } else {
                // 占位
                itemView = new View(getActivity());
            }

            // A finished row is added to the container only when the next one starts, at each
            // index divisible by four.
            if (i % 4 == 0) {
                if (newRow != null) {
                    activityContainer.addView(newRow,
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                newRow = new LinearLayout(getActivity());
            }

            // Width 0 with weight 1 splits each row into four equal columns.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            newRow.addView(itemView, layoutParams);
        }

        // Adds the last row, which the loop never adds; newRow is null only when the list is
        // empty.
        if (newRow != null) {
            activityContainer.addView(newRow,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createMarketItemView(ResolveInfo resolveInfo) {
        PackageManager packageManager = getActivity().getPackageManager();
        View view = null;
        // Real entries use the store's own label and icon from PackageManager. Placeholders get a
        // bundled name and logo picked by resolvePackageName; any key other than the one compared
        // gets the other logo.
        if (resolveInfo.activityInfo != null) {
            view = createIconItemView(
                    String.valueOf(resolveInfo.loadLabel(packageManager)),
                    resolveInfo.loadIcon(packageManager));
        } else {
            if ("wandoujia".equals(resolveInfo.resolvePackageName)) {
                view = createIconItemView(
                        "豌豆荚",
                        getResources().getDrawable(R.drawable.wandoujia_logo));
            } else {
                view = createIconItemView(
                        "应用宝", getResources().getDrawable(R.drawable.tencent_logo));
            }
        }
        return view;
    }

    private View createIconItemView(String text, Drawable icon) {
        // Each item is a vertical cell: a square ICON_SIZE image above a centered label, padded
        // and centered horizontally in its column.
        LinearLayout itemView = new LinearLayout(getActivity());
        itemView.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageDrawable(icon);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        itemView.addView(imageView, layoutParams);

        TextView textView = new TextView(getActivity());
        ToastUtils2.setTextSize(
                textView, com.live.puzzle.R.dimen.text_normal);
        getThemePlugin().applyTextColor(
                textView, R.color.text_share_dialog);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Dimens.PADDING_VERTICAL, 0, 0);
        itemView.addView(textView, layoutParams);
        itemView.setPadding(ITEM_PADDING_H, ITEM_PADDING_V, ITEM_PADDING_H, ITEM_PADDING_V);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);

        return itemView;
    }
}
