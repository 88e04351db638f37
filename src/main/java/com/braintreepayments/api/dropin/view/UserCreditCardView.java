/*
 * Compound view that inflates the bt_card_view layout into itself and shows one card: an icon for
 * its type and its masked number as text. Each constructor runs init, so the bound fields are
 * ready before setUserCreditCardDetails is called.
 */
package com.braintreepayments.api.dropin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braintreepayments.api.dropin.utils.CardType;
import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.payment.UserCreditCard;

public class UserCreditCardView extends RelativeLayout {

    @BindView(R.id.bt_card_icon)
    ImageView mCardIcon;

    @BindView(R.id.bt_card_description)
    TextView mDescriptionView;

    public UserCreditCardView(Context context) {
        super(context);
        init(context);
    }

    public UserCreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserCreditCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout's children here, which lets
     * ButterKnife.bind(this) find bt_card_icon and bt_card_description among them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bt_card_view, this);
        ButterKnife.bind(this);
    }

    public void setUserCreditCardDetails(UserCreditCard userCreditCard) {
        // The card's type string is mapped by CardType.forType to the drawable shown as the icon;
        // the text shows getMaskedNumber as is.
        CardType cardType = CardType.forType(userCreditCard.getType());

        mCardIcon.setImageResource(cardType.getDrawable());
        mDescriptionView.setText(userCreditCard.getMaskedNumber());
    }

}
