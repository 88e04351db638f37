/*
 * Shows the signed-in user's recordings in a sticky-header list that is filled by an asynchronous
 * spice request and refreshed by swipe, menu or resume. onCreateView builds the adapter, header
 * views and footer; onResume then registers on the event bus and reloads; onPause unregisters. The
 * adapter field doubles as a liveness flag: it is nulled in onDestroyView, and request callbacks
 * and event handlers check it before touching views. Download events rebuild the adapter's
 * download cache from the local repository. A "recording_id" argument is looked up once, then
 * either played through the external click listener or reported in a snackbar.
 */
package com.calvezo.app.fragment.recording;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calvezo.app.R;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.adapter.recording.RecordingsAdapter;
import com.calvezo.app.adapter.recording.RecordingsDeleteHandler;
import com.calvezo.app.adapter.recording.RecordingsDownloadHandler;
import com.calvezo.app.adapter.recording.RecordingsRestoreHandler;
import com.calvezo.app.api.API;
import com.calvezo.app.api.contoller.recording.request.GetRecordingsRequest;
import com.calvezo.app.api.model.recording.Recording;
import com.calvezo.app.api.model.recording.RecordingsInfo;
import com.calvezo.app.api.service.RecordingsApiService;
import com.calvezo.app.database.repository.DownloadsRepository;
import com.calvezo.app.download.event.DownloadDeletedEvent;
import com.calvezo.app.download.event.DownloadDeletedListener;
import com.calvezo.app.download.event.DownloadStateChangedEvent;
import com.calvezo.app.download.event.DownloadStateChangedListener;
import com.calvezo.app.download.model.DownloadInfo;
import com.calvezo.app.event.ApiEvent;
import com.calvezo.app.event.ApiEventListener;
import com.calvezo.app.fragment.RoboFragment;
import com.calvezo.app.permissions.PermissionInfoView;
import com.calvezo.app.permissions.PermissionsUtils;
import com.calvezo.util.FileUtils;
import com.calvezo.view.roboto.TextView;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RecordingsListFragment extends RoboFragment implements SwipeRefreshLayout.OnRefreshListener, DownloadDeletedListener, DownloadStateChangedListener, ApiEventListener.AuthorizationChanged {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private StickyListHeadersListView mRecordingsListView;
    /**
     * Created in onCreateView and set to null in onDestroyView; request results and bus events
     * that arrive after that are ignored because each path checks this field first.
     */
    private RecordingsAdapter mRecordingsAdapter;
    /**
     * Supplied from outside through setItemClickListener. Taps, the Play context item and the
     * predefined-recording lookup all pass it list positions that include header views.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private StorageInfoView mStorageInfoView;
    /**
     * Non-null exactly while the permission prompt is attached as a list header;
     * setUpPermissionView relies on this to avoid adding or removing it twice.
     */
    private PermissionInfoView mPermissionsInfoView;
    private TextView mPlaceholderMessage;
    private EventBus mEventBus;

    /**
     * Outer listener called after the fragment has updated its own placeholder for a deletion.
     */
    private RecordingsAdapter.RecordingDeletedListener mRecordingDeletedListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selects the service class that the executeSpiceRequest call in refreshData runs against.
        setSpiceService(RecordingsApiService.class);
        setHasOptionsMenu(true);
        // The bus is registered only between onResume and onPause, so the onEventMainThread
        // handlers run only while the fragment is resumed.
        mEventBus = EventBus.getDefault();
    }

    @Override
    public void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mEventBus.register(this);
        // refreshData only starts the request. If rows from an earlier load are already present,
        // the predefined recording is tried right away; otherwise the success callback tries it
        // once data arrives.
        refreshData();
        if (mRecordingsAdapter.getCount() > 0) {
            tryPlayPredefinedRecording();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_recordings_list, container, false);
        mStorageInfoView = new StorageInfoView(getActivity());
        mRecordingsAdapter = new RecordingsAdapter(getActivity());
        // One object serves as both the deletion listener and a data set observer, so every
        // adapter change refreshes the storage header, and every deletion can update the
        // empty-list message.
        final RecordingsAdapterCompositeListener recordingDeletedListener = new RecordingsAdapterCompositeListener();
        mRecordingsAdapter.setRecordingDeletedListener(recordingDeletedListener);
        mRecordingsAdapter.registerDataSetObserver(recordingDeletedListener);
        mRecordingsListView = (StickyListHeadersListView) view.findViewById(R.id.recordings_list);
        registerForContextMenu(mRecordingsListView);
        mSwipeRefreshLayout =(SwipeRefreshLayout)view.findViewById(R.id.refresh);
        final View placeholderView = view.findViewById(R.id.content_list_placeholder);
        mPlaceholderMessage = (TextView)view.findViewById(R.id.placeholder_message);
        
        // spacer footer in the list background color at the end of the list
        final int dividerHeightPx = (int)getResources().getDimension(R.dimen.recordings_list_separator_width);
        // The footer is an ImageView drawn in the list background colour, with its minimum height
        // taken from the separator dimension.
        final Drawable divider = new ColorDrawable(getResources().getColor(R.color.recordings_list_bg));
        final ImageView footer = new ImageView(getActivity());
        footer.setMinimumHeight(dividerHeightPx);
        footer.setImageDrawable(divider);
        
        final ListViewClickListener itemClickListener = new ListViewClickListener();
        mRecordingsListView.setOnItemClickListener(itemClickListener);
        // The placeholder is shown whenever the adapter is empty, so the texts that refreshData
        // writes into mPlaceholderMessage are visible only then.
        mRecordingsListView.setEmptyView(placeholderView);
        // At creation, a permission prompt, if one is needed, is added before the storage header
        // and so appears above it. Both headers count toward getHeaderViewsCount.
        setUpPermissionView();
        mRecordingsListView.addHeaderView(mStorageInfoView, null, false);
        mRecordingsListView.setAdapter(mRecordingsAdapter);
        mRecordingsListView.addFooterView(footer);

        setupSwipeRefreshLayout(mSwipeRefreshLayout);
        return view;
    }

    /**
     * Brings the prompt header in line with the current storage permission and acts only when the
     * two disagree. A grant that arrives while the prompt is shown removes it; a missing
     * permission with no prompt adds one; the other two cases do nothing, so repeated calls from
     * refreshData add no duplicates.
     */
    private void setUpPermissionView() {
        final boolean permissionGranted = PermissionsUtils.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionGranted && mPermissionsInfoView != null) {
            mRecordingsListView.removeHeaderView(mPermissionsInfoView);
            mPermissionsInfoView = null;
            mRecordingsListView.invalidateViews();
        } else if (!permissionGranted && mPermissionsInfoView == null) {
            mPermissionsInfoView = new PermissionInfoView(getActivity());
            mPermissionsInfoView.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            mRecordingsListView.addHeaderView(mPermissionsInfoView, null, false);
            mRecordingsListView.invalidateViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling the adapter is what makes pending callbacks and events become no-ops.
        mRecordingsAdapter = null;
        mSwipeRefreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onEventMainThread(final ApiEvent.AuthorizationChanged event) {
        // Any authorization change restarts MainActivity rather than updating the list in place.
        final Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Returns false for a missing adapter and for null or empty data; otherwise returns true if
     * any non-null recording reports isDeleted. The result feeds the storage header.
     */
    private boolean containsRecordingsMarkedForDeletion() {
        if (mRecordingsAdapter == null || mRecordingsAdapter.getData() == null || mRecordingsAdapter.getData().isEmpty()) {
            return false;
        }
        final boolean result = FluentIterable.from(mRecordingsAdapter.getData())
                                       .filter(Predicates.notNull())
                                       .anyMatch(recording -> recording.isDeleted());
        return result;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // In touch mode nothing is inflated, so this menu is offered only when the list is driven
        // by keys.
        if (!view.isInTouchMode()) {
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            if (info != null) {
                // info.position counts header rows; the lookup subtracts them before asking the
                // adapter.
                final Recording recording = getRecordingByListItemPosition(info.position);
                if (recording != null) {
                    getActivity().getMenuInflater().inflate(R.menu.recordings_context_menu, menu);
                    final MenuItem itemPlay = menu.findItem(R.id.menu_context_recordings_play);
                    // Play needs a recorded, not-deleted item; Restore needs a deleted one;
                    // Download also needs an SD card and an item that is not already local and
                    // reports itself downloadable.
                    itemPlay.setVisible(recording.getStatus() == Recording.Status.RECORDED && !recording.isDeleted());
                    final MenuItem itemRestore = menu.findItem(R.id.menu_context_recordings_restore);
                    itemRestore.setVisible(recording.isDeleted());
                    final MenuItem itemDownload = menu.findItem(R.id.menu_context_recordings_download);
                    itemDownload.setVisible(recording.getStatus() == Recording.Status.RECORDED && FileUtils.isSdCardAvailable() && !recording.isLocal() && recording.isDownloadable());
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Stays false for unknown ids, for a missing menu info, and for positions that do not map
        // to a recording, so the framework keeps looking for another handler.
        boolean handled = false;
        final int selected = item.getItemId();
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            final Recording recording = getRecordingByListItemPosition(info.position);
            if (recording != null) {
                // Play forwards the header-inclusive position with a null parent and view, just as
                // a tap would. Without a listener it falls into the switch, which has no Play
                // case, so the item is reported as unhandled.
                if (selected == R.id.menu_context_recordings_play && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, null, info.position, 0);
                    handled = true;
                } else {
                    switch (selected) {
                        case R.id.menu_context_recordings_refresh:
                            refreshData();
                            handled = true;
                            break;
                        case R.id.menu_context_recordings_restore:
                            // The restore and delete handlers receive the adapter so they can
                            // change the list contents themselves.
                            new RecordingsRestoreHandler(getActivity(), recording, mRecordingsAdapter).handle();
                            handled = true;
                            break;
                        case R.id.menu_context_recordings_download:
                            new RecordingsDownloadHandler(getActivity(), recording).handle();
                            handled = true;
                            break;
                        case R.id.menu_context_recordings_remove:
                            new RecordingsDeleteHandler(getActivity(), recording, mRecordingsAdapter).handle();
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return handled;
    }

    @Override
    public void onEventMainThread(final DownloadStateChangedEvent event) {
        // Rebuilds the cache for only the one download whose state changed.
        if (mRecordingsAdapter != null &&  event != null && event.getDownloadInfo() != null) {
            mRecordingsAdapter.invalidateDownloadsCache(retrieveDownloadsCache(event.getDownloadInfo().getId()));
        }
    }

    @Override
    public void onEventMainThread(final DownloadDeletedEvent event) {
        // Ids that the repository no longer returns stay mapped to null in the rebuilt cache,
        // which is how deleted downloads reach the adapter.
        if (mRecordingsAdapter != null && event != null && event.getDownloadIds() != null && event.getDownloadIds().length > 0) {
            mRecordingsAdapter.invalidateDownloadsCache(retrieveDownloadsCache(event.getDownloadIds()));
        }
    }

    /**
     * Collects the download ids of the non-null recordings and delegates to the varargs overload;
     * a null or empty list yields null.
     */
    private Map<Long, DownloadInfo> retrieveDownloadsCache(final List<Recording> recordingList) {
        Map<Long, DownloadInfo> map = null;
        if (recordingList != null && !recordingList.isEmpty()) {
            final long[] downloadIds = Longs.toArray(FluentIterable.from(recordingList).filter(Predicates.notNull())
                                                                   .transform(Recording::getDownloadId).toList()); 
            map = retrieveDownloadsCache(downloadIds);
        }
        return map;
    }
    
    /**
     * Returns null for null or empty input. Every requested id is first put with a null value,
     * then overwritten by any DownloadInfo found. For example, ids {5, 7} with only 7 stored give
     * {5: null, 7: info7}, so the adapter can tell which ids have no download.
     */
    private Map<Long, DownloadInfo> retrieveDownloadsCache(final long ... downloadIds) {
        Map<Long, DownloadInfo> result = null;
        if (downloadIds != null && downloadIds.length != 0) {
            final DownloadsRepository downloadsRepository = new DownloadsRepository();
            final List<DownloadInfo> downloadsByIdsList = downloadsRepository.getDownloadsByIds(downloadIds);

            result = Maps.newHashMap();
            for (long currentDownloadId : downloadIds) {
                result.put(currentDownloadId, null);
            }

            for (DownloadInfo currentDownloadInfo : downloadsByIdsList) {
                result.put(currentDownloadInfo.getId(), currentDownloadInfo);
            }
        }

        return result;
    }

    /**
     * @param listener item listener
     */
    void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    void setRecordingDeletedListener(final RecordingsAdapter.RecordingDeletedListener recordingDeletedListener) {
        this.mRecordingDeletedListener = recordingDeletedListener;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        if (item.getItemId() == R.id.menu_item_refresh) {
            handled = true;
            refreshData();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    Recording getRecordingByListItemPosition(final int position) {
        // Converts a list position into an adapter index. With both the permission prompt and the
        // storage header present, the count is 2, so list position 2 maps to item 0.
        return (Recording) mRecordingsAdapter.getItem(position - mRecordingsListView.getHeaderViewsCount());
    }

    /**
     * Does nothing before onCreateView or after onDestroyView. When logged out, it clears the
     * list, shows the login text and stops the spinner without any request. When logged in, it
     * rechecks the permission header, shows the loading text and spinner, and issues the request.
     */
    private void refreshData() {
        if (mRecordingsAdapter != null) {
            if (!API.getInstance().isLoggedIn()) {
                mRecordingsAdapter.setData(null, null);
                mPlaceholderMessage.setText(R.string.recordings_login);
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                setUpPermissionView();
                mPlaceholderMessage.setText(R.string.loading_recordings);
                mSwipeRefreshLayout.setRefreshing(true);
                executeSpiceRequest(new GetRecordingsRequest(), new RequestListener<RecordingsInfo>() {
                    @Override
                    public void onRequestSuccess(final RecordingsInfo recordingsInfo) {
                        if (mRecordingsAdapter != null) {
                            final List<Recording> recordingList = recordingsInfo.getRecordings();
                            mRecordingsAdapter.setData(recordingList, recordingsInfo.getStorageInfo());
                            // The download cache is built from what the adapter holds after
                            // setData, so it matches the rows now shown.
                            mRecordingsAdapter.invalidateDownloadsCache(retrieveDownloadsCache(mRecordingsAdapter.getData()));

                            if (recordingList == null || recordingList.isEmpty()) {
                                mPlaceholderMessage.setText(R.string.recordings_list_empty);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            // Auto-play runs only while resumed. Because
                            // tryPlayPredefinedRecording removes its argument, it acts at most
                            // once, whichever of this path or onResume reaches it first.
                            if (isResumed()) {
                                tryPlayPredefinedRecording();
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(final SpiceException spiceException) {
                        if (mRecordingsAdapter != null) {
                            // On failure the list is emptied, so the empty view shows the network
                            // error text.
                            mRecordingsAdapter.setData(null, null);
                            mPlaceholderMessage.setText(R.string.error_network);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }
    }

    private void setupSwipeRefreshLayout(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3, R.color.swipe_refresh_4);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Reads the "recording_id" argument and removes it before searching, so even an unknown id is
     * reported only once. The match compares getId with equals. If the recording is absent or not
     * RECORDED, a snackbar is shown; otherwise it is clicked at the header count plus its index.
     * For example, one header and index 3 give position 4, which getRecordingByListItemPosition
     * maps back to item 3.
     */
    private void tryPlayPredefinedRecording() {
        if (getArguments() != null) {
            final String predefinedRecordingId = getArguments().getString("recording_id");
            if (!TextUtils.isEmpty(predefinedRecordingId)) {
                getArguments().remove("recording_id");
                final List<Recording> recordingList = mRecordingsAdapter.getData();
                final Optional<Recording> foundRecording = FluentIterable.from(recordingList)
                                                        .filter(Predicates.notNull())
                                                        .firstMatch(recording -> recording.getId().equals(predefinedRecordingId));

                if (!foundRecording.isPresent()) {
                    Snackbar.make(getView(), R.string.recordings_not_found, Snackbar.LENGTH_LONG).show();
                } else if (foundRecording.get().getStatus() != Recording.Status.RECORDED) {
                    Snackbar.make(getView(), R.string.recordings_notrecorded, Snackbar.LENGTH_LONG).show();
                } else {
                    final int position = mRecordingsListView.getHeaderViewsCount() + recordingList.indexOf(foundRecording.get());
                    mOnItemClickListener.onItemClick(null, null, position, 0);
                }
            }
        }
    }

    /**
     * The list keeps this fixed listener, which reads mOnItemClickListener at click time. The
     * external listener can therefore be set or replaced after the view exists, and a null one is
     * ignored.
     */
    private class ListViewClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * onChanged runs on every adapter notification and redraws the storage header from the
     * adapter's storage info and the pending-deletion flag. onRecordingDeleted switches the
     * placeholder to the empty message once the count reaches zero, then forwards to the outer
     * listener.
     */
    private class RecordingsAdapterCompositeListener extends DataSetObserver implements RecordingsAdapter.RecordingDeletedListener {
        @Override
        public void onChanged() {
            if (mStorageInfoView != null && mRecordingsAdapter != null) {
                mStorageInfoView.setUpData(mRecordingsAdapter.getStorageInfo(), containsRecordingsMarkedForDeletion());
            }
        }

        @Override
        public void onRecordingDeleted(final Recording recording) {
            if (mPlaceholderMessage != null && mRecordingsAdapter != null && mRecordingsAdapter.getCount() == 0) {
                mPlaceholderMessage.setText(R.string.recordings_list_empty);
            }
            if (mRecordingDeletedListener != null) {
                mRecordingDeletedListener.onRecordingDeleted(recording);
            }
        }
    }
}
