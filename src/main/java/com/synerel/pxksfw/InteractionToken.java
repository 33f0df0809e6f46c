/*
 * Immutable IToken holding the access and refresh token exactly as they were passed to the
 * constructor.
 */
package com.synerel.pxksfw;

import com.aliyun.aliinteraction.IToken;

/**
 * The token pair that Dart answers to getToken.
 */
public class InteractionToken implements IToken {

  private final String accessToken;
  private final String refreshToken;

  public InteractionToken(String accessToken, String refreshToken) {
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
  }

  @Override
  public String getAccessToken() {
    return accessToken;
  }

  @Override
  public String getRefreshToken() {
    return refreshToken;
  }

  /**
   * The returned text includes both token values in full, so anything that prints it also records
   * the tokens.
   */
  @Override
  public String toString() {
    return "InteractionToken{accessToken='" + accessToken + "', refreshToken='" + refreshToken + "'}";
  }
}
