package cz.dorvezo.cloudsoftphone.chime.mvxview

import androidx.viewbinding.ViewBinding

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx

/**
 * The base of the Chime views made of one binding, whose root is the view's root.
 */
abstract class ChimeBaseFragmentViewMvxImp<L>(val viewBinding: ViewBinding) : BaseObservableViewMvx<L>() {
    init {
        rootView = viewBinding.root
    }
}
