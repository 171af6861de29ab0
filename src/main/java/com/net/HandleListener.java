/*
 * Callback interface for handling a single Android Message.
 */
package com.net;

import android.os.Message;

public interface HandleListener {
    public void handleMessage(final Message msg);
}
