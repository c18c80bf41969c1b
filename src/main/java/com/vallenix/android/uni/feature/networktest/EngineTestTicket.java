package com.vallenix.android.uni.feature.networktest;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.video.data.Ticket;

/**
 * What the server gives for an engine test: the ticket of a test room.
 */
public class EngineTestTicket extends BaseData {
    private Ticket ticket;

    public Ticket getTicket() {
        return ticket;
    }
}
