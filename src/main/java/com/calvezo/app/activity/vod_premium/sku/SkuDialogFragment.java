/*
 * Shows the available SKU units for a premium title as a list inside an AlertDialog styled with
 * SkuDialog. create packs the units and the PurchaseDetails into the arguments bundle.
 * onCreateDialog reads them back, throwing if either is absent, and hands them to a
 * SkuDialogAdapter, which posts the purchase and dismisses the dialog on a tap. Each resume
 * records a page view named after the class.
 */
package com.calvezo.app.activity.vod_premium.sku;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.calvezo.app.R;
import com.calvezo.app.api.model.premium.payment.PurchaseDetails;
import com.calvezo.app.api.model.premium.sku.SkuUnit;
import com.calvezo.app.util.easytracking.EasyTracker;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class SkuDialogFragment extends DialogFragment {
    public static final String KEY_SKU_UNITS_LIST = "sku_units_list";
    public static final String KEY_PURCHASE_DETAILS = "purchase_details";

    @NonNull
    public static DialogFragment create(@NonNull List<? extends SkuUnit> skuUnitList, PurchaseDetails purchaseDetails) {
        final SkuDialogFragment skuDialogFragment = new SkuDialogFragment();
        final Bundle args = new Bundle(2);

        // The units are copied into an ArrayList, which is Serializable, since the caller's list
        // type may not be; the copy also keeps the arguments apart from later changes to the
        // caller's list.
        final ArrayList<SkuUnit> arrayList = Lists.newArrayList(skuUnitList);
        args.putSerializable(KEY_SKU_UNITS_LIST, arrayList);
        args.putSerializable(KEY_PURCHASE_DETAILS, purchaseDetails);

        skuDialogFragment.setArguments(args);
        return skuDialogFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getContext();

        // Inflated with no parent because the AlertDialog takes the finished layout through
        // setView.
        final View dialogLayout = LayoutInflater.from(context)
                .inflate(R.layout.premium_sku_dialog, null);

        final ListView listView = (ListView) dialogLayout.findViewById(R.id.sku_list);
        final SkuDialogAdapter adapter = new SkuDialogAdapter(this,
                                                              getSkuList(),
                                                              getPurchaseDetails());

        listView.setAdapter(adapter);

        return new AlertDialog.Builder(context, R.style.SkuDialog)
                              .setView(dialogLayout)
                              .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        EasyTracker.getTracker().trackPageView(getClass().getSimpleName());
    }

    private List<SkuUnit> getSkuList() {
        final Bundle args = getArguments();
        if (args == null || !args.containsKey(KEY_SKU_UNITS_LIST)) {
            throw new IllegalStateException("No SKU units were provided");
        }

        // Unchecked cast: create stores an ArrayList of SkuUnit under this key, so the cast holds
        // as long as the arguments are only set there.
        return (List<SkuUnit>) args.getSerializable(KEY_SKU_UNITS_LIST);
    }

    private PurchaseDetails getPurchaseDetails() {
        final Bundle args = getArguments();
        if (args == null || !args.containsKey(KEY_PURCHASE_DETAILS)) {
            throw new IllegalStateException("No purchase details were provided");
        }

        return (PurchaseDetails) args.getSerializable(KEY_PURCHASE_DETAILS);
    }
}
