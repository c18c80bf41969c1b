/*
 * Stand-in for the membership service's member centre (route /{prefix}/member/center), which is
 * not rebuilt here: a plain screen listing the member types of the server's member centre
 * (GET /{prefix}/member/center), each "未开通" unless a test's own call (AppServer.setMember) made the
 * user a member; buying goes to the payment stand-in, which answers unpaid.
 */
package com.vallenix.android.module.member;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;

@Route("/{prefix}/member/center")
public class MemberCenterActivity extends Activity {

    /** Loads the member types again on each return, e.g. from paying. */
    @Override
    protected void onResume() {
        super.onResume();
        String url = ApiUrls.build("/" + getIntent().getStringExtra("prefix") + "/member/center");
        new Thread(() -> {
            try {
                List<JsonObject> types = RxApi.getList(url, null, JsonObject.class);
                runOnUiThread(() -> show(types));
            } catch (Exception e) {
                runOnUiThread(() -> setTitle("网络错误"));
            }
        }).start();
    }

    private void show(List<JsonObject> types) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("会员中心");
        title.setTextSize(24);
        root.addView(title);
        for (JsonObject type : types) {
            String name = type.get("name").getAsString();
            String price = type.get("price").getAsString();
            boolean member = type.get("member").getAsBoolean();
            TextView row = new TextView(this);
            row.setText(name + " ￥" + price + (member ? " 已开通" : " 未开通"));
            root.addView(row);
            if (!member) {
                Button buy = new Button(this);
                buy.setText("开通" + name);
                buy.setOnClickListener(v -> Router.getInstance().open(this, new RouteRequest.RouterRequestBuilder()
                        .path("/pay/order").param("title", name).param("price", price).build()));
                root.addView(buy);
            }
        }
        setContentView(root);
    }
}
