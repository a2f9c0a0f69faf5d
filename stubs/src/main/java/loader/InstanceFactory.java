// Stand-in for a part of Play Core's split loading, which no registry serves, under the name the code calls.
// Makes the platform helper that the dex checks are asked about.
package loader;

public interface InstanceFactory {
    Object create();
}
