package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's report briefs that are out, with the version they make: kept until the server's
 * version moves.
 */
public class JamReportBrief extends BaseData {
    private long userVersion;
    private List<MkdsReportBrief> jamBriefReports;

    public long getUserVersion() {
        return userVersion;
    }

    public List<MkdsReportBrief> getJamBriefReports() {
        return jamBriefReports;
    }
}
