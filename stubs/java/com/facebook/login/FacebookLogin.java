// Stand-in for the Facebook sign-in SDK, which can't be had here; not the real service.
// It signs in only the account that a test's own call hands to contaDeTeste, once, and otherwise
// reports the sign-in as cancelled.
package com.facebook.login;

public class FacebookLogin {

    public interface Callback {
        void onSuccess(String nome, String email, String id);

        void onCancel();
    }

    private static String[] conta;

    public static void contaDeTeste(String nome, String email, String id) {
        conta = new String[] {nome, email, id};
    }

    /**
     * Answers at once, on this thread; the Facebook SDK's login answers later, through an activity
     * result.
     */
    public static void logIn(Callback callback) {
        String[] c = conta;
        conta = null;
        if (c == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(c[0], c[1], c[2]);
        }
    }
}
