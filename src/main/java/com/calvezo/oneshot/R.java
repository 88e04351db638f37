package com.calvezo.oneshot;

public final class R {
}
