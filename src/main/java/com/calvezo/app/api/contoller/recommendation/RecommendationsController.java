/*
 * Wraps a Retrofit-built recommendations client and forwards each call to it. The client is built
 * once in the constructor, with the app's Gson and an endpoint read from a string resource.
 * Blocking calls catch and log any exception and return null. Callback variants pass straight
 * through, so their errors reach the callback instead.
 */
package com.calvezo.app.api.contoller.recommendation;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.api.util.GsonFactoryImpl;
import com.calvezo.mediainfo.model.media.MediaType;
import com.calvezo.mediainfo.model.recomendation.RecommendedMediaInfo;
import com.calvezo.util.Log;
import com.google.gson.Gson;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RecommendationsController implements RecommendationsService {

    private static final String TAG = RecommendationsController.class.getName();

    /**
     * Built once per controller instance; every call on this controller reuses it.
     */
    private final RecommendationsService mRestService;

    public RecommendationsController() {
        mRestService = getRestService();
    }

    @Override
    public List<RecommendedMediaInfo> getRecommendedMedia() {
        // Stays null when the request throws, so callers must handle a null list as well as an
        // empty one.
        List<RecommendedMediaInfo> mediaInfoList = null;
        try {
            mediaInfoList = mRestService.getRecommendedMedia();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return mediaInfoList;
    }

    @Override
    public void getRecommendedMedia(final Callback<List<RecommendedMediaInfo>> callback) {
        // No try/catch here: Retrofit reports asynchronous failures through the callback's failure
        // method.
        mRestService.getRecommendedMedia(callback);
    }

    @Override
    public List<RecommendedMediaInfo> getRecommendedMediaSpecific(final MediaType mediaType, final String id) {
        List<RecommendedMediaInfo> recommendedMediaInfoList = null;
        try {
            recommendedMediaInfoList = mRestService.getRecommendedMediaSpecific(mediaType, id);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return recommendedMediaInfoList;
    }

    @Override
    public void getRecommendedMediaSpecific(final MediaType mediaType, final String id, final Callback<List<RecommendedMediaInfo>> callback) {
        mRestService.getRecommendedMediaSpecific(mediaType, id, callback);
    }

    private RecommendationsService getRestService() {
        final Gson gson = new GsonFactoryImpl().create();

        // The endpoint comes from the app singleton's resources, so CalveZoTV.getInstance() must
        // be available before a controller is constructed.
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CalveZoTV.getInstance().getString(R.string.recommendations_url))
                .setConverter(new GsonConverter(gson))
                .build();

        // Retrofit generates the implementation from the annotated interface in this package.
        return restAdapter.create(RecommendationsService.class);
    }

}
