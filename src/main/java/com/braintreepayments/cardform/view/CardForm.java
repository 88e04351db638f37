/*
 * A vertical layout that inflates its fields and binds them with ButterKnife on construction,
 * whichever constructor the layout inflater uses. The activity calls setCountries once data
 * arrive, then validate and isValid on submit. Only after both pass does it read the card details
 * for the gateway and createUserCardRequest for the billing address. Required fields are listed
 * once in getRequiredFields, which both validation methods share, and the country spinner is
 * checked beside them.
 */
package com.braintreepayments.cardform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.payment.PaymentCountry;
import com.calvezo.app.api.model.premium.payment.UserCardRequest;

import java.util.Arrays;
import java.util.List;

/**
 * The add-card form: card number, expiry, security code and the billing address. Region and the
 * second address line are optional; every other field is required.
 */
public class CardForm extends LinearLayout {

    /**
     * Filled by ButterKnife.bind in init, so they are null before it; a layout missing any of
     * these ids fails at bind time.
     */
    @BindView(R.id.bt_card_form_card_number) CardEditText mCardNumber;
    @BindView(R.id.bt_card_form_expiration) ExpirationDateEditText mExpiration;
    @BindView(R.id.bt_card_form_cvv) CvvEditText mCvv;
    @BindView(R.id.bt_card_form_postal_code) PostalCodeEditText mPostalCode;
    @BindView(R.id.bt_firstNameField) CardBillingAddressEditText mFirstNameField;
    @BindView(R.id.bt_lastNameField) CardBillingAddressEditText mLastNameField;
    @BindView(R.id.bt_iso2CountryCodeField) CountrySpinner mIso2CountryCodeSpinner;
    @BindView(R.id.bt_regionField) CardBillingAddressEditText mRegionField;
    @BindView(R.id.bt_localityField) CardBillingAddressEditText mLocalityField;
    @BindView(R.id.bt_streetAddressField) CardBillingAddressEditText mStreetAddressField;
    @BindView(R.id.bt_extendedAddressField) CardBillingAddressEditText mExtendedAddressField;

    public CardForm(Context context) {
        super(context);
        init(context);
    }

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.bt_card_form_fields, this);
        // Must follow inflate, since binding looks the fields up among the children just added.
        ButterKnife.bind(this);
    }

    public void setCountries(List<PaymentCountry> countries) {
        // The spinner needs its listener before it gets its countries; nothing else in the form
        // depends on the country.
        mIso2CountryCodeSpinner.setOnCountryChangedListener(() -> { });
        mIso2CountryCodeSpinner.setCountries(countries);
    }

    /**
     * Shows the error of every required field that is wrong.
     */
    public void validate() {
        // Every field is validated without stopping at the first error, so the user sees all
        // errors at once.
        for (ErrorEditText field : getRequiredFields()) {
            field.validate();
        }
        mIso2CountryCodeSpinner.validate();
    }

    public boolean isValid() {
        // Stops at the first invalid field and shows no errors; that is left to validate.
        for (ErrorEditText field : getRequiredFields()) {
            if (!field.isValid()) {
                return false;
            }
        }
        return mIso2CountryCodeSpinner.isValid();
    }

    public String getCardNumber() {
        return mCardNumber.getCardNumber();
    }

    public String getExpirationMonth() {
        // Empty while the expiry text is not a full date; the activity reads it only after isValid
        // has passed.
        return mExpiration.getMonth();
    }

    public String getExpirationYear() {
        return mExpiration.getYear();
    }

    public String getCvv() {
        return mCvv.getTrimmedText();
    }

    public String getPostalCode() {
        return mPostalCode.getTrimmedText();
    }

    /**
     * @return the billing address for the new card; the caller adds the card's nonce
     */
    public UserCardRequest createUserCardRequest() {
        // Region and extended address are passed as typed even though they may be blank; the
        // postal code comes from the same field the gateway request uses.
        return new UserCardRequest()
                .setFirstName(mFirstNameField.getTrimmedText())
                .setLastName(mLastNameField.getTrimmedText())
                .setIso2CountryCode(mIso2CountryCodeSpinner.getCountryCode())
                .setRegion(mRegionField.getTrimmedText())
                .setLocality(mLocalityField.getTrimmedText())
                .setStreetAddress(mStreetAddressField.getTrimmedText())
                .setExtendedAddress(mExtendedAddressField.getTrimmedText())
                .setPostalCode(mPostalCode.getTrimmedText());
    }

    private List<ErrorEditText> getRequiredFields() {
        // Adding a field here makes both validate and isValid require it; region and extended
        // address are left out so that they stay optional.
        return Arrays.<ErrorEditText>asList(mCardNumber, mExpiration, mCvv, mPostalCode, mFirstNameField,
                mLastNameField, mLocalityField, mStreetAddressField);
    }
}
