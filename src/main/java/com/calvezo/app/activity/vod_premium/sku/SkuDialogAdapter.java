/*
 * Feeds the rows of the SKU purchase dialog: each SkuUnit in the list becomes one row showing a
 * quality-and-action header, its formatted price and, for rentals only, a description. Rows are
 * recycled through a ViewHolder kept as the view tag. Tapping a row posts a PurchaseEvent carrying
 * that SKU and the shared PurchaseDetails on the default EventBus, then dismisses the owning
 * dialog.
 */
package com.calvezo.app.activity.vod_premium.sku;

import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvezo.app.R;
import com.calvezo.app.activity.vod_premium.event.PurchaseEvent;
import com.calvezo.app.api.model.premium.payment.PurchaseDetails;
import com.calvezo.app.api.model.premium.sku.PurchaseType;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.calvezo.util.PurchaseUtils;
import com.calvezo.view.roboto.TextView;
import com.google.common.base.Preconditions;

import de.greenrobot.event.EventBus;

import java.util.List;

class SkuDialogAdapter extends BaseAdapter {
    private final DialogFragment mDialogFragment;
    private final PurchaseDetails mPurchaseDetails;
    private final List<SkuUnit> mData;

    /**
     * All three arguments are required; a null one throws NullPointerException here at
     * construction rather than later during binding.
     */
    public SkuDialogAdapter(DialogFragment dialogFragment,
                            List<SkuUnit> data,
                            PurchaseDetails purchaseDetails) {
        mDialogFragment = Preconditions.checkNotNull(dialogFragment);
        mData = Preconditions.checkNotNull(data);
        mPurchaseDetails = Preconditions.checkNotNull(purchaseDetails);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SkuUnit getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and given a ViewHolder only when no recycled view is offered;
        // otherwise the holder tagged on an earlier inflation is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mDialogFragment.getContext())
                                        .inflate(R.layout.premium_sku_dialog_item, null);

            convertView.setTag(new ViewHolder((ViewGroup)convertView));
        }

        final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        bindView(position, viewHolder);

        return convertView;
    }

    private void bindView(int position, ViewHolder viewHolder) {
        final SkuUnit skuUnit = getItem(position);

        final String quality = mDialogFragment.getString(skuUnit.isHd() ? R.string.quality_hq : R.string.quality_sd);
        // The quality string is passed as a format argument, so an HD rental shows the rent text
        // filled in with the quality_hq label.
        final String action = mDialogFragment.getString(
                skuUnit.getPurchaseType() == PurchaseType.RENT ? R.string.premium_rent_quality
                                                               : R.string.premium_buy_quality, quality);
        final String price = PurchaseUtils.getFormattedPrice(skuUnit.getPrice());

        if (skuUnit.getPurchaseType() == PurchaseType.RENT) {
            // Visibility is set in both branches because a recycled row may still show the
            // description of a rental bound earlier.
            viewHolder.mDescription.setVisibility(View.VISIBLE);
            viewHolder.mDescription.setText(mDialogFragment.getString(R.string.premium_sku_purchase_description_rent));
        } else {
            viewHolder.mDescription.setVisibility(View.GONE);
        }

        viewHolder.mItemHeader.setText(action);
        viewHolder.mPrice.setText(price);

        // The listener is replaced on every bind so a recycled row posts its current SkuUnit, not
        // the one it showed before.
        viewHolder.mRootView.setOnClickListener(v -> {
            EventBus.getDefault().post(new PurchaseEvent(skuUnit, mPurchaseDetails));
            mDialogFragment.dismiss();
        });
    }

    static class ViewHolder {
        @BindView(R.id.tv_show_dialog_sku_type) TextView mItemHeader;
        @BindView(R.id.tv_show_dialog_sku_price) TextView mPrice;
        @BindView(R.id.tv_show_dialog_sku_description) TextView mDescription;

        ViewGroup mRootView;

        ViewHolder(ViewGroup rootView) {
            mRootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }
}
