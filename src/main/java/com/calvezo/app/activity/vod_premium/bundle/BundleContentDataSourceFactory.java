/*
 * Builds the loading request for a bundle's content screen. Each execute asks PremiumManager for
 * the MovieBundle of the stored item and passes forceValidate straight through. It flattens the
 * bundle into one list of BaseTitle and applies the shared schedulers from ObservableUtils before
 * returning the Observable. Consumers therefore get the bundle as element 0 and its movies after
 * it, in one emission per loaded bundle.
 */
package com.calvezo.app.activity.vod_premium.bundle;

import com.calvezo.app.activity.vod_premium.data_source.LoadingDataSourceFactory;
import com.calvezo.app.activity.vod_premium.source.request.LoadDataRequest;
import com.calvezo.app.api.contoller.premium.PremiumManager;
import com.calvezo.app.api.model.premium.item_new.BaseBrowseItem;
import com.calvezo.app.api.model.premium.item_new.BaseTitle;
import com.calvezo.app.api.model.premium.item_new.MovieBundle;
import com.calvezo.app.util.rx.ObservableUtils;
import com.google.common.collect.Lists;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class BundleContentDataSourceFactory extends LoadingDataSourceFactory {

    /**
     * The item whose bundle is loaded; fixed at construction and used by every execute of the
     * request.
     */
    private final BaseBrowseItem mItem;

    public BundleContentDataSourceFactory(BaseBrowseItem item) {
        mItem = item;
    }

    @Override
    protected LoadDataRequest<BaseTitle> createRequest() {
        // The same item is requested on each execute, and only forceValidate changes between
        // calls.
        return new LoadDataRequest<BaseTitle>() {
            @Override
            public Observable<List<BaseTitle>> execute(boolean forceValidate) {
                return ((Observable<List<BaseTitle>>)
                        PremiumManager.getInstance().getMovieBundle(mItem, forceValidate)
                                .map(new Func1<MovieBundle, List<BaseTitle>>() {
                                    @Override
                                    public List<BaseTitle> call(MovieBundle bundle) {
                                        // The bundle itself comes first, followed by its movies
                                        final List<BaseTitle> movies = Lists.newArrayList();
                                        movies.add(bundle);
                                        // For a bundle with 3 movies the list has 4 entries: the
                                        // bundle at index 0, then the movies in the order getItems
                                        // returns them.
                                        movies.addAll(bundle.getItems());
                                        return movies;
                                    }
                                }))
                        .compose(ObservableUtils.<List<BaseTitle>>applySchedulers());
            }
        };
    }

}
