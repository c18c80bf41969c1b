package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A shipment's tracking answer in the Kuaidi100 form: its steps, the latest first.
 */
public class LogisticsDetailKuaidi100 extends BaseData {
    protected List<DataEntity> data;

    /** One tracking step: when and what happened. */
    public static class DataEntity extends BaseData {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
