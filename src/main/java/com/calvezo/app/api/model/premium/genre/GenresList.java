/*
 * Gives a concrete, non-generic type name for a list of Genre entries.
 */
package com.calvezo.app.api.model.premium.genre;

import java.util.ArrayList;

public class GenresList extends ArrayList<Genre> {
}
