/*
 * Base of the three answer kinds, chosen when reading by the JSON "type". An unknown or missing
 * type makes reading fail rather than fall back. isCorrect compares choice answers as sorted sets
 * of distinct option indexes decoded by ChoiceCodec, and blank answers blank by blank after
 * trimming. Any other pairing gives false, including writing answers and two answers of different
 * kinds. Writing always goes through the runtime subclass.
 */
package com.vallenix.android.uni.data.question;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.vallenix.android.common.data.BaseData;

import java.lang.reflect.Type;
import java.util.Arrays;

import unnamed.ChoiceCodec;

/**
 * A user's or the correct answer to one question; its JSON "type" tells the kind: 201 choice,
 * 202 blank filling, 203 writing.
 */
@JsonAdapter(Answer.TypeAdapter.class)
public abstract class Answer extends BaseData {
    public static final int TYPE_CHOICE = 201;
    public static final int TYPE_BLANK_FILLING = 202;
    public static final int TYPE_WRITING = 203;

    protected int type;

    public int getType() {
        return type;
    }

    /** Whether anything has been answered. */
    public abstract boolean isDone();

    /**
     * Whether this answer is the correct one given: the same options (in any order) or the same
     * blanks (trimmed). Written answers are marked apart and are never correct here.
     */
    public boolean isCorrect(Answer correct) {
        // An answer with nothing in it is never correct, even when the correct answer is empty as
        // well.
        if (correct == null || !isDone()) {
            return false;
        }
        // Order and repeats are dropped: decoded indexes {2,0,0} and {0,2} both reduce to {0,2}
        // and match. A missing or extra option still fails.
        if (this instanceof ChoiceAnswer && correct instanceof ChoiceAnswer) {
            return Arrays.equals(choiceSet((ChoiceAnswer) this), choiceSet((ChoiceAnswer) correct));
        }
        if (this instanceof BlankFillingAnswer && correct instanceof BlankFillingAnswer) {
            String[] mine = ((BlankFillingAnswer) this).getBlanks();
            String[] right = ((BlankFillingAnswer) correct).getBlanks();
            // A null array on either side, or a different number of blanks, fails straight away.
            if (mine == null || right == null || mine.length != right.length) {
                return false;
            }
            for (int i = 0; i < mine.length; i++) {
                // A null blank of the user's fails. A null blank in the correct answer counts as
                // "", so only a blank of spaces matches it. The comparison is case-sensitive: "
                // Paris " matches "Paris", but "paris" does not.
                if (mine[i] == null || !mine[i].trim().equals(right[i] == null ? "" : right[i].trim())) {
                    return false;
                }
            }
            return true;
        }
        // Reached for writing answers and for mismatched kinds, such as a choice answer checked
        // against a blank answer.
        return false;
    }

    private static int[] choiceSet(ChoiceAnswer answer) {
        return Arrays.stream(ChoiceCodec.convert(answer.getChoice())).distinct().sorted().toArray();
    }

    /** Reads an answer as the class its "type" names. */
    static class TypeAdapter implements JsonDeserializer<Answer>, JsonSerializer<Answer> {
        @Override
        public Answer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonElement type = json.getAsJsonObject().get("type");
            int answerType = type == null ? 0 : type.getAsInt();
            switch (answerType) {
                case TYPE_CHOICE:
                    return context.deserialize(json, ChoiceAnswer.class);
                case TYPE_BLANK_FILLING:
                    return context.deserialize(json, BlankFillingAnswer.class);
                case TYPE_WRITING:
                    return context.deserialize(json, WritingAnswer.class);
                default:
                    // Answer is abstract, so there is no plain fallback. The exception stops the
                    // whole enclosing object from being read.
                    throw new JsonParseException("unknown answer type " + answerType);
            }
        }

        @Override
        public JsonElement serialize(Answer src, Type typeOfSrc, JsonSerializationContext context) {
            // Answer is abstract, so src is always a subclass and this call never lands back in
            // this adapter.
            return context.serialize(src, src.getClass());
        }
    }
}
