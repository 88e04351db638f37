/*
 * Empty event class implementing CollapsibleFragmentEvent; its type is the only information it
 * carries.
 */
package com.calvezo.app.collapsible.fragment.event;

public class CollapsibleFragmentCollapsedEvent implements CollapsibleFragmentEvent
{

}
