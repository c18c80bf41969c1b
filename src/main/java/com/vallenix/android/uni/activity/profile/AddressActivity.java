/*
 * On opening, fetches the stored address and fills the three fields with it. The save button sends
 * the fields' text back and closes the screen once the server accepts it. Both calls go through
 * request, and the only difference is whether a form is passed, so one observable chain serves
 * both reading and saving. An error in either call is shown as a toast and leaves the screen open.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;

import io.reactivex.Observable;

import unnamed.ApiUrls;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.ToastUtils2;
import unnamed.UiSchedulers;

/**
 * The user's mailing address (GET /user/address): the receiver, their phone and the address,
 * saved back to the server (POST /user/address).
 */
@Route("/address")
public class AddressActivity extends BaseActivity {

    @ViewId(R.id.address_name)
    EditText nameView;
    @ViewId(R.id.address_phone)
    EditText phoneView;
    @ViewId(R.id.address_detail)
    EditText addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null form makes request read rather than write. A reply without a "name" key leaves
        // the fields as the layout set them.
        request(null).subscribe(address -> {
            if (address.has("name")) {
                nameView.setText(address.get("name").getAsString());
                phoneView.setText(address.get("phone").getAsString());
                addressView.setText(address.get("address").getAsString());
            }
        }, error -> ToastUtils2.toast(error.getMessage()));
        findViewById(R.id.address_save).setOnClickListener(v -> {
            RequestParams form = new RequestParams();
            form.addParam("name", nameView.getText().toString());
            form.addParam("phone", phoneView.getText().toString());
            form.addParam("address", addressView.getText().toString());
            // The screen closes only after the server accepts the save; on error it stays open,
            // keeping what the user typed.
            request(form).subscribe(address -> {
                ToastUtils2.toast(getString(R.string.address_saved));
                finish();
            }, error -> ToastUtils2.toast(error.getMessage()));
        });
    }

    /** GET the address, or POST the form when there is one; answered on the main thread. */
    private Observable<JsonObject> request(RequestParams form) {
        // RxApi.create wraps the request in the observable, and the final flag, form != null, is
        // what turns the call into a POST.
        return RxApi.create(() -> RxApi.<JsonObject>request(ApiUrls.build("/user/address"), form, JsonObject.class,
                form != null)).observeOn(UiSchedulers.mainThread());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }
}
