package com.vallenix.truman.data;

import com.vallenix.android.business.ke.data.BaseEpisode;

/**
 * An episode a teacher taught, as the teacher's page lists it: title, time and rating stats.
 */
public class TeacherEpisode extends BaseEpisode {
}
