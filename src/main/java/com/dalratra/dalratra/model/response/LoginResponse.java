package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.AccountInfo;
import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class LoginResponse {
  @c_2("result")
  @JsonOptional
  private AccountInfo accountInfo;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final AccountInfo getAccountInfo() {
    return this.accountInfo;
  }
}
