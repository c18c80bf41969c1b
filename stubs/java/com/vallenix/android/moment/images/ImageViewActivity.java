/*
 * Stand-in for the app's image viewer (route /moment/images/view), a screen that is not in the
 * first commit: one image at a time from "initIndex", a tap going to the next, and the "action"
 * button: "delete" takes the image shown out of the list handed back, "save" copies it into the
 * device's Pictures folder.
 */
package com.vallenix.android.moment.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiHostConfig;
import unnamed.ImageItem;
import unnamed.ImageLoader;
import unnamed.Router;

@Route("/moment/images/view")
public class ImageViewActivity extends Activity {
    @RequestParam
    private List<ImageItem> images;
    @RequestParam
    private int initIndex;
    @RequestParam
    private String action;

    private final ArrayList<ImageItem> shown = new ArrayList<>();
    private int index;
    private ImageView imageView;
    private TextView position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        if (images != null) {
            shown.addAll(images);
        }
        index = Math.max(0, Math.min(initIndex, shown.size() - 1));
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        position = new TextView(this);
        content.addView(position);
        imageView = new ImageView(this);
        imageView.setOnClickListener(v -> {
            index = shown.isEmpty() ? 0 : (index + 1) % shown.size();
            show();
        });
        content.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button button = new Button(this);
        boolean delete = "delete".equals(action);
        button.setText(delete ? "删除" : "保存");
        button.setOnClickListener(v -> {
            if (shown.isEmpty()) {
                return;
            }
            if (delete) {
                shown.remove(index);
                index = Math.min(index, Math.max(0, shown.size() - 1));
                show();
            } else {
                save(shown.get(index));
            }
        });
        content.addView(button);
        setContentView(content);
        show();
    }

    private void show() {
        if (shown.isEmpty()) {
            position.setText("0/0");
            imageView.setImageDrawable(null);
            return;
        }
        position.setText((index + 1) + "/" + shown.size());
        ImageItem item = shown.get(index);
        if (item.getPath() != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(item.getPath()));
        } else {
            ImageLoader.load(imageView, item.getUrl());
        }
    }

    private void save(ImageItem item) {
        new Thread(() -> {
            boolean saved;
            try {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                byte[] bytes = item.getPath() != null ? Files.readAllBytes(new File(item.getPath()).toPath()) : download(item.getUrl());
                try (OutputStream out = new FileOutputStream(new File(dir, "moment_" + System.currentTimeMillis() + ".jpg"))) {
                    out.write(bytes);
                }
                saved = true;
            } catch (IOException e) {
                saved = false;
            }
            boolean done = saved;
            runOnUiThread(() -> Toast.makeText(this, done ? "已保存" : "保存失败", Toast.LENGTH_SHORT).show());
        }).start();
    }

    private static byte[] download(String url) throws IOException {
        String address = url.startsWith("/") ? ApiHostConfig.getUrl(url) : url;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }

    @Override
    public void onBackPressed() {
        if ("delete".equals(action)) {
            setResult(RESULT_OK, new Intent().putExtra(ImageItem.class.getName(), shown));
        }
        super.onBackPressed();
    }
}
