package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Base of the lecture service's answers that carry their payload in a field of their own
 * ("datas", "data").
 */
public class DataInfo extends BaseData {
}
