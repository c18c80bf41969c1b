package com.vallenix.android.uni.storage.sensitive;

import com.vallenix.android.uni.data.sikao.Law;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.CacheStore;
import unnamed.GsonHolder;

/**
 * The laws loaded so far, per course and law id, kept for the signed-in user.
 */
public class LawTable {

    /** Reads a law's id (for {@link unnamed.LawUtils}). */
    public static class IdGetter {
        public int getId(Law law) {
            return law.getId();
        }
    }

    /** The kept laws among the ids, in the order of the ids; those not kept are left out. */
    public List<Law> getWithoutPermute(int courseId, int[] lawIds) {
        List<Law> laws = new ArrayList<>();
        for (int id : lawIds) {
            String json = CacheStore.getDefault().get(key(courseId, id));
            if (json != null) {
                laws.add(GsonHolder.fromJson(json, Law.class));
            }
        }
        return laws;
    }

    public void set(int courseId, List<Law> laws) {
        for (Law law : laws) {
            CacheStore.getDefault().put(key(courseId, law.getId()), GsonHolder.toJson(law));
        }
    }

    private static String key(int courseId, int lawId) {
        return "law_" + AccountManager.getInstance().getUserId() + "_" + courseId + "_" + lawId;
    }
}
