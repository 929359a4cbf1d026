package com.solmevik.phone.app;

import android.content.ContextWrapper;

public class NotificationUtils extends ContextWrapper {
  /**
   * Protected constructor that starts with a null base context, so only subclasses or this package
   * can create it.
   */
  protected NotificationUtils() {
    super(null);
  }
}
