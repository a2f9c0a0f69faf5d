package app.source;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The pending result of a bundle request.
 */
public class TaskSource {
    public final TaskCompletionSource<Bundle> task = new TaskCompletionSource<>();
}
