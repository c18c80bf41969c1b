package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiException;
import unnamed.AvatarLoader;
import unnamed.NetworkException;
import unnamed.ToastUtils2;

/**
 * Clips the image at "path" to the avatar: its middle square, 200 pixels wide, stored as the user's
 * avatar and handed back as the result's "clip.avatar". An image that cannot be read closes the
 * screen with no result.
 */
@Route("/avatar/clip")
public class AvatarClipActivity extends BaseActivity {
    private static final int SIZE = 200;

    @ViewId(R.id.avatar_clip_image)
    ImageView imageView;

    @RequestParam
    String path;

    private Bitmap avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        if (image == null) {
            ToastUtils2.toast("图片无法读取");
            finish();
            return;
        }
        int side = Math.min(image.getWidth(), image.getHeight());
        avatar = Bitmap.createScaledBitmap(Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                (image.getHeight() - side) / 2, side, side), SIZE, SIZE, true);
        imageView.setImageBitmap(avatar);
        findViewById(R.id.avatar_clip_done).setOnClickListener(v -> upload());
    }

    /** Stores the avatar on the server, then hands it back; a failed upload keeps the screen. */
    private void upload() {
        new Thread(() -> {
            try {
                AvatarLoader.getInstance().upload(avatar);
                runOnUiThread(() -> {
                    setResult(RESULT_OK, new Intent().putExtra("clip.avatar", avatar));
                    finish();
                });
            } catch (ApiException | NetworkException e) {
                ToastUtils2.toast("头像上传失败");
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_clip;
    }
}
