/*
 * Abstract ListActivity base that adds no members of its own.
 */
package com.mirelia.lib.activities;

import android.app.ListActivity;

public abstract class BaseActivityList extends ListActivity {
}
