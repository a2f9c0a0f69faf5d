package conversation;

/** What presents the conversation's setup in the support host's screens. */
public interface LoginTabHost {
}
