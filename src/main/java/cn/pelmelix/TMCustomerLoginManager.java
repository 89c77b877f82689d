package cn.pelmelix;

/**
 * Login state of the customer-service chat.
 */
public class TMCustomerLoginManager {

    private static final TMCustomerLoginManager INSTANCE = new TMCustomerLoginManager();

    /** The app account has no complete user profile. */
    private boolean userMissing;

    public static TMCustomerLoginManager getInstance() {
        return INSTANCE;
    }

    public void setUserMissing(boolean userMissing) {
        this.userMissing = userMissing;
    }
}
