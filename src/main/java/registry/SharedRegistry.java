package registry;

import androidx.activity.result.c_2;

public final class SharedRegistry extends c_2 {
  public final RegistryDelegate registry=new RegistryDelegate();

  public static volatile SharedRegistry instance;

  /**
   * Double-checked lazy init: the volatile field plus a second null check under the class lock
   * create at most one instance.
   */
  public static SharedRegistry getInstance() {
    if (instance != null) return instance;

    synchronized(SharedRegistry.class) {
      if (instance == null) instance = new SharedRegistry();

    }

    return instance;
  }
}
