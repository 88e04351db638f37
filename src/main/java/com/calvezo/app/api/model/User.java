/*
 * Holds an account's identity, credential values, location and last error as plain mutable fields.
 * The full constructor marks the account logged in and not yet located, with an empty error. The
 * no-arg constructor leaves every field at its Java default. Equality and hashing use only the
 * numeric id.
 */
package com.calvezo.app.api.model;

public class User {
    private int mId;
    private String mEmail;
    private String mNickname;
    private String mPlainPassword;
    private String mPassword;
    private String mBcamHash;
    private String mFilmonjsHash;
    private String mLocationCountryCode;
    private String mLocationCity;
    private boolean mDvrEnabled;
    private boolean mLoggedIn;
    private boolean mLocated;
    private String mError;

    public User(){}

    public User(int id, String email, String nickname, String plainPassword, String password, String bcam, String filmonjs, boolean dvrEnabled){
        mId = id;
        mEmail = email;
        mNickname = nickname;
        mPlainPassword = plainPassword;
        mPassword = password;
        mBcamHash = bcam;
        mFilmonjsHash = filmonjs;
        mDvrEnabled = dvrEnabled;
        // Building from the full field set counts as logged in; a location is added only later,
        // through setLocated.
        mLoggedIn = true;
        mLocated = false;
        mError = "";
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getPlainPassword() {
        return mPlainPassword;
    }

    public void setPlainPassword(String plainPassword) {
        this.mPlainPassword = plainPassword;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getBcamHash() {
        return mBcamHash;
    }

    public void setBcamHash(String bcamHash) {
        this.mBcamHash = bcamHash;
    }

    public String getFilmonjsHash() {
        return mFilmonjsHash;
    }

    public void setFilmonjsHash(String filmonjsHash) {
        this.mFilmonjsHash = filmonjsHash;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void setLoggedIn(boolean logged) {
        this.mLoggedIn = logged;
    }

    public boolean isError() {
        // Both null, the no-arg constructor's default, and the empty string mean no error.
        return mError != null && mError.length() > 0;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        this.mError = error;
    }
    
    public boolean isDvrEnabled() {
        return mDvrEnabled;
    }
    
    public void setDvrEnabled(boolean dvrEnabled) {
        this.mDvrEnabled = dvrEnabled;
    }
    
    public boolean isLocated() {
        return mLocated;
    }
    
    public void setLocated(String countryCode, String city) {
        // Nothing changes unless both the country code and the city are non-empty, so a partial or
        // empty location leaves earlier values and mLocated untouched. No method here clears a
        // location.
        if(countryCode != null && countryCode.length() > 0 && city != null && city.length() > 0){
            this.mLocationCountryCode = countryCode;
            this.mLocationCity = city;
            this.mLocated = true;
        }
    }
    
    public String getLocationCountryCode() {
        return mLocationCountryCode;
    }
    
    public String getLocationCity() {
        return mLocationCity;
    }
    
    public String toString(){
        return getId() + " " + getEmail() + " " + getNickname() + " " + getPlainPassword() + " " + getPassword() + " " + getBcamHash() + " " + getFilmonjsHash() + " " + isDvrEnabled() + " " + getError();
    }
    
    public boolean equals(Object o) {
        // Two users with the same id are equal whatever their other fields hold; hashCode returns
        // that id, which keeps it consistent with equals.
        return this == o || (o instanceof User ? mId == ((User) o).mId : false);
    }
    
    public int hashCode() {
        return mId;
    }
}
