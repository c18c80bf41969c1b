/*
 * Builds the About screen. onCreate records a statistics event, then initViews wires every
 * @ViewId-annotated view. Most handlers log an Analytics event and then navigate, copy text, or
 * act on update state read from AppConfig2 and the saved VersionInfo. The version cell is drawn
 * from hasNewVersion() once, at creation, but its click handler reads hasNewVersion() again, so
 * each tap acts on the update state at that moment. A long press on the logo copies the device id
 * to the system clipboard.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.fragment.dialog.UpdateClientDialog;
import com.vallenix.android.uni.ui.SectionItemActionCell;
import com.vallenix.android.uni.ui.SectionItemTextCell;

import unnamed.AppConfig;
import unnamed.AppConfig2;
import unnamed.AppConfigManager;
import unnamed.BroadcastConfig;
import unnamed.ClipboardUtils;
import unnamed.DeviceIdManager;
import unnamed.GuideStatistics;
import unnamed.ItemClickDelegate;
import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.TikuHostConfig;
import unnamed.ToastUtils2;

public class AboutActivity extends BaseActivity {

    @ViewId(R.id.logo)
    private ImageView logoImageView;
    @ViewId(R.id.text_version)
    private TextView textVersion;
    @ViewId(R.id.text_phone_number)
    private TextView textPhoneNumber;
    @ViewId(R.id.link_copyright)
    private TextView copyrightLink;
    @ViewId(R.id.official_weixin)
    private TextView officialWeixinView;
    @ViewId(R.id.official_weibo)
    private TextView officialWeiboView;
    @ViewId(R.id.cell_version)
    private SectionItemActionCell versionCell;
    @ViewId(R.id.cell_in_class_test)
    private SectionItemTextCell inClassTestCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideStatistics.getInstance().onAboutPageCreated();
        initViews();
    }

    private void initViews(){
        // The shown text is the app name string followed directly by the about_version string
        // formatted with versionName; no separator is added between them.
        final String versionName = AppConfig.getInstance().getVersionName();
        textVersion.setText(getString(com.live.puzzle.R.string.app_name)
                + getString(R.string.about_version, versionName));
        // Every click on textVersion is passed to this delegate. The review-list route opens only
        // when the delegate reports the version text together with id 5; any other id does
        // nothing.
        final ItemClickDelegate itemClickDelegate = new ItemClickDelegate(new ItemClickDelegate.Listener() {
            @Override
            public void onClick(View view, int id) {
                if (view == textVersion && id == 5) {
                    Router.getInstance().open(getActivity(), "/article/review/list");
                }
            }
        });
        textVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickDelegate.handleClick(v);
            }
        });

        // This is read once, when the screen is built. The click handler below uses this snapshot
        // of the version and change log, not a fresh read.
        final VersionInfo info = AppConfigManager.getInstance().getPrefs().getVersionInfo();
        // The badge and action text are set only here, from the flag at creation time; nothing in
        // this class refreshes the cell after a later update check.
        updateVersionCell(AppConfig2.getInstance().hasNewVersion());
        versionCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getActivity(), "fb_about_version_check");
                // There are three outcomes. With no new version, a toast is shown. With a new
                // version and a blank change log, the update starts directly. Otherwise, an update
                // dialog is built from the version and change log.
                if (AppConfig2.getInstance().hasNewVersion()) {
                    if (StringUtils2.isBlank(info.getChangeLog())) {
                        AppConfig2.getInstance().startUpdate(getActivity());
                    } else {
                        String newVersion = info.getCurrentVersion();
                        String changeLog = info.getChangeLog();
                        if (StringUtils2.isNotBlank(changeLog)) {
                            // The stored log may contain the two characters backslash and n as a
                            // line marker. They become real line breaks, so "fix\nnew" turns into
                            // two lines.
                            changeLog = changeLog.replace("\\n", "\n");
                        }
                        final UpdateClientDialog dialog = UpdateClientDialog.newInstance(getActivity().getContextDelegate(), newVersion, changeLog);
                        dialog.setCallback(new UpdateClientDialog.Callback() {
                            @Override
                            public void onUpdateClick() {
                                dialog.dismiss();
                                AppConfig2.getInstance().startUpdate(getActivity());
                            }
                            @Override
                            public void onDismissed() {
                                // When the dialog reports it was dismissed, the offered version
                                // from the snapshot is saved to the preferences.
                                AppConfigManager.getInstance().getPrefs().saveVersion(newVersion);
                            }
                        });
                    }
                }else{
                    ToastUtils2.toast(R.string.user_version_no_new_tip);
                }
            }
        });
        inClassTestCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getActivity(), "fb_my_lecture_test");
                Navigator.startActivity(AboutActivity.this, InClassEnvironmentTestActivity.class);
            }
        });
        // The number is resolved once, outside the listener, so each tap hands the same string to
        // ClipboardUtils.
        final String phoneNumber = getString(R.string.about_content_phone_number);
        textPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.handlePhoneNumber(AboutActivity.this, phoneNumber);
                Analytics.getInstance().logEvent(getActivity(), "about_service_phone");
            }
        });
        copyrightLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent(getActivity(), "fb_my_about_copyright");
                // The page address comes from a string resource; the host URL and the false flag
                // are passed to Navigator unchanged.
                Navigator.openWebPage(getActivity(),
                        getString(R.string.about_copyright_link),
                        TikuHostConfig.getHostUrl(), false);
            }
        });
        // The account names come from AppConfig's static getters and are put into fixed Chinese
        // labels; only the Weibo name gets an @ prefix.
        officialWeixinView.setText(String.format("官方微信：%s", AppConfig.getWeixinAccount()));
        officialWeiboView.setText(String.format("官方微博：@%s", AppConfig.getWeiboAccount()));

        logoImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The handler shows a long toast naming the device id, then places that id on the
                // clipboard as plain text. Returning true consumes the long press, so no click is
                // delivered afterwards.
                String deviceid = DeviceIdManager.getInstance().getDeviceId();
                Toast.makeText(getActivity(),
                        String.format("设备号 %s 已经复制到粘贴板", deviceid),
                        Toast.LENGTH_LONG).show();
                ClipboardManager clipboard = (ClipboardManager) getBaseContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", deviceid);
                clipboard.setPrimaryClip(clip);
                return true;
            }
        });
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // This extends the base class's broadcast config with "DIALOG_BUTTON_CLICKED" and
        // registers this activity for it.
        return super.onCreateBroadcastConfig().add("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

   @Override
    protected int getLayoutId() {
        return R.layout.profile_activity_about;
    }

    @Override
    protected int getWindowBgResId() {
        return R.color.profile_bg_window;
    }


    /**
     * When an update exists, the label gets the icon_update_new drawable on its right with 4 dp of
     * padding; otherwise all compound drawables are cleared. The action text and the flag passed
     * to setAction follow the same boolean.
     */
    private void updateVersionCell(boolean updateAvaiable) {
        if (updateAvaiable) {
            versionCell.getLabelView().setCompoundDrawablePadding(ToastUtils2.dp2px(4));
            versionCell.getLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_update_new, 0);
        } else {
            versionCell.getLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        String versionAction = updateAvaiable ?
                getString(R.string.user_version_new_tip)
                : getString(R.string.user_version_no_new_tip);
        versionCell.setAction(versionAction, updateAvaiable);
    }
}
