/*
 * A vertical panel that shows recording storage use. When collapsed it shows a header with a
 * progress bar and the total hours. When expanded it shows a pie chart of recorded against
 * available hours, or against overhead hours when storage is exceeded. The constructor inflates
 * and binds the views, makes the buy-more-space button open the subscriptions screen, and makes
 * header taps toggle between expand and collapse. setUpData fills the texts, the progress bar and
 * the chart from a StorageInfo. The chart holder's visibility is the only expanded flag, and the
 * animation callbacks and setUpData's icon choice both read it.
 */
package com.calvezo.app.fragment.recording;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calvezo.app.R;
import com.calvezo.app.activity.SubscriptionsActivity;
import com.calvezo.app.api.model.recording.StorageInfo;
import com.calvezo.app.charting.PieChart;
import com.calvezo.view.roboto.Button;
import com.calvezo.view.roboto.TextView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.SystemUtils;

class StorageInfoView extends LinearLayout {

    /**
     * Used to start the subscriptions activity and to load the chart font from assets.
     */
    private final Context mContext;

    private TextView mHeaderDescriptionTextView;
    private TextView mHeaderTotalTextView;
    private ProgressBar mProgressBar;
    private ImageView mIconImageView;

    private TextView mInsufficientSpaceWarning;

    private ImageView mMoreImageView;
    /**
     * Faded out when expanding and back in when collapsing, so the header shows either the
     * progress bar or the description.
     */
    private View mProgressBarHolder;

    /**
     * Its visibility is what isExpanded reads, so when it is changed decides when the view counts
     * as expanded or collapsed.
     */
    private View mChartHolder;
    private PieChart mChart;

    private TextView mTotalTextView;
    private TextView mRecordedTextView;
    private TextView mAvailableTextView;

    /**
     * Milliseconds shared by the fades, the chart animation, the icon spin and the header click
     * lock, so a new toggle cannot start until the current one has run.
     */
    private static final long ANIMATION_DURATION = 1000;

    StorageInfoView(final Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this layout, so every
        // later findViewById looks inside this view.
        View storageInfoView = inflater.inflate(R.layout.storage_info, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        final View headerView = storageInfoView.findViewById(R.id.storage_info_header);

        mHeaderDescriptionTextView = (TextView) storageInfoView.findViewById(R.id.storage_info_header_description);
        mHeaderTotalTextView = (TextView) storageInfoView.findViewById(R.id.storage_info_header_total);
        mProgressBar = (ProgressBar) storageInfoView.findViewById(R.id.storage_info_progress_bar);

        mIconImageView = (ImageView) storageInfoView.findViewById(R.id.icon_space);

        mMoreImageView = (ImageView) storageInfoView.findViewById(R.id.buttons_more);

        mProgressBarHolder = storageInfoView.findViewById(R.id.storage_info_progress_bar_holder);

        mInsufficientSpaceWarning = (TextView) storageInfoView.findViewById(R.id.insufficient_space_warning);

        mChartHolder = storageInfoView.findViewById(R.id.storage_info_chart_holder);

        mTotalTextView = (TextView) storageInfoView.findViewById(R.id.storage_info_total);
        mRecordedTextView = (TextView) storageInfoView.findViewById(R.id.storage_info_recorded);
        mAvailableTextView = (TextView) storageInfoView.findViewById(R.id.storage_info_available);

        Button buyMoreSpaceButton = (Button) storageInfoView.findViewById(R.id.btn_buy_more_space);
        // From API 14 setAllCaps does the uppercasing; older versions get the string uppercased by
        // hand in the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            buyMoreSpaceButton.setAllCaps(true);
        } else {
            String buttonText = getResources().getText(R.string.recordings_buy_more_space).toString();
            buyMoreSpaceButton.setText(buttonText.toUpperCase(Locale.getDefault()));
        }
        buyMoreSpaceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent subscriptionsIntent = new Intent(mContext, SubscriptionsActivity.class);
                mContext.startActivity(subscriptionsIntent);
            }
        });

        mChart = (PieChart) storageInfoView.findViewById(R.id.storage_info_pie_chart);

        // The header is made unclickable for the full animation time before toggling, so a second
        // tap cannot start a collapse while the expand fades are still running.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disableViewClick(headerView, ANIMATION_DURATION);
                if (!isExpanded()) {
                    expand();
                } else {
                    collapse();
                }
            }
        });
    }

    /**
     * Re-enabling is posted on this view's message queue, so it fires after time milliseconds only
     * while the view can still run posted work.
     */
    private void disableViewClick(final View view, long time) {
        view.setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, time);
    }

    /**
     * expand makes the chart holder visible at the start of its fade-in, but collapse hides it
     * only at the end of its fade-out, so during a collapse this still reports expanded.
     */
    private boolean isExpanded() {
        return mChartHolder.getVisibility() == VISIBLE;
    }

    /**
     * Runs two opposite fades at once, holder out and chart in, both with fill-after so they keep
     * their final alpha. The chart animates, the space icon spins a full turn over the full
     * duration, and the more arrow flips 180 degrees in 100 ms.
     */
    private void expand() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the progress holder's space in the header while
                // the description replaces it.
                mProgressBarHolder.setVisibility(INVISIBLE);
                mHeaderDescriptionTextView.setVisibility(VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProgressBarHolder.startAnimation(animation);

        AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(ANIMATION_DURATION);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The chart holder must be visible before its fade-in starts, otherwise the
                // animation would run on a hidden view.
                mChartHolder.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The secondary tint is applied only after the chart has fully appeared, while
                // collapse switches back to the primary tint at once.
                int iconsColor = getResources().getColor(R.color.recordings_storage_info_header_icons_secondary_color);
                mIconImageView.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN);
                mMoreImageView.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        mChartHolder.startAnimation(animation2);

        mChart.animateXY((int)ANIMATION_DURATION, (int)ANIMATION_DURATION, 1);

        // The icon is forced to the data-usage drawable even when the warning is showing, so the
        // error icon appears only in the collapsed state.
        mIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_data_usage_white_36dp));
        RotateAnimation iconRotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        iconRotateAnimation.setDuration(ANIMATION_DURATION);
        iconRotateAnimation.setFillAfter(true);
        mIconImageView.startAnimation(iconRotateAnimation);

        RotateAnimation moreRotateAnimation = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        moreRotateAnimation.setDuration(100);
        moreRotateAnimation.setFillAfter(true);
        mMoreImageView.startAnimation(moreRotateAnimation);
    }

    /**
     * Mirrors expand: the progress holder fades back in, the chart fades out, and both icons
     * rotate back to 0 degrees.
     */
    private void collapse() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The description is removed and the progress holder shown before the fade-in
                // starts, so the holder is visible while its alpha rises.
                mHeaderDescriptionTextView.setVisibility(GONE);
                mProgressBarHolder.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProgressBarHolder.startAnimation(animation);

        AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
        animation2.setDuration(ANIMATION_DURATION);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the chart only at the end lets it finish fading. The icon then becomes
                // the error drawable if the insufficient-space warning is visible, and the
                // data-usage drawable otherwise.
                mChartHolder.setVisibility(GONE);
                mIconImageView.setImageDrawable(mInsufficientSpaceWarning.getVisibility() == VISIBLE ? getResources().getDrawable(R.drawable.ic_error_white_36dp) : getResources().getDrawable(R.drawable.ic_data_usage_white_36dp));
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        mChartHolder.startAnimation(animation2);

        mChart.animateXY((int)ANIMATION_DURATION, (int)ANIMATION_DURATION, -1);

        int iconsColor = getResources().getColor(R.color.recordings_storage_info_header_icons_primary_color);
        mIconImageView.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN);
        RotateAnimation iconRotateAnimation = new RotateAnimation(360, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        iconRotateAnimation.setDuration(ANIMATION_DURATION);
        iconRotateAnimation.setFillAfter(true);
        mIconImageView.startAnimation(iconRotateAnimation);

        mMoreImageView.setColorFilter(iconsColor, PorterDuff.Mode.SRC_IN);
        RotateAnimation moreRotateAnimation = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        moreRotateAnimation.setDuration(100);
        moreRotateAnimation.setFillAfter(true);
        mMoreImageView.startAnimation(moreRotateAnimation);
    }

    /**
     * A null StorageInfo hides the whole panel. Otherwise a positive overhead switches to the
     * no-space state: no progress bar, the warning shown, and a short no-space label in the
     * header.
     */
    void setUpData(StorageInfo storageInfo, boolean containsRecordingsMarkedForDeletion) {
        if (storageInfo == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            boolean isDvrSpaceOverhead = storageInfo.getOverhead() > 0;
            mProgressBar.setVisibility(isDvrSpaceOverhead ? GONE : VISIBLE);

            mInsufficientSpaceWarning.setVisibility(isDvrSpaceOverhead || containsRecordingsMarkedForDeletion ? VISIBLE : GONE);
            // With a warning in effect, the error icon is used only while collapsed; expanded
            // always shows the data-usage icon, which matches what expand and collapse set.
            mIconImageView.setImageDrawable(isDvrSpaceOverhead || containsRecordingsMarkedForDeletion ? (isExpanded() ? getResources().getDrawable(R.drawable.ic_data_usage_white_36dp) : getResources().getDrawable(R.drawable.ic_error_white_36dp)) : getResources().getDrawable(R.drawable.ic_data_usage_white_36dp));

            // If there is neither overhead nor pending deletion, the warning text is left
            // unchanged, but the warning is hidden anyway.
            if (isDvrSpaceOverhead) {
                mInsufficientSpaceWarning.setText(getResources().getString(R.string.recordings_no_space_warning) + SystemUtils.LINE_SEPARATOR + SystemUtils.LINE_SEPARATOR + getResources().getString(R.string.recordings_auto_deletion_warning));
            } else if (containsRecordingsMarkedForDeletion) {
                mInsufficientSpaceWarning.setText(getResources().getString(R.string.recordings_auto_deletion_warning));
            }

            // Each label is bold, then a line break, then the hours rounded to one decimal. For
            // example, a total of 12.34 shows as 12.3.
            mTotalTextView.setText(Html.fromHtml("<b>" + getResources().getString(R.string.storage_info_space_total) + "</b>" + "<br>" + getHoursNormalized(storageInfo.getTotal())));
            mRecordedTextView.setText(Html.fromHtml("<b>" + getResources().getString(R.string.storage_info_space_recorded) + "</b>" + "<br>" + getHoursNormalized(storageInfo.getRecorded())));

            Spanned availableText;
            // The third column shows available hours when overhead is zero, and otherwise shows
            // the overhead hours under the overhead label.
            if (storageInfo.getOverhead() == 0) {
                availableText = Html.fromHtml("<b>" + getResources().getString(R.string.storage_info_space_available) + "</b>" + "<br>" + getHoursNormalized(storageInfo.getAvailable()));
            } else {
                availableText = Html.fromHtml("<b>" + getResources().getString(R.string.storage_info_space_overhead) + "</b>" + "<br>" + getHoursNormalized(storageInfo.getOverhead()));
            }
            mAvailableTextView.setText(availableText);

            if (isDvrSpaceOverhead) {
                mHeaderTotalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recordings_storage_info_no_space_text_size));
                mHeaderTotalTextView.setText(getResources().getString(R.string.recordings_no_space_warning_short));
            } else {
                mHeaderTotalTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.recordings_storage_info_total_text_size));

                mHeaderTotalTextView.setText(getTotalHoursFormatted(storageInfo.getTotal()) + " " + getResources().getString(R.string.duration_hours_abbreviation));
            }

            // Hours are scaled by ten so one-decimal values become whole progress steps. For
            // example, a total of 40.5 gives max 405 and recorded 12.3 gives progress 123, and the
            // cast truncates any further decimals.
            mProgressBar.setMax((int)(storageInfo.getTotal() * 10));
            mProgressBar.setProgress((int)(storageInfo.getRecorded() * 10));
            // The font is loaded from assets again on every call.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
            mChart.setCenterTextTypeface(tf);
            mChart.setDescriptionTypeface(tf);
            mChart.setValueTypeface(tf);
            mChart.setValueTextColor(Color.BLACK);
            mChart.setHoleColor(getResources().getColor(R.color.recordings_list_item_bg));
            mChart.setHoleRadius(50f);
            mChart.setTransparentCircleRadius(50f);
            mChart.setDescription("");
            mChart.setDrawXValues(false);
            mChart.setDrawYValues(false);
            mChart.setDrawCenterText(true);
            mChart.setDrawHoleEnabled(true);
            mChart.setRotationAngle(mChart.getRotationAngle());
            // disable rotation of the chart by touch
            mChart.setRotationEnabled(false);
            mChart.setUnit(" " + getResources().getString(R.string.duration_hours_abbreviation));
            mChart.setDrawUnitsInChart(false);

            // The size is computed from the number alone, without the hours abbreviation, so only
            // the digit count affects it.
            mChart.setCenterText(getTotalHoursFormatted(storageInfo.getTotal()) + " " + getResources().getString(R.string.duration_hours_abbreviation));
            mChart.setCenterTextSize(getChartCenterTextSize(getTotalHoursFormatted(storageInfo.getTotal())));

            // add data
            ArrayList<Entry> yValues = new ArrayList<>();
            // Without overhead the slices are recorded against available. With overhead they are
            // total against overhead, showing how far use exceeds capacity, though the first slice
            // keeps the recorded label.
            float recordedSpace = getHoursNormalized(storageInfo.getOverhead() == 0 ? storageInfo.getRecorded() : storageInfo.getTotal());
            float availableSpace = getHoursNormalized(storageInfo.getOverhead() == 0 ? storageInfo.getAvailable() : storageInfo.getOverhead());
            yValues.add(new Entry(recordedSpace, 0));
            yValues.add(new Entry(availableSpace, 1));

            ArrayList<String> xValues = new ArrayList<>();
            xValues.add(getResources().getString(R.string.storage_info_space_recorded));
            xValues.add(getResources().getString(storageInfo.getOverhead() == 0 ? R.string.storage_info_space_available : R.string.storage_info_space_overhead));

            PieDataSet set = new PieDataSet(yValues, "");
            set.setSliceSpace(3f);

            // The second slice takes the overhead color when storage is exceeded, so the
            // over-capacity slice stands out.
            ArrayList<Integer> colors = Lists.newArrayList(getResources().getColor(R.color.palette_900),
                    storageInfo.getOverhead() == 0 ? getResources().getColor(R.color.palette_500) : getResources().getColor(R.color.recordings_storage_info_overhead_color));

            // Both lists always hold two items here, so the check passes. It only trips if a slice
            // is added without a matching color.
            if (colors.size() >= yValues.size()) {
                set.setColors(colors);
            } else {
                throw new IllegalStateException("Define colors for all values!");
            }

            PieData data = new PieData(xValues, set);
            mChart.setData(data);
            mChart.setDrawLegend(false);
            // The data was replaced after the chart was last drawn, so the chart is invalidated to
            // redraw it.
            mChart.invalidate();
        }
    }

    /**
     * Whole numbers use the "#" pattern and others use "#.#", which leaves no trailing zero. For
     * example, 40.0 gives "40", 12.34 gives "12.3", and 12.96 rounds to "13".
     */
    private String getTotalHoursFormatted(float total) {
        DecimalFormat decimalFormat = new DecimalFormat(total != Math.round(total) ? "#.#" : "#");

        return decimalFormat.format(total);
    }

    /**
     * new BigDecimal(float) takes the exact binary value before rounding half-up to one decimal.
     * So 2.25f, which is exact, becomes 2.3, but 2.35f is stored just below 2.35 and becomes 2.3.
     */
    private float getHoursNormalized(float number) {
        return new BigDecimal(number).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Starts from the base dimension and divides by 1 plus 0.3 for each character beyond two, not
     * counting the locale's decimal separator. For example, "40" keeps the full size, "12.5" and
     * "123" divide by 1.3, and "1234" divides by 1.6.
     */
    private float getChartCenterTextSize(String text) {
        float size = getResources().getDimension(R.dimen.recordings_storage_info_chart_center_text_size);

        boolean containsDot = text.contains(String.valueOf(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator()));

        return size / (1 + Math.max(text.length() - (containsDot? 1 : 0) - 2, 0) * 0.3f);
    }
}
