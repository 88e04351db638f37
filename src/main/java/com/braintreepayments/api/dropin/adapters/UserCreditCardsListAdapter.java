/*
 * Adapts the user's card list for an AlertDialog list and doubles as that dialog's click listener.
 * getView builds one UserCreditCardView per row from the card at that position. onClick hands the
 * clicked row's index to the UserCreditCardSelectedListener given at construction.
 */
package com.braintreepayments.api.dropin.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braintreepayments.api.dropin.view.UserCreditCardView;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;

import java.util.List;

public class UserCreditCardsListAdapter extends BaseAdapter
        implements android.content.DialogInterface.OnClickListener {

    private Context mContext;
    private UserCreditCardSelectedListener mUserCreditCardSelectedListener;
    private List<UserCreditCard> mUserCreditCards;

    public interface UserCreditCardSelectedListener {
        void onUserCreditCardSelected(int index);
    }

    public UserCreditCardsListAdapter(Context context,
                                      UserCreditCardSelectedListener userCreditCardSelectedListener,
                                      List<UserCreditCard> userCreditCards) {
        mContext = context;
        mUserCreditCardSelectedListener = userCreditCardSelectedListener;
        mUserCreditCards = userCreditCards;
    }

    @Override
    public int getCount() {
        return mUserCreditCards.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserCreditCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call builds and inflates a fresh card view for the row.
        UserCreditCardView userCreditCardView = new UserCreditCardView(mContext);
        userCreditCardView.setUserCreditCardDetails(mUserCreditCards.get(position));

        return userCreditCardView;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // The dialog passes the clicked row position, which is also the card's index in the list
        // given to the constructor.
        mUserCreditCardSelectedListener.onUserCreditCardSelected(index);
    }

}
