/*
 * Holds one UserEntity under userInfo, readable only through its getter.
 */
package com.taltavex.watercorp.entity;

public class LoginEntity {
    private UserEntity userInfo;

    public UserEntity getUserInfo() {
        return userInfo;
    }
}
