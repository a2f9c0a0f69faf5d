package app.repository;

/**
 * The store of conversations and their messages.
 */
public interface IssueRepository {
}
