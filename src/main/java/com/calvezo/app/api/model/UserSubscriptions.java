/*
 * Tracks three independent, duplicate-free lists of subscription ids as boxed Integers: all
 * subscriptions, common ones and VOD-VOX ones. Each add method touches only its own list, and
 * reset empties all three.
 */
package com.calvezo.app.api.model;

import java.util.Vector;

public class UserSubscriptions {
    private Vector mSubscriptions;
    private Vector mCommonSubscriptions;
    private Vector mVodVoxSubscriptions;

    public UserSubscriptions(){
        this.mSubscriptions = new Vector();
        this.mCommonSubscriptions = new Vector();
        this.mVodVoxSubscriptions = new Vector();        
    }
    
    public void reset(){
        this.mSubscriptions.clear();
        this.mCommonSubscriptions.clear();
        this.mVodVoxSubscriptions.clear();
    }

    public void addSubscription(int subscriptionId){
        // The int is autoboxed, so contains compares Integer values with equals.
        if(!this.mSubscriptions.contains(subscriptionId)){
            this.mSubscriptions.add(subscriptionId);
        }
    }
    
    public void addCommonSubscription(int subscriptionId){
        if(!this.mCommonSubscriptions.contains(subscriptionId)){
            this.mCommonSubscriptions.add(subscriptionId);
        }
    }
    
    public void addVodVoxSubscription(int subscriptionId){
        if(!this.mVodVoxSubscriptions.contains(subscriptionId)){
            this.mVodVoxSubscriptions.add(subscriptionId);
        }
    }

    public boolean isSubscribed(int subscriptionId){
        // Only the general list is consulted, and ids of zero or below never count.
        return (subscriptionId > 0) && (this.mSubscriptions.contains(subscriptionId));
    }
    
    public boolean isCommonSubscriber(){
        // A single common id makes this true; the Subscriber label in toString reports this value.
        return mCommonSubscriptions.size() > 0;
    }
    
    public boolean isVodVoxSubscriber(){
        return mVodVoxSubscriptions.size() > 0;
    }

    public String toString(){
        return mSubscriptions.toString() + " | COMMON: " + mCommonSubscriptions.toString() + " | VOD-VOX: " + mVodVoxSubscriptions.toString() + " | Subscriber: " + isCommonSubscriber();
    }
}
