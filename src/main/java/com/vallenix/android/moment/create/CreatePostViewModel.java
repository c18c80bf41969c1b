/*
 * Holds the network state for creating a post in one community. The first getTags call loads the
 * community's tags. publish uploads each image in turn and then sends the post as JSON with the
 * returned picture ids. Results reach the activity through four MutableLiveData fields, all
 * updated with postValue.
 */
package com.vallenix.android.moment.create;

import android.arch.lifecycle.LiveData;
import android.util.Pair;

import com.vallenix.android.network.api2.data.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

import unnamed.ApiException;
import unnamed.BaseViewModel;
import unnamed.DecodeException;
import unnamed.ImageFileHelper;
import unnamed.ImageItem;
import unnamed.JsonUtils;
import android.arch.lifecycle.MutableLiveData;
import unnamed.NetworkException;
import io.reactivex.Observable;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.ApiSubscriber;
import unnamed.UploadRequest;
import unnamed.UrlHelper;

public class CreatePostViewModel extends BaseViewModel {
    private MutableLiveData<List<Tag>> tagsLiveData = new MutableLiveData<>();
    private MutableLiveData<Post> postLiveData = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<String> loadingLiveData = new MutableLiveData<>();
    private final int communityId;

    public CreatePostViewModel(int commumityId) {
        this.communityId = commumityId;
    }

    public LiveData<List<Tag>> getTags() {
        // The request starts while no value is set, so calls made before the first response
        // arrives each start another request.
        if (tagsLiveData.getValue() == null) {
            loadTags();
        }
        return tagsLiveData;
    }

    public LiveData<Post> getPost() {
        return postLiveData;
    }

    public LiveData<Throwable> getError() {
        return errorLiveData;
    }

    public LiveData<String> getLoading() {
        return loadingLiveData;
    }

    private void loadTags() {
        RequestParams params = new RequestParams();
        params.addParam("communityId", communityId);
        RxApi.wrap(() -> RxApi.requestList(UrlHelper.url("/post/tags"), params,
                Tag.class)).subscribe(new ApiSubscriber() {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object o) {
                handleTags((List<Tag>) o);
            }

            public void handleTags(List<Tag> tags) {
                super.onNext(tags);
                tagsLiveData.postValue(tags);
            }

            // A failed tag load reaches only the base subscriber. errorLiveData is not set, so the
            // label row stays empty.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void publish(final PostRequest request, List<ImageItem> images) {
        // The post is serialized only after all uploads finish, so picIds must be set here, before
        // toJson runs.
        uploadImages(images).flatMap(imgUrls -> {
            request.setPicIds(imgUrls);
            // RxApi.request is evaluated while the lambda runs, and its result is wrapped by just.
            return Observable.just(RxApi.request(UrlHelper.url("/post/upload"),
                    JsonUtils.toJson(request), Post.class));
        }).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePost((Post) o);
            }

            public void handlePost(Post post) {
                super.onNext(post);
                postLiveData.postValue(post);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failures from any image upload or from the post request arrive here.
                errorLiveData.postValue(e);
            }
        });
    }

    private Observable<List<Long>> uploadImages(final List<ImageItem> images) {
        return RxApi.wrap(() -> {
            List<Long> result = new LinkedList<>();
            // Uploads run one after another. With three images, progress messages for 1, 2 and 3
            // are posted in order. Images whose upload yields null are left out, so the id list
            // can be shorter than the input.
            for (int i = 0; i < images.size(); i++) {
                ImageItem image = images.get(i);
                loadingLiveData.postValue(String.format(Locale.CHINA, "正在上传第%d张图片", i + 1));
                Long imgUrl = uploadImage(image);
                if (imgUrl != null) {
                    result.add(imgUrl);
                }
            }
            return result;
        });
    }

    /**
     * Returns null when the image file cannot be prepared. Network and API exceptions propagate
     * and fail the whole publish chain.
     */
    private Long uploadImage(ImageItem image) throws NetworkException, ApiException {
        Pair<String, MediaType> pair;
        try {
            pair = ImageFileHelper.prepare(image);
        } catch (IOException e) {
            return null;
        }
        UploadRequest<Long> request = new UploadRequest(UrlHelper.url("/picture/upload"),
                RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            protected Object decodeResponse(String data) throws DecodeException {
                return parseResponse(data);
            }

            @Override
            protected void onSuccess(Object data) {
                onUploaded((Long) data);
            }

            protected void onUploaded(Long res) {

            }

            // Reads the response envelope first, then converts its data field to the picture id.
            protected Long parseResponse(String data) {
                Response response = JsonUtils.fromJson(data, Response.class);
                return JsonUtils.fromJson(response.getData().toString(), Long.class);
            }
        };
        // pair.first is a file path and pair.second its media type, sent under the form field
        // "imageFile".
        request.addFile("imageFile", new File(pair.first), pair.second);
        return request.syncCall(null);
    }
}
