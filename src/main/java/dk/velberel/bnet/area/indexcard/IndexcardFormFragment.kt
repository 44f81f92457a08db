/*
 * Builds the form fragment for one child's index card through GenericFormFragment.newInstance. The
 * Model it passes pairs the index card fetch and submit request paths with a placeholder map that
 * carries the child id. The remaining arguments are MediaSource.None's name and fixed positional
 * values. The caller gets back whatever newInstance returns, typed as GenericFormFragment.
 */
package dk.velberel.bnet.area.indexcard

import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment

class IndexcardFormFragment : GenericFormFragment() {

    companion object {

        @JvmStatic
        fun newInstance(childId: String): GenericFormFragment {

            return GenericFormFragment.newInstance(
                    GenericFormFragment().Model(
                            UrlHandler.RequestPath.FORM_INDEXCARD,
                            UrlHandler.RequestPath.FORM_INDEXCARD_SUBMIT,
                            null,
                            UrlHandler.getPlaceholderMap().apply {
                                // Stores childId under the ChildObjectId key of the map that
                                // getPlaceholderMap returns, and that map then goes into the
                                // Model.
                                put(UrlHandler.FormatTypes.ChildObjectId, childId)
                            },
                            MediaSource.None.name,
                            true,
                            true,
                            null
                    )
            )
        }
    }

}
