/*
 * Receives the Place chosen in PlaceListDialog, or null on cancel.
 */
package app.dialogs;

public interface OnPlaceDeletedListener {
    public void onPlaceDeleted(Place place);
}
