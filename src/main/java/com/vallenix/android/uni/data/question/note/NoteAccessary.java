/*
 * Reads note attachments by their JSON "type": 1 becomes an ImageAccessary carrying its image id,
 * and any other value a bare NoteAccessary that keeps only its number. Unknown kinds therefore
 * neither fail nor lose their type. Writing mirrors this: subclasses go out as their own class,
 * and a bare attachment as just its type.
 */
package com.vallenix.android.uni.data.question.note;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.vallenix.android.common.data.BaseData;

import java.lang.reflect.Type;

/**
 * An attachment of a note; its JSON "type" tells the kind (1: an image).
 */
@JsonAdapter(NoteAccessary.TypeAdapter.class)
public class NoteAccessary extends BaseData {
    public static final int TYPE_IMAGE = 1;

    protected int type;

    /** An image of the note, by the id it was uploaded under. */
    public static class ImageAccessary extends NoteAccessary {
        private String imageId;

        public ImageAccessary() {
            // Setting the type here means a newly built image attachment is written out with type
            // 1 and is read back as an image.
            type = TYPE_IMAGE;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }
    }

    /** Reads an attachment as the class its "type" names; other types stay plain attachments. */
    static class TypeAdapter implements JsonDeserializer<NoteAccessary>, JsonSerializer<NoteAccessary> {
        @Override
        public NoteAccessary deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonElement type = json.getAsJsonObject().get("type");
            // A missing "type", or any value other than 1, falls through to a bare attachment.
            if (type != null && type.getAsInt() == TYPE_IMAGE) {
                return context.deserialize(json, ImageAccessary.class);
            }
            NoteAccessary accessary = new NoteAccessary();
            accessary.type = type == null ? 0 : type.getAsInt();
            return accessary;
        }

        @Override
        public JsonElement serialize(NoteAccessary src, Type typeOfSrc, JsonSerializationContext context) {
            // Handing a bare NoteAccessary to the context would call this adapter again without
            // end, so its JSON is built by hand below.
            if (src.getClass() != NoteAccessary.class) {
                return context.serialize(src, src.getClass());
            }
            JsonObject json = new JsonObject();
            json.addProperty("type", src.type);
            return json;
        }
    }
}
