/*
 * Wraps the "result" object of a login reply as an AccountInfo, which stays null when the key is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.AccountInfo;
import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class LoginResponse {
  @SerializedName("result")
  @JsonOptional
  private AccountInfo accountInfo;

  public final AccountInfo getAccountInfo() {
    return this.accountInfo;
  }
}
