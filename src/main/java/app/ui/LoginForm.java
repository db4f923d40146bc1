package app.ui;

/**
 * A login form's account, password and login type ("email_password" or "mobile_password").
 */
public interface LoginForm {
    String getAccount();

    String getPassword();

    String getType();
}
