/*
 * Shows text built from grouped cast members followed by a description, with each role name in
 * bold and each member name clickable, next to a poster that occupies the start of the first
 * lines. At first the whole text is padded at the start by the poster width plus its margin. On
 * layout, if the text runs past the given number of lines, it is reset with a leading-margin span
 * over just those lines, and the full padding is removed after the next draw. A change of
 * orientation starts this cycle again.
 */
package com.calvezo.app.view.premium;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.cast.CastMember;
import com.calvezo.app.api.model.premium.cast.CastMembersList;
import com.calvezo.app.util.RtlUtils;
import com.calvezo.view.roboto.TextView;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Multimap;

import java.util.List;

public class CastAndDescriptionTextView extends TextView {

    /**
     * At most this many member names are listed for each role.
     */
    private static final int SIZE_LIMIT_MEMBERS = 20;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String COMMA_DIVIDER = ", ";
    private static final String COLON_DIVIDER = " : ";

    private SpannableStringBuilder mCastMembersSpannable;
    private int mMarginLines;
    private int mPosterWidth;
    private int mPosterMargin;

    private boolean mIsPartialPaddingSet;

    private int mCurrentOrientation;

    private OnCastMemberClickedListener mOnCastMemberClickedListener;

    public CastAndDescriptionTextView(Context context) {
        super(context);
        init(context);
    }

    public CastAndDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CastAndDescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        RtlUtils.setViewTextDirectionByRtl(this);
        setMovementMethod(JustClickableMethod.getInstance());
        mPosterWidth = context.getResources().getDimensionPixelSize(R.dimen.premium_main_info_poster_width);
        mPosterMargin = context.getResources().getDimensionPixelSize(R.dimen.premium_main_info_sku_margin_big);
    }

    public void setOnCastMemberClickedListener(OnCastMemberClickedListener onCastMemberClickedListener) {
        mOnCastMemberClickedListener = onCastMemberClickedListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only an orientation change redoes the padding and the text, so the split of lines beside
        // the poster is computed again.
        if (mCurrentOrientation != newConfig.orientation) adjustText();
        mCurrentOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    public void setCastAndDescription(@NonNull CastMembersList castMembersList, @NonNull String description, int marginLines) {
        Multimap<String, CastMember> castMembers = castMembersList.getGroupedCastMembers();

        mCastMembersSpannable = transformToSpannable(castMembers);
        // The separator is added only when there is cast text, so an empty cast list leaves just
        // the description.
        if (mCastMembersSpannable.length() > 0) mCastMembersSpannable.append(LINE_SEPARATOR);
        mCastMembersSpannable.append(description);
        mMarginLines = marginLines;
        adjustText();
    }

    @NonNull
    private SpannableStringBuilder transformToSpannable(Multimap<String, CastMember> castMembers) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        int rolesCount = castMembers.keySet().size();
        for (final String role : castMembers.keySet()) {

            append(spannableStringBuilder, role, new StyleSpan(Typeface.BOLD));
            spannableStringBuilder.append(COLON_DIVIDER);

            List<CastMember> members = FluentIterable.from(castMembers.get(role)).limit(SIZE_LIMIT_MEMBERS).toList();
            for (int i = 0; i < members.size(); i++) {
                final CastMember castMember = members.get(i);
                String memberName = castMember.getName();

                // Each name gets its own span that captures its member, so a click reports that
                // member; with no listener set, clicks do nothing.
                append(spannableStringBuilder, memberName, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (mOnCastMemberClickedListener != null) {
                            mOnCastMemberClickedListener.onCastMemberClicked(castMember);
                        }
                    }
                });

                // For members A, B and C under role R, this produces "R : A, B, C" with no
                // trailing comma.
                if (i != members.size() - 1) {
                    spannableStringBuilder.append(COMMA_DIVIDER);
                }
            }

            // Roles are counted down so that a line separator goes between roles but not after the
            // last one.
            --rolesCount;
            if (rolesCount != 0) spannableStringBuilder.append(LINE_SEPARATOR);
        }
        return spannableStringBuilder;
    }

    private void adjustText() {
        // The flag is reset so that onLayout computes the leading margin again for the new text.
        mIsPartialPaddingSet = false;
        setStartPadding(mPosterWidth + mPosterMargin);
        setText(mCastMembersSpannable);
    }

    private void append(SpannableStringBuilder spannableStringBuilder, CharSequence role, Object what) {
        int spanStart = spannableStringBuilder.length();
        spannableStringBuilder.append(role);
        int spanEnd = spannableStringBuilder.length();
        // The span covers exactly the appended text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
        // inserted at either edge out of it.
        spannableStringBuilder.setSpan(what, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // This runs once per adjustText: a margin line count of zero disables it, and if the text
        // fits within mMarginLines lines the full start padding stays.
        if (mMarginLines != 0 && !mIsPartialPaddingSet && getLineCount() > mMarginLines) {

            int marginEnd = getLayout().getLineStart(mMarginLines) - 1;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mCastMembersSpannable);
            LeadingMarginSpan2Impl leadingMarginSpan2 = new LeadingMarginSpan2Impl(mMarginLines, mPosterWidth + mPosterMargin);
            spannableStringBuilder.setSpan(leadingMarginSpan2, 0, marginEnd, 0);

            // A line break is forced at that point unless one is already there, so the text after
            // it starts on a new line that has no leading margin.
            if (!Character.toString(mCastMembersSpannable.charAt(marginEnd)).equals(LINE_SEPARATOR)) {
                spannableStringBuilder.insert(marginEnd, LINE_SEPARATOR);
            }

            setText(spannableStringBuilder);
            // The flag is set so that the layout pass which setText requests does not rebuild the
            // text again.
            mIsPartialPaddingSet = true;
            super.onLayout(changed, left, top, right, bottom);
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getPaddingStart exists only from API 17, so older versions read the left padding
        // instead.
        boolean hasStartPadding = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                getPaddingStart() != 0 : getPaddingLeft() != 0;

        // Once the text with the leading-margin span has been drawn, the start padding is removed
        // so that lines below the margin use the full width.
        if (mIsPartialPaddingSet && hasStartPadding) {
            setStartPadding(0);
        }
    }

    /**
     * Keeps the current top, end and bottom padding; from API 17 the padding is relative, so in
     * right-to-left text it is applied on the right.
     */
    private void setStartPadding(int start) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setPaddingRelative(start, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        } else {
            setPadding(start, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * Indents the first mLines lines of the paragraph it covers by mMargin and draws nothing in
     * that margin.
     */
    private static class LeadingMarginSpan2Impl implements LeadingMarginSpan.LeadingMarginSpan2 {

        private int mMargin;
        private int mLines;

        LeadingMarginSpan2Impl(int lines, int margin) {
            mMargin = margin;
            mLines = lines;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            // first is true for the lines within the count returned by getLeadingMarginLineCount.
            return first ? mMargin : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

        @Override
        public int getLeadingMarginLineCount() {
            return mLines;
        }
    }

    /**
     * Passes only ACTION_UP to LinkMovementMethod, so clickable spans fire on release, and
     * consumes every other touch event.
     */
    private static class JustClickableMethod extends LinkMovementMethod {

        private static JustClickableMethod sInstance;

        public static JustClickableMethod getInstance() {
            return sInstance == null ? (sInstance = new JustClickableMethod()) : sInstance;
        }

        @Override
        public boolean onTouchEvent(android.widget.TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            if (action == MotionEvent.ACTION_UP) return super.onTouchEvent(widget, buffer, event);
            return true;
        }
    }

    public interface OnCastMemberClickedListener {
        void onCastMemberClicked(CastMember castMember);
    }
}
