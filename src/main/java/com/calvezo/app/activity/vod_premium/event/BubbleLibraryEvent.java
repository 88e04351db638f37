package com.calvezo.app.activity.vod_premium.event;

//bubble event posted for the fixed library bubble id
public class BubbleLibraryEvent implements BubbleEvent {

}
