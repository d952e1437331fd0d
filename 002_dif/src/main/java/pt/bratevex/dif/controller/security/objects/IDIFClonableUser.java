package pt.bratevex.dif.controller.security.objects;

/**
 * This interface extends from {@link IDIFInternalUser} to be able to clone the user.
 */
public interface IDIFClonableUser extends IDIFInternalUser {

    /**
     * The result is typed as the clonable interface, so the copy can be cloned again and still
     * offers getPassword().
     */
    public IDIFClonableUser cloneUser();

}
