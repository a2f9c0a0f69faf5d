/*
 * Defers handing a File to the dispatcher's listener: execute passes the stored file unchanged to
 * onFile when the task runs.
 */
package app.tasks;

import java.io.File;

import tasks.BaseStore;

public class FileTask extends BaseStore {
    public final TaskDispatcher dispatcher;
    public final File file;

    public FileTask(TaskDispatcher dispatcher, File file) {
        super(1);
        this.dispatcher = dispatcher;
        this.file = file;
    }

    @Override
    public void execute() {
        dispatcher.listener.onFile(file);
    }
}
