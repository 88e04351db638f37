/*
 * Empty result type; deserializing into it keeps no response fields.
 */
package com.calvezo.app.api.model.premium.auth;

public class RegistrationResult {
}
