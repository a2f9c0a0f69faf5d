package q7;

/**
 * Where a conversation's messages come from.
 */
public interface DataSource {
}
