/*
 * Gives the two token strings that a TokenAccessor delivers for a user.
 */
package com.aliyun.aliinteraction;

/**
 * 鉴权token：应用服务端下发的accessToken与refreshToken
 */
public interface IToken {

    String getAccessToken();

    String getRefreshToken();
}
