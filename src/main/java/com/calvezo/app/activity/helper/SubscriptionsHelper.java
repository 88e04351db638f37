/*
 * Drives the subscriptions screen: it loads subscriptions from an in-memory cache or through an
 * async task, groups them by type into accordion panels, each a grid with its own adapter, and
 * lets the user add items to or remove them from the cart. A click marks the item busy (state 3)
 * and hands it to SubscriptionsLoader, which reports back through onComplete; that sets the final
 * state, refreshes the adapters and redraws the checkout bar. onSubscriptions and onCheckout take
 * finished tasks queued on the activity's AsyncTaskManager. The API cart and the adapter list are
 * shared by all these paths.
 */
package com.calvezo.app.activity.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvezo.app.CalveZoTV;
import com.calvezo.app.R;
import com.calvezo.app.ScreenHelper;
import com.calvezo.app.activity.LoginActivity;
import com.calvezo.app.activity.SubscriptionsActivity;
import com.calvezo.app.adapter.SubscriptionAdapter;
import com.calvezo.app.api.API;
import com.calvezo.app.api.model.Cart;
import com.calvezo.app.api.model.Subscription;
import com.calvezo.app.util.AsyncTaskManager.Command.CheckoutCommand;
import com.calvezo.app.util.AsyncTaskManager.Command.SubscriptionsCommand;
import com.calvezo.app.util.AsyncTaskManager.Task;
import com.calvezo.app.util.SubscriptionsLoader;
import com.calvezo.app.widget.AccordionGridView;
import com.calvezo.app.widget.BigGridView;
import com.calvezo.util.AndroidUtils;
import com.calvezo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.joda.money.Money;

/**
 * Here we used to get subscriptions list, make subscriptions tabs and decorate them
 */
public class SubscriptionsHelper implements SubscriptionsLoader.SubscriptionCartAction {

	/**
	 * Supplies the views, the async task manager and the context used to start the login screen.
	 */
	private SubscriptionsActivity mActivity;
	private Context mContext;

	private final Toolbar mToolbar;
	private final TextView mLoadingText;
	private final AccordionGridView mAccordionGridView;

	private final RelativeLayout mCheckoutBar;
	private final TextView mPriceText;
	private final Button mCheckoutButton;

    // adds and removes subscriptions in the cart
	private SubscriptionsLoader mLoader;

    // cart taken from the API instance
    private Cart mCart;

	// available adapters in panels
	private List<SubscriptionAdapter> mAdapters = new ArrayList<SubscriptionAdapter>();

	public SubscriptionsHelper(SubscriptionsActivity activity) {
		Log.d("Construct: SubscriptionsHelper()");

		mActivity = activity;
		mContext = mActivity.getContext();
		// Passing this as the callback is what routes cart results into onComplete.
		mLoader = new SubscriptionsLoader(mContext, this);
        // The cart reference is taken once here, and updateCart reads its current price after
        // every change.
        mCart = API.getInstance().getCart();

		// find things
		mToolbar = (Toolbar) mActivity.findViewById(R.id.actionBar);
		mLoadingText = (TextView) mActivity.findViewById(R.id.subscriptions_loading_text);
		mAccordionGridView = (AccordionGridView) mActivity.findViewById(R.id.subscriptions_accordion);

        mCheckoutBar = (RelativeLayout) mActivity.findViewById(R.id.subscriptions_checkout_layout);
        mPriceText = (TextView) mActivity.findViewById(R.id.subscriptions_total_text);

        mCheckoutButton = (Button) mActivity.findViewById(R.id.subscriptions_checkout_button);
		// Click and focus listeners are attached only when the layout contains a checkout button.
		if(mCheckoutButton != null) {
			mCheckoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkout();
				}
			});
            // Navigation is re-linked on focus because the accordion's anchor view can change as
            // panels are rebuilt.
            mCheckoutButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    if(isFocused)
                        setupKeyboardNavigation();
                }
            });
		}

		// Shows the loading text and hides the accordion until data arrives.
		setMessage(R.string.loading_subscriptions);
	}

	/**
	 * Links toolbar, accordion anchor and checkout button into a D-pad focus loop, using the
	 * anchor's current id, so it must run again whenever panels change; updateCart does this.
	 */
	private void setupKeyboardNavigation() {
		mToolbar.setNextFocusDownId(mAccordionGridView.getAnchorView().getId());
		mToolbar.setNextFocusRightId(mAccordionGridView.getAnchorView().getId());
		mAccordionGridView.setNextFocusUpId(mToolbar.getId());
		mAccordionGridView.setNextFocusLeftId(mToolbar.getId());
		mAccordionGridView.setNextFocusRightId(mCheckoutButton.getId());
		mAccordionGridView.setNextFocusDownId(mCheckoutButton.getId());
		mCheckoutButton.setNextFocusLeftId(mAccordionGridView.getAnchorView().getId());
		mCheckoutButton.setNextFocusUpId(mAccordionGridView.getAnchorView().getId());
	}

	/**
	 * Uses the cache first; when it is empty the request's result comes back through
	 * onSubscriptions, which stores the list and calls show again, now taking the setupAccordion
	 * branch.
	 */
	public void show() {
		setMessage(R.string.loading_subscriptions);

        // here we look for our data in memory variable
        Vector<Subscription> subs = CalveZoTV.getInstance().getSubscriptions();
        if(subs == null) {
            sendSubscriptionsRequest();
        } else {
            setupAccordion(subs);
        }
	}

	private void setupAccordion(Vector<Subscription> subs) {
		// A null list leaves whatever message is currently displayed.
		if(subs == null) {
			Log.d("No subscriptions found!");
			return;
		}
		// Clearing both keeps mAdapters matching the visible panels, so updateAdapter never
		// notifies adapters from an earlier build.
		mAccordionGridView.clearPanels();
		mAdapters.clear();

		// first - we should get all types...
		Vector<String> subsTypes = Subscription.getSubscriptionTypes(subs);
		if(subsTypes.isEmpty()) {
			Log.d("Cannot determine subs types!");
			setMessage(R.string.subscriptions_empty);
		} else {
			// in case if type is available in subs list we decorate it
			for(String type : subsTypes) {
				Vector<Subscription> list = Subscription.getSubscriptionByType(type, subs);
				// A type with no matching subscriptions produces no panel.
				if(!list.isEmpty()) {
					GridView gridView = makeGridView();
					SubscriptionAdapter adapter = new SubscriptionAdapter(mContext, list);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(mOnSubscriptionItemClickListener);
					mAdapters.add(adapter);
					mAccordionGridView.addPanel(getTypeTitle(type), gridView);
				}
			}

            // if after processing we got at least 1 panel => assume we have subs
			if(mAccordionGridView.getPanelCount() > 0) {
                // Zero hides the message and shows the accordion; updateCart then decides whether
                // the checkout bar appears.
                setMessage(0);
                updateCart();
            } else {
                setMessage(R.string.subscriptions_empty);
            }
		}
	}

    // maps known subscription types to localized titles, unknown types stay as they are
	private String getTypeTitle(String type) {
		// Matching ignores case, so "DVR" gets the localized DVR title, while an unknown type such
		// as "sports" is returned unchanged.
		if(type.equalsIgnoreCase("common"))
			type = mContext.getString(R.string.subscriptions_type_common);
		else if(type.equalsIgnoreCase("dvr"))
			type = mContext.getString(R.string.subscriptions_type_dvr);
		else if(type.equalsIgnoreCase("alacarte"))
			type = mContext.getString(R.string.subscriptions_type_alacarte);
		return type;
	}

	private GridView makeGridView() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Converts dp to pixels: at density 1.5, 10 becomes 15 px, 250 becomes 375 px and the row
		// height 206 becomes 309 px.
		int space_10px = Math.round(10 * metrics.density);
		int col_250px = Math.round(250 * metrics.density);

        // on large screens use the special grid view
		GridView gridView;
        // Large screens get fixed-width columns with an explicit row height; otherwise columns
        // stretch to fill the width and are centered.
        if(ScreenHelper.isLargeScreen()) {
            BigGridView big = new BigGridView(mContext);
            big.setColumnWidth(col_250px);
            big.setStretchMode(GridView.NO_STRETCH);
            big.setNumColumns(GridView.AUTO_FIT);
            big.setRowHeight(Math.round(206 * metrics.density));
            big.setVerticalSpacing(space_10px);
            big.setHorizontalSpacing(space_10px);
            big.setPadding(space_10px, space_10px, space_10px, space_10px);
            big.setFocusable(true);
            gridView = big;
        } else {
            GridView simple = new GridView(mContext);
            simple.setColumnWidth(col_250px);
            simple.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            simple.setNumColumns(GridView.AUTO_FIT);
            simple.setGravity(Gravity.CENTER);
            simple.setVerticalSpacing(space_10px);
            simple.setHorizontalSpacing(space_10px);
            simple.setVerticalFadingEdgeEnabled(true);
            simple.setCacheColorHint(0xFF999999);
            simple.setPadding(space_10px, 0, space_10px, 0);
            simple.setBackgroundColor(0xFFBBBBBB);
            simple.setFocusable(true);
            gridView = simple;
        }
		return gridView;
	}

	/**
	 * A positive id shows that text and hides the accordion; zero or negative does the reverse.
	 * Without a loading text view nothing changes, not even the accordion.
	 */
	private void setMessage(int message_id) {
		if(mLoadingText != null) {
			if(message_id > 0) {
				mLoadingText.setText(message_id);
				if(mAccordionGridView != null)
					mAccordionGridView.setVisibility(View.GONE);
				mLoadingText.setVisibility(View.VISIBLE);
			} else {
				mLoadingText.setVisibility(View.GONE);
				if(mAccordionGridView != null)
					mAccordionGridView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void sendSubscriptionsRequest() {
		// The result arrives later, when the finished task is passed to onSubscriptions.
		Task task = new Task(new SubscriptionsCommand());
		task.setMessage(mContext.getString(R.string.loading_subscriptions));
		mActivity.getAsyncTaskManager().setupTask(task);
	}

	private void sendCheckoutRequest() {
		// The checkout result, a link string, is handled by onCheckout.
		Task task = new Task(new CheckoutCommand());
		task.setMessage(mContext.getString(R.string.loading_checkout));
		mActivity.getAsyncTaskManager().setupTask(task);
	}

	/**
	 * Always goes to the network, bypassing the cache that show consults.
	 */
	public void update() {
		Log.d("SubscriptionsHelper: update()");
		sendSubscriptionsRequest();
	}

	// HANDLERS //////////////////////////////////////////////////////////////////////////////////
	private void checkout() {
		sendCheckoutRequest();
	}

    private void toBrowser(String action_uri) {
        AndroidUtils.openLink(mContext, action_uri);
    }

    public void onSubscriptions(Task task) {
		// Any exception from get, including a ClassCastException if the result is not a Vector of
		// Subscription, is treated the same as a null result.
		try {
			Object result = task.get();
			if(result != null) {
				@SuppressWarnings("unchecked")
				Vector<Subscription> sub = (Vector<Subscription>)result;
				CalveZoTV.getInstance().setSubscriptions(sub);
				show();
			} else {
				onSubscriptionsError();
			}
		} catch(Exception e) {
			Log.d("onSubscriptions: " + e.getMessage());
			onSubscriptionsError();
		}
	}

	/**
	 * Clearing the cache makes the next show send a fresh request.
	 */
	private void onSubscriptionsError() {
		CalveZoTV.getInstance().setSubscriptions(null);
		setMessage(R.string.error_network);
	}

    /**
     * Only a non-empty link string opens the browser; null, empty or failing results are just
     * logged.
     */
    public void onCheckout(Task task) {
        try {
            Object result = task.get();
            if(result != null) {
                String link = (String)result;
                if(link.length() > 0)
                    toBrowser(link);
            }
        } catch(Exception e) {
            Log.d("onCheckout: " + e.getMessage());
        }
    }

    // SUBSCRIPTION SELECTOR CLICK /////////////////////////////////////////////////////////////////
	// here we choose item to subscribe now
	public void onSubscriptionItemClick(SubscriptionAdapter adapter, Subscription item) {
        // Login is checked before anything else; toLogin clears the cache so the list reloads for
        // the logged-in user.
        boolean isLoggedIn = API.getInstance().isLoggedIn();
        if(!isLoggedIn) {
            Log.d("SubscriptionClick: Click canceled, user not logged now!");
            toLogin();
        } else {
            if (adapter != null && item != null) {
                // The state is read before subscriptionClickPerformed changes it to 3, so the
                // branches below use the original value.
                int state = item.getSelectorState();

                boolean pass = subscriptionClickPerformed(adapter, item);
                if (!pass) {
                    Log.d("Click canceled, subscription busy or buyed now!");
                    // already subscribed
                    if (state == 4) {
                        Toast.makeText(mContext, mContext.getString(R.string.subscriptions_subscribed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("SubscriptionsHelper: SubscriptionClick => " + item);
                    // not in cart yet
                    if (state == 1) {
                        Log.d("Adding to cart...");
                        mLoader.add(item);
                    } else {
                        Log.d("Remove from cart...");
                        mLoader.remove(item);
                    }
                }
            } else {
                Log.d("SubscriptionClick: Get null object, exiting!");
            }
        }
	}

    private void toLogin() {
        CalveZoTV.getInstance().setSubscriptions(null);
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }

	// selector states: 1 - not in cart, 2 - in cart, 3 - in process
	private boolean subscriptionClickPerformed(SubscriptionAdapter adapter, Subscription item) {
		boolean result = false;

		int state = item.getSelectorState();
		if(state == 1 || state == 2) {
			item.setSelectorState(3);
			adapter.notifyDataSetChanged();
			result = true;
		}

		return result;
	}

	@Override
	public void onComplete(boolean result, int action, Subscription subscription) {
		// Action 1 is treated as an add: success moves the item to 2 (in cart) and failure
		// restores 1. Any other action is treated as a removal, with the opposite outcomes.
		if(!result) {
			Log.d("API Cart error, disable change subscription state...");
			// toggle states back in case of api cart error
			if(action == 1)
				subscription.setSelectorState(1);
			else
				subscription.setSelectorState(2);
		} else {
			if(action == 1)
				subscription.setSelectorState(2);
			else
				subscription.setSelectorState(1);
		}
		// apply correct selector state
		// than update data adapter
		// and update cart data
		updateAdapter(subscription);
		updateCart();

		if(!result)
			showErrorDialog();
	}

	/**
	 * A null subscription refreshes every adapter; otherwise only adapters whose data contains it,
	 * compared with equals.
	 */
	private void updateAdapter(Subscription subscription) {
		// find adapter which contains this item and change adapter data
		for(SubscriptionAdapter adapter : mAdapters) {
			if(adapter != null) {
				if(subscription == null) {
					adapter.notifyDataSetChanged();
				} else {
					List<Subscription> data = adapter.getData();
					if(data != null && data.contains(subscription))
						adapter.notifyDataSetChanged();
				}
			}
		}
	}

	// decorate shopping cart
	private void updateCart() {
		// The bar shows only for a positive total, so an empty cart at zero hides it, although the
		// zero text is still written.
		Money price = mCart.getPrice();
		Log.d("Cart price total: " + price);
		setCheckoutPrice(price);
		setCheckoutBarVisibility(price.isPositive());
		setupKeyboardNavigation();
	}

	private void setCheckoutBarVisibility(boolean visible) {
		if(mCheckoutBar != null)
			mCheckoutBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setCheckoutPrice(Money price) {
		// A negative price leaves the previous text; otherwise the symbol and amount are joined,
		// e.g. US dollars 9.99 in a US locale give "$9.99".
		if(mPriceText != null && price.isPositiveOrZero()) {
			String currency = price.getCurrencyUnit().getSymbol();
			String amount = price.getAmount().toPlainString();
			String text = currency + amount;
			mPriceText.setText(text);
			
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
    // DIALOG /////////////////////////////////////////////////////////////////////////////////////
    private void showErrorDialog() {
        Log.d("SubscriptionHelper: showErrorDialog");
        try {
            // OK calls update, which reloads everything from the network to re-sync item states;
            // Cancel only dismisses. Exceptions while building or showing the dialog are logged.
            new AlertDialog.Builder(mContext).setTitle(R.string.activity_subscriptions).setMessage(R.string.subscriptions_cart_error)
                    .setPositiveButton(R.string.buttons_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            update();
                        }
                    }).setNegativeButton(R.string.buttons_cancel, null).show();
        } catch(Exception e) {
            Log.d("showErrorDialog: " + e.getMessage());
        }
    }
	////////////////////////////////////////////////////////////////////////////////////////////////

	private AdapterView.OnItemClickListener mOnSubscriptionItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// The cast holds for grids built in setupAccordion, each of which gets a
			// SubscriptionAdapter.
			SubscriptionAdapter adapter = (SubscriptionAdapter)parent.getAdapter();
			if(adapter != null) {
				Subscription item = (Subscription) adapter.getItem(position);
				onSubscriptionItemClick(adapter, item);
			} else {
				Log.d("Subscriptions click: adapter is null!");
			}
		}
	};
}
