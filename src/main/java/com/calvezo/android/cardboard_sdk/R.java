package com.calvezo.android.cardboard_sdk;

public final class R {

}
