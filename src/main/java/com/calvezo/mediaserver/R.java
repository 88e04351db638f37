package com.calvezo.mediaserver;

public final class R {
}
