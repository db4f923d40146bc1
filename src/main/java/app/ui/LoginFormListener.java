package app.ui;

/**
 * The login screen hears from its form: Done on the keyboard, and every change of a field.
 */
public interface LoginFormListener {
    void onLoginRequested(String loginType, String account, String password);

    void onFormChanged(String loginType, String account, String password);
}
