package com.vallenix.android.module.home.api;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * The practice menus of a question bank card (GET /{courseSetPrefix}/home/menus?quizId=): the
 * cover items paged on the card, and whether the card offers search.
 */
public class MenuListApi extends BaseApi<MenuListApi.MenuInfo> {

    public MenuListApi(String courseSetPrefix, int quizId) {
        super(ApiUrls.build("/" + courseSetPrefix + "/home/menus?quizId=" + quizId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, MenuInfo.class);
    }

    /** One menu entry: its type routes the tap, its name is shown. */
    public static class MenuItem extends BaseData {
        public String type;
        public String name;
    }

    /** The menus of one card. */
    public static class MenuInfo extends BaseData {
        public List<MenuItem> cover;
        private boolean search;

        public boolean searchable() {
            return search;
        }
    }
}
