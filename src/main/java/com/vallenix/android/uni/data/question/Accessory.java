/*
 * Turns a JSON accessory into one of five subclasses according to its numeric "type", and turns
 * accessories back into JSON. Gson uses the TypeAdapter named in @JsonAdapter wherever the
 * declared type is Accessory, such as the accessories of Question and Material. An unknown type
 * becomes a bare Accessory that keeps only its number, so reading does not fail on a new kind.
 * Writing a bare Accessory gives just {"type": n}, and subclasses are written as their own class
 * so their extra fields go out too.
 */
package com.vallenix.android.uni.data.question;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.question.solution.TranslationAccessory;
import com.vallenix.android.uni.data.sikao.LawAccessory;

import java.lang.reflect.Type;

/**
 * Something attached to a question or a material; its JSON "type" tells the kind: 101 options,
 * 102 rich options, 151 translation, 185 audio, 301 the laws a solution cites.
 */
@JsonAdapter(Accessory.TypeAdapter.class)
public class Accessory extends BaseData {
    public static final int TYPE_OPTION = 101;
    public static final int TYPE_RICH_OPTION = 102;
    public static final int TYPE_TRANSLATION = 151;
    public static final int TYPE_AUDIO = 185;

    protected int type;

    public int getType() {
        return type;
    }

    /** Reads an accessory as the class its "type" names; other types stay plain accessories. */
    static class TypeAdapter implements JsonDeserializer<Accessory>, JsonSerializer<Accessory> {
        @Override
        public Accessory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A missing "type" reads as 0, which matches no case and so ends in the default
            // branch.
            JsonElement type = json.getAsJsonObject().get("type");
            switch (type == null ? 0 : type.getAsInt()) {
                case TYPE_OPTION:
                    return context.deserialize(json, OptionAccessory.class);
                case TYPE_RICH_OPTION:
                    return context.deserialize(json, RichOptionAccessory.class);
                case TYPE_TRANSLATION:
                    return context.deserialize(json, TranslationAccessory.class);
                case TYPE_AUDIO:
                    return context.deserialize(json, AudioAccessory.class);
                case LawAccessory.TYPE_LAW:
                    return context.deserialize(json, LawAccessory.class);
                default:
                    Accessory accessory = new Accessory();
                    // The number is kept so that serialize can write the same type back out.
                    accessory.type = type == null ? 0 : type.getAsInt();
                    return accessory;
            }
        }

        @Override
        public JsonElement serialize(Accessory src, Type typeOfSrc, JsonSerializationContext context) {
            if (src.getClass() != Accessory.class) {
                // Subclasses are handed to the context under their runtime class. A bare Accessory
                // is built by hand below, because handing it to the context as Accessory would
                // call this adapter again without end.
                return context.serialize(src, src.getClass());
            }
            JsonObject json = new JsonObject();
            json.addProperty("type", src.type);
            return json;
        }
    }
}
