// Stand-in for Facebook Account Kit (see com.facebook.accountkit.AccountKit): the kind of login.
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL,
    PHONE
}
