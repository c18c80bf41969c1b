package com.vallenix.android.module.home.tiku;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.data.ParcelableData;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.data.protal.SimpleUserReport;

import java.util.List;

import unnamed.GsonHolder;

/**
 * One card of the question bank's home: a favourite quiz, with what its page loaded (courses and
 * the current one, menus, banners, the user's report). It travels to dialogs as JSON.
 */
public class Card implements Parcelable {
    public static final Creator<Card> CREATOR = new ParcelableData.JsonCreator<>(Card.class);

    public FavoriteQuiz favoriteQuiz;
    /** Set once the card's page has loaded its courses. */
    public boolean infoLoaded;
    public List<CourseWithConfig> courseList;
    /** The id of the course the card shows; 0 before the courses are loaded. */
    public int currentCourseId;
    public BannerApi.ApiResult banner;
    public MenuListApi.MenuInfo menuInfo;
    public SimpleUserReport userReport;
    /** 1 while a mock exam (模考) waits for the user. */
    public int mkdsStatus;
    private boolean hasFreeVip;

    public int getCourseSetId() {
        return favoriteQuiz.getCourseSet().getId();
    }

    public String getCourseSetPrefix() {
        return favoriteQuiz.getCourseSet().getPrefix();
    }

    /** The card's quiz id; 0 for a course set without quizzes. */
    public int getQuizId() {
        return favoriteQuiz.getQuiz() == null ? 0 : favoriteQuiz.getQuiz().getId();
    }

    public int getCurrentCourse() {
        return currentCourseId;
    }

    /** The prefix of the card's current course, or null before the courses are loaded. */
    public String getCurrentCoursePrefix() {
        if (courseList != null) {
            for (CourseWithConfig course : courseList) {
                if (course.getId() == currentCourseId) {
                    return course.getPrefix();
                }
            }
        }
        return null;
    }

    /** The card's tab title: the quiz's name, or the course set's when it has no quiz. */
    public String genCardTitle() {
        return favoriteQuiz.getQuiz() != null ? favoriteQuiz.getQuiz().getName() : favoriteQuiz.getCourseSet().getName();
    }

    /** Whether a free membership waits for the user on this card (its tab is marked). */
    public boolean hasFreeVip() {
        return hasFreeVip;
    }

    public void setHasFreeVip(boolean hasFreeVip) {
        this.hasFreeVip = hasFreeVip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHolder.toJson(this));
    }
}
