/*
 * Runs the account settings screen. A single onClick switch, reached through
 * AccountActivity_ViewBinding's listeners, logs an event for each item and routes to nickname,
 * password, phone, address, logistics or logout. The avatar item starts a flow keyed by request
 * codes: the camera (100) or gallery (200) supplies an image path, and the clip screen (300)
 * returns a bitmap that is shown and passed back as this activity's result. captureUri carries the
 * camera output file from openCamera to onActivityResult, and the current avatar loads in the
 * background on creation.
 */
package com.vallenix.android.uni.activity.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.im.timchat.utils.FileUtil;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.profile.ProfileItemWithAvatar;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionSheet;
import unnamed.ApiException;
import unnamed.AddressPage;
import unnamed.Analytics;
import unnamed.ArrayUtils;
import unnamed.AvatarLoader;
import unnamed.EventLogger;
import unnamed.Navigator;
import unnamed.NetworkException;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ToastUtils2;

public class AccountActivity extends BaseActivity {

    /**
     * AccountActivity_ViewBinding assigns this field and sets it back to null in its unbind.
     */
    @BindView(R.id.account_vallenix_avatar) ProfileItemWithAvatar avatarItem;

    /**
     * It is assigned only when the camera output file is created, and otherwise keeps its earlier
     * value. onActivityResult skips clipping while it is null.
     */
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.log(40010200L);
        loadAvatar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_vallenix_avatar:
                // The permission request does not block, so the picker opens at once; openCamera
                // checks the camera permission again before using it.
                requestRequiredPermissions();
                showAvatarPicker(v);
                break;
            case R.id.account_item_nick:
                Analytics.getInstance().logEvent(getBaseContext(), "fb_my_modify_username");
                Router.getInstance().open(getActivity(), "/account/nick/edit", 4);
                break;
            case R.id.account_item_pwd:
                Analytics.getInstance().logEvent(getBaseContext(), "fb_my_modify_password");
                // A RouteRequest is used so that isShowSimplePasswordTip can be passed as a typed
                // boolean parameter, here false.
                Router.getInstance().open(getActivity(), new RouteRequest.
                        RouterRequestBuilder()
                        .setPath("/account/password/reset")
                        .addParam("isShowSimplePasswordTip", false)
                        .build());
                break;
            case R.id.account_item_phone_number:
                // 修改手机号要判断是否是手机号或者邮箱
                Analytics.getInstance().logEvent(getBaseContext(), "fb_my_change_phone");
                // The login name picks the route. An email account goes to password verification
                // with the phone-change page URL-encoded as href ("/account/phone/change" becomes
                // "%2Faccount%2Fphone%2Fchange"). A mobile number goes straight to phone
                // verification with the number and page.account. Anything else only shows a toast.
                String username = AccountManager.getInstance().getUserName();
                RegUtils.AccountType accountType = RegUtils.getAccountType(username);
                if (accountType == RegUtils.AccountType.EMAIL) {
                    Router.getInstance().open(getActivity(), String.format("/account/password/verification?href=%s", URLEncoder.encode("/account/phone/change")));
                }
                else if(accountType == RegUtils.AccountType.MOBILE) {
                    Router.getInstance().open(getActivity(), String.format("/account/phone/verification?phone=%s&from=%s", username, "page.account"));
                }
                else {
                    ToastUtils2.toast("账户名无效");
                }
                break;
            case R.id.account_address:
                Analytics.getInstance().logEvent(getBaseContext(), "fb_address_mine");
                AddressPage.open(getActivity());
                break;
            case R.id.cell_account_logistics:
                Analytics.getInstance().logEvent(getBaseContext(), "fb_my_trace_package");
                Navigator.openLogistics(getActivity());
                break;
            case R.id.account_logout:
                Analytics.getInstance().logEvent(getActivity(), "fb_my_exit");
                // The user is logged out and their info cleared before the login route opens with
                // NEW_TASK | CLEAR_TASK, which drops the activities in the existing task. finish()
                // then closes this screen.
                AccountManager.getInstance().logout();
                AccountManager.getInstance().clearUserInfo();
                Router.getInstance().open(getActivity(), "/login", 0,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                break;
        }
    }

    /**
     * Only the permissions not yet granted, among phone state, external storage and camera, are
     * collected and requested together under code 0. Below API 23 nothing is requested, since
     * permissions there are granted at install.
     */
    private void requestRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> needRequestPermissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(Manifest.permission.CAMERA);
            }
            if (needRequestPermissions.size() > 0) {
                requestPermissions(needRequestPermissions.toArray(new String[needRequestPermissions.size()]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array goes straight to the base class.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 0:
                // Only index 0 is checked, and it follows the order of the request list. For
                // example, with phone state and camera both requested, denying phone state shows a
                // toast and closes the screen, while denying only the camera (index 1) leaves it
                // open.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showAvatarPicker(View v) {
        // Position 0 opens the camera and position 1 the gallery; any other position does nothing.
        new ActionSheet().addItem("拍照").addItem("从相册选择")
                .setCancelText(Utils.getApp().getString(com.live.puzzle.R.string.cancel)).setOnItemClickListener((position, item) -> {
                    switch (position) {
                        case 0:
                            openCamera();
                            break;
                        case 1:
                            openGallery();
                            break;
                        default:
                            break;
                    }
                }).show(v);
    }

    private void openCamera() {
        // Without camera permission the request is sent again and the capture is skipped, so the
        // user must tap again after granting it.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestRequiredPermissions();
            return;
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture goes ahead only if some app can handle image capture; otherwise the tap has
        // no effect.
        if (i.resolveActivity(getPackageManager()) != null) {
            File imgCapture = FileUtil.createFile(FileUtil.FileType.IMG);
            if (imgCapture != null) {
                captureUri = Uri.fromFile(imgCapture);
            }
            // The camera app writes the full image to this file URI, so the result intent is not
            // read for code 100.
            i.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(i, 100);
        }
    }

    private void openGallery() {
        Intent photoPickerIntent;
        // Before KitKat, a generic content chooser filtered to images is used; later versions pick
        // straight from the external images store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
        } else {
            photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(photoPickerIntent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && captureUri != null) {
                // Both image sources end up as a file path for the clip screen: the camera file's
                // path, or the gallery URI resolved by FileUtil.getFilePath. The clip result comes
                // back under code 300.
                Navigator.openAvatarClip(getActivity(), captureUri.getPath(), 300);
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                Navigator.openAvatarClip(getActivity(), FileUtil.getFilePath(this, data.getData()), 300);
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                // The clip screen returns the bitmap in the clip.avatar extra. It is shown in the
                // avatar item, and the same intent becomes this activity's result so the caller
                // receives it.
                Bitmap bitmap = data.getParcelableExtra("clip.avatar");
                avatarItem.setProfileDescIcon(bitmap);
                setResult(RESULT_OK, data);
            }
        }
    }

    private void loadAvatar() {
        new AsyncTask<Void, Void, Boolean>() {

            Bitmap avatarBitmap;

            // Loads the avatar at 36 dp. API and network failures are printed and leave
            // avatarBitmap null, so the task returns false and onPostExecute leaves the icon
            // unchanged.
            protected Boolean doInBackground(Void... params) {
                try {
                    avatarBitmap = AvatarLoader.getInstance().loadAvatar(ToastUtils2.dp2px(36));
                } catch (ApiException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (NetworkException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return avatarBitmap != null;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    avatarItem.getProfileDescIcon().setImageBitmap(avatarBitmap);
                }
            }
        }.execute();
    }
}
