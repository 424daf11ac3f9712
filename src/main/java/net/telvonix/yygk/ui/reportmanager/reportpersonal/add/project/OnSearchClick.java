/*
 * Callback through which the activity passes typed search text into each fragment.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.add.project;

interface OnSearchClick {
    void onSearchClick(String searchString);
}
