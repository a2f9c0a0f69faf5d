// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Where the SDK runs its work.
package threading;

public interface ThreadingService {
}
