/**
 * Told when a top box that is detached from the scene has shown its last text.
 */
interface DialogListener {

    void onDialogEnd();

}
