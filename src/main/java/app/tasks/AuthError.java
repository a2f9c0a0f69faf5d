/*
 * Names the two authentication failure kinds that ErrorTypeTask carries to
 * TaskListener.onSessionChange.
 */
package app.tasks;

public enum AuthError {
    AUTH_TOKEN_NOT_PROVIDED(0), INVALID_AUTH_TOKEN(1);

    AuthError(int value) {
    }
}
