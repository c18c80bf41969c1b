/*
 * Stand-in for the payment service (paying an order through a payment app), which is not rebuilt
 * here: a plain screen that shows the order and answers unpaid. Only a test's own call to the
 * server stand-in (AppServer.setPaid) marks something paid.
 */
package com.vallenix.android.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.router.annotation.Route;

/**
 * The order to pay ("title" and "price", or the "classId" of a class); paying ends unpaid, with
 * RESULT_CANCELED.
 */
@Route("/pay/order")
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        String title = getIntent().getStringExtra("title");
        String price = getIntent().getStringExtra("price");
        order.setText((title != null ? title : "班级 " + getIntent().getLongExtra("classId", 0))
                + (price != null ? "\n￥" + price : ""));
        root.addView(order);
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(v -> {
            Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(pay);
        setContentView(root);
    }
}
