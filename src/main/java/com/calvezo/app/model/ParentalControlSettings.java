package com.calvezo.app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class contains settings for the parental control.
 */
public class ParentalControlSettings {
    /**
     * The level values are single bits (1 to 32) so they can be merged with the attribute bits
     * into one mask.
     */
    public static final int LEVEL_CHILDS = 1;
    public static final int LEVEL_CHILD7PLUS = 2;
    public static final int LEVEL_GENERAL = 4;
    public static final int LEVEL_PARENTAL_GUIDANCE = 8;
    public static final int LEVEL_14PLUS = 16;
    public static final int LEVEL_17PLUS = 32;

    /**
     * Attribute bits start at 512 so they never overlap the level bits 1 to 32.
     */
    private static final int ATTRIBUTE_DRUGS = 512;
    private static final int ATTRIBUTE_VIOLENCE = 1024;
    private static final int ATTRIBUTE_PREJUDICE = 2048;
    private static final int ATTRIBUTE_SEX = 4096;
    private static final int ATTRIBUTE_NUDITY = 8192;
    private static final int ATTRIBUTE_LANGUAGE = 16384;

    private boolean mEnabled = false;
    /**
     * Cleared to an empty string by disable(); setPassword accepts null.
     */
    private String mPassword = "";

    /**
     * Defaults to the most restrictive level.
     */
    private int mContentFilter = LEVEL_CHILDS;
    private boolean mFilterDrugs = false;
    private boolean mFilterViolence = false;
    private boolean mFilterPrejudice = false;
    private boolean mFilterSex = false;
    private boolean mFilterNudity = false;
    private boolean mFilterLanguage = false;

    /**
     * Checks whether the parental control enabled.
     *
     * @return <code>true</code> if the parental control enabled, <code>false</code> otherwise.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Sets whether the parental control enabled or disabled.
     *
     * @param enabled <code>true</code> if the parental control is enabled.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Gets a password that protect restricted content.
     *
     * @return a password that protect restricted content.
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Sets a password that protect restricted content.
     *
     * @param password a password, blank string or <code>null</code> in case of absence.
     */
    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Gets content filter rule.
     *
     * @return content filter rule.
     * @see #LEVEL_CHILDS
     * @see #LEVEL_CHILD7PLUS
     * @see #LEVEL_GENERAL
     * @see #LEVEL_PARENTAL_GUIDANCE
     * @see #LEVEL_14PLUS
     * @see #LEVEL_17PLUS
     */
    public int getContentFilter() {
        return mContentFilter;
    }

    /**
     * Sets content filter rule.
     *
     * @param contentFilter content filter rule.
     * @see #LEVEL_CHILDS
     * @see #LEVEL_CHILD7PLUS
     * @see #LEVEL_GENERAL
     * @see #LEVEL_PARENTAL_GUIDANCE
     * @see #LEVEL_14PLUS
     * @see #LEVEL_17PLUS
     */
    public void setContentFilter(int contentFilter) {
        mContentFilter = contentFilter;
    }

    /**
     * Indicates that the drug content is shut off.
     *
     * @return <code>true</code> if the drug content is disabled.
     */
    public boolean isFilterDrugs() {
        return mFilterDrugs;
    }

    /**
     * Sets whether the drug content must by disabled or not.
     *
     * @param filterDrugs <code>true</code> if the drug content must by disabled.
     */
    public void setFilterDrugs(boolean filterDrugs) {
        mFilterDrugs = filterDrugs;
    }

    /**
     * Indicates that the violence content is prohibited.
     *
     * @return <code>true</code> if the violence content is prohibited, <code>false</code> otherwise.
     */
    public boolean isFilterViolence() {
        return mFilterViolence;
    }

    /**
     * Sets whether the violence content must by disabled.
     *
     * @param filterViolence <code>true</code> if the violence content is prohibited,
     *                       <code>false</code> otherwise.
     */
    public void setFilterViolence(boolean filterViolence) {
        mFilterViolence = filterViolence;
    }

    /**
     * Indicates that the prejudice content is prohibited.
     *
     * @return <code>true</code> if the prejudice content is prohibited, <code>false</code> otherwise.
     */
    public boolean isFilterPrejudice() {
        return mFilterPrejudice;
    }

    /**
     * Sets whether the prejudice content must by disabled or not.
     *
     * @param filterPrejudice <code>true</code> if the prejudice content is prohibited,
     *                        <code>false</code> otherwise.
     */
    public void setFilterPrejudice(boolean filterPrejudice) {
        mFilterPrejudice = filterPrejudice;
    }

    /**
     * Indicates that the sex content is prohibited.
     *
     * @return <code>true</code> if the sex content is prohibited, <code>false</code> otherwise.
     */
    public boolean isFilterSex() {
        return mFilterSex;
    }

    /**
     * Sets whether the sex content must by disabled or not.
     *
     * @param filterSex <code>true</code> if the sex content is prohibited, <code>false</code>
     *                  otherwise.
     */
    public void setFilterSex(boolean filterSex) {
        mFilterSex = filterSex;
    }

    /**
     * Indicates that the nudity content is prohibited.
     *
     * @return <code>true</code> if the nudity content is prohibited, <code>false</code> otherwise.
     */
    public boolean isFilterNudity() {
        return mFilterNudity;
    }

    /**
     * Sets whether the nudity content must by disabled or not.
     *
     * @param filterNudity <code>true</code> if the nudity content is prohibited, <code>false</code>
     *                     otherwise.
     */
    public void setFilterNudity(boolean filterNudity) {
        mFilterNudity = filterNudity;
    }

    /**
     * Indicates that the language content is prohibited.
     *
     * @return <code>true</code> if the language content is prohibited, <code>false</code> otherwise.
     */
    public boolean isFilterLanguage() {
        return mFilterLanguage;
    }

    /**
     * Sets whether the language content must by disabled or not.
     *
     * @param filterLanguage <code>true</code> if the language content is prohibited,
     *                       <code>false</code> otherwise.
     */
    public void setFilterLanguage(boolean filterLanguage) {
        mFilterLanguage = filterLanguage;
    }

    /**
     * Enables parental control functionality.
     *
     * @param context  Context for retrieving and storing values in preferences.
     * @param password password to restrict access to content.
     */
    public void enable(Context context, String password) {
        // Writes to the default shared preferences under "pcEnabled" and "pcPassword", then
        // updates this object; the in-memory state only changes after the commit call returns.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pcEnabled", true);
        editor.putString("pcPassword", password);
        editor.commit();

        setEnabled(true);
        setPassword(password);
    }

    /**
     * Disables parental control functionality.
     *
     * @param context Context for retrieving and storing values in preferences.
     */
    public void disable(Context context) {
        // Stores an empty password rather than removing the key, then mirrors the change in
        // memory.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pcEnabled", false);
        editor.putString("pcPassword", "");
        editor.commit();

        setEnabled(false);
        setPassword("");
    }

    /**
     * Gets a bit mask with allowed content ratings. This bit mask contains flags from
     * {@code LEVEL_*} and {@code ATTRIBUTE_*} items.
     *
     * @return a bit mask with allowed content ratings or 0 if the parental control is disabled.
     */
    public int getAllowedContentRating() {
        // Disabled control yields 0, meaning no restriction bits at all.
        int rating = 0;

        if (isEnabled()) {
            rating |= isFilterDrugs() ? ATTRIBUTE_DRUGS : 0;
            rating |= isFilterViolence() ? ATTRIBUTE_VIOLENCE : 0;
            rating |= isFilterPrejudice() ? ATTRIBUTE_PREJUDICE : 0;
            rating |= isFilterSex() ? ATTRIBUTE_SEX : 0;
            rating |= isFilterNudity() ? ATTRIBUTE_NUDITY : 0;
            rating |= isFilterLanguage() ? ATTRIBUTE_LANGUAGE : 0;

            // The level is OR-ed in as stored, so a value that is not a single level bit would set
            // several bits. Example: violence and language on with LEVEL_GENERAL gives 1024 |
            // 16384 | 4 = 17412.
            rating |= getContentFilter();
        }

        return rating;
    }

    @Override
    public String toString() {
        // Includes the password in plain text, so the output should not reach shared logs.
        return "Enabled: " + isEnabled() + " password: " + getPassword() +
                " Filter: " + getContentFilter();
    }
}
