/*
 * A horizontal radio group that builds a low and a high quality button from one layout, with fixed
 * ids and texts taken from attributes. The group listens to its own changes and forwards them to
 * an optional OnChangeQualityListener. The overridden check() detaches that listener while
 * selecting, so programmatic selection is not reported. Focus searches that would leave the group
 * are retried from the group itself.
 */
package com.calvezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A high/low quality switch button. By default the low quality button is selected.
 * The selection can be changed by calling {@link #setButtonSelected(boolean)}.
 */
public final class QualitySwitcher extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

  public interface OnChangeQualityListener {
    void onChangeQuality(int buttonId);
  }

  /**
   * Resource ids given to the two buttons; selection methods and the listener use these values.
   */
  public static final int LOW = R.id.quality_button_low;
  public static final int HIGH = R.id.quality_button_high;

  private final RadioButton mButtonLow;
  private final RadioButton mButtonHigh;

  private OnChangeQualityListener mOnChangeQualityListener;

  public QualitySwitcher(Context context) {
    this(context, null);
  }

  public QualitySwitcher(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);

    LayoutInflater inflater = LayoutInflater.from(context);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QualitySwitcher);
    if (a == null) {
      throw new NullPointerException();
    }

    mButtonLow = createButton(inflater, LOW, a.getString(R.styleable.QualitySwitcher_textButtonLow));
    mButtonHigh = createButton(inflater, HIGH, a.getString(R.styleable.QualitySwitcher_textButtonHigh));

    // A missing or zero selectedButton attribute selects LOW; any other value selects HIGH.
    if (a.getInt(R.styleable.QualitySwitcher_selectedButton, 0) != 0) {
      check(HIGH);
    } else {
      check(LOW);
    }

    a.recycle();

    setOnCheckedChangeListener(this);
    setupKeyboardNavigation();
  }

  private void setupKeyboardNavigation() {
    setFocusable(true);
    // Children get focus before the group itself.
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
  }

  @Override
  public View focusSearch(View focused, int direction) {
    View nextFocused = super.focusSearch(focused, direction);
    // Runs when the default result lies outside this group, for example when moving past the last
    // button.
    if (nextFocused != null && nextFocused.getParent() != this) {
      View next = nextFocused;
      // The one-argument overload searches from the group as a whole. If it finds nothing, the
      // first result is kept.
      nextFocused = focusSearch(direction);
      if (nextFocused == null) {
        nextFocused = next;
      }
    }
    return nextFocused;
  }

  private RadioButton createButton(LayoutInflater inflater, int id, String text) {
    RadioButton button = (RadioButton) inflater.inflate(R.layout.quality_button, this, false);
    // A null inflation result is returned as is and never added.
    if (button != null) {
      button.setId(id);
      button.setText(text);
      addView(button);
    }
    return button;
  }

  public void setOnChangeQualityListener(OnChangeQualityListener onChangeQualityListener) {
    mOnChangeQualityListener = onChangeQualityListener;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (mOnChangeQualityListener != null) {
      mOnChangeQualityListener.onChangeQuality(checkedId);
    }
  }

  @Override
  public void check(int id) {
    // The listener is removed for the duration of the check, so neither the constructor nor the
    // setters notify it.
    setOnCheckedChangeListener(null);
    super.check(id);
    setOnCheckedChangeListener(this);
  }

  public void setButtonSelected(int buttonId) {
    // Ids other than LOW and HIGH are ignored, leaving the selection unchanged.
    if (buttonId == LOW || buttonId == HIGH) {
      check(buttonId);
    }
  }

  public void setButtonSelected(boolean isHighButtonSelected) {
    if (isHighButtonSelected)
      check(HIGH);
    else
      check(LOW);
  }

  public int getButtonSelected() {
    // RadioGroup returns -1 when no button is checked.
    return getCheckedRadioButtonId();
  }

  public boolean isHighButtonSelected() {
    return getCheckedRadioButtonId() == HIGH;
  }

  public boolean isLowButtonSelected() {
    return getCheckedRadioButtonId() == LOW;
  }

  public void toggleButtonSelection() {
    // Selects HIGH unless HIGH is currently checked, so an empty selection also becomes HIGH.
    setButtonSelected(!isHighButtonSelected());
  }

  public void setButtonLowText(CharSequence text) {
    mButtonLow.setText(text);
  }

  public void setButtonLowText(int resId) {
    mButtonLow.setText(resId);
  }

  public CharSequence getButtonLowText() {
    return mButtonLow.getText();
  }

  public void setButtonHighText(CharSequence text) {
    mButtonHigh.setText(text);
  }

  public void setButtonHighText(int resId) {
    mButtonHigh.setText(resId);
  }

  public CharSequence getButtonHighText() {
    return mButtonHigh.getText();
  }

}
