/*
 * Lets the user turn parental control on or off, and disables its dependent settings while it is
 * off. onCreate loads the preference XML, looks up the toggle button, the content filter list and
 * the "don't allow" category, and sets their state from the stored setting. Clicking the toggle
 * disables control immediately when it is on. When it is off, the click asks for a new password in
 * a lazily built, reused dialog whose OK button calls enableParentalControl. setSettingsEnabled is
 * the only place that changes this UI state, and isEnabled reads that state back from the toggle's
 * title, not from Settings.
 */
package com.calvezo.app.fragment.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calvezo.app.R;
import com.calvezo.app.Settings;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.calvezo.util.Log;

/**
 * Parental Control settings.
 *
 */
@SuppressWarnings("deprecation")
public class ParentalControlPreferencesFragment extends PreferenceFragment {

    /**
     * The title of this preference doubles as the on/off state that isEnabled reads.
     */
    private Preference mEnablePreferenceButton = null;
    private ListPreference mContentFilterList = null;
    /**
     * Enabling or disabling the category applies to all of its child preferences together.
     */
    private PreferenceCategory mDontAllowCategory = null;

    private AlertDialog mPasswordDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add preferences defined in the resource
        addPreferencesFromResource(R.xml.preferences_parental_control);

        // Enable/Disable button
        mEnablePreferenceButton = (Preference) findPreference("pcEnableDisable");
        if (mEnablePreferenceButton != null) {
            mEnablePreferenceButton.setOnPreferenceClickListener(mOnEnablePreferenceClickListener);
        }

        // Filter
        mContentFilterList = (ListPreference) findPreference("pcContentFilter");

        // Settings
        mDontAllowCategory = (PreferenceCategory) findPreference("pcDontAllowCategory");

        // Initial state for setting
        setSettingsEnabled(false);

        // Override by real stored value
        if (Settings.getInstance().getParentalControl().isEnabled()) {
            // Running after the false call means the UI ends up matching the stored setting in
            // either case.
            setSettingsEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    private Preference.OnPreferenceClickListener mOnEnablePreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Enable/Disable button
            if (isEnabled()) {
                // Turning control off asks for no password on this screen.
                disableParentalControl();
            } else {
                showPasswordDialog();
            }
            return true;
        }
    };

    /**
     * A null or empty password leaves control off and shows only a toast. For example, pressing OK
     * with a blank field leaves the toggle titled "Enable".
     */
    private void enableParentalControl(String password) {
        if (password != null && password.length() > 0) {
            Settings.getInstance().getParentalControl().enable(getActivity(), password);
            setSettingsEnabled(true);
        } else {
            Toast.makeText(getActivity(), R.string.parental_control_password_empty, Toast.LENGTH_LONG).show();
        }
    }

    private void disableParentalControl() {
        // The stored setting is cleared first, then the UI flips, so the next click is seen as
        // "off" and shows the password dialog.
        Settings.getInstance().getParentalControl().disable(getActivity());
        setSettingsEnabled(false);
    }

    /**
     * The filter list and the category follow the flag. The toggle's title and summary name the
     * action the next click will perform: the disable strings when control is on, the enable
     * strings when it is off. All three preferences are dereferenced directly.
     */
    private void setSettingsEnabled(boolean isEnabled) {
        mContentFilterList.setEnabled(isEnabled);
        mDontAllowCategory.setEnabled(isEnabled);
        if (isEnabled) {
            mEnablePreferenceButton.setTitle(R.string.parental_control_disable);
            mEnablePreferenceButton.setSummary(R.string.parental_control_disable_summary);
        } else {
            mEnablePreferenceButton.setTitle(R.string.parental_control_enable);
            mEnablePreferenceButton.setSummary(R.string.parental_control_enable_summary);
        }
    }

    /**
     * Is Parental Control enabled.
     *
     * @return true if enabled
     */
    private boolean isEnabled() {
        // PC is enabled if Enable/Disable button title is not the "Enable" title
        String enableTitle = getResources().getString(R.string.parental_control_enable);
        // For example, a title showing the disable string does not equal the enable string, so the
        // result is true. A missing button yields false.
        return mEnablePreferenceButton != null && !mEnablePreferenceButton.getTitle().toString().equals(enableTitle);
    }

    /**
     * Show password dialog.
     * Dialog is created once and then reused.
     */
    private void showPasswordDialog() {
        if (mPasswordDialog == null) {
            try {
                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.parental_control_password_dialog, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Titled with the enable string because here the dialog only sets a new password.
                builder.setTitle(R.string.parental_control_enable);
                builder.setView(dialogView);
                builder.setPositiveButton(R.string.buttons_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Get password and enable Parental Control
                        enableParentalControl(getDialogPassword(dialogView));
                        // The field is cleared after every attempt, successful or not, so the
                        // reused dialog reopens empty.
                        resetDialogPassword(dialogView);
                    }
                });
                builder.setNegativeButton(R.string.buttons_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        resetDialogPassword(dialogView);
                    }
                });

                // On an exception this stays null, and the next click retries creation.
                mPasswordDialog = builder.create();
            } catch (Exception e) {
                Log.d("showPasswordDialog create: " + e.getMessage());
            }
        }
        try {
            // Any exception from show is logged instead of propagated.
            mPasswordDialog.show();
        } catch (Exception e) {
            Log.d("showPasswordDialog show: " + e.getMessage());
        }
    }

    /**
     * Does nothing when the view or the password field is missing.
     */
    private void resetDialogPassword(View dialogView) {
        if (dialogView != null) {
            EditText passwordEdit = (EditText) dialogView.findViewById(R.id.parent_control_password_text);
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
        }
    }

    /**
     * Returns null when the view or field is missing; enableParentalControl then treats it as an
     * empty password.
     */
    private String getDialogPassword(View dialogView) {
        if (dialogView != null) {
            EditText passwordEdit = (EditText) dialogView.findViewById(R.id.parent_control_password_text);
            if (passwordEdit != null) {
                return passwordEdit.getText().toString();
            }
        }
        return null;
    }
}
