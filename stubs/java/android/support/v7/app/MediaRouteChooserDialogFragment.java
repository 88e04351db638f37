// Stand-in for mediarouter-v7's android.support.v7.app.MediaRouteChooserDialogFragment: a plain
// list of the routes the selector matches (kept current while shown); tapping one selects it.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialogFragment extends DialogFragment {

    private static final String ARGUMENT_CATEGORIES = "selector_categories";

    private final List<MediaRouter.RouteInfo> mRoutes = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private MediaRouter mRouter;

    private final MediaRouter.Callback mCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            dismissAllowingStateLoss();
        }
    };

    /**
     * Package-private here, where the library's setRouteSelector is public and rejects a null
     * selector with IllegalArgumentException; this one fails with NullPointerException instead.
     */
    void setRouteSelector(MediaRouteSelector selector) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(ARGUMENT_CATEGORIES, new ArrayList<>(selector.getControlCategories()));
        setArguments(arguments);
    }

    private MediaRouteSelector getRouteSelector() {
        MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();
        if (getArguments() != null && getArguments().getStringArrayList(ARGUMENT_CATEGORIES) != null) {
            for (String category : getArguments().getStringArrayList(ARGUMENT_CATEGORIES)) {
                builder.addControlCategory(category);
            }
        }
        return builder.build();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRouter = MediaRouter.getInstance(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        refreshRoutes();
        return new AlertDialog.Builder(getContext())
                .setTitle("Cast to")
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRoutes.get(which).select();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        mRouter.addCallback(getRouteSelector(), mCallback, 1);
        refreshRoutes();
    }

    @Override
    public void onStop() {
        mRouter.removeCallback(mCallback);
        super.onStop();
    }

    private void refreshRoutes() {
        MediaRouteSelector selector = getRouteSelector();
        mRoutes.clear();
        mAdapter.clear();
        // Routes keep the router's order here; the library's chooser also leaves out disabled
        // routes and sorts the list by name.
        for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
            if (!route.isDefault() && selector.matchesControlFilters(route.getControlFilters())) {
                mRoutes.add(route);
                mAdapter.add(route.getName());
            }
        }
    }
}
