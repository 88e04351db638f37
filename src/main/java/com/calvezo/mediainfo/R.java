package com.calvezo.mediainfo;

public final class R {

}
