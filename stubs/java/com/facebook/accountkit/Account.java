// Stand-in for Facebook Account Kit, a sign-in service that was closed (see AccountKit): a
// signed-in account. The member names are the ones the app calls: a() is the email, b() the id.
package com.facebook.accountkit;

public class Account {
    private final String id;
    private final String email;

    public Account(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String a() {
        return email;
    }

    public String b() {
        return id;
    }
}
