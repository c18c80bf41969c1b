/*
 * Stand-in for the app's image picker (route /moment/images/pick), a screen that is not in the
 * first commit: a plain list of the pictures in the device's Pictures folder, a tap picking or
 * unpicking one (nine at most, counting those picked before), and a button handing the picks back.
 */
package com.vallenix.android.moment.images;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ImageItem;
import unnamed.Router;

@Route("/moment/images/pick")
public class ImagePickActivity extends Activity {
    private static final int MAX = 9;

    @RequestParam
    private List<ImageItem> images;
    private final ArrayList<ImageItem> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(this);
        if (images != null) {
            picked.addAll(images);
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        content.addView(title);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    content.addView(row(file));
                }
            }
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            for (int i = 0; i < picked.size(); i++) {
                picked.get(i).setIndex(i + 1);
            }
            setResult(RESULT_OK, new Intent().putExtra(ImageItem.class.getName(), picked));
            finish();
        });
        content.addView(done);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    private CheckedTextView row(File file) {
        CheckedTextView row = new CheckedTextView(this);
        row.setText(file.getName());
        row.setPadding(24, 24, 24, 24);
        row.setChecked(indexOf(file.getPath()) >= 0);
        row.setOnClickListener(v -> {
            int index = indexOf(file.getPath());
            if (index >= 0) {
                picked.remove(index);
            } else if (picked.size() < MAX) {
                ImageItem item = new ImageItem();
                item.setPath(file.getPath());
                picked.add(item);
            }
            row.setChecked(indexOf(file.getPath()) >= 0);
        });
        return row;
    }

    private int indexOf(String path) {
        for (int i = 0; i < picked.size(); i++) {
            if (path.equals(picked.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }
}
