/*
 * Stand-in for the sign-in service (the routes /login_register and /login), which is not part of
 * this project: a plain screen that signs in through the app server's account endpoint
 * (POST /account/login), records the user through AccountManager and opens home.
 */
package com.vallenix.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.router.annotation.Route;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AccountManager;
import unnamed.ApiHostConfig;
import unnamed.GsonHolder;
import unnamed.HomeNavigator;

@Route({"/login_register", "/login"})
public class LoginActivity extends Activity {
    private EditText phoneView;
    private EditText passwordView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 96, 48, 48);
        TextView title = new TextView(this);
        title.setText("登录");
        title.setTextSize(24);
        phoneView = new EditText(this);
        phoneView.setHint("手机号");
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordView = new EditText(this);
        passwordView.setHint("密码");
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> login(phoneView.getText().toString(), passwordView.getText().toString()));
        messageView = new TextView(this);
        layout.addView(title);
        layout.addView(phoneView);
        layout.addView(passwordView);
        layout.addView(loginButton);
        layout.addView(messageView);
        setContentView(layout);
    }

    private void login(String phone, String password) {
        messageView.setText("正在登录…");
        new Thread(() -> {
            Request request = new Request.Builder().url(ApiHostConfig.getUrl("/account/login"))
                    .post(new FormBody.Builder().add("phone", phone).add("password", password).build())
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                if (response.isSuccessful()) {
                    User user = GsonHolder.getGson().fromJson(body.get("user"), User.class);
                    AccountManager.getInstance().login(user, body.get("token").getAsString());
                    runOnUiThread(() -> HomeNavigator.openHome(this));
                } else {
                    runOnUiThread(() -> messageView.setText(body.get("message").getAsString()));
                }
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> messageView.setText("网络错误"));
            }
        }).start();
    }
}
