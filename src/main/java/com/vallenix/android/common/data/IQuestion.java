package com.vallenix.android.common.data;

/**
 * A question as the question and solution screens pass it around: a question to answer or a
 * question with its solution.
 */
public interface IQuestion {
}
