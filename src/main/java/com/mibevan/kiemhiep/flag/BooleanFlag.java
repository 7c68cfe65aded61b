/*
 * Holds one mutable boolean that callers read with getEnabled and change with setEnabled.
 */
package com.mibevan.kiemhiep.flag;

public class BooleanFlag {

  private boolean enabled;

  public BooleanFlag(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
