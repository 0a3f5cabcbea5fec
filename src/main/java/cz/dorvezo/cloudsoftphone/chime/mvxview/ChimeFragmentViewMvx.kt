package cz.dorvezo.cloudsoftphone.chime.mvxview

/**
 * The view of the Chime screen: the bottom navigation over the screen of the selected item.
 */
interface ChimeFragmentViewMvx {
    interface Listener {
        fun onNavigationItemSelected(itemId: Int)
    }
}
