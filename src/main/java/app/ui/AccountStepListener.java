package app.ui;

/**
 * The account screens (registration, password reset, account change) hear from their steps:
 * account entered, PIN verified, password entered, or an account error.
 */
public interface AccountStepListener {
    void onPasswordEntered(String accountType, String account, String pin, String sign, String password);

    void onAccountEntered(String accountType, String account);

    void onPinVerified(String accountType, String account, String pin, String sign);

    void onAccountError(String accountType);
}
