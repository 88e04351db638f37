/*
 * Empty marker interface with no methods, implemented by the collapsed and expanded event classes.
 */
package com.calvezo.app.collapsible.fragment.event;

public interface CollapsibleFragmentEvent
{

}
