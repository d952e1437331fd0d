package pt.bratevex.dif.controller.security.objects;

/**
 * This interface extends from {@link IDIFUser} to be able to access the user password.
 * <br/>
 * This is meant for internal use only.
 */
public interface IDIFInternalUser extends IDIFUser {

    /**
     * The password is exposed here, so this type should be handed out only where IDIFUser is not
     * enough.
     */
    public String getPassword();
}
