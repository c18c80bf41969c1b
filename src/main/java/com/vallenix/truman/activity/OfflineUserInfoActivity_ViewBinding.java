/*
 * Connects OfflineUserInfoActivity to its layout views. The constructor looks up each id in the
 * source view and assigns it, cast to the declared type, to the matching field on the activity.
 * unbind sets those fields back to null. The constructor must run before the activity reads any
 * bound view, and unbind works only once per binding.
 */
package com.vallenix.truman.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.feature.xianxia.view.NationSpinner;

import unnamed.ViewFinder;

public class OfflineUserInfoActivity_ViewBinding<T extends OfflineUserInfoActivity> implements Unbinder {
    /**
     * Kept until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public OfflineUserInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup also receives a string naming the target field, alongside the id and the
        // expected view class.
        target.submitView = ViewFinder.findViewAsType(source, R.id.submit_view, "field 'submitView'", TextView.class);
        target.userNameView = ViewFinder.findViewAsType(source, R.id.pay_user_name, "field 'userNameView'", EditText.class);
        target.genderGroupView = ViewFinder.findViewAsType(source, R.id.pay_user_gender, "field 'genderGroupView'", RadioGroup.class);
        target.genderMaleView = ViewFinder.findViewAsType(source, R.id.pay_user_gender_male, "field 'genderMaleView'", RadioButton.class);
        target.genderFemaleView = ViewFinder.findViewAsType(source, R.id.pay_user_gender_female, "field 'genderFemaleView'", RadioButton.class);
        target.nationSpinner = ViewFinder.findViewAsType(source, R.id.pay_user_nation, "field 'nationSpinner'", NationSpinner.class);
        target.userPhoneView = ViewFinder.findViewAsType(source, R.id.pay_user_phone, "field 'userPhoneView'", EditText.class);
        target.tickerContainer = ViewFinder.findViewAsType(source, R.id.pay_user_ticket_contianer, "field 'tickerContainer'", ViewGroup.class);
        target.ticketView = ViewFinder.findViewAsType(source, R.id.pay_user_ticket, "field 'ticketView'", EditText.class);
        target.idNumberView = ViewFinder.findViewAsType(source, R.id.pay_user_id_number, "field 'idNumberView'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.submitView = null;
        target.userNameView = null;
        target.genderGroupView = null;
        target.genderMaleView = null;
        target.genderFemaleView = null;
        target.nationSpinner = null;
        target.userPhoneView = null;
        target.tickerContainer = null;
        target.ticketView = null;
        target.idNumberView = null;

        // Clearing target drops this binding's reference to the activity.
        this.target = null;
    }
}
