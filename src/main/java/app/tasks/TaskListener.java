/*
 * Callback surface for the task classes in this package: each task's execute calls exactly one of
 * these methods, one per task kind.
 */
package app.tasks;

import java.io.File;

import options.OptionType;

public interface TaskListener {
    void onError(int code, String message);

    void onReset();

    void onSessionChange(com.helpshift.f_2 session, AuthError errorType);

    void onToken(String token);

    void onClear();

    void onFile(File file);

    void onString(String text);

    void onCode(int code);

    void onLogout();

    void onMessage(OptionType optionType, String text);
}
