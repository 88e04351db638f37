/*
 * Shows the currently chosen saved card with a submit button and a "change" link, and lets the
 * user pick another card from a dialog, open the add-card form, or submit the chosen card to the
 * activity. The only selection state is mActiveUserCard. The constructor sets it from the saved
 * bundle or to 0. A dialog row click sets it through UserCreditCardsListAdapter calling
 * onUserCreditCardSelected, which then redraws through setupPaymentMethod. onSaveInstanceState
 * writes it back under the same bundle key the constructor reads.
 */
package com.braintreepayments.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.dropin.adapters.UserCreditCardsListAdapter;
import com.braintreepayments.api.dropin.view.UserCreditCardView;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;

import java.util.List;

public class SelectUserCreditCardViewController extends BraintreeViewController implements
        UserCreditCardsListAdapter.UserCreditCardSelectedListener {

    @BindView(R.id.bt_selected_user_card_view)
    UserCreditCardView mUserCreditCardView;

    @BindView(R.id.bt_select_user_card_submit_button)
    Button mSubmitButton;

    @BindView(R.id.bt_change_user_card_link)
    TextView mChangeMethodView;

    private List<UserCreditCard> mUserCreditCards;
    /**
     * Position into mUserCreditCards of the shown card; getActiveUserCreditCard indexes the list
     * with it directly, so the list must hold at least one card and this must stay within its size
     * or List.get throws.
     */
    private int mActiveUserCard;

    public SelectUserCreditCardViewController(BraintreePaymentActivityExt activity, Bundle savedInstanceState,
                                                 View mainView, List<UserCreditCard> userCreditCards, PaymentRequest request) {
        super(activity, mainView, request);
        mUserCreditCards = userCreditCards;

        // Binding has to happen before the next lines, since mSubmitButton and mUserCreditCardView
        // are null until ButterKnife fills them from the activity's views.
        ButterKnife.bind(this, activity);

        mSubmitButton.setText(getSubmitButtonText());

        // Restores the choice after recreation using the key written in onSaveInstanceState; the
        // bundle is dereferenced directly, so callers must pass a non-null one, and with no saved
        // key the first card is shown.
        if (savedInstanceState.containsKey("com.braintreepayments.api.dropin.EXTRA_SELECTED_USER_CARD")) {
            mActiveUserCard = savedInstanceState.getInt("com.braintreepayments.api.dropin.EXTRA_SELECTED_USER_CARD");
        } else {
            mActiveUserCard = 0;
        }

        setupPaymentMethod();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the index lets the constructor reopen on the same card instead of falling back to
        // the first.
        outState.putInt("com.braintreepayments.api.dropin.EXTRA_SELECTED_USER_CARD", mActiveUserCard);
    }

    @OnClick({R.id.bt_selected_user_card_view, R.id.bt_change_user_card_link, R.id.bt_select_user_card_submit_button})
    void onClick(View clickedView) {
        // Tapping the card only opens the picker when there is something else to pick; the link
        // opens the add form with a single card and the picker otherwise, matching the label
        // chosen in setupPaymentMethod.
        switch (clickedView.getId()) {
            case R.id.bt_selected_user_card_view:
                if (mUserCreditCards.size() > 1) {
                    showUserCardsDialog();
                }
                break;
            case R.id.bt_change_user_card_link:
                if (mUserCreditCards.size() == 1) {
                    launchFormView();
                } else {
                    showUserCardsDialog();
                }
                break;
            case R.id.bt_select_user_card_submit_button:
                // Disabling first stops repeated taps from finalizing twice; nothing in this class
                // turns the button back on.
                mSubmitButton.setEnabled(false);
                mActivity.finalizeSelection(getActiveUserCreditCard());
                break;
        }
    }

    /**
     * Redraws the card view and relabels the link, called from the constructor and after every
     * dialog selection; for example, with one card the link reads bt_add_user_card, with three it
     * reads bt_change_user_card.
     */
    protected void setupPaymentMethod() {
        mUserCreditCardView.setUserCreditCardDetails(getActiveUserCreditCard());

        TextView changeMethodButton = (TextView) findView(R.id.bt_change_user_card_link);
        int changeMethodAction;
        if (mUserCreditCards.size() == 1) {
            changeMethodAction = R.string.bt_add_user_card;
        } else {
            changeMethodAction = R.string.bt_change_user_card;
        }
        changeMethodButton.setText(changeMethodAction);
    }

    private void showUserCardsDialog() {
        UserCreditCardsListAdapter userCreditCardsListAdapter = new UserCreditCardsListAdapter(
                mActivity, this, mUserCreditCards);

        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // The adapter is both the row source and the row click listener, so tapping row i ends in
        // onUserCreditCardSelected(i); the positive button skips selection and opens the add-card
        // form.
        new AlertDialog.Builder(contextThemeWrapper)
                .setTitle(R.string.bt_choose_user_card)
                .setAdapter(userCreditCardsListAdapter, userCreditCardsListAdapter)
                .setPositiveButton(R.string.bt_add_new_user_card, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        launchFormView();
                    }
                })
                .show();
    }

    private void launchFormView() {
        mActivity.showAddCreditCardView();
    }

    @Override
    public void onUserCreditCardSelected(int index) {
        // The index is the dialog row position, which equals the list position because the adapter
        // wraps this same list.
        mActiveUserCard = index;
        setupPaymentMethod();
    }

    private UserCreditCard getActiveUserCreditCard() {
        return mUserCreditCards.get(mActiveUserCard);
    }


}
