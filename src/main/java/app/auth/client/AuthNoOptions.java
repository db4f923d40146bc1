/*
 * Empty options type for the auth client; it carries no fields.
 */
package app.auth.client;

import app.client.ClientOptions;

public final class AuthNoOptions implements ClientOptions {
}
