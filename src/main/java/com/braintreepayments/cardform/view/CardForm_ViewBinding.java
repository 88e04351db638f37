/*
 * Assigns CardForm's eleven input fields from views looked up by id in the source view. These are
 * the card number, expiration, CVV, postal code, first and last name, country spinner, region,
 * locality, street address and extended address fields. unbind sets all of them back to null and
 * allows only one call.
 */
package com.braintreepayments.cardform.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvezo.app.R;

public class CardForm_ViewBinding implements Unbinder {
  private CardForm target;

  @UiThread
  public CardForm_ViewBinding(CardForm target, View source) {
    this.target = target;

    // Every lookup is required: the source layout must contain each id with the matching view
    // type, or construction throws at the first one that is missing or mistyped, leaving the later
    // fields unset.
    target.mCardNumber = Utils.findRequiredViewAsType(source, R.id.bt_card_form_card_number, "field 'mCardNumber'", CardEditText.class);
    target.mExpiration = Utils.findRequiredViewAsType(source, R.id.bt_card_form_expiration, "field 'mExpiration'", ExpirationDateEditText.class);
    target.mCvv = Utils.findRequiredViewAsType(source, R.id.bt_card_form_cvv, "field 'mCvv'", CvvEditText.class);
    target.mPostalCode = Utils.findRequiredViewAsType(source, R.id.bt_card_form_postal_code, "field 'mPostalCode'", PostalCodeEditText.class);
    target.mFirstNameField = Utils.findRequiredViewAsType(source, R.id.bt_firstNameField, "field 'mFirstNameField'", CardBillingAddressEditText.class);
    target.mLastNameField = Utils.findRequiredViewAsType(source, R.id.bt_lastNameField, "field 'mLastNameField'", CardBillingAddressEditText.class);
    target.mIso2CountryCodeSpinner = Utils.findRequiredViewAsType(source, R.id.bt_iso2CountryCodeField, "field 'mIso2CountryCodeSpinner'", CountrySpinner.class);
    target.mRegionField = Utils.findRequiredViewAsType(source, R.id.bt_regionField, "field 'mRegionField'", CardBillingAddressEditText.class);
    target.mLocalityField = Utils.findRequiredViewAsType(source, R.id.bt_localityField, "field 'mLocalityField'", CardBillingAddressEditText.class);
    target.mStreetAddressField = Utils.findRequiredViewAsType(source, R.id.bt_streetAddressField, "field 'mStreetAddressField'", CardBillingAddressEditText.class);
    target.mExtendedAddressField = Utils.findRequiredViewAsType(source, R.id.bt_extendedAddressField, "field 'mExtendedAddressField'", CardBillingAddressEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardForm target = this.target;
    // The target reference is dropped right after this check, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the form's fields are null, so code reading them after unbind sees null rather
    // than the old views.
    target.mCardNumber = null;
    target.mExpiration = null;
    target.mCvv = null;
    target.mPostalCode = null;
    target.mFirstNameField = null;
    target.mLastNameField = null;
    target.mIso2CountryCodeSpinner = null;
    target.mRegionField = null;
    target.mLocalityField = null;
    target.mStreetAddressField = null;
    target.mExtendedAddressField = null;
  }
}
