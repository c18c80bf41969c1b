/*
 * Builds a request for a QR code for a user name and position meta id, using the URL from
 * RegisterUrl.qrCodeUrl and an empty form. The JSON reply is decoded with the shared Gson instance
 * into an ApiResult that adds one image data string.
 */
package com.vallenix.android.uni.feature.xianxia.api;

import com.vallenix.android.common.data.BaseData;

import unnamed.BaseApi;
import unnamed.DecodeResponseException;
import unnamed.GsonHolder;
import unnamed.RegisterUrl;
import unnamed.RequestParams;

public class RegisterQrCodeApi extends BaseApi<RegisterQrCodeApi.ApiResult> {

    public RegisterQrCodeApi(String userName, long jamPositionMetaId) {
        super(RegisterUrl.qrCodeUrl(userName, jamPositionMetaId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    /**
     * Delegates to the public parseResult, so a response string can also be decoded the same way
     * outside the request flow.
     */
    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHolder.getGson().fromJson(content, ApiResult.class);
    }

    @Override
    protected String apiName() {
        return RegisterQrCodeApi.class.getSimpleName();
    }

    public static class ApiResult extends BaseData {
        private String imageData;

        public String getImageData() {
            return imageData;
        }
    }
}
