package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A lecture on sale: its title, class period and hours, teachers, sale window and seats, price
 * with the best discount, buying limit and groupon rule. Times are in milliseconds.
 */
public class Lecture extends SaleItem {
    private int courseId;
    private long startTime;
    private long endTime;
    private int classHours;
    private int teachChannel;
    private float originPrice;
    private Discount bestDiscount;
    private BuyLimit buyLimit;
    private GrouponRule grouponRule;
    private LectureHighlight highlights;
    private List<Discount> discounts;
    private float payPrice;
    private boolean paid;
    private boolean buyLimitDisable;
    private IndividualInfo individualInfo;
    private LectureOfflineInfo offline;
    private int examType;
    private boolean needAgreement;
    private boolean hasLiveEpisodes;
    private boolean pinned;
    private boolean hidden;

    /** What the signed-in user has to do with the lecture, e.g. the groupon they started or joined. */
    public static class IndividualInfo extends BaseData {
        private UserGroupon userGroupon;

        public UserGroupon getUserGroupon() {
            return userGroupon;
        }
    }

    /** A price cut: the price after it, its tag and how it is shown (1: origin price not struck). */
    public static class Discount extends BaseData {
        private String tag;
        private float discountedPrice;
        private int showType;
        private boolean userAvailable;
        private String icon;
        private String saleSlogan;
        private String jumpSlogan;
        private String jumpPath;

        /** True when the signed-in user gets this discount (e.g. a member's price for a member). */
        public boolean isUserAvailable() {
            return userAvailable;
        }

        public String getIcon() {
            return icon;
        }

        /** The line that tells what the discount is, e.g. the member price's. */
        public String getSaleSlogan() {
            return saleSlogan;
        }

        /** The label of the button that leads to where the discount is got. */
        public String getJumpSlogan() {
            return jumpSlogan;
        }

        /** The route that button opens. */
        public String getJumpPath() {
            return jumpPath;
        }

        public String getTag() {
            return tag;
        }

        public float getDiscountedPrice() {
            return discountedPrice;
        }

        public int getShowType() {
            return showType;
        }
    }

    /** A limit on who may buy the lecture, with its tag. */
    public static class BuyLimit extends BaseData {
        private String tag;

        public String getTag() {
            return tag;
        }
    }

    public int getCourseId() {
        return courseId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getClassHours() {
        return classHours;
    }

    /** -1 for a lecture taught offline. */
    public int getTeachChannel() {
        return teachChannel;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public Discount getBestDiscount() {
        return bestDiscount;
    }

    public BuyLimit getBuyLimit() {
        return buyLimit;
    }

    public GrouponRule getGrouponRule() {
        return grouponRule;
    }

    public void setGrouponRule(GrouponRule grouponRule) {
        this.grouponRule = grouponRule;
    }

    /** The parts of the title that matched a search, or null. */
    public LectureHighlight getHighlights() {
        return highlights;
    }

    /** The lecture's discounts, the one shown first; null or empty when there is none. */
    public List<Discount> getDiscounts() {
        return discounts;
    }

    /** What the signed-in user pays: the first discount's price when it is theirs, else the origin price. */
    public float getPayPrice() {
        return payPrice;
    }

    /** True when the signed-in user bought the lecture. */
    public boolean isPaid() {
        return paid;
    }

    /** True when the buying limit does not keep the signed-in user from buying. */
    public boolean isBuyLimitDisable() {
        return buyLimitDisable;
    }

    public IndividualInfo getIndividualInfo() {
        return individualInfo;
    }

    /** Where an offline lecture is taught, or null. */
    public LectureOfflineInfo getOffline() {
        return offline;
    }

    /** The kind of exam the lecture prepares for (2: one with an exam registration). */
    public int getExamType() {
        return examType;
    }

    /** True when the user has to accept the lecture's agreement. */
    public boolean isNeedAgreement() {
        return needAgreement;
    }

    /** True while one of the lecture's episodes is live. */
    public boolean isHasLiveEpisodes() {
        return hasLiveEpisodes;
    }

    /** True when the user pinned the lecture to the top of their lectures. */
    public boolean isPinned() {
        return pinned;
    }

    /** True when the user hid the lecture from their lectures. */
    public boolean isHidden() {
        return hidden;
    }
}
