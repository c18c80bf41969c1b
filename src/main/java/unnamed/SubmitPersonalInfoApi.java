/*
 * Posts one person's details for a content as a form under the given prefix and reads the reply
 * body as a Boolean.
 */
package unnamed;

import com.vallenix.truman.feature.smallclass.data.SmallClassPersonalInfo;

/**
 * POST /{kePrefix}/user_content_info: gives the user's personal info for a content (a small
 * class); true once stored. It cannot be changed afterwards.
 */
public class SubmitPersonalInfoApi extends BaseApi<Boolean> {

    public SubmitPersonalInfoApi(String kePrefix, SmallClassPersonalInfo info) {
        // The form is built by a static helper because no instance method can run before the super
        // call.
        super(ApiUrls.build(String.format("/%s/user_content_info", kePrefix)), form(info));
    }

    private static RequestParams form(SmallClassPersonalInfo info) {
        RequestParams form = new RequestParams();
        form.addParam("contentId", info.getContentId());
        form.addParam("contentType", info.getContentType());
        form.addParam("name", info.getName());
        form.addParam("gender", info.getGender());
        form.addParam("nation", info.getNation());
        form.addParam("phone", info.getPhone());
        form.addParam("idNumber", info.getIdNumber());
        // A null extra info goes out as an empty string; the other fields are sent as their
        // getters return them.
        form.addParam("extraInfo", info.getExtraInfo() == null ? "" : info.getExtraInfo());
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        // The JSON body is parsed into a Boolean with the shared Gson setup.
        return GsonHolder.fromJson(body, Boolean.class);
    }
}
