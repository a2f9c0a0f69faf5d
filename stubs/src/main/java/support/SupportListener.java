// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Listens to support events.
package support;

public interface SupportListener {
}
