// Stand-in for mediarouter-v7's android.support.v7.app.MediaRouteControllerDialogFragment: a
// plain dialog naming the selected route, whose button hands playback back to the device.
package android.support.v7.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouter;

public class MediaRouteControllerDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MediaRouter router = MediaRouter.getInstance(getContext());
        MediaRouter.RouteInfo route = router.getSelectedRoute();
        // The library's controller dialog also offers volume and playback controls; this one shows
        // only the name, the description and the stop button.
        return new AlertDialog.Builder(getContext())
                .setTitle(route.getName())
                .setMessage(route.getDescription())
                .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        router.selectRoute(router.getDefaultRoute());
                    }
                })
                .create();
    }
}
