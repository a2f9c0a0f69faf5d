package account;

/** The user of the support screens, as the server knows them: an identifier, a name and an email, each optional. */
public class User {
    public final String identifier;
    public final String name;
    public final String email;

    public User(String identifier, String name, String email) {
        this.identifier = identifier;
        this.name = name;
        this.email = email;
    }
}
