/*
 * Renders the purchase bar at the bottom of a lecture detail screen from a Lecture: the current
 * price with an optional struck-through original price and tag, a buy button whose label,
 * background and enabled state follow payment and sale status, one or two tip lines, and optional
 * group-buy price buttons. bindLecture sets all of these and ends by calling updateGroupon. For
 * sale status 0 it starts a countdown to the stop-sale time. For status 2 it starts a countdown to
 * the start-sale time, and when that finishes the view switches to the on-sale layout and starts
 * the stop-sale countdown. Only one CountDownTimer is held at a time: starting one cancels the
 * previous one, and detaching from the window cancels it too.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.UserGroupon;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.Groupon;
import com.vallenix.truman.fragment.dialog.ProgressDialogFragment;

import unnamed.GrouponRequest;
import unnamed.TikuHostConfig;
import unnamed.Navigator;
import unnamed.TimeFormatter;
import unnamed.PercentFormatter;
import unnamed.StringUtils2;

public class LectureDetailBottomView extends FbLinearLayout {
    /**
     * One span instance is reused for both tip lines to color their time or count part.
     */
    ForegroundColorSpan countDownColorSpan =
            new ForegroundColorSpan(resolveColor(R.color.lecture_count_down_time));

    @ViewId(R.id.lecture_detail_buy)
    private TextView buyBtn;
    @ViewId(R.id.lecture_detail_price_origin)
    private TextView priceOriginView;
    @ViewId(R.id.lecture_detail_price_tip)
    private TextView priceTipView;
    @ViewId(R.id.lecture_detail_price)
    private TextView priceView;
    @ViewId(R.id.lecture_detail_rmb)
    TextView rmbView;

    @ViewId(R.id.lecture_detail_tip_top)
    TextView tipTopView;
    @ViewId(R.id.lecture_detail_tip_bottom)
    TextView tipBottomView;
    @ViewId(R.id.lecture_detail_tip_bottom_single)
    private TextView singleTipBottomView;
    /**
     * The single active countdown. Both start methods and onDetachedFromWindow cancel it before
     * replacing or dropping it, so only one timer at a time writes to the tip views.
     */
    private CountDownTimer countDownTimer;

    /**
     * The last styled text of each tip line, rebuilt on every span-color call.
     */
    SpannableStringBuilder tipTopText;
    SpannableStringBuilder tipBottomText;

    @ViewId(R.id.two_tips)
    private ViewGroup twoTips;
    @ViewId(R.id.one_tip)
    private ViewGroup oneTip;

    /**
     * Selects which tip group setTipBottomViewText and setTipBottomSpanColor write to: true means
     * the two-line group (top countdown plus bottom line), false means the single-line group.
     * Every place that changes twoTips/oneTip visibility also sets this flag to match.
     */
    private boolean twoTipsShown = true;

    public LectureDetailBottomView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_lecture_detail_bottom, this, true);
        Injector.inject(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Can be called again on the same view, because every branch sets visibility and text
     * explicitly. The page argument is only passed on to updateGroupon and then to the group-buy
     * request and detail URL.
     */
    public void bindLecture(final Lecture lecture, String page) {
        priceView.setText(PercentFormatter.format(lecture.getPayPrice()));

        String priceTip = "";

        // The original price is struck through and shown only when there is at least one discount
        // and either the first discount is available to the user or the sale status is not 0. In
        // that case the first discount's tag becomes the price tip.
        if (lecture.getDiscounts() != null && lecture.getDiscounts().size() > 0 && (lecture.getDiscounts()
                .get(0).isUserAvailable() || lecture.getSaleStatus() != 0)) {
            // Strike-through is added to the paint flags already set.
            priceOriginView.getPaint().setFlags(priceOriginView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceOriginView.setText(String
                    .format("￥%s", PercentFormatter.format(lecture.getOriginPrice())));
            priceOriginView.setVisibility(View.VISIBLE);

            priceTip = lecture.getDiscounts().get(0).getTag();
        } else {
            priceOriginView.setVisibility(View.GONE);
        }

        // 限购
        if (StringUtils2.isEmpty(priceTip) && lecture.getBuyLimit() != null) {
            priceTip = lecture.getBuyLimit().getTag();
        }

        if (StringUtils2.isEmpty(priceTip)) {
            priceTipView.setVisibility(GONE);
        } else {
            priceTipView.setText(priceTip);
            priceTipView.setVisibility(VISIBLE);
        }

        // Only an unpaid lecture with status 0 can get an enabled button, and only when
        // isBuyLimitDisable is true. Otherwise a paid lecture always shows the paid label whatever
        // its status. For an unpaid lecture, statuses 1, -1 and 2 each get their own style, and
        // any other non-zero status gets the semitransparent unavailable style.
        if (!lecture.isPaid() && lecture.getSaleStatus() == 0) {
            //没购买
            if (lecture.isBuyLimitDisable()) {
                buyBtn.setEnabled(true);

                setBuyButton(R.string.lecture_buy, R.drawable.btn_round_orange_0,
                        com.live.puzzle.R.color.text_white, com.live.puzzle.R.color.orange_default);
            } else {
                buyBtn.setEnabled(false);
                setBuyButton(R.string.lecture_buy, R.drawable.btn_round_gary_white_0,
                        com.live.puzzle.R.color.text_white, com.live.puzzle.R.color.orange_default);
            }
        } else {
            buyBtn.setEnabled(false);
            if (lecture.isPaid()) {
                //已购买
                setBuyButton(R.string.lecture_paid, R.drawable.btn_round_gary_white_0,
                        com.live.puzzle.R.color.orange_default, com.live.puzzle.R.color.orange_default);
            } else if (1 == lecture.getSaleStatus()) {
                //销售截止
                setBuyButton(R.string.sale_status_end, R.drawable.btn_round_gary_white_0,
                        com.live.puzzle.R.color.text_gray, com.live.puzzle.R.color.orange_default);
            } else if (-1 == lecture.getSaleStatus()) {
                //已期满
                setBuyButton(R.string.sale_status_expired, R.drawable.btn_round_gary_white_0,
                        com.live.puzzle.R.color.text_gray, com.live.puzzle.R.color.orange_default);
            } else if (2 == lecture.getSaleStatus()) {
                //未开售
                setBuyButton(R.string.sale_status_prepared, R.drawable.btn_round_gray_white_dark_0,
                        com.live.puzzle.R.color.text_white, com.live.puzzle.R.color.orange_default);
            } else {
                //不可购买
                setBuyButton(R.string.sale_status_unavailable,
                        R.drawable.btn_round_semitransparent_yellow_0,
                        com.live.puzzle.R.color.text_white_semitransparent,
                        com.live.puzzle.R.color.yellow_default_semitransparent);
            }
        }


        // Status 0 uses the two-line tips, with the top line counting down to the stop-sale time.
        if (lecture.getSaleStatus() == 0) {
            twoTips.setVisibility(VISIBLE);
            oneTip.setVisibility(GONE);
            twoTipsShown = true;

            long millisInFuture = Math.abs(lecture.getStopSaleTime() - System.currentTimeMillis());
            String timeoutStr;

            // More than one day (86,400,000 ms) left selects the day-based format, otherwise the
            // clock format. For example, 90,000,000 ms uses the day format and 3,600,000 ms uses
            // the clock format.
            if (millisInFuture > 24 * 60 * 60 * 1000) {
                timeoutStr = TimeFormatter
                        .formatDayDuration(lecture.getStopSaleTime() - System.currentTimeMillis());
            } else {
                timeoutStr = TimeFormatter.formatClockDuration(millisInFuture);
            }

            tipTopView.setText(getResources().getString(R.string.lecture_detail_timeout, timeoutStr));
            // Colors timeoutStr.length() characters starting at index 4, which requires the
            // formatted resource string to place the time at index 4.
            setTipTopSpanColor(4, timeoutStr.length());
            // The timer rewrites the top line on each tick only when this starting duration is
            // within a day.
            startExpireCountDown(millisInFuture, lecture);
        } else {
            twoTips.setVisibility(GONE);
            oneTip.setVisibility(VISIBLE);
            twoTipsShown = false;
        }

        // Bottom line: with status 0 and a student limit, it shows the remaining seats, e.g. a
        // limit of 100 with 37 enrolled shows 63. For status 2 it shows the time until sale start.
        // Otherwise it shows the enrolled count. Count text is colored from index 2 and time text
        // from index 4.
        if (lecture.getSaleStatus() == 0 && lecture.getStudentLimit() > 0) {
            String txt = String
                    .valueOf(lecture.getStudentLimit() - lecture.getStudentCount());
            setTipBottomViewText(R.string.lecture_student_remaining, txt);
            setTipBottomSpanColor(2, txt.length());
        } else if (2 == lecture.getSaleStatus()) {
            long millisInFuture = lecture.getStartSaleTime() - System.currentTimeMillis();
            String startTimeTxt;

            // Same one-day threshold as the stop-sale text above, applied to the start-sale time.
            if (millisInFuture > 24 * 60 * 60 * 1000) {
                startTimeTxt = TimeFormatter.formatDayDuration(millisInFuture);
            } else {
                startTimeTxt = TimeFormatter.formatClockDuration(millisInFuture);
            }

            setTipBottomViewText(R.string.lecture_sale_time, startTimeTxt);
            setTipBottomSpanColor(4, startTimeTxt.length());
            // Only status 2 reaches here, so the status-0 block above started no timer this call.
            // Any timer left from an earlier bind is cancelled by startSaleCountDown.
            startSaleCountDown(lecture.getStartSaleTime() - System.currentTimeMillis(), lecture);
        } else {
            String txt = String.valueOf(lecture.getStudentCount());
            setTipBottomViewText(R.string.lecture_paid_count, txt);
            setTipBottomSpanColor(2, txt.length());
        }

        // Runs last because it may hide the price area and the buy button that were just
        // configured.
        updateGroupon(lecture, page);
    }

    /**
     * Shows the groupon views for an unpaid lecture with status 0, buy limit disabled, and a
     * groupon rule. Otherwise they are hidden and the price area and buy button shown again.
     */
    private void updateGroupon(final Lecture lecture, String page) {
        // Uses the same condition under which bindLecture enables the buy button (apart from the
        // disabled-looking button for a limited lecture).
        boolean supportGroupon =
                (!lecture.isPaid() && lecture.getSaleStatus() == 0 && lecture.isBuyLimitDisable());

        if (lecture.getGrouponRule() != null && supportGroupon) {
            GrouponRule rule = lecture.getGrouponRule();
            int status = rule.getStatus();

            // Status 3 returns without touching any view, so the group-buy views keep the
            // visibility they already had from the layout or an earlier bind.
            if (status == 3) {
                return;
            }

            String text = "";

            UserGroupon g = lecture.getIndividualInfo() != null ?
                    lecture.getIndividualInfo().getUserGroupon() : null;

            // Status 1 makes the group-buy view orange and clickable. Any other status except 3
            // shows it gray with no click handler.
            boolean turnOn = status == 1;

            if (turnOn) {
                text = "立即开团";
            } else {
                text = "即将开团";
            }

            // With status 1 and a user groupon that has participants, the label shows the
            // participant count. It switches to the full-group text once the count reaches
            // getMaxGroupCount. With a maximum of 3, for example, 2 participants shows the joined
            // text and 3 shows the full text.
            if (turnOn && g != null && g.getParticipantCount() > 0) {
                if (g.getParticipantCount() < rule.getMaxGroupCount()) {
                    text = g.getParticipantCount() + "人已参团";
                } else {
                    text = g.getParticipantCount() + "人团已齐";
                }
            }

            TextView grouponPriceView = findViewById(R.id.lecture_detail_groupon_price);

            // Text is a fixed prefix, the currency symbol at 0.98 size, then the minimum group
            // price at 1.3 size, with the status label on a second line.
            SpannableStringBuilder grouponPriceBuilder = new SpannableStringBuilder();

            grouponPriceBuilder.append("最低");

            // start records where each appended piece begins, so that each size span covers
            // exactly that piece.
            int start = grouponPriceBuilder.length();
            grouponPriceBuilder.append(Utils.getApp().getString(com.live.puzzle.R.string.money_rmb));

            grouponPriceBuilder
                    .setSpan(new RelativeSizeSpan(0.98f), start, grouponPriceBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = grouponPriceBuilder.length();
            grouponPriceBuilder.append(PercentFormatter.format(lecture.getGrouponRule().getMinGroupPayFee()));

            grouponPriceBuilder
                    .setSpan(new RelativeSizeSpan(1.3f), start, grouponPriceBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            grouponPriceBuilder.append("\n").append(text);

            grouponPriceView.setText(grouponPriceBuilder);
            grouponPriceView.setBackgroundColor(Color.parseColor(turnOn ? "#FF6600" : "#CCCCCC"));
            grouponPriceView.setVisibility(VISIBLE);

            if (turnOn) {
                grouponPriceView.setOnClickListener(v -> startGroupon(lecture, page));
            } else {
                // Clearing the listener means a rebind with a non-active rule leaves no stale
                // click action from an earlier active bind.
                grouponPriceView.setOnClickListener(null);
            }

            TextView defaultPriceView = findViewById(R.id.lecture_detail_groupon_normal_price);

            SpannableStringBuilder defaultPriceBuilder = new SpannableStringBuilder();

            start = defaultPriceBuilder.length();
            defaultPriceBuilder.append(Utils.getApp().getString(com.live.puzzle.R.string.money_rmb));

            defaultPriceBuilder
                    .setSpan(new RelativeSizeSpan(0.98f), start, defaultPriceBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            defaultPriceBuilder.append(PercentFormatter.format(lecture.getPayPrice())).append("\n单独购买");

            defaultPriceView.setText(defaultPriceBuilder);
            defaultPriceView.setVisibility(VISIBLE);

            // The single-purchase view forwards clicks to buyBtn, so whatever listener the owner
            // set through getBuyBtn also serves this view.
            defaultPriceView.setOnClickListener(v -> buyBtn.performClick());

            findViewById(R.id.lecturePriceArea).setVisibility(GONE);

            // INVISIBLE hides the button while performClick above still runs its listener.
            buyBtn.setVisibility(INVISIBLE);
        } else {
            hideGroupon();
        }
    }

    /**
     * Undoes the visible state set by updateGroupon: both group-buy views are gone, and the price
     * area and buy button are visible again.
     */
    private void hideGroupon() {
        findViewById(R.id.lecture_detail_groupon_price).setVisibility(GONE);
        findViewById(R.id.lecture_detail_groupon_normal_price).setVisibility(GONE);
        findViewById(R.id.lecturePriceArea).setVisibility(VISIBLE);
        buyBtn.setVisibility(VISIBLE);
    }

    /**
     * Does nothing unless the context is an FbActivity. It shows a progress dialog, sends
     * GrouponRequest, and dismisses the dialog on both success and failure. On success it opens
     * the group-detail web page built from page, the lecture id and the returned groupon id.
     */
    private void startGroupon(final Lecture lecture, final String page) {
        if (getContext() instanceof FbActivity) {
            final FbActivity activity = (FbActivity) getContext();

            activity.getContextDelegate().showDialog(ProgressDialogFragment.class);

            new GrouponRequest(page, lecture) {
                @Override
                protected void onSuccess(Object o) {
                    // The untyped result is cast to Groupon and handled by onGrouponSuccess.
                    onGrouponSuccess((Groupon) o);
                }

                protected void onGrouponSuccess(Groupon response) {
                    super.onSuccess(response);

                    activity.getContextDelegate().dismissDialog(ProgressDialogFragment.class);

                    String url =
                            TikuHostConfig.getGrouponDetailUrl(page, lecture.getId(), response.getGrouponId());

                    Navigator.toWebPage(LectureDetailBottomView.this.getContext(), "拼团详情", url);
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    super.onFailed(errCode, errMsg);

                    // Falls back to a fixed failure message when the server message is empty.
                    ToastUtils.showShort(TextUtils.isEmpty(errMsg) ? "发起团购失败" : errMsg);

                    activity.getContextDelegate().dismissDialog(ProgressDialogFragment.class);
                }
            }.call(activity);
        }
    }

    /**
     * Applies the label, background and text color to the button, and applies the fourth color to
     * both the price and currency views so they match the button state.
     */
    private void setBuyButton(@StringRes int textId, @DrawableRes int bgId,
            @ColorRes int textColorId, @ColorRes int priceColorId) {
        buyBtn.setText(textId);
        buyBtn.setBackgroundResource(bgId);
        buyBtn.setTextColor(resolveColor(textColorId));

        priceView.setTextColor(resolveColor(priceColorId));
        rmbView.setTextColor(resolveColor(priceColorId));
    }

    private int resolveColor(@ColorRes int colorId) {
        return getResources().getColor(colorId);
    }

    /**
     * Formats the string resource with txt as its argument and writes the result into whichever
     * group twoTipsShown selects, so callers must set that flag first.
     */
    public void setTipBottomViewText(@StringRes int resId, String txt) {
        if (twoTipsShown) {
            tipBottomView.setText(getResources().getString(resId, txt));
        } else {
            singleTipBottomView.setText(getResources().getString(resId, txt));
        }
    }


    /**
     * Rebuilds the top text from its plain string, which drops any earlier span, then colors
     * [start, start + len). If start + len exceeds the text length, SpannableStringBuilder.setSpan
     * throws IndexOutOfBoundsException.
     */
    public void setTipTopSpanColor(int start, int len) {
        tipTopText = new SpannableStringBuilder(tipTopView.getText().toString());
        tipTopText.setSpan(countDownColorSpan, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTopView.setText(tipTopText);
    }

    /**
     * Same rebuild-and-color as the top line, applied to whichever bottom view twoTipsShown
     * selects.
     */
    public void setTipBottomSpanColor(int start, int len) {
        tipBottomText = twoTipsShown ? new SpannableStringBuilder(tipBottomView.getText()
                .toString()) : new SpannableStringBuilder(singleTipBottomView.getText().toString());

        tipBottomText.setSpan(countDownColorSpan, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (twoTipsShown) {
            tipBottomView.setText(tipBottomText);
        } else {
            singleTipBottomView.setText(tipBottomText);
        }
    }

    public void startSaleCountDown(final long millisInFuture, final Lecture lecture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Ticks every 1000 ms over millisInFuture + 2 ms.
        countDownTimer = new CountDownTimer(millisInFuture + 2, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Tests the initial millisInFuture, not the remaining time, so a countdown that
                // started beyond a day keeps the day text from bindLecture until it finishes.
                if (millisInFuture < 24 * 60 * 60 * 1000) {
                    String timeText = TimeFormatter.formatClockDuration(millisUntilFinished);
                    setTipBottomViewText(R.string.lecture_sale_time, timeText);
                    setTipBottomSpanColor(4, timeText.length());
                }
            }

            @Override
            public void onFinish() {
                // Sale has started: enables the buy button when the buy limit allows, shows both
                // tips, and starts the stop-of-sale countdown.
                buyBtn.setEnabled(lecture.isBuyLimitDisable());
                setBuyButton(R.string.lecture_buy, lecture.isBuyLimitDisable()
                                ? R.drawable.btn_round_orange_0 : R.drawable.btn_round_gary_white_0,
                        com.live.puzzle.R.color.text_white, com.live.puzzle.R.color.yellow_default);

                twoTips.setVisibility(VISIBLE);
                oneTip.setVisibility(GONE);
                twoTipsShown = true;

                // Same remaining-seats or enrolled-count choice as bindLecture's status-0 branch,
                // e.g. a limit of 50 with 12 enrolled shows 38.
                if (lecture.getStudentLimit() > 0) {
                    String txt =
                            String.valueOf(lecture.getStudentLimit() - lecture.getStudentCount());
                    setTipBottomViewText(R.string.lecture_student_remaining, txt);
                    setTipBottomSpanColor(2, txt.length());
                } else {
                    String txt = String.valueOf(lecture.getStudentCount());
                    setTipBottomViewText(R.string.lecture_paid_count, txt);
                    setTipBottomSpanColor(2, txt.length());
                }

                long timeoutMillis =
                        Math.abs(lecture.getStopSaleTime() - System.currentTimeMillis());

                // The first stop-sale text always uses the day format here. Ticks of the expire
                // countdown replace it with clock text when timeoutMillis is within a day.
                String timeoutStr = TimeFormatter.formatDayDuration(timeoutMillis);
                tipTopView.setText(
                        getResources().getString(R.string.lecture_detail_timeout, timeoutStr));
                setTipTopSpanColor(4, timeoutStr.length());
                startExpireCountDown(timeoutMillis, lecture);
            }
        }.start();
    }

    /**
     * Same timer shape as startSaleCountDown, but its tick test includes exactly one day (<=). On
     * finish the view moves to the expired state.
     */
    public void startExpireCountDown(final long millisInFuture, final Lecture lecture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(millisInFuture + 2, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisInFuture <= 24 * 60 * 60 * 1000) {
                    String timeText = TimeFormatter.formatClockDuration(millisUntilFinished);
                    tipTopView.setText(getResources()
                            .getString(R.string.lecture_detail_timeout, timeText));
                    setTipTopSpanColor(4, timeText.length());
                }
            }

            @Override
            public void onFinish() {
                // Hides the groupon views from updateGroupon.
                hideGroupon();
                twoTips.setVisibility(GONE);
                oneTip.setVisibility(VISIBLE);
                twoTipsShown = false;

                // After expiry the single tip line shows the enrolled count, and the button is
                // disabled with the expired label.
                String txt = String.valueOf(lecture.getStudentCount());
                setTipBottomViewText(R.string.lecture_paid_count, txt);
                setTipBottomSpanColor(2, txt.length());

                buyBtn.setEnabled(false);
                setBuyButton(R.string.sale_status_expired, R.drawable.btn_round_gary_white_0,
                        com.live.puzzle.R.color.text_gray, com.live.puzzle.R.color.yellow_default);
            }
        }.start();
    }

    /**
     * Group-buy single purchase forwards clicks to this button, so one listener set on it serves
     * both.
     */
    public View getBuyBtn() {
        return buyBtn;
    }
}
