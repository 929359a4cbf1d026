/*
 * A ResultCallback whose onResult ignores the result it receives.
 */
package com.solmevik.phone.app;

import app.callbacks.ResultCallback;

public final class NotificationActionCallback implements ResultCallback {
  @Override
  public final void onResult(boolean result) {
  }
}
