package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in helper: the one local account that the sign-in stand-ins answer with, read from
 * signin-account.properties (stubs/resources) on the class path.
 */
public final class LocalAccount {

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PICTURE = "picture";

    private LocalAccount() {}

    public static Properties get() {
        Properties account = new Properties();
        try (InputStream in = LocalAccount.class.getResourceAsStream("/signin-account.properties")) {
            account.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("signin-account.properties is missing from the class path", e);
        }
        return account;
    }
}
