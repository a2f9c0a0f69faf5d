package bottomsheet;

/** Lays the sheet over its anchor once the anchor has been laid out. */
public class AttachRunnable implements Runnable {
    public final BottomSheet sheet;

    public AttachRunnable(BottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void run() {
        sheet.attachToAnchor();
    }
}
