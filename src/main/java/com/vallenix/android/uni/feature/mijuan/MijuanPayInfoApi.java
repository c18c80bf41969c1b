/*
 * Requests pay and sale info for one class id from a URL built from an API prefix, sending an
 * empty form. The JSON body is decoded with the shared Gson instance into ApiResult, whose data
 * field holds a MijuanPayInfo. MijuanDetailActivity reads isPaid, saleStatus and studentCount from
 * it to decide whether answering is allowed, whether the buy button shows, and what buyer count is
 * displayed.
 */
package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;

import unnamed.ApiHostConfig;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;
import unnamed.ResponseParseException;

public class MijuanPayInfoApi extends BaseApi {

    @Override
    public Object decodeResponse(String content) throws ResponseParseException {
        // Returns an ApiResult typed as Object, so callers must cast it.
        return parseResult(content);
    }

    public MijuanPayInfoApi(String apiPrefix, long classId) {
        super(ApiHostConfig.getMijuanPayInfoUrl(apiPrefix, classId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    public ApiResult parseResult(String json) {
        return GsonHolder.getInstance().fromJson(json, ApiResult.class);
    }

    /**
     * Gson fills data from the JSON key of the same name.
     */
    public class ApiResult extends DataInfo {
        MijuanPayInfo data;

        public MijuanPayInfo getData() {
            return data;
        }
    }

    public static class MijuanPayInfo extends BaseData {

        /**
         * Values -1 and 1 hide the buy button in MijuanDetailActivity, and any other value shows
         * it for an unpaid user.
         */
        private int saleStatus;
        //售卖开始时间
        private long startSaleTime;
        //售卖结束时间
        private long stopSaleTime;
        //限量
        private int studentLimit;
        //已购买人数
        private int studentCount;
        /**
         * Gson maps this from the JSON key isPaid. True hides the buy button and allows answering
         * a status-1 paper.
         */
        private boolean isPaid;

        public void setIsPaid(boolean isPaid) {
            this.isPaid = isPaid;
        }

        public void setStudentCount(int studentCount) {
            this.studentCount = studentCount;
        }

        public void setStopSaleTime(long stopSaleTime) {
            this.stopSaleTime = stopSaleTime;
        }

        public void setStudentLimit(int studentLimit) {
            this.studentLimit = studentLimit;
        }

        public void setSaleStatus(int saleStatus) {
            this.saleStatus = saleStatus;
        }

        public void setStartSaleTime(long startSaleTime) {
            this.startSaleTime = startSaleTime;
        }

        public boolean getIsPaid() {
            return isPaid;
        }

        public int getStudentCount() {
            return studentCount;
        }

        public long getStopSaleTime() {
            return stopSaleTime;
        }

        public int getStudentLimit() {
            return studentLimit;
        }

        public int getSaleStatus() {
            return saleStatus;
        }

        public long getStartSaleTime() {
            return startSaleTime;
        }

    }


}
