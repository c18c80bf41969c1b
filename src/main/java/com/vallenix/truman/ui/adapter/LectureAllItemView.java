/*
 * Renders one course or course-bundle entry of a list into an inflated layout: title, time span,
 * teachers, a sales-progress line and a price block. bindGoods picks the lecture-set or lecture
 * path by content type. Both paths fill shared header views, then call bindTeachers, then
 * updateSaleCount, and then the price code. updateSaleCount can write an expired status (-1) back
 * into the model before the price code reads that status, so expired items get the expired price
 * view. The entrance string is kept in a field and handed to teacher-page navigation when a
 * teacher is tapped.
 */
package com.vallenix.truman.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureHighlight;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.truman.data.Goods;
import com.vallenix.truman.data.LectureSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import unnamed.ToastUtils2;
import unnamed.AppSession;
import unnamed.Navigator;
import unnamed.UrlBuilder;
import unnamed.TimeFormatter;
import unnamed.PercentFormatter;
import unnamed.CollectionUtils;
import unnamed.StringUtils2;
import unnamed.AvatarLoader;

/**
 * One reusable row view; every bind call sets the visibility of the views it touches, so an
 * instance can be rebound to a different item.
 */
public class LectureAllItemView extends FbLinearLayout {
    @ViewId(R.id.tag_xianxia)
    private ImageView tagXianXia;
    @ViewId(R.id.lecture_set_label)
    private TextView lectureSetLabelView;
    @ViewId(R.id.lectureTitle)
    private TextView titleView;
    @ViewId(R.id.lectureEpisodeCount)
    private TextView episodeCountView;
    @ViewId(R.id.lecture_detail_time)
    private TextView timeView;
    @ViewId(R.id.lectureSaleCount)
    private TextView lectureSaleCountView;
    @ViewId(R.id.lectureSaleStatusNormal)
    private ViewGroup lectureSaleNormalView;
    @ViewId(R.id.lecturePrice)
    private TextView priceView;
    @ViewId(R.id.lecturePriceRmb)
    private TextView priceRmbView;
    @ViewId(R.id.lecturePriceOrigin)
    private TextView priceOriginView;
    @ViewId(R.id.lectureSaleStatusEnd)
    private TextView lectureSaleEndView;
    @ViewId(R.id.teacher1)
    private ViewGroup teacher1;
    @ViewId(R.id.teacher_avatar1)
    private ImageView teacherAvatar1;
    @ViewId(R.id.teacher_name1)
    private TextView teacherName1;
    @ViewId(R.id.teacher2)
    private ViewGroup teacher2;
    @ViewId(R.id.teacher_avatar2)
    private ImageView teacherAvatar2;
    @ViewId(R.id.teacher_name2)
    private TextView teacherName2;
    @ViewId(R.id.teacher3)
    private ViewGroup teacher3;
    @ViewId(R.id.teacher_avatar3)
    private ImageView teacherAvatar3;
    @ViewId(R.id.teacher_name3)
    private TextView teacherName3;
    @ViewId(R.id.lecturePriceTip)
    private TextView lecturePriceTipView;
    @ViewId(R.id.bottom_info_container)
    private RelativeLayout bottomInfoContainer;
    @ViewId(R.id.groupon_btn)
    private TextView grouponBtn;

    /**
     * The three arrays are index-aligned: slot i of each array holds the container, avatar and
     * name of the same teacher position, and bindTeachers walks them with one index.
     */
    private ViewGroup[] teacherContainers = {teacher1, teacher2, teacher3};
    private ImageView[] teacherAvatars = {teacherAvatar1, teacherAvatar2, teacherAvatar3};
    private TextView[] teacherNames = {teacherName1, teacherName2, teacherName3};

    /**
     * Status codes 0 to 3 map to color, progress drawable and text resources; codes 2 and 3 share
     * the same color and drawable and differ only in text.
     */
    private static HashMap<Integer, Integer> statusColors = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> statusProgressDrawables = new HashMap<Integer, Integer>();
    private static HashMap<Integer, Integer> statusTexts = new HashMap<Integer, Integer>();

    static {
        statusColors.put(0, R.color.my_lecture_not_ready);
        statusColors.put(1, R.color.my_lecture_playing);
        statusColors.put(2, R.color.my_lecture_finished);
        statusColors.put(3, R.color.my_lecture_finished);
        statusProgressDrawables.put(0, R.drawable.progress_bar_blue);
        statusProgressDrawables.put(1, R.drawable.progress_bar_green);
        statusProgressDrawables.put(2, R.drawable.progress_bar_yellow);
        statusProgressDrawables.put(3, R.drawable.progress_bar_yellow);
        statusTexts.put(0, R.string.lecture_status_not_ready);
        statusTexts.put(1, R.string.lecture_status_playing);
        statusTexts.put(2, R.string.lecture_status_finished);
        statusTexts.put(3, R.string.lecture_status_expired);
    }

    /**
     * Passed to Navigator.toTeacherPage when a teacher slot is clicked; stays null with the
     * one-argument constructor unless bindLectureFrom sets it.
     */
    private String entrance;

    public LectureAllItemView(Context context) {
        super(context);
    }
    /**
     * Stores the entrance so teacher clicks from this row carry it without a later bindLectureFrom
     * call.
     */
    public LectureAllItemView(Context context, String entrance) {
        super(context);
        this.entrance = entrance;
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached to this view itself (attachToRoot true), so the row is the
        // layout's parent.
        inflater.inflate(R.layout.adapter_lecture_all_item, this, true);
        // Runs after inflation, so the @ViewId views already exist in the hierarchy when the
        // fields are filled.
        Injector.inject(this, this);
    }

    public void bindGoods(Goods goods) {
        // Content type 3 is treated as a course bundle; every other value, including unknown ones,
        // falls back to a single lecture.
        switch (goods.getContentType()) {
            case 3:
                this.bindLectureSet(goods.getLectureSetSummary());
                break;
            default:
                this.bindLecture(goods.getLectureSummary());
        }
    }

    public void bindLectureSet(LectureSet lectureSet) {
        // A null set leaves every view showing whatever the previous bind put there.
        if (lectureSet != null) {
            // Tag
            String tag = lectureSet.getTag();
            if (!StringUtils2.isEmpty(tag)) {
                lectureSetLabelView.setVisibility(VISIBLE);
                lectureSetLabelView.setText(tag);
            } else {
                lectureSetLabelView.setVisibility(GONE);
            }
            // Title
            titleView.setText(lectureSet.getTitle());
            // Time
            timeView.setText(TimeFormatter.formatPeriod(lectureSet.getClassStartTime(), lectureSet.getClassStopTime()));
            // Episode
            episodeCountView.setVisibility(GONE);
            // Bundles never show the episode count or the offline tag, so both are hidden
            // explicitly in case a lecture bind showed them earlier.
            tagXianXia.setVisibility(GONE);
            // Teachers
            bindTeachers(lectureSet.getTeachers());
            // Sale Info
            updateSaleCount(lectureSet.getSaleStatus(), lectureSet.getStudentLimit(), lectureSet.getStudentCount(), lectureSet.getStartSaleTime(), lectureSet.getStopSaleTime(), 3, null, lectureSet);
            // Reads the sale status again after updateSaleCount, so a set it just marked -1 shows
            // the expired text. Original price is 0, the top price is the max and the floor price
            // is the min of the displayed range.
            updatePrice(lectureSet.getSaleStatus(), 0, lectureSet.getTopPrice(), lectureSet.getFloorPrice(), 3, lectureSet.getPromotionSlogan());
        }
    }

    public void bindLectureFrom(Lecture lecture, String entrance) {
        this.entrance = entrance;
        bindLecture(lecture);
    }

    public void bindLecture(Lecture lecture) {
        // A null lecture is ignored, leaving the previous content in place.
        if (lecture != null) {
            lectureSetLabelView.setVisibility(GONE);
            // Title
            if (lecture.getHighlights() != null &&
                    !CollectionUtils.isEmpty(lecture.getHighlights().getTitle())) {
                // Each highlight colors the characters from getStart up to getEnd of the title;
                // the spans are exclusive at both ends, so text typed at their edges would not
                // pick up the color.
                LectureHighlight.Highlight[] titleHigh = lecture.getHighlights().getTitle();
                SpannableStringBuilder ssTitle = new SpannableStringBuilder(lecture.getTitle());
                for (int i = 0; i < titleHigh.length; i++) {
                    ssTitle.setSpan(new ForegroundColorSpan(getResources().getColor(com.live.puzzle.R.color.new_text_yellow)), titleHigh[i].getStart(), titleHigh[i].getEnd(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(ssTitle);
            } else {
                titleView.setText(lecture.getTitle());
            }
            // Time
            timeView.setText(TimeFormatter.formatPeriod(lecture.getStartTime(), lecture.getEndTime()));
            // Episode
            episodeCountView.setVisibility(VISIBLE);
            episodeCountView.setText(String.format(getResources().getString(R.string.lecture_episodes_count_with_brackets), lecture.getClassHours()));
            // Xian xia
            if(lecture.getTeachChannel() == -1){
                tagXianXia.setVisibility(VISIBLE);
            }else{
                tagXianXia.setVisibility(GONE);
            }
            // Teachers
            bindTeachers(lecture.getTeachers());
            // Sale Info
            GrouponRule rule = lecture.getGrouponRule();
            if (rule != null) {
                // Clamps the group-buy window into the sale window, for example a rule starting at
                // 100 with sales starting at 200 is moved to 200; the rule object itself is
                // changed.
                if (rule.getStartTime() < lecture.getStartSaleTime()) {
                    // 拼团时间限制在售卖时间内
                    rule.setStartTime(lecture.getStartSaleTime());
                }
                // Likewise the rule end is pulled back to the sale stop time when it runs past it.
                if (rule.getEndTime() > lecture.getStopSaleTime()) {
                    rule.setEndTime(lecture.getStopSaleTime());
                }
                lecture.setGrouponRule(rule);
            }
            // Content type 0 with the lecture object means an expired lecture gets status -1
            // written into it here.
            updateSaleCount(lecture.getSaleStatus(), lecture.getStudentLimit(), lecture.getStudentCount(), lecture.getStartSaleTime(), lecture.getStopSaleTime(),
                    0, lecture, null);
            // Passes the lecture's best discount, buy limit and clamped group-buy rule; the min
            // and max prices are 0 because the single-lecture branch uses only originPrice.
            updatePriceDetail(lecture.getSaleStatus(), lecture.getOriginPrice(), 0, 0, 0, lecture.getBestDiscount(),
                    lecture.getBuyLimit(), lecture.getGrouponRule(), null);
        }
    }

    /**
     * 绑定老师信息
     *
     * @param teachers
     */
    public void bindTeachers(List<Teacher> teachers) {		
    	// 先隐藏全部老师信息
        for (ViewGroup teacherContainer : teacherContainers) {
            // All three slots are hidden first, so a row rebound with fewer teachers does not keep
            // stale names from an earlier item.
            teacherContainer.setVisibility(View.GONE);
        }
        int maxTeacherCount = 3;
        // Shows at most three teachers: 5 teachers bind slots 0 to 2, 1 teacher binds slot 0 only,
        // and an empty list leaves all slots hidden.
        int bindTeacherCount = teachers.size() < maxTeacherCount ? teachers.size() : maxTeacherCount;
        for (int i = 0; i < bindTeacherCount; i++) {
            teacherContainers[i].setVisibility(View.VISIBLE);
            AvatarLoader.load(teacherAvatars[i], UrlBuilder.buildAvatarUrl(teachers.get(i).getAvatar()));
            teacherNames[i].setText(teachers.get(i).getName());
            final Teacher teacher = teachers.get(i);
            // The listener captures this teacher but reads the entrance field at click time, so a
            // later bindLectureFrom changes the entrance used by existing listeners.
            teacherContainers[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.toTeacherPage(AppSession.getInstance().getCurrentActivity(), entrance, teacher);
                }
            });
        }
    }

    public void updateSaleCount(int status, int studentLimit, int studentCount, long startSaleTime, long stopSaleTime, int contentType, Lecture lecture, LectureSet lectureSet) {
        long now = System.currentTimeMillis();
        // Once the current time reaches the stop time, the status is forced to -1 both for the
        // text built below and in the model, whatever status the server sent.
        if (now >= stopSaleTime) {
            status = -1;
            setSaleStatus(contentType, lecture, lectureSet, -1);
        }
        CharSequence txt = buildSaleCountText(status, studentLimit, studentCount, now, startSaleTime, stopSaleTime,
                lectureSet != null, getContext());
        lectureSaleCountView.setText(txt);
    }

    /**
     * Type 3 writes to the set and any other type to the lecture; a null target is skipped.
     */
    public void setSaleStatus(int contentType, Lecture lecture, LectureSet lectureSet, int status) {
        switch (contentType){
            case 3:{
                if(lectureSet != null){
                    lectureSet.setSaleStatus(status);
                }
                break;
            }
            default:
                if(lecture != null){
                    lecture.setSaleStatus(status);
                }
                break;

        }
    }

    /**
     * currentTime is now. When ctx is null the text comes back as a plain String with no
     * highlight.
     */
    public static CharSequence buildSaleCountText(int status, int studentLimit, int studentCount, long currentTime, long startSaleTime, long stopSaleTime, boolean isSet, Context ctx) {
        String ret = "";
        boolean isEmphasize = false;// Emphasize Text
        int indexStart = 0;
        int indexEnd  = 0;

        // Status 0 builds a countdown or buyer count, status 2 builds a sale-start line, and every
        // other status, including -1, shows only the buyer count.
        switch (status) {
            case 0:
                // Before the sale start only the start time followed by "开售" is shown, whatever
                // the counts are.
                if (currentTime < startSaleTime) {
                    // Not on sale yet. Show the time sale starts
                    ret = String.format("%s开售", TimeFormatter.formatDateTime(startSaleTime));
                } else {
                    // On sale. Count down since now to end of sale
                    long weekBeforeStop = stopSaleTime - DateUtils.WEEK_IN_MILLIS;
                    // The three thresholds split the time before the stop into bands: over a week,
                    // a week to a day, a day to an hour, and the last hour.
                    long dayBeforeStop = stopSaleTime - DateUtils.DAY_IN_MILLIS;
                    long hourBeforeStop = stopSaleTime - DateUtils.HOUR_IN_MILLIS;
                    // More than a week left: buyers and remaining seats, no countdown.
                    if (currentTime < weekBeforeStop) {

                        // no buyers and no limit
                        if (studentCount <= 0 && studentLimit <= 0) {
                            // The break leaves the whole switch, so this text is returned without
                            // emphasis.
                            ret = "0人购买";
                            break;
                        }

                        // Show student buy and left count

                        boolean haveEra = false;
                        if (studentCount > 0) {
                            ret = String.format("%s人购买", studentCount);
                            haveEra = true;
                        }

                        if (studentLimit > 0) {
                            // Remaining seats never go negative: limit 10 with 12 buyers shows 0
                            // seats; two spaces separate it from a buyer count.
                            ret = ((haveEra) ? ret + "  " : ret) + String.format("剩余%s席位", studentLimit - studentCount > 0 ? studentLimit - studentCount : 0);
                        }
                    } else if (currentTime >= weekBeforeStop && currentTime < dayBeforeStop) {
                        // Less than a week left: show days

                        boolean haveEra = false;
                        // In this band the buyer count appears only when there is no seat limit;
                        // with a limit, seats replace it.
                        if (studentLimit <=0 && studentCount > 0) {
                            ret = String.format("%s人购买", studentCount);
                            haveEra = true;
                        }

                        if (studentLimit > 0) {

                            ret = ((haveEra) ? ret + "  " : ret) + String.format("剩余%s席位", studentLimit - studentCount > 0 ? studentLimit - studentCount : 0);
                            haveEra = true;
                        }

                        // Days are rounded up: 2.5 days left shows 3. With limit 10 and 4 buyers
                        // the text is "剩余6席位  距离停售3天".
                        ret = ((haveEra) ? ret + "  " : ret) + String.format("距离停售%s天", (int) Math.ceil((stopSaleTime - currentTime) / (double) DateUtils.DAY_IN_MILLIS));
                        indexEnd = ret.length();
                        // Counting back the digits plus the one-character unit makes the colored
                        // span cover the number and its day unit, for example "3天".
                        indexStart = indexEnd - String.valueOf((int) Math.ceil((stopSaleTime - currentTime) / (double) DateUtils.DAY_IN_MILLIS)).length() - 1;
                        isEmphasize = true;
                    } else if (currentTime >= dayBeforeStop && currentTime < hourBeforeStop) {
                        // Less than a day left: show hours
                        boolean haveEra = false;

                        if (studentCount > 0) {
                            ret = String.format("%s人购买", studentCount);
                            haveEra = true;
                        }
                        // Hours are rounded up: 5.2 hours left shows 6.
                        ret = ((haveEra) ? ret + "  " : ret) + String.format("距离停售%s小时", (int) Math.ceil((stopSaleTime - currentTime) / (double) DateUtils.HOUR_IN_MILLIS));
                        indexEnd = ret.length();
                        // Subtracting 2 instead of 1 covers the two-character hour unit along with
                        // the digits.
                        indexStart = indexEnd - String.valueOf((int) Math.ceil((stopSaleTime - currentTime) / (double) DateUtils.HOUR_IN_MILLIS)).length() - 2;
                        isEmphasize = true;
                    } else if (currentTime >= hourBeforeStop && currentTime < stopSaleTime) {
                        boolean haveEra = false;
                        if (studentCount > 0) {
                            ret = String.format("%s人购买", studentCount);
                            haveEra = true;
                        }
                        // The minute count is kept at least 1, so the line never reads zero
                        // minutes before the stop.
                        ret = ((haveEra) ? ret + "  " : ret) + String.format("距离停售%s分钟", Math.max((int) Math.ceil((stopSaleTime - currentTime) / DateUtils.MINUTE_IN_MILLIS), 1));
                        indexEnd = ret.length();
                        indexStart = indexEnd - String.valueOf(Math.max((int) Math.ceil((stopSaleTime - currentTime) / DateUtils.MINUTE_IN_MILLIS), 1)).length() - 2;
                        isEmphasize = true;
                    } else {
                        // Reached only when the current time is at or past the stop time while the
                        // status is still 0; only the buyer count is shown.
                        ret = String.format("%s人购买", studentCount);
                    }
                }

                break;
            case 2: // Show sale date
                // Only single lectures with a seat limit get the "限售N人" prefix, with the count
                // floored at 0 and two spaces appended before the sale-time text.
                if (!isSet) {
                    if (studentLimit > 0) {
                        ret = String.format("限售%s人%s", studentLimit >= studentCount ? studentLimit - studentCount : 0, "  ");
                    }
                }

                // Uses the default calendar, so the time-of-day fields are zeroed in the device's
                // local time zone to give that day's local midnight.
                Calendar c = Calendar.getInstance();

                c.setTimeInMillis(startSaleTime);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                long tmpTime = c.getTimeInMillis();

                // Compared against that midnight: before the previous day the full date is shown,
                // during the previous day "明天" plus the time, and from midnight until an hour
                // before the start "今天" plus the time.
                if (currentTime < tmpTime - DateUtils.DAY_IN_MILLIS) {
                    ret += String.format("%s开售", TimeFormatter.formatDateTime(startSaleTime));
                } else if (currentTime >= tmpTime - DateUtils.DAY_IN_MILLIS && currentTime < tmpTime) {
                    ret += String.format("明天%s开售", TimeFormatter.formatTime(startSaleTime));
                } else if (currentTime >= tmpTime && currentTime < startSaleTime - DateUtils.HOUR_IN_MILLIS) {
                    ret += String.format("今天%s开售", TimeFormatter.formatTime(startSaleTime));
                } else if (currentTime >= (startSaleTime - DateUtils.HOUR_IN_MILLIS) && currentTime < startSaleTime) {
                    // In the last hour the minutes left are shown, and a computed 0 becomes 1.
                    ret += String.format("%s分钟后开售", ((int)Math.ceil((startSaleTime - currentTime) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS)) == 0 ? 1 : (int)Math.ceil((startSaleTime - currentTime) % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS));
                } else {
                    // Reached at or after the start time while the status is still 2; falls back
                    // to the full date and time.
                    ret += String.format("%s开售", TimeFormatter.formatDateTime(startSaleTime));
                }
                break;
            default:
                // Statuses 1, 3 and -1 all land here.
                ret = String.format("%s人购买", studentCount);
                break;
        }

        // Returns a colored span only when a countdown branch set the indices and a context
        // exists; otherwise the plain String goes back.
        if (isEmphasize && ctx != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(ret);
            ssb.setSpan(
                    new ForegroundColorSpan(ctx.getResources().getColor(R.color.lecture_count_down_time)), indexStart,
                    indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ssb;
        }
        return ret;
    }

    public void updatePrice(int status, float originPrice, float maxDiscountPrice, float minDiscountPrice, int contentType, String promotionSlogan) {
        // Bundle callers have no discount, buy limit or group-buy rule, so those are passed as
        // null.
        updatePriceDetail(status, originPrice, maxDiscountPrice, minDiscountPrice, contentType, null, null, null, promotionSlogan);
    }

    public void updatePriceDetail(int status, float originPrice, float maxDiscountPrice, float minDiscountPrice, int contentType, Lecture.Discount currentDiscount, Lecture.BuyLimit buyLimit, GrouponRule grouponRule, String promotionSlogan) {
        int extraPriceTipSize = 0;
        // Statuses 1 and -1 swap the whole price block for a single end-of-sale text; 1 uses the
        // sale-ended string and -1 the expired one.
        if (1 == status || -1 == status) {
            lectureSaleEndView.setVisibility(VISIBLE);
            lectureSaleNormalView.setVisibility(GONE);
            if (1 == status) {
                lectureSaleEndView.setText(R.string.sale_status_end);
            } else if (-1 == status) {
                lectureSaleEndView.setText(R.string.sale_status_expired);
            }
        } else {
            lectureSaleEndView.setVisibility(GONE);
            lectureSaleNormalView.setVisibility(VISIBLE);
            // 优惠信息显示规则：优惠信息 > 购买限制 > 促销语
            String tpSlogan = "";
            // Only one tip is shown: the discount tag wins over the buy-limit tag, which wins over
            // the promotion slogan.
            if (currentDiscount != null && !StringUtils2.isEmpty(currentDiscount.getTag())){
                tpSlogan = currentDiscount.getTag();
            } else if (buyLimit != null && !StringUtils2.isEmpty(buyLimit.getTag())) {
                tpSlogan = buyLimit.getTag();
            } else if (!TextUtils.isEmpty(promotionSlogan)) {
                tpSlogan = promotionSlogan;
            }

            // extraPriceTipSize adds 10dp to each container height chosen below when a tip is
            // visible.
            if (StringUtils2.isEmpty(tpSlogan)) {
                lecturePriceTipView.setVisibility(GONE);
                extraPriceTipSize = 0;
            } else {
                // Bundles show the tip as plain text with no background and no padding; lectures
                // get the yellow oval background.
                if (contentType == 3) {
                    lecturePriceTipView.setBackgroundResource(0);
                    lecturePriceTipView.setPadding(0, 0, 0, 0);
                } else {
                    //default
                    lecturePriceTipView.setBackgroundResource(R.drawable.btn_oval_yellow);
                }
                lecturePriceTipView.setText(tpSlogan);
                lecturePriceTipView.setVisibility(VISIBLE);
                //加上促销语的高度
                extraPriceTipSize = ToastUtils2.dp2px(10);
            }
            switch (contentType) {
                case 3:
                    // Equal floor and top prices show one price; otherwise the text is the
                    // minimum, a dash, then the maximum.
                    if (minDiscountPrice == maxDiscountPrice) {
                        priceView.setText(PercentFormatter.format(minDiscountPrice));
                    } else {
                        priceView.setText(PercentFormatter.format(minDiscountPrice) + "-" + PercentFormatter.format(maxDiscountPrice));
                    }
                    priceOriginView.setVisibility(GONE);
                    grouponBtn.setVisibility(GONE);//套课不需要显示
                    priceRmbView.setText("￥");
                    // The bundle container height is 60dp, or 70dp when a tip is visible.
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) bottomInfoContainer.getLayoutParams();
                    layParams.height = ToastUtils2.dp2px(60) + extraPriceTipSize;
                    bottomInfoContainer.setLayoutParams(layParams);
                    break;
                default:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomInfoContainer.getLayoutParams();
                    // A missing rule counts as status 3, which is closed; only statuses 1 and 2
                    // count as an open group buy.
                    int grouponStatus = grouponRule == null ? 3 : grouponRule.getStatus();
                    boolean isGrouponOpen = grouponStatus == 2 || grouponStatus == 1;
                    if (currentDiscount != null || isGrouponOpen) {
                        // The shown price comes from the discount when there is one, else from the
                        // rule's minimum group fee; when grouponRule is null isGrouponOpen is
                        // false, so this branch reaches the rule only through an open group buy.
                        float discountedPrice = currentDiscount != null ? currentDiscount.getDiscountedPrice() : grouponRule.getMinGroupPayFee();
                        // 显示直减后的价格
                        if (currentDiscount != null && currentDiscount.getShowType() == 1) {
                            // 显示折扣后的价格，原价不划线
                            priceOriginView.getPaint().setFlags(priceOriginView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            // The strike-through flag is set or cleared explicitly in both
                            // branches because a rebound row keeps the paint flags from its last
                            // item.
                            priceOriginView.getPaint().setFlags(priceOriginView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                        }
                        priceOriginView.setText(String.format("￥%s", PercentFormatter.format(originPrice)));
                        priceOriginView.setVisibility(VISIBLE);
                        // Replaces originPrice so the main price view below shows the discounted
                        // or group price while the original stays in the struck-out view.
                        originPrice = discountedPrice;
                    } else {
                        priceOriginView.setVisibility(GONE);
                    }
                    priceView.setText(PercentFormatter.format(originPrice));
                    // No rule: plain currency sign, no group-buy button, 60dp base height.
                    if(grouponRule==null){
                        grouponBtn.setVisibility(GONE);
                        priceRmbView.setText("￥");//没有拼团信息则不显示最低价格字样
                        layoutParams.height = ToastUtils2.dp2px(60) + extraPriceTipSize;
                        bottomInfoContainer.setLayoutParams(layoutParams);
                    }else{
                        // 如果专辑/课程开启拼团 显示标识
                        if (isGrouponOpen) {
                            //加上拼团按钮的高度
                            priceRmbView.setText("  最低￥");
                            // The group-buy button only appears when no tip is shown; with a tip
                            // the height stays at 60dp plus the tip.
                            if (StringUtils2.isEmpty(tpSlogan)) {
                                grouponBtn.setVisibility(VISIBLE);

                                // Status 2 shows "即将开团" and status 1 shows "立即开团".
                                if (grouponStatus == 2) {
                                    grouponBtn.setText("即将开团");
                                } else {
                                    grouponBtn.setText("立即开团");
                                }
                                // The button adds room: 96dp without a tip, which is the only case
                                // the button is visible.
                                layoutParams.height = ToastUtils2.dp2px(96) + extraPriceTipSize;
                            } else {
                                grouponBtn.setVisibility(GONE);
                                layoutParams.height = ToastUtils2.dp2px(60) + extraPriceTipSize;
                            }
                            bottomInfoContainer.setLayoutParams(layoutParams);
                        } else {
                            priceRmbView.setText("￥");
                            grouponBtn.setVisibility(GONE);
                            layoutParams.height = ToastUtils2.dp2px(60) + extraPriceTipSize;
                            bottomInfoContainer.setLayoutParams(layoutParams);
                        }
                    }
                    break;
            }
        }
    }
}
