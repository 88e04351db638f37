/*
 * A callback that receives the item list after a data set has been reloaded.
 */
package com.calvezo.widget;

import java.util.List;

public interface IWidgetOnDataSetChangedListener<T>
{
    void onDataSetChanged(List<T> data);
}
