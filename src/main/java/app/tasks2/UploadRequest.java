package app.tasks2;

/**
 * An upload request of the measurement job service; its context is the service, a JobStopper.
 */
public class UploadRequest {
    public Object context;
}
