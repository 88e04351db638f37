/*
 * Loads the channel list through an init task and binds it to the main activity's expandable list.
 * The constructor posts init(), which checks Wi-Fi state and then either asks the activity for a
 * Wi-Fi dialog or calls loadChannelsData. loadChannelsData reuses the static adapter when the API
 * is available, or else sends an init task through the activity's AsyncTaskManager. The task's
 * result is handled in onInit: loadChannelList builds groups and children, replaces the adapter
 * only when the data changed, and then binds it through setChannelList, which runs afterLoadInit.
 * The adapter and the user captured at load are static, so they outlive this helper until
 * resetAdapter clears both; failures end in a retry-or-close error dialog.
 */
package com.calvezo.app.activity.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.ScreenHelper;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.app.adapter.ChannelsAdapter;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Session;
import com.calvezo.app.api.model.User;
import com.calvezo.app.api.model.channel.Channel;
import com.calvezo.app.api.model.channel.ChannelGroup;
import com.calvezo.app.fragment.TabsMenuFragment;
import com.calvezo.app.receiver.WifiStateReceiver;
import com.calvezo.app.util.AsyncTaskManager.AsyncTaskManager;
import com.calvezo.app.util.AsyncTaskManager.Command.InitCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.player.VideoPlayerFragment;
import com.calvezo.player.source.Stream;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;
import com.calvezo.view.ProgressDialog;
import com.calvezo.view.roboto.TextView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ChannelHelper {

	private MainActivity mActivity;
	private Context mContext;

	private RelativeLayout mListLayout;
	private ExpandableListView mListView;
	/**
	 * Static, so a later helper can reuse an adapter built by an earlier one; loadChannelsData
	 * binds it directly instead of fetching again when the API is available.
	 */
	private static ChannelsAdapter mListAdapter;
	/**
	 * Set once setChannelList binds an adapter; while true, loadChannelsData does nothing and a
	 * failed task launch is not retried.
	 */
	private boolean mChannelListLoaded = false;
	/**
	 * Channel id to play after load; 0 means none. mPlayFreeChannel reads it and resets it.
	 */
	private int mRedirectToFreeChannel = 0;
	/**
	 * User seen when the last init result arrived; it is compared with the API's current user to
	 * decide whether the list needs reloading.
	 */
	private static User mUser;

	/**
	 * Count of consecutive failed task launches, static and so shared by all helpers; it is reset
	 * on any successful launch and once the retry limit is hit.
	 */
	private static int mInitRunErrorCount = 0;


	/**
	 * Reads its views from the singleton MainActivity, so the activity must exist with its layout
	 * inflated before construction; init() is posted so that it runs later on the UI thread, not
	 * inside the constructor.
	 */
	public ChannelHelper() {
		Log.d("Construct: ChannelHelper()");

		mActivity = MainActivity.getInstance();
		mContext = mActivity.getContext();
		mListLayout = (RelativeLayout) mActivity.findViewById(R.id.channels_list_layout);
		mListView = (ExpandableListView) mActivity.findViewById(R.id.channels_list);
		View placeholderView = mActivity.findViewById(R.id.content_list_placeholder);
		((TextView) placeholderView.findViewById(R.id.placeholder_message)).setText(R.string.channel_list_empty);
		mListView.setEmptyView(placeholderView);

		if (mListView != null) {
			mListView.post(
				() -> init()
			);
		}
	}

	public ChannelsAdapter getAdapter() {
		return mListAdapter;
	}

	/**
	 * Without a Wi-Fi receiver the load always proceeds; with one, a false status shows the Wi-Fi
	 * dialog and starts no load here.
	 */
	final void init() {
		WifiStateReceiver wifiReceiver = CalveZoTV.getInstance().getWifiStateReceiver();
		if (wifiReceiver != null) {
			if (wifiReceiver.getStatus()) {
				loadChannelsData();
			} else {
				mActivity.showWifiDialog();
			}
		} else {
			loadChannelsData();
		}

		Log.d("ChannelHelper(): after init");
	}

	/**
	 * Подготавливает данные для списка каналов и заполняет его
	 *
	 */
	public void loadChannelsData() {
		if (!mChannelListLoaded) {
			// Example: a new helper, with the API available and an adapter left from an earlier
			// helper, binds that adapter at once with no init request.
			if (API.isAvailable() && (mListAdapter != null)) {
				setChannelList();
			} else {
				sendInitRequest();
			}
		}
	}

	private void setChannelList() {
		setChannelList(false);
	}

	/**
	 * checkExpand is true only for a fresh adapter from loadChannelList, so new data opens every
	 * group; a reused adapter keeps only the restored expansion.
	 */
	private void setChannelList(boolean checkExpand) {
		if (mListAdapter == null) {
			showErrorDialog();
		} else {
			// The adapter gets the view before it is set as the view's adapter; the search filter
			// and expanded groups are then restored onto the bound data.
			mListAdapter.setListView(mListView);
			mListView.setAdapter(mListAdapter);
			mActivity.restoreSearchFilter();
			mListAdapter.restoreExpandedGroups();
			mActivity.registerForContextMenu(mListView);
			if (checkExpand && API.isAvailable()) {
				mListAdapter.expandAll();
			}

			// Set before afterLoadInit, so isChannelListLoaded already reports true while it runs.
			mChannelListLoaded = true;
			afterLoadInit();
		}
	}

	/**
	 * Runs after every bind: tracker and ads, low quality on small screens, release of the wake
	 * lock taken in sendInitRequest and, once the activity reports the load completed, the
	 * one-time default-channel playback and any pending free-channel redirect.
	 */
	private void afterLoadInit() {
		Log.d("ChannelHelper: afterLoadInit");

		mActivity.initGoogleTracker();

		mActivity.initAds();

		// Failures here are only logged, so the wake lock release and the playback steps below
		// still run.
		try {
			Log.d("Detect screen size...");
			if (ScreenHelper.isLowScreenDevice()) {
				Log.d("Screen size detected as low!");
				API.getInstance().getSetting().setCurrentQuality(false);
			}
		} catch (Exception e) {
			Log.d("SetLowQuality: " + e.getMessage());
		}

		try {
			mActivity.setScreenWaitLock(false);
		} catch (Exception e) {
			Log.d("WakeLock release: " + e.getMessage());
		}

		if (mActivity.onLoadCompleted()) {
			VideoPlayerFragment player = mActivity.getPlayerFragment();
			// проверка на запуск проигрывания канала по умолчанию (единовременный при старте)
			if (Session.playDefaultChannelOnLoad()
					&& ScreenHelper.isBig()
					&& player != null
					&& !player.isFullscreen()
					&& player.getDataSource() == null
					&& API.getInstance().getSetting().getChannelPlay() > 0
					&& mListView != null
					&& mListAdapter != null
			) {
				Log.d("ChannelHelper: show default channel");
				int channel = API.getInstance().getSetting().getChannelPlay();
				Toast.makeText(mContext, mContext.getString(R.string.activity_main_play_default_channel), Toast.LENGTH_SHORT).show();
				mListAdapter.selectChannelAndPlay(channel);
			}
			// Cleared whether or not the default channel played, so playback is tried only on the
			// first completed load.
			Session.playDefaultChannelOnLoad(false);

			if (mRedirectToFreeChannel > 0 && mListView != null) {
				// Posted with a 100 ms delay; mPlayFreeChannel reads the id when it runs, not when
				// it is posted.
				mListView.postDelayed(mPlayFreeChannel, 100);
			}
		}
	}

	/**
	 * The id is consumed only by afterLoadInit, so the redirect happens on the next completed
	 * bind.
	 */
	public void setRedirectToFreeChannel(int channel) {
		mRedirectToFreeChannel = channel;
	}

	/**
	 * Zeroes the id before playing so the redirect is used once, and forces low stream quality
	 * before starting playback.
	 */
	private Runnable mPlayFreeChannel = () -> {
		int channel = mRedirectToFreeChannel;
		mRedirectToFreeChannel = 0;
		com.calvezo.app.api.model.Stream.setCurrentStreamQuality(Stream.StreamQuality.LOW);
		mActivity.playChannel(channel, false);
	};

	public boolean isChannelListLoaded() {
		return mChannelListLoaded;
	}

	/**
	 * mUser is null before any successful init and after resetAdapter, so the comparison then runs
	 * against null.
	 */
	public boolean isNeedReloadChannelByAuthorizationChanged() {
		return !AndroidUtils.ternaryEquals(mUser, API.getInstance().getUser(), false);
	}

	public void sendInitRequest() {
		sendInitRequest(true);
	}

	/**
	 * useLogin chooses which InitCommand constructor is used, the context-taking one when true;
	 * automatic retries pass true and the error dialog's retry passes false.
	 */
	public void sendInitRequest(boolean useLogin) {
		Log.d("ChannelHelper: sendInitRequest " + useLogin);

		// Keeps the screen awake during loading; afterLoadInit releases the lock.
		try {
			mActivity.setScreenWaitLock(true);
		} catch(Exception e) {
			Log.d("WakeLock acquire: " + e.getMessage());
		}

		Task task;
		if (useLogin) {
			task = new Task(new InitCommand(mContext));
		} else {
			task = new Task(new InitCommand());
		}
		task.setMessage(mContext.getString(R.string.loading_channel_list));

		// добавляем возможность отмены выполнения запроса
		mActivity.setAsyncDialogCancelable(true);
		mActivity.setAsyncDialogOnCancelListener(mLoadingDialogCancelListener);

		//выполняем задание
		boolean run = mActivity.getAsyncTaskManager().setupTask(task);
		// можем отследить 3 последовательных неудачи подключений (точнее их количество)
		if (run) {
			// A false return from setupTask counts as a failed launch.
			mInitRunErrorCount = 0;
		}
		// Retries happen only before the first bind. Example: with four false launches in a row,
		// the first three schedule retries 5 s apart with counts 1, 2 and 3; the fourth resets the
		// count to 0 and shows the error dialog.
		if (!mChannelListLoaded && !run) {
			if (mInitRunErrorCount < 3) {
				mInitRunErrorCount++;
				mActivity.getAsyncHandler().postDelayed(
					() -> {
						Log.d("Retry init request: " + mInitRunErrorCount);
						sendInitRequest(true);
					},
					5000
				);
			} else {
				Log.d("Init requests limit reached!");
				mInitRunErrorCount = 0;
				showErrorDialog();
			}
		}
	}

	public void setChannelListVisibility(int visible) {
		if (mListLayout != null) {
			mListLayout.setVisibility(visible);
		}
	}

	// задержка в выборе/проигрывании канала
	public void setChannelSelectionDelay(int channel) {
		// Posting moves the selection to a later pass of the UI thread instead of selecting
		// immediately.
		if (mListView != null) {
			mListView.post(new DelaySelect(channel));
		}
	}

	/**
	 * Carries the channel id into the posted runnable; ids of 0 or below are ignored.
	 */
	private class DelaySelect implements Runnable {
		private int mSelectChannel = 0;

		DelaySelect(int channel) {
			mSelectChannel = channel;
		}

		public void run() {
			if (mSelectChannel > 0 ) {
				setSelectedChannel(mSelectChannel);
			}
		}
	}

	/**
	 * Goes through getAdapter, so a null static adapter is simply skipped.
	 */
	private void setSelectedChannel(int channel) {
		ChannelsAdapter adapter = getAdapter();
		if (adapter != null) {
			adapter.selectChannel(channel);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void changeChannelByKeyboard(int keyCode) {
		// media next, page down and channel down move in one direction, any other key in the other
		if (mListAdapter != null) {
			mListAdapter.changeChannel(
				(keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
				|| (keyCode == KeyEvent.KEYCODE_PAGE_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN)
			);
		}
	}

	public void showTvGuide() {
		if (mListAdapter != null) {
			// A false return means the guide could not be shown, which is reported with a toast;
			// with no adapter, nothing happens.
			if (!mListAdapter.showTvGuide()) {
				Toast.makeText(mActivity,
						mActivity.getString(R.string.videoplayer_not_ready),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Clears the state shared across helpers, so a helper that has not loaded yet sends an init
	 * request instead of reusing an adapter.
	 */
	public static void resetAdapter() {
		mListAdapter = null;
		mUser = null;
	}

	private void initData(Map<String, Object> result) {
		loadChannelList(result);
	}

	@SuppressWarnings("unchecked")
	private void loadChannelList(Map<String, Object> data) {
		// The result map should hold a Vector under "groups" and a Hashtable under "channels"; a
		// missing key gives null and leads to the error dialog.
		Vector<ChannelGroup> groups = (Vector<ChannelGroup>) data.get("groups");
		Hashtable<Integer, Channel> channels = (Hashtable<Integer, Channel>) data.get("channels");

		if (groups != null && channels != null) {
			// The raw table and group vector are stored first; a map of the non-empty groups,
			// keyed by id, is passed to setGroups after the loop.
			CalveZoTV.getInstance().setChannels(channels);
			CalveZoTV.getInstance().setGroups(groups);

			List<ChannelGroup> groupData = Lists.newArrayList();
			List<List<Channel>> childData = Lists.newArrayList();

			ChannelGroup featuredChannelsGroup = API.getInstance().getFeaturedGroup();
			if (featuredChannelsGroup != null) {
				// Inserting at index 0 mutates the vector just handed to CalveZoTV.setGroups, so
				// the featured group is listed first.
				groups.add(0, featuredChannelsGroup);
			}

			HashMap<Integer, ChannelGroup> groupsMap = Maps.newHashMap();

			// Children keep the group's channel order and skip ids missing from channels. Example:
			// a group listing ids 5, 9 and 12, where only 5 and 12 exist, yields children [5, 12];
			// a group with no existing ids is dropped entirely.
			for (ChannelGroup group : groups) {
				List<Integer> groupChannels = group.getChannels();
				List<Channel> children = new ArrayList<>();

				for(Integer channel_id : groupChannels) {
					if(channels.containsKey(channel_id)) {
						Channel channel = channels.get(channel_id);
						children.add(channel);
					}
				}

				if (!children.isEmpty()) {
					groupData.add(group);
					childData.add(children);
					groupsMap.put(group.getId(), group);
				}
			}

			CalveZoTV.getInstance().setGroups(groupsMap);

			// A new adapter is built only when nothing is bound yet or the data differs; identical
			// data keeps the current adapter. The user's expanded groups carry over from the old
			// adapter to the new one.
			if (!mChannelListLoaded || (mListAdapter == null) || !mListAdapter.compareChannelsData(groupData, childData)) {
				SparseArray<ChannelGroup> array = (mListAdapter == null) ? null :  mListAdapter.getExpandedGroupsByUser();
				mListAdapter = new ChannelsAdapter(mContext, groupData, childData);
				mListAdapter.setExpandedGroupsByUser(array);
				setChannelList(true);
			}
		} else {
			showErrorDialog();
		}
	}

	/**
	 * отрабатываем выполнение входного задания (init и login)
	 * получаем с его помощью список каналов
	 */
	@SuppressWarnings("unchecked")
	public void onInit(Task task) {
		// A cancelled task shows the cancel message; the dialog's retry still sends a new request.
		if (task.isCancelled()) {
			Log.d("Init canceled!");
			showErrorDialog(mContext.getString(R.string.api_error_init_message_cancelled));
		} else {
			// обнуляем пока что данные по подписке
			CalveZoTV.getInstance().setSubscriptions(null);
			Object result;
			try {
				// Any exception from get leads to the generic error dialog and ends handling here.
				result = task.get();
			} catch (Exception e) {
				Log.d("onInit: " + e.getMessage());
				showErrorDialog();
				return;
			}

			if (result != null && result instanceof Map) {
				initData((Map<String, Object>) result);
				mActivity.setShowLoadingScreen(false);

				// установка времени интервала обновления списка каналов
				mActivity.setRefreshChannelListInterval();

				// Captured after initData, so later authorization checks compare against this
				// user.
				mUser = API.getInstance().getUser();

				// Shows the tabs menu when it is available and not yet shown; otherwise it only
				// refreshes the loading state.
				if (!TabsMenuFragment.isShown() && TabsMenuFragment.isAvailable()) {
					mActivity.showTabsMenu();
				} else {
					mActivity.updateLoadingState();
				}
			} else {
				showErrorDialog();
			}
		}
	}

	public void showErrorDialog() {
		showErrorDialog(null);
	}

	public void showErrorDialog(String message) {
		Log.d("ChannelHelper: showErrorDialog()");

		// A null or empty message falls back to the generic init error text.
		String dialogMessage = (message == null || message.length() <= 0) ? mContext.getString(R.string.api_error_init_message):message;
		try {
			// Not cancelable, so the user must choose retry, which sends init again with useLogin
			// false, or close, which finishes the activity; exceptions from building or showing it
			// are only logged.
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.error)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.buttons_retry, (dialog, whichButton) ->
							sendInitRequest(false))
					.setNegativeButton(R.string.buttons_close, (dialog, whichButton) ->
							mActivity.finish())
					.setCancelable(false)
					.show();
		} catch (Exception e) {
			Log.d("showErrorDialog(): " + e.getMessage());
		}
	}

	/*
	** Диалог подтверждения выхода из приложения
	 */
	public void showExitDialog() {
		Log.d("ChannelHelper: showExitDialog()");
		try {
			// Yes closes the player if there is one and stops the app. No shows the running task's
			// progress dialog again when it is hidden and no loading screen is up.
			new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.ic_highlight_remove_black_36dp)
					.setTitle(R.string.dialog_exit_title)
					.setMessage(R.string.dialog_exit_message)
					.setPositiveButton(R.string.buttons_yes, (dialog, whichButton) -> {
						VideoPlayerFragment player = mActivity.getPlayerFragment();
						if(player != null) {
							player.close();
						}

						mActivity.stopApplication();
					})
					.setNegativeButton(R.string.buttons_no, (dialog, whichButton) -> {
						AsyncTaskManager asyncTask = mActivity.getAsyncTaskManager();
						if (asyncTask != null && asyncTask.isWorking()) {
							ProgressDialog prgDialog = asyncTask.getDialog();
							if (prgDialog != null && !prgDialog.isShowing()) {
								if(!mActivity.isLoadingScreen()) {
									prgDialog.show();
								}
							}
						}
					})
					.setCancelable(false)
					.show();
		} catch (Exception e) {
			Log.d("showExitDialog(): " + e.getMessage());
		}
	}

	/**
	 * Attached to the loading dialog in sendInitRequest, so cancelling the load opens the exit
	 * prompt.
	 */
	private DialogInterface.OnCancelListener mLoadingDialogCancelListener =
			dialog -> showExitDialog();
}
