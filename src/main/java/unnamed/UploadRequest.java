/*
 * Builds a multipart form POST to the stored URL carrying each field of the construction-time
 * form, then every file added by addFile; decoding the response stays with the subclass. Files
 * added after buildRequest runs miss that request, since parts are read only there.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A multipart POST of files (and the form's fields), decoded by the subclass like any
 * {@link BaseApi}.
 */
public abstract class UploadRequest<T> extends BaseApi<T> {
    private final String url;
    private final RequestParams form;
    private final List<Part> parts = new ArrayList<>();

    protected UploadRequest(String url, RequestParams form) {
        super(url, form);
        this.url = url;
        this.form = form;
    }

    /** Adds a file sent as the part of this name. */
    public void addFile(String name, File file, MediaType type) {
        parts.add(new Part(name, file, type));
    }

    @Override
    protected Request buildRequest() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null form is allowed and just sends the file parts.
        if (form != null) {
            for (Map.Entry<String, String> param : form.getParams().entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (Part part : parts) {
            // Each part's filename is the file's own name, not the part name, and its body is read
            // from the file with the given type.
            body.addFormDataPart(part.name, part.file.getName(), RequestBody.create(part.type, part.file));
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    private static class Part {
        final String name;
        final File file;
        final MediaType type;

        Part(String name, File file, MediaType type) {
            this.name = name;
            this.file = file;
            this.type = type;
        }
    }
}
