package com.calvezo.app.activity.vod_premium.event;

//bubble event posted for the fixed wish list bubble id
public class BubbleWishListEvent implements BubbleEvent {

}
