/*
 * Named reasons a purchase can fail validation; the constants carry no @SerializedName, so they
 * are not bound to wire strings.
 */
package com.calvezo.app.api.model.premium.payment;

public enum PurchaseValidationError {
    UNEXPECTED_ERROR,
    CARD_OWNER_DOES_NOT_MATCH,
    COUNTRY_DOES_NOT_MATCH,
    USER_REGISTRATION_COUNTRY_DOES_NOT_MATCH
}
