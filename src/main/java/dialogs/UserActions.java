package dialogs;

import app.contacts.AstroContact;

/**
 * Actions on a person that a dialog hands back to its host.
 */
public interface UserActions {

    /**
     * The host implements this to receive the dialog's delete request.
     */
    interface Listener {
        void deleteUser(AstroContact user);
    }
}
