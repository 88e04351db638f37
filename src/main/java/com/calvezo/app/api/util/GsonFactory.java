/*
 * Supplies a configured Gson instance; GsonFactoryImpl is the implementation built here.
 */
package com.calvezo.app.api.util;

import com.google.gson.Gson;

public interface GsonFactory {
    Gson create();
}
